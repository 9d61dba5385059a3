/*
 * Lists every product category in a two-column grid and lets the user open one or jump to other
 * screens from the bottom menu. onCreate checks connectivity and login before any setup.
 * loadCategories then fetches the category array with Volley, fills categoriesList, and only
 * afterwards attaches the adapter and this activity as its click listener. onItemClick reads the
 * same categoriesList the adapter shows, so a clicked position maps straight to its category.
 * getCartNotification reads the cart row count from Database and pins a counter badge on the
 * bottom menu.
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
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCategory extends AppCompatActivity implements CategoryAdapterHome.OnItemClickListener {
    public static final String CID_EXTRA = "";
    private ProgressDialog progressDialog;
    RecyclerView categoryRecycler;
    CategoryAdapterHome categoryAdaptuer;
    List<Categories> categoriesList;
    RecyclerView.LayoutManager layoutManager;
    BottomNavigationView bottomNav;

    //database
    Database mDataBase;
    /**
     * Number of cart rows read from Database in onCreate; zero means no badge is drawn.
     */
    private int cartQty =0;
    Dialog popupDialig;
    Button closePopup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_category);
        popupDialig = new Dialog(this);
        //check internet live or not
        if(isConnected(getApplicationContext())){
            //check user log in or not
            if(!SharedPrefManager.getInstance(this).isLogedIn()){
                startActivity(new Intent(getApplicationContext(),signin.class));
                finish();
                // Returning here stops the rest of onCreate, so a finishing activity makes no
                // request and builds no views.
                return;
            }
        }else{
            showPopup(this.getApplicationContext());
            // While offline nothing else is set up (no database, list, request or bottom menu);
            // only the popup remains.
            return;
        }
        //database
        mDataBase = new Database(this);

        // Must exist before loadCategories, because the response handler appends into it and both
        // the adapter and onItemClick read this same list.
        categoriesList = new ArrayList<>();
        categoryRecycler = findViewById(R.id.recycler_all_category);
        //SET RECYCLER VIEW

        layoutManager = new GridLayoutManager(this,2);
        // Each grid row holds two categories. Fixed size tells the RecyclerView that its own size
        // does not change with the adapter contents.
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setLayoutManager(layoutManager);
        //PROGRESS DIALOG
        progressDialog = new ProgressDialog(this);
        loadCategories();

        bottomNav = findViewById(R.id.bottom_navigation_main);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        getCartNotification();
    }
    /**
     * Adds a counter badge only when the cart holds rows: for cartQty 3 the badge reads "3", and
     * for 0 nothing is added. Each call inflates and adds a new badge view; it is called only from
     * onCreate.
     */
    private void getCartNotification(){
        cartQty = mDataBase.cartProductCount();
        if(cartQty > 0){
            // badge on the third (cart) item of the bottom menu
            BottomNavigationMenuView bottomNavigationMenuView =
                    (BottomNavigationMenuView) bottomNav.getChildAt(0);
            BottomNavigationItemView v = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
            View badge = LayoutInflater.from(this)
                    .inflate(R.layout.bottom_menu_notification_frame_layout, bottomNavigationMenuView, false);
            TextView tv = badge.findViewById(R.id.counter_text);
            tv.setText(String.valueOf(cartQty));
            v.addView(badge);
        }
    }
    /**
     * Every branch opens its screen with FLAG_ACTIVITY_NEW_TASK, including this activity itself
     * for the category item. An id that matches no case does nothing.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    Intent niHome;
                    switch (menuItem.getItemId()){
                        case R.id.bottom_nav_home:
                            niHome = new Intent(getApplicationContext(),Home.class);
                            niHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(niHome);
                            break;
                        case R.id.bottom_nav_category:
                            niHome = new Intent(getApplicationContext(),AllCategory.class);
                            niHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(niHome);
                            break;
                        case R.id.bottom_nav_search:
                            niHome = new Intent(getApplicationContext(),SearchProducts.class);
                            niHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(niHome);
                            break;
                        case R.id.bottom_nav_cart:
                            niHome = new Intent(getApplicationContext(),MyCart.class);
                            niHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(niHome);
                            break;
                        case R.id.bottom_nav_wallet:
                            niHome = new Intent(getApplicationContext(),UserWallet.class);
                            niHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(niHome);
                            break;
                    }
                    // Returning false tells BottomNavigationView not to show the tapped item as
                    // selected.
                    return false;
                }
            };
    /**
     * Sends a GET to CAT_URL and expects a JSON array of objects with cat_id, cat_nm and
     * cat_image. For example, [{"cat_id":4,"cat_nm":"Fruits","cat_image":"x"}] becomes one
     * Categories entry. The progress dialog is dismissed on success, on parse failure and on
     * network error. Volley runs these listeners on the main thread, so they touch the views
     * directly.
     */
    private void loadCategories() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Serversurl.CAT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int  i = 0; i < jsonArray.length(); i++){
                                JSONObject catObj = jsonArray.getJSONObject(i);
                                int cat_id =catObj.getInt("cat_id");
                                String cat_nm = catObj.getString("cat_nm");
                                String image = catObj.getString("cat_image");
                                Categories categories = new Categories(cat_id,cat_nm,image);
                                categoriesList.add(categories);
                            }
                            // The adapter is built only after the whole array has parsed. If
                            // getInt or getString throws midway, the entries added so far stay in
                            // the list, but no adapter is set and the grid stays empty.
                            categoryAdaptuer = new CategoryAdapterHome(AllCategory.this,categoriesList);
                            progressDialog.dismiss();
                            categoryRecycler.setAdapter(categoryAdaptuer);
                            // Taps reach onItemClick only after this call; until then the holder
                            // sees a null listener and ignores them.
                            categoryAdaptuer.setOnItemClickListener(AllCategory.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            TastyToast.makeText(AllCategory.this, e.getMessage(),TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        TastyToast.makeText(AllCategory.this, error.getMessage(),TastyToast.LENGTH_LONG, TastyToast.ERROR).show();

                    }
                });
        // Queued through the RequestHandler singleton. The call returns at once, and the list
        // fills later in onResponse.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * position indexes categoriesList directly, which is valid because the adapter holds that same
     * list object. Only the category name is passed on, under the key "cat_nm", not its id.
     */
    @Override
    public void onItemClick(int position) {

        Intent subCatActivity = new Intent(this,SubCategoriesList.class);
        subCatActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        subCatActivity.putExtra("cat_nm",categoriesList.get(position).getCategory_name());
        startActivity(subCatActivity);
    }
    /**
     * Needs an active network that is connected or connecting, and also a Wi-Fi or mobile network
     * in that state. Null results from getNetworkInfo are checked.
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
     * The close button dismisses the dialog and finishes the activity, which leaves this screen
     * because onCreate set up nothing else while offline.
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
