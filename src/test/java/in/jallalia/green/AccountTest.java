/*
 * Robolectric tests that run the wallet, profile, change-password and about screens against the
 * stub server from ShopTestSupport, which is started before each test. Each test first signs a
 * user into SharedPrefManager and builds the activity with setup. It then uses await to poll for
 * the asynchronous answer before checking views, toasts or stored values.
 */
package in.jallalia.green;

import static in.jallalia.green.ShopTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Wallet, profile, password and about screens. Profile and password changes use the second stub user. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startServer();
    }

    /**
     * Reads the text of the TextView with this id inside the given view; it is used both for table
     * rows and for the whole window.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsRowsAndCreditMinusDebit() throws Exception {
        ShopTestSupport.signIn("Asha Verma", ShopTestSupport.MOBILE);
        UserWallet screen = Robolectric.buildActivity(UserWallet.class).setup().get();
        TableLayout table = screen.findViewById(R.id.tableLayout);
        // Polls until the wallet rows have been added, since the table fills only after the
        // network answer.
        await(() -> table.getChildCount() == 6);
        View root = screen.getWindow().getDecorView();
        // Row 1 holds a credit of 100 and row 2 a debit for order 1003; the footer total is a
        // double with a "/-" suffix, giving "50.0/-".
        assertEquals("100", text(table.getChildAt(1), R.id.wallet_row_credit));
        assertEquals("1003", text(table.getChildAt(2), R.id.wallet_row_debit_order_id));
        assertEquals("50.0/-", text(root, R.id.wallet_total));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.walletTableRowBottomTotal).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tableRowEmpty).getVisibility());
    }

    @Test
    public void walletWithoutRecordsShowsTheEmptyRow() throws Exception {
        // The second stub user has no wallet records, so the screen toasts and shows the empty row
        // instead of the total row.
        ShopTestSupport.signIn("Ravi Kumar", "9123456780");
        UserWallet screen = Robolectric.buildActivity(UserWallet.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Records in Your Wallet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tableRowEmpty).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.walletTableRowBottomTotal).getVisibility());
    }

    @Test
    public void profileChecksTheNameThenSendsTheUpdate() throws Exception {
        ShopTestSupport.signIn("Ravi Kumar", "9123456780");
        UserProfile screen = Robolectric.buildActivity(UserProfile.class).setup().get();
        EditText name = screen.findViewById(R.id.user_name_display);
        assertEquals("Ravi Kumar", name.getText().toString());
        assertEquals("9123456780", text(screen.getWindow().getDecorView(), R.id.user_mobile_display));

        // Blank and too-short names must both be stopped on the screen: each click sets an error,
        // and the null toast check shows no request was sent.
        name.setText("  ");
        screen.findViewById(R.id.btn_update_profile).performClick();
        assertNotNull(name.getError());
        // Clearing the error makes the next assertion prove that the short name sets a fresh one.
        name.setError(null);
        name.setText("Ravi");
        screen.findViewById(R.id.btn_update_profile).performClick();
        assertNotNull(name.getError());
        assertNull(ShadowToast.getTextOfLatestToast());

        name.setText("Ravi Kumar Singh");
        ((EditText) screen.findViewById(R.id.user_email_display)).setText("ravi.singh@example.com");
        screen.findViewById(R.id.btn_update_profile).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        // Once the server accepts the update, the new name is written back to SharedPrefManager.
        assertEquals("Ravi Kumar Singh", SharedPrefManager.getInstance(screen).getUserName());
    }

    @Test
    public void changePasswordChecksInOrderThenTheServerDecides() throws Exception {
        ShopTestSupport.signIn("Ravi Kumar", "9123456780");
        UserChangePassword screen = Robolectric.buildActivity(UserChangePassword.class).setup().get();
        TextInputEditText current = screen.findViewById(R.id.user_current_password2);
        TextInputEditText next = screen.findViewById(R.id.user_new_password2);
        TextInputEditText confirm = screen.findViewById(R.id.user_confirm_new_password2);
        View button = screen.findViewById(R.id.button_change_password);
        // Each row gives the current, new and confirm text plus the one field expected to get an
        // error. The rows cover an empty current password, an empty new one, a five-character new
        // one, an empty confirm and a confirm that doesn't match.
        Object[][] checks = {
                {"", "", "", current}, {"shop4567", "", "", next}, {"shop4567", "abc12", "", next},
                {"shop4567", "ravi2024", "", confirm}, {"shop4567", "ravi2024", "ravi2025", confirm}};
        for (Object[] check : checks) {
            for (EditText field : new EditText[]{current, next, confirm}) {
                field.setError(null);
            }
            current.setText((String) check[0]);
            next.setText((String) check[1]);
            confirm.setText((String) check[2]);
            button.performClick();
            for (EditText field : new EditText[]{current, next, confirm}) {
                // Only the named field has an error and the other two have none, which shows the
                // checks run in order and stop at the first failure.
                assertEquals(field == check[3], field.getError() != null);
            }
        }
        // No toast yet means none of the rejected inputs reached the server.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The new field still holds "ravi2024" from the last row, so matching the confirm lets the
        // request go, and the stub rejects the current password.
        current.setText("wrong-one");
        confirm.setText("ravi2024");
        button.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Current password is wrong", ShadowToast.getTextOfLatestToast());

        current.setText("shop4567");
        button.performClick();
        // Waits for this exact text because the earlier toast stays the latest until the new one
        // arrives.
        await(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        // After success the screen clears the new-password field.
        assertEquals("", next.getText().toString());

        // Signing in with the new password shows the stub stored it: sign-in finishes and starts
        // Home.
        signin signin = Robolectric.buildActivity(signin.class).setup().get();
        ((EditText) signin.findViewById(R.id.signin_mobile)).setText("9123456780");
        ((EditText) signin.findViewById(R.id.signin_password)).setText("ravi2024");
        signin.findViewById(R.id.signin_button).performClick();
        await(() -> signin.isFinishing());
        assertEquals(Home.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheAboutText() {
        ShopTestSupport.signIn("Asha Verma", ShopTestSupport.MOBILE);
        AboutUs screen = Robolectric.buildActivity(AboutUs.class).setup().get();
        assertFalse(screen.isFinishing());
        // The first child of AboutUs's content view is taken as its text view.
        TextView about = (TextView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(about.isShown());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.about_us_text), about.getText().toString());
    }
}
