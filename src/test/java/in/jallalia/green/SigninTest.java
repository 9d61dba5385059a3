package in.jallalia.green;

import static in.jallalia.green.ShopTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {
    private signin screen;
    private EditText mobile, password;

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startServer();
        screen = Robolectric.buildActivity(signin.class).setup().get();
        mobile = screen.findViewById(R.id.signin_mobile);
        password = screen.findViewById(R.id.signin_password);
    }

    @Test
    public void signInStoresTheUserAndOpensHome() throws Exception {
        mobile.setText("9876543210");
        password.setText("green123");
        screen.findViewById(R.id.signin_button).performClick();
        await(() -> screen.isFinishing());
        SharedPrefManager user = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("Asha Verma", user.getUserName());
        assertEquals("9876543210", user.getUserMobile());
        assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAreMarkedInOrder() {
        screen.findViewById(R.id.signin_button).performClick();
        assertNotNull(mobile.getError());
        assertNull(password.getError());
        mobile.setText("9876543210");
        screen.findViewById(R.id.signin_button).performClick();
        assertNotNull(password.getError());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        mobile.setText("9876543210");
        password.setText("wrong-one");
        screen.findViewById(R.id.signin_button).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile or password", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefManager.getInstance(screen).isLogedIn());
        assertFalse(screen.isFinishing());
    }
}
