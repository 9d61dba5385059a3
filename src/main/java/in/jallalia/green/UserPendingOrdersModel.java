/*
 * Holds one pending order as Gson reads it from the server's JSON, mapping the keys order_id,
 * order_date and order_total_amt to fields. Every value, including the total, is kept as a string
 * and shown as it is.
 */
package in.jallalia.green;

import com.google.gson.annotations.SerializedName;

public class UserPendingOrdersModel {

    @SerializedName("order_id")
    private String order_id;
    @SerializedName("order_date")
    private String order_date;
    @SerializedName("order_total_amt")
    private String order_total_amt;

    public UserPendingOrdersModel(String order_id, String order_date, String order_total_amt) {
        this.order_id = order_id;
        this.order_date = order_date;
        this.order_total_amt = order_total_amt;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getOrder_total_amt() {
        return order_total_amt;
    }
}
