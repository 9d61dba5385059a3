/*
 * Shows the about-us screen only to a signed-in user with a live Wi-Fi or mobile connection.
 * onCreate creates the dialog first and then calls isConnected. When the device is online and
 * SharedPrefManager reports no login, it opens signin and finishes. When it is offline, it calls
 * showPopup, whose close button dismisses the dialog and finishes the activity. isConnected is
 * static and keeps no state; showPopup needs popupDialig to exist already.
 */
package in.jallalia.green;

import android.app.Dialog;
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

public class AboutUs extends AppCompatActivity {
    /**
     * Created in onCreate before the connectivity check, because showPopup fills and shows this
     * same dialog.
     */
    Dialog popupDialig;
    Button closePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        popupDialig = new Dialog(this);

        //check internet live or not
        if(isConnected(getApplicationContext())){
            //check user log in or not
            if(!SharedPrefManager.getInstance(this).isLogedIn()){
                startActivity(new Intent(getApplicationContext(),signin.class));
                finish();
            }
        }else{
            showPopup(this.getApplicationContext());
        }

    }
    /**
     * True only when an active network exists and is connected or connecting, and the Wi-Fi or
     * mobile network also reports connected or connecting. An active network of any other type
     * yields false on its own.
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
     * The context argument is not read. The dialog takes the no-internet layout, and its close
     * button ends both the dialog and the activity.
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
        // Clears the window background so only the inflated layout is drawn. The window is then
        // stretched to fill the screen after show().
        popupDialig.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialig.show();
        Window window = popupDialig.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }
}
