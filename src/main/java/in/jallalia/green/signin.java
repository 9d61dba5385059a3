/*
 * Checks that both fields are non-blank, then posts the mobile number and password to LOGIN_URL
 * and reads back a JSON object. When its error flag is false, the returned name and mobile are
 * saved with SharedPrefManager, which makes isLogedIn true for the other screens. It then opens
 * Home and closes itself. Otherwise the server's message, or the failure, is shown as a toast.
 */
package in.jallalia.green;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * Sign-in screen: posts the mobile number and password, stores the user the server answers with
 * and opens Home.
 */
public class signin extends AppCompatActivity implements View.OnClickListener {
    EditText userMobile, userPassword;
    Button buttonSignin;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        userMobile = findViewById(R.id.signin_mobile);
        userPassword = findViewById(R.id.signin_password);
        buttonSignin = findViewById(R.id.signin_button);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("signing in...");

        buttonSignin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Mobile is checked first, so with both fields blank only the mobile field gets an error;
        // trimming makes a field of spaces count as empty.
        if (userMobile.getText().toString().trim().equals("")) {
            userMobile.setError("please enter your mobile number");
        } else if (userPassword.getText().toString().trim().equals("")) {
            userPassword.setError("please enter your password");
        } else {
            userLogin();
        }
    }

    private void userLogin() {
        // Copied into final locals before queueing, because getParams runs later when Volley
        // builds the body; edits made to the fields after the click don't change what is sent.
        final String user_mobile = userMobile.getText().toString().trim();
        final String password = userPassword.getText().toString().trim();
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Serversurl.LOGIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes on every answer, including ones
                // that fail to parse.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean("error")) {
                        // The mobile stored is the one the server returns, not the typed text.
                        SharedPrefManager.getInstance(getApplicationContext())
                                .userLogin(jsonObject.getString("username"), jsonObject.getString("usermobile"));
                        startActivity(new Intent(getApplicationContext(), Home.class));
                        // finish takes sign-in off the back stack, so Back from Home doesn't
                        // return here.
                        finish();
                    } else {
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("message"), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                } catch (JSONException e) {
                    // A body that isn't a JSON object, or lacks error, username, usermobile or
                    // message, lands here and shows the parser's message.
                    e.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                TastyToast.makeText(getApplicationContext(), error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("usermobile", user_mobile);
                params.put("password", password);
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }
}
