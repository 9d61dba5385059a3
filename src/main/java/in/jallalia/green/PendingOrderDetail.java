/*
 * Shows the details of one order, identified by the "orderId" intent extra, after checking for a
 * network connection and a logged-in user. It posts the order id and the stored user mobile value
 * to the server. From the JSON array it gets back, it fills a product table, five money rows and a
 * delivery address block. A progress dialog covers the request and is dismissed on each of its
 * outcomes: success, parse failure and network error. Without a connection, a full-screen popup is
 * shown instead, and closing it finishes the activity.
 */
package in.jallalia.green;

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
import android.view.ViewGroup;
import android.view.Window;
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

public class PendingOrderDetail extends AppCompatActivity {

    private Database mDataBase;
    private ProgressDialog progressDialog;
    Dialog popupDialig;
    Button closePopup;
    private TextView delivery_address,address_titale;
    private TextView subTotal, deliveryCharge, grandTotal,walletAmt,youPay;
    private TableLayout tableLayout;
    private TableRow tableRowHeader, cartTableRowSubTotal, cartTableRowDelivery,
            cartTableRowGrandTotal,cartTableRowWalletAmt,cartTableRowYouPay;
    /**
     * Replaced in onCreate by the intent extra. It is null if the extra is absent, and in that
     * case null is still sent as order_id.
     */
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_order_detail);
        // Created before the connectivity check because showPopup fills and shows this dialog.
        popupDialig = new Dialog(this);
        if (!isConnected(getApplicationContext())) {
            // Returning here skips the view lookups and the request, so the activity shows only
            // the popup until it is closed.
            showPopup(getApplicationContext());
            return;
        }
        // A user who is not logged in is sent to sign-in, and this activity finishes so Back does
        // not return to it.
        if (!SharedPrefManager.getInstance(this).isLogedIn()) {
            Intent intent = new Intent(getApplicationContext(), signin.class);
            startActivity(intent);
            finish();
            return;
        }

        mDataBase = new Database(this);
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
        youPay = findViewById(R.id.you_pay);
        address_titale = findViewById(R.id.address_titale);
        delivery_address = findViewById(R.id.delivery_address);

        // The order id must be read before loadOrderDetail, which captures it for the request
        // parameters.
        orderId = getIntent().getStringExtra("orderId");
        loadOrderDetail(orderId);
    }

    /**
     * Sends a POST and parses a response laid out by position. Index 0 holds product_list, indexes
     * 1 to 5 hold sub total, delivery charge, grand total, wallet debit and amount to pay, and
     * indexes 6 to 11 hold the delivery details and order date. A missing index or key raises
     * JSONException, which the catch below turns into a toast.
     */
    private void loadOrderDetail(final String orderId) {

        // The value returned by getUserMobile is sent under the "useremail" parameter key.
        final String userEmail = SharedPrefManager.getInstance(this).getUserMobile();
        // Shown before the request is queued. Each of the three callback paths below dismisses it.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Serversurl.USER_NEW_ORDER_DETAIL_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONArray jsonArray = new JSONArray(response);
                    JSONArray jsonArray1 = jsonArray.getJSONObject(0).getJSONArray("product_list");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);
                        View  tableRow = LayoutInflater.from(PendingOrderDetail.this).
                                inflate(R.layout.cart_list_table_row, null, false);
                        TextView rowId =  tableRow.findViewById(R.id.cart_row_id);
                        TextView rowProductName =  tableRow.findViewById(R.id.cart_row_product_name);
                        TextView rowProductUnit =  tableRow.findViewById(R.id.cart_row_product_unit);
                        TextView rowProductQty =  tableRow.findViewById(R.id.cart_row_product_qty);
                        TextView rowProductPrice =  tableRow.findViewById(R.id.cart_row_product_price);
                        TextView rowTotal =  tableRow.findViewById(R.id.cart_row_total);
                        // Row numbers shown to the user start at 1, not at the loop index.
                        rowId.setText(String.valueOf(i+1));
                        rowProductName.setText(jsonObject.getString("product_nm"));
                        rowProductUnit.setText(jsonObject.getString("product_unit"));
                        rowProductQty.setText(jsonObject.getString("product_qty"));
                        rowProductPrice.setText(jsonObject.getString("offer_price"));
                        rowTotal.setText(jsonObject.getString("total_amt"));
                        // Index i+1 keeps the table's first child in place. Example: the first
                        // product goes to index 1 and the second to index 2, pushing any later
                        // children down.
                        tableLayout.addView( tableRow,i+1);
                    }
                    // These fixed positions must match the server's array order exactly. A shorter
                    // array throws JSONException here.
                    JSONObject jsonObjectSubTotal = jsonArray.getJSONObject(1);
                    JSONObject jsonObjectDeliveryCharge = jsonArray.getJSONObject(2);
                    JSONObject jsonObjectgrandTotal = jsonArray.getJSONObject(3);
                    JSONObject jsonObjectwalletAmt = jsonArray.getJSONObject(4);
                    JSONObject jsonObjectyoupay = jsonArray.getJSONObject(5);

                    JSONObject jsonObjectUserName = jsonArray.getJSONObject(6);
                    JSONObject jsonObjectUserMobile = jsonArray.getJSONObject(7);
                    JSONObject jsonObjectUserLandMark = jsonArray.getJSONObject(8);
                    JSONObject jsonObjectUserCity = jsonArray.getJSONObject(9);
                    JSONObject jsonObjectUserAddress = jsonArray.getJSONObject(10);
                    JSONObject jsonObjectOrderDate = jsonArray.getJSONObject(11);

                    subTotal.setText(jsonObjectSubTotal.getString("sub_total") + "/-");
                    deliveryCharge.setText(jsonObjectDeliveryCharge.getString("delivery_charge") + "/-");
                    grandTotal.setText(jsonObjectgrandTotal.getString("grand_total") + "/-");
                    walletAmt.setText(jsonObjectwalletAmt.getString("wallet_debited") + "/-");
                    youPay.setText(jsonObjectyoupay.getString("you_pay") + "/-");

                    // Each label is paired with the response key written beside it, and the lines
                    // are joined with commas and newlines.
                    delivery_address.setText("Name: "+jsonObjectUserName.getString("delevered_user") + ","
                            +"\n Mobile No: "+jsonObjectUserMobile.getString("delevered_mobile") + ","
                            +"\n Land Mark: "+jsonObjectUserLandMark.getString("delevered_tower") + ","
                            +"\n City: "+jsonObjectUserCity.getString("delevered_house") + ","
                            +"\n Address: "+jsonObjectUserAddress.getString("delevered_socity") + ","
                            +"\n Order Date: "+jsonObjectOrderDate.getString("order_date"));

                    // Dismissed only after every view is filled. If parsing fails partway, the
                    // rows already added stay in the table.
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    // The parser's exception message is shown to the user as an error toast.
                    TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Volley errors such as timeouts can carry a null message, in which case the toast
                // shows no detail.
                TastyToast.makeText(getApplicationContext(), error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("useremail", userEmail);
                params.put("order_id", orderId);
                return params;
            }
        };

        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Returns true only if there is an active network that is connected or connecting, and Wi-Fi
     * or mobile data in particular is connected or connecting. Example: an active link of another
     * type, with both Wi-Fi and mobile down, returns false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting()))
                return true;
            else return false;
        } else
            return false;
    }

    /**
     * The context argument is not used; the dialog made in onCreate supplies everything. Closing
     * the popup dismisses it and then finishes the activity.
     */
    public void showPopup(Context context) {
        popupDialig.setContentView(R.layout.popup_window_no_internet_connection);

        closePopup = popupDialig.findViewById(R.id.close_connection_btn);
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialig.dismiss();
                finish();
            }
        });

        // A transparent window background lets the popup layout's own background show without the
        // default dialog frame.
        popupDialig.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialig.show();
        Window window = popupDialig.getWindow();
        // The size is set after show() so the popup window fills the screen, centred.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }
}
