package com.renvelio.pita.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvelio.pita.android.activities.LoginActivity;
import com.renvelio.pita.android.models.TReseller;
import com.renvelio.pita.android.utils.S;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.StartApp;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests that run the app's screens against the stand-in shop server, started fresh for each class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    public static final String EMAIL = "reseller@shop.example";
    public static final String PASSWORD = "rahasia123";

    static ShopServer server;

    @BeforeClass
    public static void startServer() {
        server = ShopServer.start(8080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper while the app's calls come back; the next activity started, or null. */
    public static Intent settle(Activity activity) throws InterruptedException {
        return StartApp.settle(activity);
    }

    /**
     * Logs the seeded reseller in through LoginActivity, which stores the user id, session token
     * and reseller; the reseller stored, read back with the given context.
     */
    public static TReseller login(Context context) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        settle(login);
        return S.getReseller(context);
    }

    /** Runs the main looper (and its frames) while the app's calls come back, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity the intent names, after checking that it is of the expected type. */
    static <A extends Activity> A start(Intent intent, Class<A> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the TextView with this id on the activity's screen. */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with this id under the view. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
