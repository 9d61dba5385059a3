/*
 * Drives the category screens against the stub server after a sign-in, and checks that each tap
 * starts the next screen with the chosen names as extras. The grid test follows the third category
 * cell into the subcategory list. A second test makes the category request return HTML and checks
 * that the progress dialog closes with a toast. The last test starts the subcategory list from an
 * extra and follows a row to the product list.
 */
package in.jallalia.green;

import static in.jallalia.green.ShopTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** All categories, then a category's subcategories: each tap hands its names on. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Every test here needs the server running and a signed-in user, since signed-out screens go
     * straight to sign-in and finish.
     */
    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startServer();
        ShopTestSupport.signIn("Asha Verma", ShopTestSupport.MOBILE);
    }

    @Test
    public void allCategoriesTapOpensItsSubcategories() throws Exception {
        AllCategory screen = Robolectric.buildActivity(AllCategory.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler_all_category);
        // Cells arrive asynchronously from the server, so the test waits until all three category
        // cells are laid out before reading child 2.
        await(() -> grid.getChildCount() == 3);
        assertEquals("Dairy", ((TextView) grid.getChildAt(2).findViewById(R.id.txt_cat_name)).getText().toString());
        grid.getChildAt(2).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubCategoriesList.class.getName(), next.getComponent().getClassName());
        assertEquals("Dairy", next.getStringExtra("cat_nm"));
    }

    @Test
    public void unreadableCategoriesCloseTheSpinnerAndSaySo() throws Exception {
        // A 200 status with an HTML body means the request succeeds but its body cannot be read as
        // category data.
        ShopTestSupport.answerNext("get-categories.php", 200, "<html>busy</html>");
        Robolectric.buildActivity(AllCategory.class).setup();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void subcategoriesTapOpensItsProducts() throws Exception {
        // The subcategory screen reads its category from cat_nm, while the product list it starts
        // reads cat_name and sub_cat_name.
        Intent intent = new Intent().putExtra("cat_nm", "Fruits");
        SubCategoriesList screen = Robolectric.buildActivity(SubCategoriesList.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.sub_cat_list);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Exotic Fruits", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Product_list.class.getName(), next.getComponent().getClassName());
        assertEquals("Fruits", next.getStringExtra("cat_name"));
        assertEquals("Exotic Fruits", next.getStringExtra("sub_cat_name"));
    }
}
