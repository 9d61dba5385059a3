/*
 * Shows one product's details from string extras put by Product_list.onItemClick and lets the user
 * add a chosen quantity to the local cart Database. onCreate first checks connectivity; when
 * offline it shows a full-screen popup whose button closes the screen. It then sends users who are
 * not logged in to signin. Only after both checks are the views bound, the database opened and the
 * bottom navigation wired. getCartNotification needs mDataBase and bottomNav from that path; it
 * redraws the cart count badge at start and after each add.
 */
package in.jallalia.green;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

public class ProductSpecification extends AppCompatActivity {

    TextView productName,productDescription,productPrice,productOffPrice,productOffPercentage;
    ImageView productImage;
    Button addToCartBtn, closePopup;
    ElegantNumberButton numberButton;
    BottomNavigationView bottomNav;
    Database mDataBase;
    /**
     * Last count returned by cartProductCount, refreshed on every getCartNotification call.
     */
    private int cartQty = 0;
    CollapsingToolbarLayout collapsingToolbarLayout;
    private ProgressDialog progressDialog;
    Dialog popupDialig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_specification);

        // Created before the connectivity check because showPopup fills and shows this dialog on
        // the offline path.
        popupDialig = new Dialog(this);

        // When offline, nothing else is set up: the layout stays unfilled behind the popup, and
        // mDataBase and bottomNav stay null.
        if (!isConnected(getApplicationContext())){
            showPopup(getApplicationContext());
        }else {

            // return ends setup right after finish(), so no views are bound and no database is
            // opened for a screen that is closing.
            if (!SharedPrefManager.getInstance(this).isLogedIn()){
                startActivity(new Intent(getApplicationContext(),signin.class));
                finish();
                return;
            }

            mDataBase = new Database(this);

            //binding views
            productName = findViewById(R.id.product_name);
            productDescription = findViewById(R.id.product_description);
            productPrice = findViewById(R.id.product_price);
            productOffPrice = findViewById(R.id.product_off_price);
            productImage = findViewById(R.id.product_image);
            numberButton = findViewById(R.id.number_button);
            addToCartBtn = findViewById(R.id.add_to_cart_btn_detail);
            collapsingToolbarLayout = findViewById(R.id.collapsing_toolbaar);
            // Separate text styles apply to the toolbar title in its expanded and collapsed
            // states.
            collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandeAppbar);
            collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppbar);

            if (getIntent() != null){

                // An empty title keeps the collapsing toolbar free of text over the image; the
                // name is shown in productName instead.
                collapsingToolbarLayout.setTitle("");

                // fit() waits until the ImageView is measured and resizes the image to it.
                // centerInside then scales the image to fit whole within those bounds, keeping its
                // aspect ratio.
                Picasso.with(this)
                        .load(getIntent().getStringExtra("product_image"))
                        .fit().centerInside()
                        .into(productImage);

                productName.setText(getIntent().getStringExtra("product_name"));

                productDescription.setText(getIntent().getStringExtra("product_desc"));

                // Prices arrive already as strings, for example "120.0" from String.valueOf in
                // Product_list, so this shows 120.0/-.
                productPrice.setText(getIntent().getStringExtra("product_price")+"/-");

                // The offer price has the unit name appended right after /-, matching the list row
                // format.
                productOffPrice.setText(getIntent().getStringExtra("product_off_price")+"/-"+getIntent().getStringExtra("product_unit_name"));

            }

            addToCartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) throws SQLiteConstraintException {

                    // Every cart field except the quantity is re-read from the launching intent on
                    // each tap, so the stored values match what the screen shows.
                    String id = getIntent().getStringExtra("product_id");
                    String nm = getIntent().getStringExtra("product_name");
                    String un = getIntent().getStringExtra("product_unit_name");
                    String op = getIntent().getStringExtra("product_off_price");
                    String qty = numberButton.getNumber();
                    String img = getIntent().getStringExtra("product_image");

                    // If the cursor has a first row, the product is already in the cart and only
                    // its quantity is updated. Otherwise a new cart row is inserted with all six
                    // fields.
                    Cursor cursor = mDataBase.getThisCartProduct(id);

                    if (cursor.moveToFirst()){
                        if (mDataBase.updateProduct(id,qty)) {
                            TastyToast.makeText(getApplicationContext(), "Product successfully added again in the Cart", TastyToast.LENGTH_LONG, TastyToast.INFO).show();
                        }else {
                            TastyToast.makeText(getApplicationContext(), "Product not added again in the Cart", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }else {
                        if (mDataBase.addProductToCart(id, nm, un, op, qty,img)) {
                            TastyToast.makeText(getApplicationContext(), "Product successfully added in the Cart", TastyToast.LENGTH_LONG, TastyToast.INFO).show();
                        }else {
                            TastyToast.makeText(getApplicationContext(), "Product not added in the Cart", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }

                    // The cursor is closed once, after either branch, and the badge is then
                    // redrawn so the new count shows at once.
                    cursor.close();
                    getCartNotification();
                }
            });

            bottomNav = findViewById(R.id.bottom_navigation_main);
            bottomNav.setOnNavigationItemSelectedListener(navListener);
            // Initial badge draw. It needs bottomNav and mDataBase, both assigned above in this
            // branch.
            getCartNotification();

        }

    }

    /**
     * Reads the cart row count and pins it as a badge on the third bottom navigation item (child
     * index 2 of the menu view). A count of 0 removes any earlier badge and adds none.
     */
    protected void getCartNotification(){
        cartQty = mDataBase.cartProductCount();
        // The badge of an earlier call goes first, so only the current count shows.
        View oldBadge = bottomNav.findViewById(R.id.cart_badge);
        if (oldBadge != null) ((ViewGroup) oldBadge.getParent()).removeView(oldBadge);
        if (cartQty > 0 ){
            // Child 0 of the BottomNavigationView is cast to its menu view, whose children are the
            // item views in menu order.
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView)bottomNav.getChildAt(0);

            BottomNavigationItemView itemView = (BottomNavigationItemView)bottomNavigationMenuView.getChildAt(2);

            // Inflated against the menu view to get layout params but not attached to it; it is
            // added to the item view below. Example: a count of 3 gives the text "3".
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
                    // Each case starts its screen with FLAG_ACTIVITY_NEW_TASK. finish() is not
                    // called, so this activity stays behind it.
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
                    // Returning false tells BottomNavigationView not to show the tapped item as
                    // selected.
                    return false;
                }
            };

    /**
     * Returns true only when the active network is connected or connecting and either the Wi-Fi or
     * the mobile network reports the same. An active network of any other type, or no active
     * network, gives false.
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
     * Fills popupDialig with the no-connection layout. Its close button dismisses the dialog and
     * finishes this activity, so an offline launch ends when the user closes the popup.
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

        // A transparent window background lets only the layout's own drawing show.
        popupDialig.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialig.show();
        Window window = popupDialig.getWindow();
        // The window is sized after show() to fill the whole screen, with its content centered.
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        window.setGravity(Gravity.CENTER);
    }

}
