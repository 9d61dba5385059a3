/*
 * On start, a signed-out user is sent to signin and this screen closes. Otherwise it opens the
 * cart Database and sends two Volley GETs through RequestHandler, one for the horizontal category
 * strip and one for the top-product list. Each answer is parsed from a JSON array into model
 * objects, and only then is the adapter built and attached, so a list stays empty until its answer
 * arrives. Category taps open SubCategoriesList and product taps open ProductSpecification. The
 * cart badge on the bottom bar is recounted from Database on create and after each add.
 */
package in.jallalia.green;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Launcher screen: a strip of categories and the top products, the bottom navigation, and an
 * options menu that opens the account screens. Signed out, it sends the user to signin.
 */
public class Home extends AppCompatActivity implements CategoryAdapterHome.OnItemClickListener {
    RecyclerView categoryRecycler, productRecycler;
    CategoryAdapterHome categoryAdapterHome;
    ProductAdapterHome productAdapterHome;
    List<Categories> categoriesList;
    List<Products> productsList;
    BottomNavigationView bottomNav;
    Database mDataBase;
    private int cartQty = 0;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The check comes before any view or database setup, and the return stops onCreate so
        // nothing below runs on a finishing activity.
        if (!SharedPrefManager.getInstance(this).isLogedIn()) {
            startActivity(new Intent(getApplicationContext(), signin.class));
            finish();
            return;
        }
        mDataBase = new Database(this);
        categoriesList = new ArrayList<>();
        productsList = new ArrayList<>();

        categoryRecycler = findViewById(R.id.home_category_recycler);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        productRecycler = findViewById(R.id.home_product_recycler);
        productRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The dialog belongs to the category load only: loadTopProducts neither shows nor
        // dismisses it, so it closes when the category answer or error arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        loadCategories();
        loadTopProducts();

