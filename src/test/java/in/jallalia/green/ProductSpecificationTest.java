/*
 * Starts the product detail screen from a full set of product extras and checks the text built
 * from them. It then adds the product to the cart twice through the quantity picker. The first add
 * inserts a row and the second updates that same row, so the cart still holds one product, now
 * with the newer quantity.
 */
package in.jallalia.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductSpecificationTest {
    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startServer();
        ShopTestSupport.signIn("Asha Verma", ShopTestSupport.MOBILE);
    }

    @Test
    public void showsTheExtrasAndAddsThenUpdatesTheCart() {
        // Every value travels as a string, prices included, and the image path sits under the
        // server root.
        Intent intent = new Intent().putExtra("product_id", "3").putExtra("product_name", "Kiwi")
                .putExtra("product_desc", "Green kiwi fruit").putExtra("product_price", "120.0")
                .putExtra("product_off_price", "99.5").putExtra("product_unit_name", "pcs")
                .putExtra("product_image", Serversurl.ROOT_URL + "images/kiwi.png");
        ProductSpecification screen = Robolectric.buildActivity(ProductSpecification.class, intent).setup().get();
        assertEquals("Kiwi", ((TextView) screen.findViewById(R.id.product_name)).getText().toString());
        assertEquals("Green kiwi fruit", ((TextView) screen.findViewById(R.id.product_description)).getText().toString());
        // The full price gets "/-" appended, while the offer price gets "/-" followed by the unit.
        assertEquals("120.0/-", ((TextView) screen.findViewById(R.id.product_price)).getText().toString());
        assertEquals("99.5/-pcs", ((TextView) screen.findViewById(R.id.product_off_price)).getText().toString());

        ViewGroup number = screen.findViewById(R.id.number_button);
        number.getChildAt(2).performClick();
        // One tap on plus gives quantity 2 for the first add.
        screen.findViewById(R.id.add_to_cart_btn_detail).performClick();
        assertEquals("Product successfully added in the Cart", ShadowToast.getTextOfLatestToast());
        // A second tap gives 3, and the second add replaces the stored quantity rather than adding
        // to it: the row ends at 3, not 2 + 3 = 5.
        number.getChildAt(2).performClick();
        screen.findViewById(R.id.add_to_cart_btn_detail).performClick();
        assertEquals("Product successfully added again in the Cart", ShadowToast.getTextOfLatestToast());

        Cursor row = screen.mDataBase.getThisCartProduct("3");
        assertTrue(row.moveToFirst());
        assertEquals("3", row.getString(5));
        assertEquals(1, screen.mDataBase.cartProductCount());
        assertEquals("1", ((TextView) screen.findViewById(R.id.counter_text)).getText().toString());
    }
}
