package in.jallalia.green;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import shop.StubShopServer;

/**
 * The tests' one helper: starts the stub shop server once and points Serversurl at it, signs a
 * stub user in, and runs the main looper until the network answers arrive.
 */
public final class ShopTestSupport {
    public static final String MOBILE = "9876543210";
    private static StubShopServer server;

    /** Call before any screen starts, so that Serversurl reads the stub server's address. */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = StubShopServer.start(0);
            System.setProperty("green.root.url", server.rootUrl());
        }
    }

    /** The next request to this endpoint gets this status and body instead of the shop's data. */
    public static void answerNext(String endpoint, int status, String body) {
        server.answerNext(endpoint, status, body);
    }

    public static void signIn(String name, String mobile) {
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userLogin(name, mobile);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no answer within ten seconds");
            }
            Thread.sleep(10);
        }
    }
}
