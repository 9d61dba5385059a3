package in.jallalia.green;

import static in.jallalia.green.ShopTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.mancj.materialsearchbar.MaterialSearchBar;

@RunWith(RobolectricTestRunner.class)
public class SearchProductsTest {
    private SearchProducts screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startServer();
        ShopTestSupport.signIn("Asha Verma", ShopTestSupport.MOBILE);
    }

    private void open(String key) {
        screen = Robolectric.buildActivity(SearchProducts.class, new Intent().putExtra("search_key", key)).setup().get();
        list = screen.findViewById(R.id.recyclerViewSearchProduct);
    }

    private String name(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.product_name_search)).getText().toString();
    }

    @Test
    public void keyFindsProductsToAddAndOpen() throws Exception {
        open("APPLE");
        await(() -> list.getChildCount() == 2);
        assertEquals("Apple", name(0));
        assertEquals("Pineapple", name(1));
        list.getChildAt(1).findViewById(R.id.add_to_cart_btn_search).performClick();
        assertEquals("Product successfully added in the Cart", ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.mDataBase.cartProductCount());
        assertEquals("1", ((TextView) screen.findViewById(R.id.counter_text)).getText().toString());
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductSpecification.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("product_id"));
        assertEquals("Pineapple", detail.getStringExtra("product_name"));
    }

    @Test
    public void searchBarConfirmsANewSearchAndNoMatchSaysSo() throws Exception {
        open("zzz");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Result not find, try other keywords", ShadowToast.getTextOfLatestToast());
        MaterialSearchBar bar = screen.findViewById(R.id.searchBar);
        EditText edit = (EditText) bar.getChildAt(0);
        edit.setText("kiwi");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getChildCount() == 1);
        assertEquals("Kiwi", name(0));
    }

    @Test
    public void filterIgnoresCase() throws Exception {
        open("apple");
        await(() -> list.getChildCount() == 2);
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        adapter.getFilter().filter("PINE");
        await(() -> adapter.getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Pineapple", name(0));
        adapter.getFilter().filter("");
        await(() -> adapter.getItemCount() == 2);
    }

    @Test
    public void rowsOfAnEarlierSearchStillOpenAfterANoMatch() throws Exception {
        open("kiwi");
        await(() -> list.getChildCount() == 1);
        EditText edit = (EditText) ((MaterialSearchBar) screen.findViewById(R.id.searchBar)).getChildAt(0);
        edit.setText("zzz");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        list.getChildAt(0).performClick();
        assertEquals("Kiwi", shadowOf(screen).getNextStartedActivity().getStringExtra("product_name"));
    }
}
