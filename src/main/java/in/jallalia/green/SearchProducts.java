/*
 * Screen that searches products on the server and lists the results. onCreate checks connectivity
 * and login first; only when both pass does it build the database, list, search bar and bottom
 * navigation. A search key from the starting intent, or a confirmed search bar query, goes through
 * getSearchResult, which fetches results with Retrofit and installs a new SearchAdapter on them.
 * Row taps come back to onItemClick, which reads the same mFilteredList to open the product detail
 * screen. The adapter and the navigation listener call getCartNotification to redraw the cart
 * badge from the database count.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchProducts extends AppCompatActivity implements SearchAdapter.OnItemClickListener {

    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    RequestInterface requestInterface;
    /**
     * Results of the last non-empty search; the adapter was built on this list, and onItemClick
     * indexes into it by adapter position.
     */
    List<SearchModel> mFilteredList;
    MaterialSearchBar materialSearchBar;
    SearchAdapter searchAdaptuer;
    /**
     * The suggestion source that onTextChanged filters against the typed text.
     */
    List<String> suggestList = new ArrayList<>();
    private ProgressDialog progressDialog;
    BottomNavigationView bottomNav;
    Database mDataBase;
    Dialog popupDialig;
    Button closePopup;
    /**
     * Cart row count from the last badge refresh.
     */
    private int cartQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_products);

        // Created before the checks because showPopup uses it in the offline branch.
        popupDialig = new Dialog(this);

        // Offline: only the popup is shown, and mDataBase, the list and the search bar stay unset.
        // Logged out: the sign-in screen opens and finish() removes this one from the back stack.
        if(!isConnected(getApplicationContext())){
            showPopup(getApplicationContext());
        }else if(!SharedPrefManager.getInstance(this).isLogedIn()){
            startActivity(new Intent(getApplicationContext(), signin.class));
            finish();
        }else {
            mDataBase = new Database(this);
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("searching...");

            mRecyclerView = findViewById(R.id.recyclerViewSearchProduct);
            mRecyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(layoutManager);

            materialSearchBar = findViewById(R.id.searchBar);
            materialSearchBar.setHint("Search your products");
            materialSearchBar.setLastSuggestions(suggestList);
            materialSearchBar.setCardViewElevation(10);

            String strSearch_key = getIntent().getStringExtra("search_key");
            materialSearchBar.setText(strSearch_key);

            // Opened from the bottom navigation there is no key, and nothing is searched until the
            // user confirms one in the search bar.
            if(strSearch_key != null){
                getSearchResult(strSearch_key);
            }

            materialSearchBar.addTextChangeListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Case is ignored on both sides: typing "ap" keeps both "Apple" and "Grapes".
                    List<String> suggest = new ArrayList<>();
                    for(String search:suggestList){ // loop in suggest list
                        if(search.toLowerCase().contains(materialSearchBar.getText().toLowerCase())){
                            suggest.add(search);
                        }
                    }
                    materialSearchBar.setLastSuggestions(suggest); //set source for search bar
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            materialSearchBar.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {
                @Override
                public void onSearchStateChanged(boolean enabled) {
                }

                @Override
                public void onSearchConfirmed(CharSequence text) {
                    // Each confirmed query starts a new request and, if results come back,
                    // replaces the adapter.
                    getSearchResult(String.valueOf(text));
                }

                @Override
                public void onButtonClicked(int buttonCode) {

                }
            });

            //bottom navigation
            bottomNav = findViewById(R.id.bottom_navigation_main);
            bottomNav.setOnNavigationItemSelectedListener(navListener);

            // Draws the badge once the screen is set up, before any cart change.
            getCartNotification();
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new
            BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    // The badge is refreshed before leaving, so it matches the database count on
                    // return.
                    getCartNotification();
                    Intent intent;
                    // Every item opens its screen with FLAG_ACTIVITY_NEW_TASK; the search item
                    // starts a new SearchProducts without a search key.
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
                        case R.id.bottom_nav_wallet:
                            intent = new Intent(getApplicationContext(), UserWallet.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;
                        case R.id.bottom_nav_cart:
                            intent = new Intent(getApplicationContext(), MyCart.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;
                    }


                    // Returning false tells BottomNavigationView not to show the tapped item as
                    // selected.
                    return false;
                }
            };

    protected void getCartNotification(){
        // Needs mDataBase and bottomNav, which only the set-up branch of onCreate creates.
        cartQty = mDataBase.cartProductCount();
        // The badge of an earlier call goes first, so only the current count shows.
        View oldBadge = bottomNav.findViewById(R.id.cart_badge);
        if (oldBadge != null) ((ViewGroup) oldBadge.getParent()).removeView(oldBadge);
        if(cartQty>0){
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
            // Child 0 of the navigation view is its menu view; the badge goes on the menu's third
            // item, index 2.
            BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);

            // The menu view is given as the parent only for layout parameters (attach is false);
            // the badge is then added to the item view itself.
            View badge = LayoutInflater.from(this).inflate(R.layout.bottom_menu_notification_frame_layout, bottomNavigationMenuView, false);
            TextView textNumber = badge.findViewById(R.id.counter_text);
            textNumber.setText(String.valueOf(cartQty));
            // findViewById on bottomNav finds this badge by R.id.cart_badge on the next call, so
            // it gets removed before a new one is added.
            itemView.addView(badge);
        }

    }

    public void getSearchResult(String search_key){
        // The dialog stays up until one of the two callbacks dismisses it.
        progressDialog.show();

        // Uses the Retrofit instance shared through Serversurl; the interface is created again on
        // each search.
        requestInterface = Serversurl.getProductList().create(RequestInterface.class);

        //calling the api
        Call<List<SearchModel>> call = requestInterface.getProducts(search_key);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they may touch views.
        call.enqueue(new Callback<List<SearchModel>>() {
            @Override
            public void onResponse(Call<List<SearchModel>> call, Response<List<SearchModel>> response) {
                List<SearchModel> result = response.body();

                // the body is null when the server answers with an error status
                if(result != null && !result.isEmpty()){
                    mFilteredList = result;
                    // A new adapter is built for each result list and holds the same database.
                    searchAdaptuer = new SearchAdapter(SearchProducts.this, mFilteredList, mDataBase);
                    mRecyclerView.setAdapter(searchAdaptuer);
                    searchAdaptuer.notifyDataSetChanged();

                    // The click listener is set on the new adapter, so taps on the old one's rows
                    // no longer arrive.
                    searchAdaptuer.setOnItemClickListener(SearchProducts.this);

                    progressDialog.dismiss();
                }else {
                    // An empty list is handled like a missing body. Any earlier adapter stays in
                    // place, with mFilteredList still the list that its rows show.
                    progressDialog.dismiss();
                    TastyToast.makeText(SearchProducts.this, "Result not find, try other keywords", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }

            @Override
            public void onFailure(Call<List<SearchModel>> call, Throwable t) {
                progressDialog.dismiss();
                // Called on network or conversion errors; the message includes the throwable's
                // toString.
                TastyToast.makeText(SearchProducts.this, "Error on "+t.toString(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ProductSpecification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // position comes from the adapter's getAdapterPosition. Numbers are passed as strings, so
        // a pid of 12 becomes "12" and a price of 50 becomes "50.0".
        SearchModel clickedItem = mFilteredList.get(position);
        intent.putExtra("product_id",String.valueOf(clickedItem.getPid()));
        intent.putExtra("product_name",clickedItem.getProduct_name());
        intent.putExtra("product_desc",clickedItem.getProduct_desc());
        intent.putExtra("product_price",String.valueOf(clickedItem.getProduct_price()));
        intent.putExtra("product_off_price",String.valueOf(clickedItem.getProduct_offer_price()));
        intent.putExtra("product_unit",String.valueOf(clickedItem.getProduct_unit()));
        intent.putExtra("product_image", clickedItem.getProduct_image());
        intent.putExtra("product_unit_name", clickedItem.getProduct_unit_name());
        startActivity(intent);
    }

    //check connection
    public static boolean isConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()){
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting());
        }
        return false;
    }
    public void showPopup(Context context){
        popupDialig.setContentView(R.layout.popup_window_no_internet_connection);

        // Closing the popup also finishes the activity, since nothing else on the screen was set
        // up offline.
        closePopup = popupDialig.findViewById(R.id.close_connection_btn);
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDialig.dismiss();
                finish();
            }
        });

        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        popupDialig.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialig.show();

        Window window = popupDialig.getWindow();
        // The window size is set after show(), making the popup fill the screen, centred.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }
}
