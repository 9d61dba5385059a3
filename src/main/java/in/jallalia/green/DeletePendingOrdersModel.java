package in.jallalia.green;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to cancelling a new order.
 */
public class DeletePendingOrdersModel {
    @SerializedName("error")
    private boolean error;

    @SerializedName("message")
    private String message;

    public boolean isError() {
        return error;
    }
}
