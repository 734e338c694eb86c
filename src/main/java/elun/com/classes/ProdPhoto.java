/*
 * Describes a product at a store and checks on demand whether today's photo of it is on local
 * storage. getPhoto builds a file path from ConnectionClass.getPhotoPath(), the store code, the
 * current date, the product id and the store code again, then tests whether that file exists.
 */
package elun.com.classes;

import android.text.format.DateFormat;

import elun.com.api.ConnectionClass;

import java.io.File;
import java.util.GregorianCalendar;

public class ProdPhoto {
    private String plu_producto;
    private String name_product;
    private Boolean photo;
    private String store_code;

    GregorianCalendar calendar;

    public String getId_product() {
        return plu_producto;
    }
    public void setId_product(String plu_producto) {
        this.plu_producto = plu_producto;
    }

    public String getName_product() {
        return name_product;
    }

    public void setName_product(String name_product) {
        this.name_product = name_product;
    }

    public Boolean getPhoto() {
        // The date comes from the clock on each call, so the same object can answer differently on
        // different days; product P at store S gives <photoPath>S/<yyyyMMdd>_P_S.jpeg.
        calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        String path = ConnectionClass.getPhotoPath() + store_code + "/"
                + DateFormat.format("yyyyMMdd", calendar).toString() + "_"
                + getId_product() + "_" + getStore_code() + ".jpeg";
        File file = new File(path);

        // Whatever setPhoto stored is overwritten here, so the result always comes from the file
        // check, never from the field.
        if(file.exists()){
            photo = true;
        }else{
            photo = false;
        }

        return photo;
    }

    public void setPhoto(Boolean photo) {
        this.photo = photo;
    }

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }
}