        bottomNav = findViewById(R.id.bottom_navigation_main);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        // Uses bottomNav, so it has to stay after the findViewById above.
        getCartNotification();
    }

    /**
     * Shows the cart count on the third (cart) item of the bottom menu. ProductAdapterHome calls
     * this after each add.
     */
    protected void getCartNotification() {
        // The number shown is the row count of the cart table, so it counts distinct products, not
        // summed quantities.
        cartQty = mDataBase.cartProductCount();
        // The badge of an earlier call goes first, so only the current count shows.
        View oldBadge = bottomNav.findViewById(R.id.cart_badge);
        if (oldBadge != null) ((ViewGroup) oldBadge.getParent()).removeView(oldBadge);
        // With a count of 0 the old badge is already gone and none is added, so an empty cart
        // shows no badge; with 3, a badge reading "3" is inflated.
        if (cartQty > 0) {
            // The menu view is the navigation view's first child, and its child at index 2 is the
            // third item; reordering the menu items would put the badge on a different item.
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
            BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
            // Inflated with the menu view as parent only for layout params, not attached, then
            // added to the cart item view itself.
            View badge = LayoutInflater.from(this)
                    .inflate(R.layout.bottom_menu_notification_frame_layout, bottomNavigationMenuView, false);
            ((TextView) badge.findViewById(R.id.counter_text)).setText(String.valueOf(cartQty));
            itemView.addView(badge);
        }
    }

    /**
     * Each branch starts the matching screen with FLAG_ACTIVITY_NEW_TASK; choosing the home entry
     * starts a new Home as well.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    Intent intent;
                    switch (menuItem.getItemId()) {
                        case R.id.bottom_nav_home:
                            intent = new Intent(getApplicationContext(), Home.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;
                        case R.id.bottom_nav_category:
                            intent = new Intent(getApplicationContext(), AllCategory.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;
                        case R.id.bottom_nav_search:
                            intent = new Intent(getApplicationContext(), SearchProducts.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;
                        case R.id.bottom_nav_cart:
                            intent = new Intent(getApplicationContext(), MyCart.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;
                        case R.id.bottom_nav_wallet:
                            intent = new Intent(getApplicationContext(), UserWallet.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;
                    }
                    // Returning false tells BottomNavigationView not to mark the tapped item as
                    // selected.
                    return false;
                }
            };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id opens its screen and returns true; any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_profile:
                startActivity(new Intent(this, UserProfile.class));
                return true;
            case R.id.menu_change_password:
                startActivity(new Intent(this, UserChangePassword.class));
                return true;
            case R.id.menu_pending_orders:
                startActivity(new Intent(this, UserPendingOrders.class));
                return true;
            case R.id.menu_complete_orders:
                startActivity(new Intent(this, UserCompleteOrders.class));
                return true;
            case R.id.menu_cancle_orders:
                startActivity(new Intent(this, UserCancleOrders.class));
                return true;
            case R.id.menu_about_us:
                startActivity(new Intent(this, AboutUs.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadCategories() {
        progressDialog.show();
        // Expects a JSON array of objects with cat_id, cat_nm and cat_image. A missing key or a
        // non-integer cat_id throws JSONException, which is only logged, so no adapter is set and
        // the strip stays empty.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Serversurl.CAT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject catObj = jsonArray.getJSONObject(i);
                                // Rows are appended, never cleared; the list is created in
                                // onCreate, so one response fills it once.
                                categoriesList.add(new Categories(catObj.getInt("cat_id"),
                                        catObj.getString("cat_nm"), catObj.getString("cat_image")));
                            }
                            categoryAdapterHome = new CategoryAdapterHome(Home.this, categoriesList);
                            categoryRecycler.setAdapter(categoryAdapterHome);
                            // The listener is registered once the adapter exists, and taps reach
                            // onItemClick below with the row position.
                            categoryAdapterHome.setOnItemClickListener(Home.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        TastyToast.makeText(Home.this, error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                });
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void loadTopProducts() {
        // Expects objects with id, product_unit, product_nm, product_img, product_desc,
        // product_price, offer_price, off_percentage and product_unit_name. product_unit and
        // off_percentage must be integers and the prices numbers; a parse failure is logged and
        // also shown as a toast.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Serversurl.PRODUCT_TOPS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject product = array.getJSONObject(i);
                                productsList.add(new Products(product.getInt("id"), product.getInt("product_unit"),
                                        product.getString("product_nm"), product.getString("product_img"),
                                        product.getString("product_desc"), product.getDouble("product_price"),
                                        product.getDouble("offer_price"), product.getInt("off_percentage"),
                                        product.getString("product_unit_name")));
                            }
                            // The adapter gets the shared Database so it can write cart rows and
                            // then have this activity refresh the badge.
                            productAdapterHome = new ProductAdapterHome(Home.this, productsList, mDataBase);
                            productRecycler.setAdapter(productAdapterHome);
                            productAdapterHome.setOnItemClickListener(new ProductAdapterHome.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // position indexes productsList, the same list the adapter
                                    // shows.
                                    openProduct(productsList.get(position));
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TastyToast.makeText(Home.this, error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                });
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onItemClick(int position) {
        // Passes the name under "cat_nm", the key SubCategoriesList reads and posts to the server.
        Intent subCatActivity = new Intent(this, SubCategoriesList.class);
        subCatActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // position indexes categoriesList, the list handed to the adapter.
        subCatActivity.putExtra("cat_nm", categoriesList.get(position).getCategory_name());
        startActivity(subCatActivity);
    }

    /**
     * Opens ProductSpecification with the same extras Product_list.onItemClick sends.
     */
    private void openProduct(Products products) {
        Intent intent = new Intent(this, ProductSpecification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Numbers travel as strings: a pid of 12 arrives as "12", and a double price of 40.0 as
        // "40.0".
        intent.putExtra("product_id", String.valueOf(products.getPid()));
        intent.putExtra("product_name", products.getProduct_name());
        intent.putExtra("product_desc", products.getProduct_desc());
        intent.putExtra("product_price", String.valueOf(products.getProduct_price()));
        intent.putExtra("product_off_price", String.valueOf(products.getProduct_offer_price()));
        intent.putExtra("product_off_percentage", String.valueOf(products.getOff_percentage()));
        intent.putExtra("product_unit", String.valueOf(products.getProduct_unit()));
        intent.putExtra("product_image", products.getProduct_image());
        intent.putExtra("product_unit_name", products.getProduct_unit_name());
        startActivity(intent);
    }
}
