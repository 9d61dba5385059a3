/*
 * Shows the logged-in user's pending orders in a list and lets them cancel one. onCreate checks
 * network access first, then the login flag, and only then builds the views and starts
 * loadPendingOrders. That method fetches the list with Retrofit and hands it to
 * UserPendingOrdersAdapter. The adapter calls back into cancleNewOrder with an order ID, and once
 * the server call ends the screen restarts itself, which reloads the list. The progress dialog,
 * database and views are set up only on the logged-in path, so both network methods rely on
 * onCreate having taken that path.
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

public class UserPendingOrders extends AppCompatActivity {

    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    RequestInterface requestInterface;
    UserPendingOrdersAdapter userPendingOrdersAdapter;
    /**
     * Holds the last list the server returned; the adapter is given this same list object and
     * reads rows from it by position.
     */
    private List<UserPendingOrdersModel> mPendingOrders;
    private ProgressDialog progressDialog;

    Button closePopup;
    Dialog popupDialig;

    LinearLayout emptyLayout;
    Database mDataBase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pending_orders);


        // Created before the connectivity check because showPopup fills and shows this dialog when
        // there is no network.
        popupDialig = new Dialog(this);
        // With no network only the popup is shown: the views, progress dialog and database stay
        // unset, and the popup's close button finishes the screen.
        if(!isConnected(getApplicationContext())){
            showPopup(getApplicationContext());
        }
        else {
            // A user who isn't logged in is sent to the sign-in screen, and finish removes this
            // one so Back doesn't return to it.
            if(!SharedPrefManager.getInstance(this).isLogedIn()){
                startActivity(new Intent(getApplicationContext(), signin.class));
                finish();
            }
            else {
                mDataBase = new Database(this);
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading...");
                emptyLayout = findViewById(R.id.pending_order_empty_ll);
                mRecyclerView = findViewById(R.id.pending_order_recycler);
                mRecyclerView.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this);
                mRecyclerView.setLayoutManager(layoutManager);
                // Runs last because its callbacks use the progress dialog, recycler and empty
                // layout set up just above.
                loadPendingOrders();
            }
        }
    }


    private void loadPendingOrders(){

        // The stored mobile number identifies the user to the pending-orders endpoint.
        String user_mob = SharedPrefManager.getInstance(this).getUserMobile();
        progressDialog.show();
        requestInterface = Serversurl.getPendingOrdersList().create(RequestInterface.class);
        Call<List<UserPendingOrdersModel>> call = requestInterface.getPendingOrders(user_mob);
        // enqueue runs the request off the main thread; on Android, Retrofit delivers both
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<List<UserPendingOrdersModel>>() {
            @Override
            public void onResponse(Call<List<UserPendingOrdersModel>> call, Response<List<UserPendingOrdersModel>> response) {
                mPendingOrders = response.body();

                // the body is null when the server answers with an error status
                if(mPendingOrders == null || mPendingOrders.isEmpty()){
                    progressDialog.dismiss();
                    // Only a null body gets the error toast; an empty list leaves the empty layout
                    // as it is and sets no adapter.
                    if(mPendingOrders == null) TastyToast.makeText(getApplicationContext(), "Orders not loaded, Please try again.", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
                else {
                    // The empty layout is hidden only once there is at least one order to show.
                    emptyLayout.setVisibility(View.GONE);
                    // A new adapter is made on each successful load, with this activity as its
                    // context so the row cancel buttons can reach cancleNewOrder.
                    userPendingOrdersAdapter = new UserPendingOrdersAdapter(UserPendingOrders.this, mPendingOrders, mDataBase);
                    mRecyclerView.setAdapter(userPendingOrdersAdapter);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<UserPendingOrdersModel>> call, Throwable t) {
                progressDialog.dismiss();
                TastyToast.makeText(getApplicationContext(), "Orders not loaded, Please try again.", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
    }


    /**
     * Asks the server to delete one pending order for the stored mobile number, then reloads the
     * screen. It is called from the adapter's cancel button and needs the progress dialog that
     * onCreate creates on the logged-in path.
     */
    public void cancleNewOrder(String orderId){
        String user_mobile = SharedPrefManager.getInstance(this).getUserMobile();
        progressDialog.show();
        requestInterface = Serversurl.deletePendingOrders().create(RequestInterface.class);
        Call<DeletePendingOrdersModel> call = requestInterface.deletePendingOrders(user_mobile, orderId);
        call.enqueue(new Callback<DeletePendingOrdersModel>() {
            @Override
            public void onResponse(Call<DeletePendingOrdersModel> call, Response<DeletePendingOrdersModel> response) {
                DeletePendingOrdersModel deletePendingOrdersModel = response.body();
                // the body is null when the server answers with an error status
                if(deletePendingOrdersModel != null && !deletePendingOrdersModel.isError()){
                    progressDialog.dismiss();
                    // Starting this activity's own intent and finishing the current instance
                    // rebuilds the screen, so the list is fetched again without the cancelled
                    // order.
                    startActivity(getIntent());
                    finish();
                }
                else{
                    // A null body, or a body whose error flag is set, keeps the current list and
                    // only warns the user.
                    progressDialog.dismiss();
                    TastyToast.makeText(getApplicationContext(), "Order Not Deleted, Please try again.", TastyToast.LENGTH_LONG, TastyToast.WARNING).show();
                }
            }

            @Override
            public void onFailure(Call<DeletePendingOrdersModel> call, Throwable t) {
                progressDialog.dismiss();
                // A transport failure also restarts the screen, so the reloaded list shows whether
                // the order was removed.
                startActivity(getIntent());
                finish();
            }
        });

    }


    //////////////////////////internet connection manage////////////////////
    public static boolean isConnected(Context context){
        // Returns true only when there is an active network that is connected or connecting and
        // the Wi-Fi or mobile network is also connected or connecting. For example, an active
        // network of neither type gives false. It is static so it can run before any view is set
        // up.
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
        // The layout must be set before findViewById, which looks up the button inside the
        // dialog's own content.
        popupDialig.setContentView(R.layout.popup_window_no_internet_connection);
        closePopup = popupDialig.findViewById(R.id.close_connection_btn);
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialig.dismiss();
                // Closing the popup also closes this screen, since nothing else was set up without
                // a network.
                finish();
            }
        });
        // The transparent window background leaves only the popup layout visible.
        popupDialig.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialig.show();
        Window window = popupDialig.getWindow();
        // Stretches the dialog window to the full screen width and height, centred.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }
}
