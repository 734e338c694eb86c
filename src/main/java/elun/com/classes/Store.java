/*
 * Mutable bean describing one store: display fields (name, code, address, region, logo), a
 * location as latitude and longitude strings, a contact name and phone, a numeric id and an int
 * graph color. Everything is set once by the eleven-argument constructor and can then be changed
 * through individual setters; nothing is validated or parsed.
 */
package elun.com.classes;

public class Store {

    private int store_id;
    private int store_graph_color;
    private String store_logo;
    private String store_code;
    private String store_name;
    private String store_address;
    private String store_region;
    /**
     * Kept as strings, so callers must parse them before any numeric use; an empty or malformed
     * value is stored without complaint.
     */
    private String store_latitude;
    private String store_longitude;
    private String store_contact;
    private String store_contact_phone;

    /**
     * Parameter order differs from field order: name comes before code, and the two ints come
     * last. Several String parameters sit next to each other, so swapping two of them still
     * compiles and only shows up as wrong data.
     */
    public Store(String store_name, String store_code, String store_address, String store_region, String store_logo,
                 String store_latitude, String store_longitude, String store_contact, String store_contact_phone, int store_id, int store_graph_color) {
        this.store_name=store_name;
        this.store_code=store_code;
        this.store_address=store_address;
        this.store_region=store_region;
        this.store_logo=store_logo;
        // Assigned in a different order from the parameters, but each value still goes to its
        // matching field.
        this.store_longitude=store_longitude;
        this.store_latitude=store_latitude;
        this.store_contact=store_contact;
        this.store_contact_phone=store_contact_phone;
        this.store_id=store_id;
        this.store_graph_color=store_graph_color;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public String getStore_logo() {
        return store_logo;
    }

    public void setStore_logo(String store_logo) {
        this.store_logo = store_logo;
    }

    public int getStore_id() {
        return store_id;
    }


    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    /**
     * These two accessors spell the store part in lower case, unlike the other accessors here.
     */
    public int getstore_graph_color() {
        return store_graph_color;
    }

    public void setstore_graph_color(int store_graph_color) {
        this.store_graph_color = store_graph_color;
    }

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public String getStore_region() {
        return store_region;
    }

    public void setStore_region(String store_region) {
        this.store_region = store_region;
    }

    public String getStore_longitude() {
        return store_longitude;
    }

    public void setStore_longitude(String store_longitude) {
        this.store_longitude = store_longitude;
    }

    public String getStore_latitude() {
        return store_latitude;
    }

    public void setStore_latitude(String store_latitude) {
        this.store_latitude = store_latitude;
    }

    public String getStore_contact() {
        return store_contact;
    }

    public void setStore_contact(String store_contact) {
        this.store_contact = store_contact;
    }

    public String getStore_contact_phone() {
        return store_contact_phone;
    }

    public void setStore_contact_phone(String store_contact_phone) {
        this.store_contact_phone = store_contact_phone;
    }
}
