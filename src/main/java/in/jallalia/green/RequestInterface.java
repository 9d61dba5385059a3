/*
 * Declares Retrofit calls that each POST form-encoded fields to a PHP endpoint and turn the JSON
 * answer into a list of models or, for cancelling, one result object.
 */
package in.jallalia.green;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit form POSTs under Serversurl.ROOT_URL. The user is sent by mobile number under
 * "useremail", as the Volley screens do.
 */
public interface RequestInterface {
    @FormUrlEncoded
    @POST("search-products.php")
    Call<List<SearchModel>> getProducts(@Field("search_key") String search_key);

    @FormUrlEncoded
    @POST("user-new-orders.php")
    Call<List<UserPendingOrdersModel>> getPendingOrders(@Field("useremail") String useremail);

    @FormUrlEncoded
    @POST("user-sold-orders.php")
    Call<List<UserCompleteOrdersModel>> getCompleteOrders(@Field("useremail") String useremail);

    @FormUrlEncoded
    @POST("user-cancle-orders.php")
    Call<List<UserCancleOrderModel>> getCancleOrders(@Field("useremail") String useremail);

    @FormUrlEncoded
    @POST("delete-new-order.php")
    Call<DeletePendingOrdersModel> deletePendingOrders(@Field("useremail") String useremail, @Field("order_id") String order_id);
}
