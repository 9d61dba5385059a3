/*
 * Holds the server root address and the endpoint URLs built from it, plus one shared Retrofit
 * instance for API calls. ROOT_URL comes from the system property green.root.url when it is set,
 * otherwise from a fixed default. Every static factory method returns the same lazily built
 * Retrofit object, configured with ROOT_URL as base and a Gson converter, so callers differ only
 * by name.
 */
package in.jallalia.green;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Serversurl {
    //Our Php file location, unless the system property green.root.url names another
    public static final String ROOT_URL = System.getProperty("green.root.url", "https://www.shop.example/storeapp/");
    /**
     * Each endpoint is ROOT_URL with a script name appended, so a root without a trailing "/"
     * would run into the script name.
     */
    public static final String REGISTER_URL = ROOT_URL + "registration.php";
    public static final String LOGIN_URL = ROOT_URL+"member-authontication.php";
    public static final String PRODUCT_LIST_URL = ROOT_URL+"get-products.php";
    public static final String CAT_URL = ROOT_URL+"get-categories.php";
    public static final String SUB_CAT_URL = ROOT_URL+"get-sub-cat.php";
    public static final String BANNERS_URL = ROOT_URL+"get-banners.php";
    public static final String PRODUCT_TOPS_URL = ROOT_URL+"get-top-product-list.php";
    public static final String USER_UPDATE_PROFILE_URL = ROOT_URL+"update-user-profile.php";
    public static final String USER_ADDRESS_URL = ROOT_URL+"user-address.php";
    public static final String DELIVERY_CHARGE_URL = ROOT_URL+"get-delivery-charge.php";
    public static final String DELETE_NEW_ORDER_URL = ROOT_URL+"delete-new-order.php";
    public static final String USER_FORGOT_PASSWORD_URL = ROOT_URL+"user-forgot-password.php";
    public static final String SEND_SMS_URL = ROOT_URL+"send-sms.php";
    public static final String USER_NEW_ORDER_DETAIL_URL = ROOT_URL+"new-order-detail.php";
    public static final String USER_SOLD_ORDER_DETAIL_URL = ROOT_URL+"sold-order-detail.php";
    public static final String USER_UPDATE_ADDRESS_URL = ROOT_URL+"update-user-address.php";
    public static final String USER_CANCLE_ORDER_DETAIL_URL = ROOT_URL+"cancle-order-detail.php";
    public static final String USER_CHECK_ADDRESS_URL = ROOT_URL+"check-user-address.php";
    public static final String GET_AREA_URL = ROOT_URL+"get-area.php";
    public static final String USER_WALLET_URL = ROOT_URL+"user-wallet.php";
    public static final String USER_CHANGE_PASSWORD_URL = ROOT_URL+"change-password.php";
    public static final String POPUP_STATUS_URL = ROOT_URL+"check-popup-status.php";
    public static final String USER_CHECKOUT_URL = ROOT_URL+"add-new-order.php";
    public static final String CAT_URL_TWO = ROOT_URL+"get-categories-two.php";


    /**
     * Shared by all five factory methods and created on first use by whichever of them runs first.
     */
    public static Retrofit retrofit;

    public static Retrofit getProductList(){
        // The null check builds the instance only once; later calls, from any of the methods,
        // reuse it.
        if(retrofit==null){
            // GsonConverterFactory turns JSON replies into objects such as SearchModel lists,
            // using their SerializedName keys.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Serversurl.ROOT_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
    public static Retrofit getPendingOrdersList(){
        if(retrofit==null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(Serversurl.ROOT_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
    public static Retrofit deletePendingOrders(){
        if(retrofit==null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(Serversurl.ROOT_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
    public static Retrofit getCompleteOrdersList(){
        if(retrofit==null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(Serversurl.ROOT_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
    public static Retrofit getCancleOrdersList(){
        if(retrofit==null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(Serversurl.ROOT_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
