/*
 * Seeds the cart store with two products before opening the cart screen. It then checks each row's
 * price text, the plus and minus buttons with their bounds of 1 and 20, and the delete
 * confirmation. The helpers read a laid-out row and the stored quantity, so each check compares
 * what the screen shows with what the store holds.
 */
package in.jallalia.green;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCartTest {
    private MyCart screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startServer();
        ShopTestSupport.signIn("Asha Verma", ShopTestSupport.MOBILE);
        // Apple starts at quantity 2 and Potato at 20, the upper bound, so the limit test can
        // reach both bounds in a few clicks.
        Database cart = new Database(RuntimeEnvironment.getApplication());
        cart.addProductToCart("1", "Apple", "kg", "150.0", "2", Serversurl.ROOT_URL + "images/apple.png");
        cart.addProductToCart("6", "Potato", "kg", "32.0", "20", Serversurl.ROOT_URL + "images/potato.png");
        screen = Robolectric.buildActivity(MyCart.class).setup().get();
        list = screen.findViewById(R.id.my_cart_list);
    }

    /**
     * The rows are laid out again before the child is fetched, so a view read after a click
     * reflects the updated data rather than a stale child.
     */
    private View row(int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /**
     * Column 5 of the cart row is the quantity; the cursor must be moved to the first row before
     * it is read.
     */
    private String qty(String productId) {
        Cursor row = screen.mDataBase.getThisCartProduct(productId);
        row.moveToFirst();
        return row.getString(5);
    }

    @Test
    public void rowsShowPriceTimesQuantityAndPlusUpdatesIt() {
        assertEquals(2, list.getCount());
        // The line total is price times quantity, 150.0 × 2 = 300.0, followed by the breakdown in
        // brackets.
        assertEquals("₹ 300.0 (2 x ₹ 150.0)", ((TextView) row(0).findViewById(R.id.txt_product_qty_pric)).getText().toString());
        row(0).findViewById(R.id.mycart_add_to_cart_btn).performClick();
        assertEquals("3", qty("1"));
        assertEquals(2, list.getCount());
        assertEquals("3", ((TextView) row(0).findViewById(R.id.cart_product_qty)).getText().toString());
        row(0).findViewById(R.id.mycart_substract_to_cart_btn).performClick();
        assertEquals("2", qty("1"));
    }

    @Test
    public void quantityStaysWithinOneAndTwenty() {
        // Potato is already at 20, so plus is refused with a toast and the stored quantity stays
        // at 20.
        row(1).findViewById(R.id.mycart_add_to_cart_btn).performClick();
        assertEquals("You can add maximum 20 product at a time.", ShadowToast.getTextOfLatestToast());
        assertEquals("20", qty("6"));
        // Apple drops from 2 to 1 on the first minus; the second minus is refused at the lower
        // bound of 1.
        row(0).findViewById(R.id.mycart_substract_to_cart_btn).performClick();
        row(0).findViewById(R.id.mycart_substract_to_cart_btn).performClick();
        assertEquals("Minimum One qty require in the Cart", ShadowToast.getTextOfLatestToast());
        assertEquals("1", qty("1"));
    }

    @Test
    public void deleteOnlyAfterYes() {
        row(0).findViewById(R.id.mycart_item_dtl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps the row. The main looper is idled so that any work posted by
        // the click runs before the count is read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.mDataBase.cartProductCount());
        row(0).findViewById(R.id.mycart_item_dtl).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.mDataBase.cartProductCount());
        assertEquals(1, list.getCount());
        assertEquals("Potato", ((TextView) row(0).findViewById(R.id.txt_product_nm)).getText().toString());
    }
}
