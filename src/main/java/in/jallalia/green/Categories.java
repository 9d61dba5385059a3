package in.jallalia.green;

/**
 * One category from the server: its id, name and image address.
 */
public class Categories {
    private int cat_id;
    private String category_name;
    private String image;

    public Categories(int cat_id, String cat_nm, String image) {
        this.cat_id = cat_id;
        this.category_name = cat_nm;
        this.image = image;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getImage() {
        return image;
    }
}
