/*
 * Maps one product object of the server's JSON search reply onto fields, through Gson's
 * SerializedName keys. Several keys differ from the field names, so the annotation, not the field
 * name, is what must match the server. Getters give read-only access; the adapter and the search
 * activity read them to show rows, fill the cart and pass product details on.
 */
package in.jallalia.green;

import com.google.gson.annotations.SerializedName;

public class SearchModel {
    /**
     * The JSON key "id" fills pid.
     */
    @SerializedName("id")
    private int pid;

    @SerializedName("product_unit")
    private int product_unit;

    /**
     * The JSON key "product_nm" fills product_name; renaming the field keeps the mapping, but
     * changing the key string breaks it.
     */
    @SerializedName("product_nm")
    private String product_name;

    @SerializedName("product_img")
    private String product_image;

    @SerializedName("product_desc")
    private String product_desc;

    @SerializedName("product_price")
    private double product_price;

    /**
     * The JSON key "offer_price" fills product_offer_price.
     */
    @SerializedName("offer_price")
    private double product_offer_price;

    @SerializedName("product_unit_name")
    private String product_unit_name;

    public SearchModel(int pid, int product_unit, String product_name, String product_image, String product_desc, double product_price, double product_offer_price, String product_unit_name) {
        this.pid = pid;
        this.product_unit = product_unit;
        this.product_name = product_name;
        this.product_image = product_image;
        this.product_desc = product_desc;
        this.product_price = product_price;
        this.product_offer_price = product_offer_price;
        this.product_unit_name = product_unit_name;
    }

    public int getPid() {
        return pid;
    }

    public int getProduct_unit() {
        return product_unit;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public double getProduct_price() {
        return product_price;
    }

    public double getProduct_offer_price() {
        return product_offer_price;
    }

    public String getProduct_unit_name() {
        return product_unit_name;
    }
}
