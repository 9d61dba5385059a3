/*
 * Screen that lists the signed-in user's UserCompleteOrdersModel orders, fetched with Retrofit, in
 * a RecyclerView. onCreate checks connectivity first and, when offline, shows a full-screen popup
 * whose close button ends the screen. When no user is logged in it starts signin and finishes.
 * Otherwise it creates the Database and progress dialog, finds the empty layout and list, gives
 * the list a vertical LinearLayoutManager, and calls loadCompleteOrders. The Retrofit callback
 * either installs UserCompleteOrdersAdapter over the returned list or leaves the empty layout
 * showing.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserCompleteOrders extends AppCompatActivity {
    RecyclerView mRecyclerView;
    private List<UserCompleteOrdersModel> mCompleteOrders;
    LinearLayout emptyLayout;
    RequestInterface requestInterface;
    UserCompleteOrdersAdapter userCompleteOrdersAdapter;
    Database mDataBase;

    private ProgressDialog progressDialog;

    RecyclerView.LayoutManager layoutManager;

    Dialog popupDialig;
    Button closePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_complete_orders);
        // Created first so that showPopup can use it when the device is offline.
        popupDialig = new Dialog(this);

        // The connectivity check runs before the login check; offline, the progress dialog, views
        // and Database are never set up.
        if (!isConnected(this.getApplicationContext())) {
            showPopup(this.getApplicationContext());
        } else {
            if (!SharedPrefManager.getInstance(this).isLogedIn()) {
                startActivity(new Intent(getApplicationContext(), signin.class));
                // Finishing here drops this screen from the back stack, so backing out of signin
                // does not land on an unloaded list.
                finish();
            } else {
                mDataBase = new Database(this);
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading...");

                emptyLayout = findViewById(R.id.emptyLayout);
                mRecyclerView = findViewById(R.id.complete_order_recycler);
                // The RecyclerView's own size does not depend on its content, so it can avoid a
                // full relayout when the adapter changes.
                mRecyclerView.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this);
                mRecyclerView.setLayoutManager(layoutManager);

                loadCompleteOrders();
            }
        }
    }


    private void loadCompleteOrders() {
        // The stored mobile number is the only value sent to getCompleteOrders.
        String userMobile = SharedPrefManager.getInstance(this).getUserMobile();

        // Shown before the request is queued; onResponse and onFailure both dismiss it on every
        // branch.
        progressDialog.show();
        requestInterface = Serversurl.getCompleteOrdersList().create(RequestInterface.class);
        Call<List<UserCompleteOrdersModel>> call = requestInterface.getCompleteOrders(userMobile);

        // The request runs in the background, and on Android Retrofit calls back on the main
        // thread, so the views can be changed inside these methods.
        call.enqueue(new Callback<List<UserCompleteOrdersModel>>() {
            @Override
            public void onResponse(Call<List<UserCompleteOrdersModel>> call, Response<List<UserCompleteOrdersModel>> response) {
                mCompleteOrders = response.body();
                // A null body (a non-success status) keeps emptyLayout shown, like an empty list,
                // and says that the orders were not loaded.
                if (mCompleteOrders == null || mCompleteOrders.isEmpty()) {
                    progressDialog.dismiss();
                    if (mCompleteOrders == null) TastyToast.makeText(getApplicationContext(), "Orders not loaded, Please try again.", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else {
                    // The empty layout is hidden only when at least one order arrives; every other
                    // path leaves it as the layout set it.
                    emptyLayout.setVisibility(View.GONE);
                    // A new adapter is created for each successful load, with this activity as the
                    // Context the rows use to open CompleteOrderDetail.
                    userCompleteOrdersAdapter = new UserCompleteOrdersAdapter(UserCompleteOrders.this, mCompleteOrders, mDataBase);
                    mRecyclerView.setAdapter(userCompleteOrdersAdapter);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<UserCompleteOrdersModel>> call, Throwable t) {
                // A network or parse failure leaves the screen in its empty state, with a message.
                progressDialog.dismiss();
                TastyToast.makeText(getApplicationContext(), "Orders not loaded, Please try again.", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
    }


    /**
     * Gives true only when an active network is connected or connecting and the Wi-Fi or the
     * mobile network is connected or connecting too. If only some other type is active, such as
     * Ethernet, the result is false.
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
     * Fills popupDialig with the no-connection layout and shows it across the whole screen.
     * Pressing its close button dismisses the dialog and finishes this activity.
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
        // The transparent drawable replaces the dialog's default window background, so only the
        // layout's own drawing is visible.
        popupDialig.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialig.show();
        Window window = popupDialig.getWindow();
        // MATCH_PARENT for width and height, with centre gravity, makes the popup fill the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }
}
