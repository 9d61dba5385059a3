/*
 * Opens many screens with an empty intent under three conditions: signed in with no active
 * network, signed out, and signed in with two products in the cart. Each loop puts the screen's
 * name in its assertion message, so a failure points at the screen that broke. Each test keeps its
 * own array of screens, and only the screens listed there are checked.
 */
package in.jallalia.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What every screen does offline or signed out, and the bottom navigation they share. */
@RunWith(RobolectricTestRunner.class)
public class ScreenGuardsTest {
    @Before
    public void setUp() throws Exception {
        // The server runs for every test, but sign-in is left to each test so that the signed-out
        // test can run without it.
        ShopTestSupport.startServer();
    }

    /**
     * An empty intent means screens that read extras receive none; the guards checked here are
     * expected to act regardless.
     */
    private static Activity open(Class<?> screen) {
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent()).setup().get();
    }

    @Test
    public void offlineScreensShowThePopupWhoseButtonFinishesThem() {
        ShopTestSupport.signIn("Asha Verma", ShopTestSupport.MOBILE);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Clearing the active network makes every screen opened afterwards see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Class<?>[] screens = {AllCategory.class, Product_list.class, ProductSpecification.class, SearchProducts.class,
                UserWallet.class, UserProfile.class, UserChangePassword.class, UserPendingOrders.class,
                PendingOrderDetail.class, UserCompleteOrders.class, UserCancleOrders.class, CancleOrderDetail.class,
                AboutUs.class};
        for (Class<?> screen : screens) {
            Activity activity = open(screen);
            // Only the latest dialog is inspected, so each screen must show its popup during setup
            // for this check to find it.
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(screen.getSimpleName(), popup.isShowing());
            popup.findViewById(R.id.close_connection_btn).performClick();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void signedOutScreensOpenSigninAndFinish() {
        Class<?>[] screens = {AllCategory.class, SubCategoriesList.class, Product_list.class,
                ProductSpecification.class, SearchProducts.class, MyCart.class, UserWallet.class, UserProfile.class,
                UserChangePassword.class, UserPendingOrders.class, PendingOrderDetail.class, UserCompleteOrders.class,
                CompleteOrderDetail.class, UserCancleOrders.class, CancleOrderDetail.class, AboutUs.class};
        // The started intent is read once per screen, so each screen must start sign-in itself
        // during setup rather than inherit an earlier start.
        for (Class<?> screen : screens) {
            Activity activity = open(screen);
            assertEquals(screen.getSimpleName(), signin.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void bottomNavigationOpensEachScreenAndCountsCartRows() {
        ShopTestSupport.signIn("Asha Verma", ShopTestSupport.MOBILE);
        Database cart = new Database(RuntimeEnvironment.getApplication());
        // Two distinct products with quantities 1 and 4 mean the badge must read 2, the number of
        // rows, not 5, the units.
        cart.addProductToCart("1", "Apple", "kg", "150.0", "1", "apple.png");
        cart.addProductToCart("2", "Banana", "dozen", "50.0", "4", "banana.png");
        // items and targets are parallel, and every screen in screens must route each item to the
        // same target, including the item for itself.
        int[] items = {R.id.bottom_nav_home, R.id.bottom_nav_category, R.id.bottom_nav_cart,
                R.id.bottom_nav_search, R.id.bottom_nav_wallet};
        Class<?>[] targets = {Home.class, AllCategory.class, MyCart.class, SearchProducts.class, UserWallet.class};
        Class<?>[] screens = {Home.class, AllCategory.class, Product_list.class, ProductSpecification.class,
                SearchProducts.class};
        for (Class<?> screen : screens) {
            Activity activity = open(screen);
            assertEquals(screen.getSimpleName(), "2", ((TextView) activity.findViewById(R.id.counter_text)).getText().toString());
            BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation_main);
            for (int i = 0; i < items.length; i++) {
                // Each click's started intent is consumed at once, so the next check sees only the
                // intent from the following click.
                nav.findViewById(items[i]).performClick();
                assertEquals(screen.getSimpleName(), targets[i].getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
