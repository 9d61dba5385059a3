/*
 * Lets a logged-in user view and update their profile name and email. onCreate checks network
 * access and the login flag, then fills the name and mobile fields from SharedPrefManager; the
 * email field starts empty. A click on the update button goes to onClick, which checks the name
 * and then calls updateProfile. updateProfile POSTs the name, email and mobile with Volley. On a
 * success reply the new name and the mobile are saved through SharedPrefManager.userLogin.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends AppCompatActivity implements View.OnClickListener{

    EditText userName, userEmail;
    TextView userMobile;
    Button buttonUpdate;

    Button closePopup;
    Dialog popupDialig;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // Made before the check because showPopup needs it when there is no network.
        popupDialig = new Dialog(this);
        // Without a network only the popup is shown; the fields, button listener and progress
        // dialog are not set up.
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

                userName = findViewById(R.id.user_name_display);
                userEmail = findViewById(R.id.user_email_display);
                userMobile = findViewById(R.id.user_mobile_display);
                buttonUpdate = findViewById(R.id.btn_update_profile);

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("updating profile...");

                userName.setText(SharedPrefManager.getInstance(this).getUserName());
                // The mobile goes into a TextView rather than an EditText, so updateProfile sends
                // back the stored value, not typed input.
                userMobile.setText(SharedPrefManager.getInstance(this).getUserMobile());

                // The activity itself is the listener, so the button leads to onClick below.
                buttonUpdate.setOnClickListener(this);
            }
        }
    }

    private void updateProfile(){

        // Values are read and trimmed once, before the request, into final locals that the
        // listeners and getParams can use later.
        final String user_nm = userName.getText().toString().trim();
        final String user_mobile = userMobile.getText().toString().trim();
        final String user_email = userEmail.getText().toString().trim();

        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Serversurl.USER_UPDATE_PROFILE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                try {
                    JSONObject jlobj = new JSONObject(response);
                    // The server answers with a JSON object whose error flag chooses a success or
                    // error toast, and both toasts show its message.
                    if(!jlobj.getBoolean("error")){

                        TastyToast.makeText(getApplicationContext(), jlobj.getString("message"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                        // The stored name and mobile change only when the server reports no error.
                        SharedPrefManager.getInstance(getApplicationContext()).userLogin(user_nm, user_mobile);

                    }
                    else{
                        TastyToast.makeText(getApplicationContext(), jlobj.getString("message"), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                } catch (JSONException e) {
                    // A reply that isn't JSON, or has no error or message key, lands here and
                    // shows the parser's message.
                    e.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog is closed and Volley's error message is
                // shown.
                progressDialog.dismiss();
                TastyToast.makeText(getApplicationContext(), error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("useremail", user_email);
                params.put("username", user_nm);
                params.put("usermobile", user_mobile);
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {

        // There are two checks with the same message: an empty name after trimming, then fewer
        // than 6 characters counted on the untrimmed text, spaces included. For example, 'Abc d'
        // (5 characters) is rejected and 'Abc de' (6) is sent.
        if(userName.getText().toString().trim().equals("")){
            userName.setError("please enter your full name");
        }
        else if(userName.length() < 6){
            userName.setError("please enter your full name");
        }
        else {
            updateProfile();
        }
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
        // screen, which has nothing else set up without a network.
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
