/*
 * Holds one aperture record as a mutable bean: an id, a name, an int type and a selected flag come
 * from the constructor, plus two int counters that only their setters fill. Every field has a
 * plain getter and setter, and the class does no checking or derivation of its own.
 */
package elun.com.classes;

public class Aperture {

    private int aperture_id;
    private String aperture_name;
    private int aperture_type;
    private boolean aperture_selected;
    /**
     * Not set by the constructor, so this and aperture_nofavorite read 0 until their setters are
     * called.
     */
    private int aperture_favorite;
    private int aperture_nofavorite;

    public Aperture(int aperture_id, String aperture_name, int aperture_type, boolean aperture_selected) {
        this.aperture_id = aperture_id;
        this.aperture_name = aperture_name;
        this.aperture_type = aperture_type;
        this.aperture_selected = aperture_selected;
    }

    public int getAperture_id() {
        return aperture_id;
    }

    public void setAperture_id(int aperture_id) {
        this.aperture_id = aperture_id;
    }

    public String getAperture_name() {
        return aperture_name;
    }

    public void setAperture_name(String aperture_name) {
        this.aperture_name = aperture_name;
    }

    public int getAperture_type() {
        return aperture_type;
    }

    public void setAperture_type(int aperture_type) {
        this.aperture_type = aperture_type;
    }

    public boolean isAperture_selected() {
        return aperture_selected;
    }

    public void setAperture_selected(boolean aperture_selected) {
        this.aperture_selected = aperture_selected;
    }

    public int getAperture_favorite() {
        return aperture_favorite;
    }

    public void setAperture_favorite(int aperture_favorite) {
        this.aperture_favorite = aperture_favorite;
    }

    public int getAperture_nofavorite() {
        return aperture_nofavorite;
    }

    public void setAperture_nofavorite(int aperture_nofavorite) {
        this.aperture_nofavorite = aperture_nofavorite;
    }
}
