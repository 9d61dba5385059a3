/*
 * Exercises the cart store directly, with no screen or server: two inserts, a quantity update, a
 * row lookup and a delete, checking the product count after each step.
 */
package in.jallalia.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cart rules every add-to-cart button and the cart screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    @Test
    public void insertUpdateCountAndDelete() {
        Database cart = new Database(RuntimeEnvironment.getApplication());
        assertTrue(cart.addProductToCart("7", "Carrot", "g", "30.0", "2", "carrot.png"));
        assertTrue(cart.addProductToCart("9", "Curd", "g", "40.0", "1", "curd.png"));
        assertEquals(2, cart.cartProductCount());

        // Only an existing id is updated: id 8 was never added, so the call returns false, and the
        // count stays 2 because it counts products, not units.
        assertTrue(cart.updateProduct("7", "5"));
        assertFalse(cart.updateProduct("8", "5"));
        // Column 1 holds the product id, 2 the name, 4 the price and 5 the quantity, the same
        // indices the screen tests read.
        Cursor row = cart.getThisCartProduct("7");
        assertTrue(row.moveToFirst());
        assertEquals("7", row.getString(1));
        assertEquals("Carrot", row.getString(2));
        assertEquals("30.0", row.getString(4));
        assertEquals("5", row.getString(5));
        assertEquals(2, cart.cartProductCount());

        cart.deleteProduct("7");
        assertFalse(cart.getThisCartProduct("7").moveToFirst());
        assertEquals(1, cart.cartProductCount());
    }
}
