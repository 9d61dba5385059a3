/*
 * Holds one product's catalogue fields: id, unit count, name, image, description, price, offer
 * price, discount percentage and unit name. The constructor fills every field, and the class has
 * getters but no setters, so a Products object never changes after it is built.
 */
package in.jallalia.green;

public class Products {
    private  int pid;
    private  int product_unit;
    private  String product_name;
    private  String product_image;
    private  String product_desc;
    private  double product_price;
    private  double product_offer_price;
    private  int off_percentage;
    private  String product_unit_name;

    /**
     * Arguments are positional, and several share a type (two ints then five Strings and doubles
     * in a row), so swapped arguments still compile and only show up as wrong values.
     */
    public Products(int pid, int product_unit, String product_name, String product_image, String product_desc, double product_price, double product_offer_price, int off_percentage, String product_unit_name) {
        this.pid = pid;
        this.product_unit = product_unit;
        this.product_name = product_name;
        this.product_image = product_image;
        this.product_desc = product_desc;
        this.product_price = product_price;
        this.product_offer_price = product_offer_price;
        this.off_percentage = off_percentage;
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

    public int getOff_percentage() {
        return off_percentage;
    }

    public String getProduct_unit_name() {
        return product_unit_name;
    }
}
