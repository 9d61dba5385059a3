/*
 * Lists the products of one subcategory, fetched from the server with a Volley POST, in a
 * RecyclerView backed by ProductAdaptuer, and opens ProductSpecification for a tapped product.
 * onCreate checks connectivity and login first; when offline it shows a popup whose button closes
 * the screen. It then reads the category and subcategory names from the intent, sets up the
 * toolbar, starts loadProductList and draws the cart badge. The response handler fills
 * productsList and creates the adapter with this activity as context and click listener.
 * onItemClick passes the chosen product on as string extras, and the adapter calls
 * getCartNotification after each add-to-cart.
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
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product_list extends AppCompatActivity implements ProductAdaptuer.OnItemClickListener {

    /**
     * Filled by loadProductList and handed by reference to the adapter. onItemClick indexes it
     * with the adapter position, so both must keep the same order.
     */
    List<Products> productsList;
    RecyclerView recyclerView;
    ProductAdaptuer adaptuer;
    /**
     * Read from the intent in onCreate and sent as the request parameters; subCatName is also the
     * toolbar title.
     */
    String categoryName,subCatName;
    BottomNavigationView bottomNav;
    Database mDataBase;
    private int cartQty = 0;
    private ProgressDialog progressDialog;
    Dialog popupDialig;
    Button closePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        // Opened before the connectivity check, so it exists on the offline path too.
        mDataBase = new Database(this);
        popupDialig = new Dialog(this);

        // When offline, only the popup is shown; the toolbar, list and bottomNav are left unset.
        if (!isConnected(getApplicationContext())){
            showPopup(getApplicationContext());
        }else {

            // Users without a login are sent to signin, and return skips the rest of setup after
            // finish().
            if (!SharedPrefManager.getInstance(this).isLogedIn()){
                startActivity(new Intent(getApplicationContext(),signin.class));
                finish();
                return;
            }

            Intent i = getIntent();
            categoryName = i.getStringExtra("cat_name");
            subCatName = i.getStringExtra("sub_cat_name");

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // getSupportActionBar() returns the toolbar installed by setSupportActionBar on the
            // line before.
            getSupportActionBar().setTitle(subCatName);
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black_24dp);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Created empty before the request so the response handler can append to it.
            productsList = new ArrayList<>();

            recyclerView = findViewById(R.id.recycler_product_list);
            // setHasFixedSize tells RecyclerView that changes to its content do not change its own
            // size, so it can skip full relayouts.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            // Shown by loadProductList and dismissed on every response path: success, empty list,
            // parse error and network error.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("loading...");

            loadProductList();

            bottomNav = findViewById(R.id.bottom_navigation_main);
            bottomNav.setOnNavigationItemSelectedListener(navListener);
            // Draws the badge from the local cart only; it does not wait for the product request.
            getCartNotification();

        }

    }

    /**
     * Counts the cart rows and shows the count as a badge on the third navigation item.
     * ProductAdaptuer also calls it after each cart write, because this activity is the adapter's
     * context. Any earlier badge is removed first, and a count of 0 leaves none.
     */
    protected void getCartNotification(){
        cartQty = mDataBase.cartProductCount();
        // The badge of an earlier call goes first, so only the current count shows.
        View oldBadge = bottomNav.findViewById(R.id.cart_badge);
        if (oldBadge != null) ((ViewGroup) oldBadge.getParent()).removeView(oldBadge);
        if (cartQty > 0 ){
            // Index 0 is the menu view and index 2 its third item view, so the badge's position
            // depends on the menu order.
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView)bottomNav.getChildAt(0);

            BottomNavigationItemView itemView = (BottomNavigationItemView)bottomNavigationMenuView.getChildAt(2);

            // Example: if cartProductCount returns 12, the badge text is "12".
            View badge = LayoutInflater.from(this)
                    .inflate(R.layout.bottom_menu_notification_frame_layout,bottomNavigationMenuView,false);

            ((TextView)badge.findViewById(R.id.counter_text)).setText(String.valueOf(cartQty));
            itemView.addView(badge);
        }
    }

    //for bottom navigation to navigate between different menu options
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    // Every case opens its screen with FLAG_ACTIVITY_NEW_TASK and leaves this one
                    // in the back stack.
                    switch (item.getItemId()) {

                        case R.id.bottom_nav_home:
                            Intent intent = new Intent(getApplicationContext(), Home.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;

                        case R.id.bottom_nav_category:
                            Intent intent1 = new Intent(getApplicationContext(), AllCategory.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent1);
                            break;

                        case R.id.bottom_nav_search:
                            Intent intent2 = new Intent(getApplicationContext(), SearchProducts.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);
                            break;

                        case R.id.bottom_nav_cart:
                            Intent intent3 = new Intent(getApplicationContext(), MyCart.class);
                            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent3);
                            break;

                        case R.id.bottom_nav_wallet:
                            Intent intent4 = new Intent(getApplicationContext(), UserWallet.class);
                            intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent4);
                            break;

                    }
                    // Returning false keeps the tapped item from being shown as selected.
                    return false;
                }
            };

    //LOAD PRODUCT LIST
    private void loadProductList(){

        // Shown before the request is queued and hidden in each callback.
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Serversurl.PRODUCT_LIST_URL,
                new Response.Listener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(String s) {
                        try {

                            // The body must be a top-level JSON array; anything else throws
                            // JSONException and ends in the catch below.
                            JSONArray array = new JSONArray(s);
                            if (array.length() > 0){
                                for (int i=0;i< array.length();i++){

                                    // Each field is read with a typed getter, so a missing key or
                                    // a value of the wrong type throws and stops the whole parse.
                                    JSONObject product = array.getJSONObject(i);

                                    int id = product.getInt("id");
                                    String Name = product.getString("product_nm");
                                    int Unit = product.getInt("product_unit");
                                    // Price and offer price are parsed as doubles, so a price of
                                    // 120 in the JSON later prints as 120.0.
                                    double Price = product.getDouble("product_price");
                                    double OffPrice = product.getDouble("offer_price");
                                    int OffPercentage = product.getInt("off_percentage");
                                    String Image = product.getString("product_img");
                                    String Desc = product.getString("product_desc");
                                    String UnitName = product.getString("product_unit_name");

                                    Products products = new Products(id,Unit,Name,Image,Desc,Price,OffPrice,OffPercentage,UnitName);

                                    productsList.add(products);
                                }

                                // The adapter is attached only after the whole array has parsed,
                                // so a parse error leaves the list without one. Passing this
                                // activity as the context lets the adapter call
                                // getCartNotification after cart writes.
                                adaptuer = new ProductAdaptuer(Product_list.this, productsList, mDataBase);
                                recyclerView.setAdapter(adaptuer);

                                // Taps on rows come back to onItemClick with the adapter position.
                                adaptuer.setOnItemClickListener(Product_list.this);

                                progressDialog.dismiss();

                            }else {
                                // An empty array means there are no products for this subcategory,
                                // so the dialog is closed and an error toast is shown.
                                progressDialog.dismiss();
                                TastyToast.makeText(getApplicationContext(), "Product not available in this category", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            progressDialog.dismiss();
                            // The exception message becomes the toast text shown to the user.
                            TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or server errors close the dialog and show Volley's message in a
                        // toast.
                        progressDialog.dismiss();
                        TastyToast.makeText(getApplicationContext(), volleyError.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("cid",categoryName);
                params.put("scnm",subCatName);
                return params;
            }
        };

        // Queued on the shared RequestHandler instance. The callbacks run later, so onCreate
        // continues straight on to the bottom navigation.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    //when a product item is clicked
    @Override
    public void onItemClick(int position) {


        // Every value travels as a string extra because ProductSpecification reads them with
        // getStringExtra. For example, an id of 7 becomes "7" and a price of 120.0 becomes
        // "120.0".
        Intent intent = new Intent(this, ProductSpecification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // position comes from getAdapterPosition and indexes the same list the adapter shows.
        Products products = productsList.get(position);

        intent.putExtra("product_id",String.valueOf(products.getPid()));
        intent.putExtra("product_name",products.getProduct_name());
        intent.putExtra("product_desc",products.getProduct_desc());
        intent.putExtra("product_price",String.valueOf(products.getProduct_price()));
        intent.putExtra("product_off_price",String.valueOf(products.getProduct_offer_price()));
        intent.putExtra("product_off_percentage",String.valueOf(products.getOff_percentage()));
        intent.putExtra("product_unit",String.valueOf(products.getProduct_unit()));
        intent.putExtra("product_image",products.getProduct_image());
        intent.putExtra("product_unit_name",products.getProduct_unit_name());

        startActivity(intent);

    }

    //when back button is pressed
    @Override
    public void onBackPressed() {
        // Back always leads to AllCategory. FLAG_ACTIVITY_CLEAR_TOP removes any activities above
        // an existing AllCategory instance in the task before it is shown.
        Intent intent = new Intent(Product_list.this,AllCategory.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Same test as ProductSpecification.isConnected: the active network must be connected or
     * connecting, and so must Wi-Fi or mobile. Any other network type counts as offline.
     */
    public static boolean isConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo!=null && networkInfo.isConnectedOrConnecting()){
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) ||
                    (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting());
        }else {
            return false;
        }
    }

    /**
     * Builds the no-connection dialog. Its close button dismisses it and finishes this activity,
     * so an offline launch ends when the user closes it.
     */
    public void showPopup(Context context){
        popupDialig.setContentView(R.layout.popup_window_no_internet_connection);
        closePopup = popupDialig.findViewById(R.id.close_connection_btn);

        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDialig.dismiss();
                finish();
            }
        });

        // A transparent background lets the layout's own shape show; the window is then stretched
        // to fill the screen and centered.
        popupDialig.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialig.show();
        Window window = popupDialig.getWindow();
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        window.setGravity(Gravity.CENTER);
    }

}
