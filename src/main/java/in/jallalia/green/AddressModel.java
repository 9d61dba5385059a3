/*
 * Holds one delivery address as house number, tower name and society name. The private fields are
 * set only in the constructor and read back through getters; there are no setters.
 */
package in.jallalia.green;

public class AddressModel {

    private String house_no;
    private String tower_name;
    private String socity_name;

    public AddressModel(String house_no, String tower_name, String socity_name) {
        this.house_no = house_no;
        this.tower_name = tower_name;
        this.socity_name = socity_name;
    }

    public String getHouse_no() {
        return house_no;
    }

    public String getTower_name() {
        return tower_name;
    }

    public String getSocity_name() {
        return socity_name;
    }
}
