/*
 * Holds one cart line: product id, name, unit, offer price, quantity and image reference. All six
 * are strings, set once in the constructor and read through getters. Callers parse the price and
 * quantity themselves.
 */
package in.jallalia.green;

public class Orders {
    private String product_id;
    private String product_name;
    private String product_unit;
    private String product_offer_price;
    private String product_qty;
    private String product_image;

    public Orders(String product_id, String product_name, String product_unit, String product_offer_price, String product_qty, String product_image) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.product_unit = product_unit;
        this.product_offer_price = product_offer_price;
        this.product_qty = product_qty;
        this.product_image = product_image;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_unit() {
        return product_unit;
    }

    public String getProduct_offer_price() {
        return product_offer_price;
    }

    public String getProduct_qty() {
        return product_qty;
    }

    public String getProduct_image() {
        return product_image;
    }

    /**
     * The void return type makes this an ordinary method, not a constructor, even though it shares
     * the class name. Its body is empty.
     */
    public void Orders() {
    }
}
