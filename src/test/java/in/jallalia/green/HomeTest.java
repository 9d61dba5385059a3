/*
 * Checks the launcher screen. Signed out, it hands off to sign-in and finishes. Signed in, it
 * loads categories and top products from the stub server, and their taps start the subcategory and
 * detail screens. Further tests add a product to the cart from the home list and check the badge,
 * then walk the options menu to each account screen. The launch intent comes from the package
 * manager, so the tests also prove that Home is the declared launcher activity.
 */
package in.jallalia.green;

import static in.jallalia.green.ShopTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Resolved from the installed manifest for each test instance; every test starts Home with it,
     * so a changed launcher declaration breaks them all.
     */
    private final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("in.jallalia.green");

    @Before
    public void setUp() throws Exception {
        // No sign-in happens here, so the first test sees the signed-out state; the other tests
        // sign in themselves.
        ShopTestSupport.startServer();
    }

    @Test
    public void launcherSignedOutOpensSignin() {
        assertEquals(Home.class.getName(), launch.getComponent().getClassName());
        Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
        assertEquals(signin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void signedInShowsCategoriesAndTopProductsThatOpenTheirScreens() throws Exception {
        ShopTestSupport.signIn("Asha Verma", ShopTestSupport.MOBILE);
        Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
        RecyclerView categories = home.findViewById(R.id.home_category_recycler);
        RecyclerView products = home.findViewById(R.id.home_product_recycler);
        // Both lists fill asynchronously. The wait covers all three category cells and at least
        // one product cell, and the total of four products is read from the adapter rather than
        // from the laid-out children.
        await(() -> categories.getChildCount() == 3 && products.getChildCount() > 0);
        assertEquals("Fruits", ((TextView) categories.getChildAt(0).findViewById(R.id.txt_cat_name)).getText().toString());
        assertEquals(4, products.getAdapter().getItemCount());
        assertEquals("Apple", ((TextView) products.getChildAt(0).findViewById(R.id.product_name_list)).getText().toString());

        categories.getChildAt(1).performClick();
        Intent sub = shadowOf(home).getNextStartedActivity();
        assertEquals(SubCategoriesList.class.getName(), sub.getComponent().getClassName());
        assertEquals("Vegetables", sub.getStringExtra("cat_nm"));

        // The tapped cell is the first product, Apple, so its id, offer price and unit travel as
        // string extras to the detail screen.
        products.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductSpecification.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("product_id"));
        assertEquals("150.0", detail.getStringExtra("product_off_price"));
        assertEquals("kg", detail.getStringExtra("product_unit_name"));
    }

    @Test
    public void addToCartStoresTheProductAndShowsTheBadge() throws Exception {
        ShopTestSupport.signIn("Asha Verma", ShopTestSupport.MOBILE);
        Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
        RecyclerView products = home.findViewById(R.id.home_product_recycler);
        await(() -> products.getChildCount() > 0);
        // The button writes the product into the cart store and refreshes the badge within the
        // same click, which is why no wait comes before the checks.
        products.getChildAt(0).findViewById(R.id.add_to_cart_btn_home).performClick();
        assertEquals(1, home.mDataBase.cartProductCount());
        TextView badge = home.findViewById(R.id.counter_text);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void menuOpensTheAccountScreens() {
        ShopTestSupport.signIn("Asha Verma", ShopTestSupport.MOBILE);
        Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
        // The two arrays are parallel: menu item i must start screen i, so they have to stay in
        // the same order.
        int[] items = {R.id.menu_profile, R.id.menu_change_password, R.id.menu_pending_orders,
                R.id.menu_complete_orders, R.id.menu_cancle_orders, R.id.menu_about_us};
        Class<?>[] screens = {UserProfile.class, UserChangePassword.class, UserPendingOrders.class,
                UserCompleteOrders.class, UserCancleOrders.class, AboutUs.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(home).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
