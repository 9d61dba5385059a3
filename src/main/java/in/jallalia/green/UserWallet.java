/*
 * Shows the logged-in user's wallet as a table of credit and debit entries, with the balance at
 * the bottom. onCreate checks network access and the login flag, hides the header, empty and total
 * rows, then calls loadWalletRecords. That method POSTs to the wallet endpoint with Volley. From
 * the JSON array in the reply it inflates one table row per entry and sums credits minus debits
 * into totalWalletAmt. The reply decides which of the three hidden rows become visible.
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

public class UserWallet extends AppCompatActivity {

    Button closePopup;
    Dialog popupDialig;

    private TableLayout tableLayout;
    private TableRow tableRowHeader, tableRowEmpty, walletTableRowBottomTotal;
    TextView walletTotal;
    /**
     * Running balance, reset to zero at the start of each reply so a later load doesn't add onto
     * an earlier total.
     */
    protected double totalWalletAmt = 0;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet);

        // Made before the check because showPopup needs it when there is no network.
        popupDialig = new Dialog(this);
        // Without a network only the popup is shown, and nothing in the table is set up.
        if(!isConnected(getApplicationContext())){
            showPopup(getApplicationContext());
        }
        else {
            // Users who aren't logged in go to sign-in, and finish keeps Back from returning here.
            if(!SharedPrefManager.getInstance(this).isLogedIn()){
                startActivity(new Intent(getApplicationContext(), signin.class));
                finish();
            }
            else {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading...");
                this.tableLayout = findViewById(R.id.tableLayout);
                this.tableRowHeader = findViewById(R.id.tableRowHeader);
                this.tableRowEmpty = findViewById(R.id.tableRowEmpty);
                this.walletTableRowBottomTotal = findViewById(R.id.walletTableRowBottomTotal);
                walletTotal = findViewById(R.id.wallet_total);

                // All three rows start invisible, so nothing reads as empty or zero before the
                // reply arrives; INVISIBLE still keeps their space in the table.
                this.tableRowEmpty.setVisibility(View.INVISIBLE);
                this.tableRowHeader.setVisibility(View.INVISIBLE);
                this.walletTableRowBottomTotal.setVisibility(View.INVISIBLE);
                loadWalletRecords();
            }
        }
    }

    private void loadWalletRecords(){

        // The value sent under the useremail key is the stored mobile number.
        final String user_email = SharedPrefManager.getInstance(this).getUserMobile();
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Serversurl.USER_WALLET_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    totalWalletAmt = 0;
                    // The reply must be a JSON array of objects with credit, credit_date, debit,
                    // debit_date and debit_orderid; anything else throws JSONException and goes to
                    // the catch below.
                    JSONArray jsonArray = new JSONArray(response);
                    if(jsonArray.length() > 0){
                        tableRowEmpty.setVisibility(View.GONE);
                        tableRowHeader.setVisibility(View.VISIBLE);
                        walletTableRowBottomTotal.setVisibility(View.VISIBLE);
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject jlObj = jsonArray.getJSONObject(i);
                            View view = LayoutInflater.from(UserWallet.this).inflate(R.layout.wallet_table_row, null, false);
                            TextView id = view.findViewById(R.id.wallet_row_id);
                            TextView credit = view.findViewById(R.id.wallet_row_credit);
                            TextView creditDate = view.findViewById(R.id.wallet_row_credit_date);
                            TextView debit = view.findViewById(R.id.wallet_row_debit);
                            TextView debitDate = view.findViewById(R.id.wallet_row_debit_date);
                            TextView debitOrderId = view.findViewById(R.id.wallet_row_debit_order_id);

                            // The first column is a 1-based serial number in reply order, not a
                            // server ID.
                            id.setText(""+(i+1));
                            // Each entry adds its credit and takes off its debit. For example,
                            // credits of 100 and 50.5 and one debit of 20 give a balance of 130.5.
                            // A credit or debit that is missing or not numeric throws
                            // JSONException.
                            totalWalletAmt = totalWalletAmt + jlObj.getDouble("credit");
                            totalWalletAmt = totalWalletAmt - jlObj.getDouble("debit");
                            credit.setText(jlObj.getString("credit"));
                            creditDate.setText(jlObj.getString("credit_date"));
                            debit.setText(jlObj.getString("debit"));
                            debitDate.setText(jlObj.getString("debit_date"));
                            debitOrderId.setText(jlObj.getString("debit_orderid"));
                            // Index i+1 puts each new row after the table's first child, keeping
                            // the order of the array.
                            tableLayout.addView(view, i+1);
                        }
                        // Rounded to paise, so that binary fractions don't show in the total.
                        walletTotal.setText(String.valueOf(Math.round(totalWalletAmt * 100) / 100.0)+"/-");
                    }
                    else {
                        // An empty array shows only the empty row; the header and total stay
                        // invisible.
                        tableRowEmpty.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure switches to the empty-table state and shows an error toast.
                    tableRowHeader.setVisibility(View.INVISIBLE);
                    walletTableRowBottomTotal.setVisibility(View.INVISIBLE);
                    tableRowEmpty.setVisibility(View.VISIBLE);
                    TastyToast.makeText(getApplicationContext(), "No Records in Your Wallet", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only close the dialog and show Volley's message; the rows
                // keep their current visibility.
                progressDialog.dismiss();
                TastyToast.makeText(getApplicationContext(), error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("useremail", user_email);
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    //////////////////////////internet connection manage////////////////////
    public static boolean isConnected(Context context){
        // Same rule as in the other screens: an active network that is connected or connecting,
        // plus Wi-Fi or mobile connected or connecting; otherwise false.
        ConnectivityManager cmg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cmg.getActiveNetworkInfo();
        if(info != null && info.isConnectedOrConnecting()){
            NetworkInfo wifiCon = cmg.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileCon = cmg.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobileCon != null && mobileCon.isConnectedOrConnecting())
                    || (wifiCon != null && wifiCon.isConnectedOrConnecting());
        }
        else {
            return false;
        }
    }

    public void showPopup(Context context){
        // The layout is set before the button lookup, and the close button also finishes this
        // screen, since the table was never set up without a network.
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
        // Stretches the popup window to fill the screen, centred, after it is shown.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }
}
