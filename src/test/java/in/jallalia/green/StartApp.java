package in.jallalia.green;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import shop.StubShopServer;

/**
 * The start command (see README): Robolectric hosts the app as a phone would. It starts the stub
 * shop server (unless green.root.url names a server), launches the manifest's launcher activity,
 * follows the screens it hands on to, waits for the network answers, prints the texts on the screen
 * and saves a screenshot to target/start-screen.png. Not named like a test, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        if (System.getProperty("green.root.url") == null) {
            System.setProperty("green.root.url", StubShopServer.start(0).rootUrl());
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity;
        do {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            intent = shadowOf(activity).getNextStartedActivity();
        } while (activity.isFinishing() && intent != null);

        // The answers have arrived once the texts stay the same for a second (at most ten seconds).
        View root = activity.getWindow().getDecorView();
        String shown = "";
        long changed = System.currentTimeMillis();
        for (long end = changed + 10000; System.currentTimeMillis() < end && System.currentTimeMillis() - changed < 1000; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            String now = texts(root);
            if (!now.equals(shown)) {
                shown = now;
                changed = System.currentTimeMillis();
            }
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n" + shown);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static String texts(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return all.toString();
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText() + "\n";
        }
        return "";
    }
}
