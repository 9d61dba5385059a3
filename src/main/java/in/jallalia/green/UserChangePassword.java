/*
 * Lets a logged-in user change the password by posting the current and new password to the server
 * with Volley. onCreate shows an offline popup or sends a logged-out user to signin. Only on the
 * logged-in path does it find the three input fields and wire the button to this activity's
 * onClick. onClick validates the fields and calls updatePassword only when every check passes.
 * updatePassword then shows a progress dialog and queues a POST through RequestHandler. The JSON
 * reply's "error" flag picks between a success toast that also clears the fields and an error
 * toast, both showing the server's "message".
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
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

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

/**
 * Implements View.OnClickListener itself; the listener is set only on buttonChangePassword, so
 * onClick handles just that button.
 */
public class UserChangePassword extends AppCompatActivity implements View.OnClickListener{
    TextInputEditText currentPassword, newPassword, confirmNewPassword;
    Button buttonChangePassword;
    private ProgressDialog progressDialog;

    Dialog popupDialig;
    Button closePopup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_password);
        popupDialig = new Dialog(this);

        if (!isConnected(this.getApplicationContext())) {
            // When offline the fields stay unassigned and the button gets no listener, so onClick
            // cannot run.
            showPopup(this.getApplicationContext());
        } else {
            if (!SharedPrefManager.getInstance(this).isLogedIn()) {
                startActivity(new Intent(getApplicationContext(), signin.class));
                finish();
            } else {
                currentPassword = findViewById(R.id.user_current_password2);
                newPassword = findViewById(R.id.user_new_password2);
                confirmNewPassword = findViewById(R.id.user_confirm_new_password2);
                buttonChangePassword = findViewById(R.id.button_change_password);

                progressDialog = new ProgressDialog(this);
                // The dialog is only shown in updatePassword and dismissed in both of its
                // listeners.
                progressDialog.setMessage("updating password...");

                buttonChangePassword.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The checks run in order and stop at the first failure, so only one field shows an error
        // at a time. "Empty" means empty after trimming. The minimum-length check counts the
        // trimmed characters that are sent, so "  abc  " is refused. The match check compares
        // untrimmed text, so "abcdef" and "abcdef " do not match.
        if (currentPassword.getText().toString().trim().equals("")) {
            currentPassword.setError("please enter current password");
        } else if (newPassword.getText().toString().trim().equals(""))
            newPassword.setError("please enter new password");
        else if (newPassword.getText().toString().trim().length() < 6)
            newPassword.setError("new password required 6 characters minimum");
        else if (confirmNewPassword.getText().toString().trim().equals(""))
            confirmNewPassword.setError("please re-enter new password");
        else if (!(newPassword.getText().toString().equals(confirmNewPassword.getText().toString())))
            confirmNewPassword.setError("confirm password not match");
        else {
            // Reached only when all five checks pass; for example "secret1" typed in both
            // new-password fields with a non-blank current password gets here.
            updatePassword();
        }
    }

    private void updatePassword() {
        // The mobile number stored by SharedPrefManager is the value later sent under the
        // "useremail" key.
        final String userEmail = SharedPrefManager.getInstance(this).getUserMobile();
        // The values are copied into final locals before the request is queued, because getParams
        // runs later and the anonymous class can only read final locals. Edits to the fields after
        // the click do not change what is sent.
        final String current_password = currentPassword.getText().toString().trim();
        // The new password is trimmed before sending, as the length check counted it.
        final String new_password = newPassword.getText().toString().trim();
        progressDialog.show();

        // Volley calls both listeners on the main thread, so they can update the fields and show
        // toasts directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Serversurl.USER_CHANGE_PASSWORD_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when "error" is missing or cannot be read as
                    // a boolean, and that is handled by the catch below.
                    if (!jsonObject.getBoolean("error")) {
                        // The fields are cleared only on success, so a refusal from the server
                        // keeps the input for another try.
                        currentPassword.setText("");
                        newPassword.setText("");
                        confirmNewPassword.setText("");
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("message"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                    } else {
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("message"), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON, or that lacks "error" or "message", shows
                    // the parser's message as an error toast.
                    TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on network failures and on HTTP statuses outside 200 to 299; the fields
                // keep their text.
                progressDialog.dismiss();
                TastyToast.makeText(getApplicationContext(), error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("useremail", userEmail);
                map.put("current_password", current_password);
                map.put("new_password", new_password);
                return map;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }


    /**
     * Returns true only when an active network is connected or connecting and the Wi-Fi or the
     * mobile network is as well; any other active network type alone gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
                return true;
            } else return false;
        } else return false;
    }

    /**
     * Shows the no-connection layout in popupDialig at full screen over a transparent background.
     * Its close button dismisses the dialog and finishes this activity.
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
        popupDialig.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window size and gravity are set on the same window just after it is shown.
        popupDialig.show();
        Window window = popupDialig.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }
}
