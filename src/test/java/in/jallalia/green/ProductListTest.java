/*
 * Opens the product list for a category and subcategory passed as extras, and checks it against
 * the stub server. The checks cover rows with offer price and unit, a quantity picker that feeds
 * add-to-cart, the cart badge, and the tap into the detail screen. A subcategory with no products
 * instead gives a toast and leaves the list without an adapter.
 */
package in.jallalia.green;

import static in.jallalia.green.ShopTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startServer();
        ShopTestSupport.signIn("Asha Verma", ShopTestSupport.MOBILE);
    }

    /**
     * The list reads cat_name and sub_cat_name, the same keys the subcategory list sends.
     */
    private Product_list open(String category, String subcategory) {
        Intent intent = new Intent().putExtra("cat_name", category).putExtra("sub_cat_name", subcategory);
        return Robolectric.buildActivity(Product_list.class, intent).setup().get();
    }

    @Test
    public void listsTheSubcategoryAddsNToCartAndOpensTheDetail() throws Exception {
        Product_list screen = open("Fruits", "Seasonal Fruits");
        RecyclerView list = screen.findViewById(R.id.recycler_product_list);
        await(() -> list.getChildCount() == 2);
        View banana = list.getChildAt(1);
        assertEquals("Banana", ((TextView) banana.findViewById(R.id.product_name_list)).getText().toString());
        // The offer price text is the rupee sign, the price, "/-" and the unit joined without
        // spaces.
        assertEquals("₹50.0/-dozen", ((TextView) banana.findViewById(R.id.product_offprice_list)).getText().toString());

        ViewGroup number = banana.findViewById(R.id.number_button);
        // Child 2 of the picker acts as plus; two taps from its starting value of 1 give the
        // quantity 3 that is stored below.
        number.getChildAt(2).performClick();
        number.getChildAt(2).performClick();
        banana.findViewById(R.id.add_to_cart_btn).performClick();
        Cursor row = screen.mDataBase.getThisCartProduct("2");
        assertTrue(row.moveToFirst());
        assertEquals("3", row.getString(5));
        assertEquals("50.0", row.getString(4));
        // The badge counts distinct products, so adding three bananas shows 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.counter_text)).getText().toString());

        banana.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductSpecification.class.getName(), detail.getComponent().getClassName());
        assertEquals("Ripe yellow bananas", detail.getStringExtra("product_desc"));
        // The detail receives the full price 60.0 alongside the offer price 50.0 shown on the row.
        assertEquals("60.0", detail.getStringExtra("product_price"));
    }

    @Test
    public void emptySubcategorySaysSo() throws Exception {
        Product_list screen = open("Dairy", "Cheese");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Product not available in this category", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) screen.findViewById(R.id.recycler_product_list)).getAdapter());
    }
}
