/*
 * Runs the order screens against the stub server's order data for a signed-in user. It covers the
 * pending list with its detail, cancel and error paths, and the pending, completed and cancelled
 * detail tables with their totals. It also covers the empty state for a user with no orders. List
 * rows are found by their order id text rather than by position. Detail screens are built from an
 * intent carrying orderId, either made directly or taken from the list's own tap. Every screen
 * loads asynchronously, so each check first waits for rows, a toast or a closed dialog.
 */
package in.jallalia.green;

import static in.jallalia.green.ShopTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Pending, completed and cancelled orders and their details. The stub's first user has new orders
 * 1001 (you pay 340) and 1002, sold order 1003 and cancelled order 1004 (paid online).
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startServer();
        ShopTestSupport.signIn("Asha Verma", ShopTestSupport.MOBILE);
    }

    /**
     * Reads a TextView's text by id anywhere under the given view; a missing id or a view of
     * another type fails with an exception rather than an assertion message.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens a list screen and returns the row of that order once the list has arrived. */
    private static View row(Activity screen, int recyclerId, int orderIdView, String orderId) throws Exception {
        RecyclerView list = screen.findViewById(recyclerId);
        await(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows show the id as "Order ID: " followed by the number, so the match depends on
            // that exact prefix.
            if (text(list.getChildAt(i), orderIdView).equals("Order ID: " + orderId)) {
                return list.getChildAt(i);
            }
        }
        // Reached when no laid-out row carries the order; the error names the order so the failing
        // case is clear.
        throw new AssertionError("no row for order " + orderId);
    }

    /**
     * Detail screens take the order through orderId, the same key the list rows put in the intent
     * they start.
     */
    private static Activity open(Class<? extends Activity> screen, String orderId) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("orderId", orderId)).setup().get();
    }

    @Test
    public void pendingOrderOpensItsDetail() throws Exception {
        UserPendingOrders screen = Robolectric.buildActivity(UserPendingOrders.class).setup().get();
        View order = row(screen, R.id.pending_order_recycler, R.id.order_id, "1001");
        // 340 is the you-pay figure from the detail table: sub total 350 plus delivery 20 gives
        // 370, less 30 from the wallet.
        assertEquals("Total Amt: 340/-", text(order, R.id.total_amt));
        assertEquals(View.GONE, screen.findViewById(R.id.pending_order_empty_ll).getVisibility());
        order.findViewById(R.id.view_detail).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PendingOrderDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("orderId"));
    }

    @Test
    public void cancellingMovesTheOrderToCancelledAndReloads() throws Exception {
        UserPendingOrders screen = Robolectric.buildActivity(UserPendingOrders.class).setup().get();
        // A second copy of the list is opened before cancelling, so it still holds a row for 1002
        // after the server has moved that order.
        UserPendingOrders stale = Robolectric.buildActivity(UserPendingOrders.class).setup().get();
        View staleRow = row(stale, R.id.pending_order_recycler, R.id.order_id, "1002");
        row(screen, R.id.pending_order_recycler, R.id.order_id, "1002").findViewById(R.id.delete_new_order).performClick();
        // A successful cancel finishes the screen and starts the pending list again, which is how
        // the list reloads.
        await(() -> screen.isFinishing());
        assertEquals(UserPendingOrders.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Activity cancelled = Robolectric.buildActivity(UserCancleOrders.class).setup().get();
        // The cancelled list reuses the completed-order layout ids, so it is searched with
        // complete_order_recycler and c_order_id.
        row(cancelled, R.id.complete_order_recycler, R.id.c_order_id, "1002");
        // Cancelling it again from a screen opened earlier is refused, and that screen stays.
        staleRow.findViewById(R.id.delete_new_order).performClick();
        // The exact text is awaited, because the latest toast alone could still be an earlier one.
        await(() -> "Order Not Deleted, Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());
    }

    @Test
    public void pendingOrdersServerErrorSaysSo() throws Exception {
        // A 500 with an HTML body makes the load fail, so the screen should show the toast and
        // keep its empty layout visible.
        ShopTestSupport.answerNext("user-new-orders.php", 500, "<html>Internal Server Error</html>");
        UserPendingOrders screen = Robolectric.buildActivity(UserPendingOrders.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Orders not loaded, Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pending_order_empty_ll).getVisibility());
    }

    @Test
    public void pendingDetailShowsRowsTotalsAndAddress() throws Exception {
        Activity screen = open(PendingOrderDetail.class, "1001");
        TableLayout table = screen.findViewById(R.id.tableLayout);
        // The unknown-order test shows the table has six children with no items; order 1001 has
        // two items, placed from index 1, so eight children means both have arrived.
        await(() -> table.getChildCount() == 8);
        assertEquals("Apple", text(table.getChildAt(1), R.id.cart_row_product_name));
        assertEquals("300", text(table.getChildAt(1), R.id.cart_row_total));
        assertEquals("Banana", text(table.getChildAt(2), R.id.cart_row_product_name));
        // The totals chain as follows: Apple 300 plus Banana 50 gives sub total 350, plus delivery
        // 20 gives 370, and less wallet 30 gives 340 to pay.
        assertEquals("350/-", text(table, R.id.sub_total));
        assertEquals("20/-", text(table, R.id.delivery_charge));
        assertEquals("370/-", text(table, R.id.grand_total));
        assertEquals("30/-", text(table, R.id.wallet_total));
        assertEquals("340/-", text(table, R.id.you_pay));
        // The address sits outside the table, so it is looked up from the window's decor view.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.delivery_address).startsWith("Name: Asha Verma,"));
    }

    @Test
    public void unknownPendingOrderShowsNoRows() throws Exception {
        Activity screen = open(PendingOrderDetail.class, "9999");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(6, ((TableLayout) screen.findViewById(R.id.tableLayout)).getChildCount());
        // With no items the totals are never filled in, so sub_total keeps its empty text.
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.sub_total));
    }

    @Test
    public void completedOrderOpensItsDetailPaidOnDelivery() throws Exception {
        UserCompleteOrders screen = Robolectric.buildActivity(UserCompleteOrders.class).setup().get();
        row(screen, R.id.complete_order_recycler, R.id.c_order_id, "1003").findViewById(R.id.c_view_detail).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompleteOrderDetail.class.getName(), intent.getComponent().getClassName());
        // The intent from the row's tap is reused, so the detail screen gets exactly the extras
        // the list sends.
        Activity detail = Robolectric.buildActivity(CompleteOrderDetail.class, intent).setup().get();
        TableLayout table = detail.findViewById(R.id.tableLayout);
        await(() -> table.getChildCount() == 8);
        assertEquals("Potato", text(table.getChildAt(1), R.id.cart_row_product_name));
        assertEquals("156/-", text(table, R.id.sub_total));
        // The title depends on how the order was paid: completed order 1003 was paid on delivery,
        // whereas cancelled order 1004 was paid online and shows a different title.
        assertEquals("You Pay:", text(table, R.id.you_pay_title));
        assertEquals("136/-", text(table, R.id.you_pay));
    }

    @Test
    public void cancelledOrderOpensItsDetailPaidOnline() throws Exception {
        UserCancleOrders screen = Robolectric.buildActivity(UserCancleOrders.class).setup().get();
        row(screen, R.id.complete_order_recycler, R.id.c_order_id, "1004").findViewById(R.id.c_view_detail).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CancleOrderDetail.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(CancleOrderDetail.class, intent).setup().get();
        TableLayout table = detail.findViewById(R.id.tableLayout);
        await(() -> table.getChildCount() == 8);
        assertEquals("Curd", text(table.getChildAt(1), R.id.cart_row_product_name));
        assertEquals("Payment Done Online:", text(table, R.id.you_pay_title));
        assertEquals("125/-", text(table, R.id.you_pay));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.delivery_address).contains("Order Date: 2024-04-25"));
    }

    @Test
    public void userWithoutOrdersKeepsTheEmptyLayouts() throws Exception {
        // Signing in again as a user with no orders in the stub replaces the session set up in
        // setUp.
        ShopTestSupport.signIn("Ravi Kumar", "9123456780");
        Class<?>[] screens = {UserPendingOrders.class, UserCompleteOrders.class, UserCancleOrders.class};
        // The three arrays are parallel; the completed and cancelled screens share the emptyLayout
        // and complete_order_recycler ids.
        int[] empties = {R.id.pending_order_empty_ll, R.id.emptyLayout, R.id.emptyLayout};
        int[] lists = {R.id.pending_order_recycler, R.id.complete_order_recycler, R.id.complete_order_recycler};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            // There is no row to wait for, so the test waits until the progress dialog closes,
            // then checks that no adapter was ever set.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.VISIBLE, screen.findViewById(empties[i]).getVisibility());
            assertNull(((RecyclerView) screen.findViewById(lists[i])).getAdapter());
        }
    }
}
