/*
 * Shows one past order as a table of its products, followed by amounts, payment wording and the
 * delivery address. onCreate checks connectivity and login, binds the views, reads the "orderId"
 * extra and calls loadOrderDetail. loadOrderDetail POSTs to the URL from orderDetailUrl and fills
 * the table from the JSON reply. orderDetailUrl is the one protected, overridable step, so a
 * subclass reuses all the layout and parsing with another endpoint. Every view and the progress
 * dialog must be bound before the request, since the response handler writes into them.
 */
package in.jallalia.green;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancleOrderDetail extends AppCompatActivity {

    /**
     * Replaced in onCreate by the "orderId" intent extra, which is null when the extra is absent.
     */
    private String orderId = "";
    private TableRow tableRowHeader,cartTableRowSubTotal,cartTableRowDelivery
            ,cartTableRowGrandTotal,cartTableRowWalletAmt,cartTableRowYouPay;
    private Database mDataBase;
    private ProgressDialog progressDialog;
    private TextView subTotal,deliveryCharge,grandTotal,walletAmt,youPay,youPayTitle,
            address_titale,delivery_address;

    private TableLayout tableLayout;
    Dialog popupDialig;
    Button closePopup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancle_order_detail);
        popupDialig = new Dialog(this);
        //check internet live or not
        if(isConnected(getApplicationContext())){
            //check user log in or not
            if(!SharedPrefManager.getInstance(this).isLogedIn()){
                startActivity(new Intent(getApplicationContext(),signin.class));
                finish();
                // Returning here skips view binding and the request, since the activity is
                // finishing.
                return;
            }
        }else{
            showPopup(this.getApplicationContext());
            // While offline no view is bound and no request is made; only the popup is shown.
            return;
        }
        //database
        mDataBase = new Database(this);
        //process
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        tableLayout = findViewById(R.id.tableLayout);
        tableRowHeader = findViewById(R.id.tableRowHeader);
        cartTableRowSubTotal = findViewById(R.id.cartTableRowSubTotal);
        cartTableRowDelivery = findViewById(R.id.cartTableRowDelivery);
        cartTableRowGrandTotal = findViewById(R.id.cartTableRowGrandTotal);
        cartTableRowWalletAmt = findViewById(R.id.cartTableRowWalletAmt);
        cartTableRowYouPay = findViewById(R.id.cartTableRowYouPay);

        subTotal = findViewById(R.id.sub_total);
        deliveryCharge = findViewById(R.id.delivery_charge);
        grandTotal = findViewById(R.id.grand_total);
        walletAmt = findViewById(R.id.wallet_total);
        youPayTitle = findViewById(R.id.you_pay_title);
        youPay = findViewById(R.id.you_pay);
        address_titale = findViewById(R.id.address_titale);
        delivery_address = findViewById(R.id.delivery_address);
        // Read after every view is bound, since loadOrderDetail starts the request that writes
        // into them.
        orderId = getIntent().getStringExtra("orderId");
        loadOrderDetail(orderId);
    }
    /**
     * The endpoint the order is read from. CompleteOrderDetail overrides it for sold orders.
     */
    protected String orderDetailUrl() {
        return Serversurl.USER_CANCLE_ORDER_DETAIL_URL;
    }

    /**
     * Sends the stored mobile number from SharedPrefManager under the key "useremail", together
     * with order_id. The reply must be a JSON array of at least 13 objects: index 0 holds
     * product_list, and indexes 1 to 12 each hold one field in the fixed order read below. A
     * shorter array or a missing key throws JSONException and lands in the catch.
     */
    private void loadOrderDetail(final String orderId) {
        final String userEmail = SharedPrefManager.getInstance(this).getUserMobile();
        progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, orderDetailUrl(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray2 = new JSONArray(response);
                        //FOR MANI DETAIL
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(0);
                        JSONArray jsonArray = jsonObject2.getJSONArray("product_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject product = jsonArray.getJSONObject(i);
                            // Each product gets its own inflated row. With a null parent, the
                            // root's XML layout params are not applied; addView supplies the row's
                            // params instead.
                            @SuppressLint("InflateParams")
                            View viewForTableRow = LayoutInflater.from(CancleOrderDetail.this).inflate(R.layout.cart_list_table_row,null, false);
                            TextView rowId = viewForTableRow.findViewById(R.id.cart_row_id);
                            // Row numbers are 1-based, so the first product shows "1".
                            rowId.setText("" + (i+1));
                            // Index i+1 keeps the header row at index 0 and inserts the products
                            // in order ahead of any rows that followed the header. For example,
                            // the third product (i = 2) lands at index 3.
                            tableLayout.addView(viewForTableRow,(i+1));

                            TextView product_nm = viewForTableRow.findViewById(R.id.cart_row_product_name);
                            product_nm.setText(product.getString("product_nm"));
                            TextView product_unit = viewForTableRow.findViewById(R.id.cart_row_product_unit);
                            product_unit.setText(product.getString("product_unit"));
                            TextView product_qty = viewForTableRow.findViewById(R.id.cart_row_product_qty);
                            product_qty.setText(product.getString("product_qty"));
                            TextView product_price = viewForTableRow.findViewById(R.id.cart_row_product_price);
                            product_price.setText(product.getString("offer_price"));
                            TextView total_amt = viewForTableRow.findViewById(R.id.cart_row_total);
                            total_amt.setText(product.getString("total_amt"));
                        }
                        // Positions are fixed: 1 sub_total, 2 delivery_charge, 3 grand_total, 4
                        // wallet_debited, 5 you_pay, 6 delevered_user, 7 delevered_mobile, 8
                        // delevered_tower, 9 delevered_house, 10 delevered_socity, 11 order_date,
                        // 12 payment_type.
                        JSONObject jsonObjectSubTotal = jsonArray2.getJSONObject(1);
                        JSONObject jsonObjectDeliveryCharge = jsonArray2.getJSONObject(2);
                        JSONObject jsonObjectGrandTotal = jsonArray2.getJSONObject(3);
                        JSONObject jsonObjectWallet = jsonArray2.getJSONObject(4);
                        JSONObject jsonObjectToPay = jsonArray2.getJSONObject(5);
                        JSONObject jsonObjectDeliveredTo = jsonArray2.getJSONObject(6);
                        JSONObject jsonObjectDeliveredPhoneNumber = jsonArray2.getJSONObject(7);
                        JSONObject jsonObjectSocityAdress = jsonArray2.getJSONObject(8);
                        JSONObject jsonObjectDeliveryAddress = jsonArray2.getJSONObject(9);
                        JSONObject jsonObjectLandMark = jsonArray2.getJSONObject(10);
                        JSONObject jsonObjectOrderDate = jsonArray2.getJSONObject(11);
                        JSONObject jsonObjectPaymentType = jsonArray2.getJSONObject(12);

                        // Amounts are shown as received with "/-" appended, so "250" displays as
                        // "250/-". No arithmetic is done on them here.
                        subTotal.setText(jsonObjectSubTotal.getString("sub_total")+"/-");
                        deliveryCharge.setText(jsonObjectDeliveryCharge.getString("delivery_charge")+"/-");
                        grandTotal.setText(jsonObjectGrandTotal.getString("grand_total")+"/-");
                        walletAmt.setText(jsonObjectWallet.getString("wallet_debited")+"/-");
                        // Only "online" changes the title; "cod" and every other value show "You
                        // Pay:".
                        if(jsonObjectPaymentType.getString("payment_type").equals("online")){
                            youPayTitle.setText("Payment Done Online:");
                        }else if(jsonObjectPaymentType.getString("payment_type").equals("cod")){
                            youPayTitle.setText("You Pay:");
                        }else{
                            youPayTitle.setText("You Pay:");
                        }
                        youPay.setText(jsonObjectToPay.getString("you_pay")+"/-");
                        // Each label takes the key beside it: Land Mark from delevered_tower
                        // (index 8), City from delevered_house (index 9) and Address from
                        // delevered_socity (index 10).
                        delivery_address.setText("Name: "+jsonObjectDeliveredTo.getString("delevered_user")+
                                ",\n Mobile No: "+jsonObjectDeliveredPhoneNumber.getString("delevered_mobile")+
                                ",\n Land Mark: "+jsonObjectSocityAdress.getString("delevered_tower")+
                                ",\n City: "+jsonObjectDeliveryAddress.getString("delevered_house")+
                                ",\n Address: "+jsonObjectLandMark.getString("delevered_socity")+
                                ",\n Order Date: "+jsonObjectOrderDate.getString("order_date")
                        );
                        // Dismissed only after every field is set. A failure at any earlier step
                        // jumps to the catch, which dismisses the dialog instead.
                        progressDialog.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Rows added before the parse failed stay in the table. The dialog is
                        // closed and the error shown.
                        progressDialog.dismiss();
                        TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error adds no product rows and shows Volley's message.
                    progressDialog.dismiss();
                    TastyToast.makeText(getApplicationContext(), error.getMessage(),TastyToast.LENGTH_LONG, TastyToast.ERROR).show();

                }
            }) {

                // Called by Volley when it builds the POST body. It reads the final userEmail and
                // orderId captured when loadOrderDetail ran.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("useremail", userEmail);
                    params.put("order_id", orderId);
                    return params;
                }
            };
            // Returns at once; the table fills later, on the main thread, in onResponse.
            RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
        }
    /**
     * Counts a connection only when an active network is connected or connecting and the Wi-Fi or
     * mobile network is too. Null results from getNetworkInfo are handled.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobInfo != null && mobInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {
                return true;
            } else return false;
        } else
            return false;
    }
    /**
     * Fills popupDialig, which onCreate creates before the check; closing it dismisses the dialog
     * and finishes the activity. The window gets a transparent background and is stretched to the
     * full screen after show().
     */
    public void showPopup(Context context){
        popupDialig.setContentView(R.layout.popup_window_no_internet_connection);
        closePopup = popupDialig.findViewById(R.id.close_connection_btn);
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialig.dismiss();
                finish();
            }
        });
        popupDialig.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialig.show();
        Window window = popupDialig.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }
}
