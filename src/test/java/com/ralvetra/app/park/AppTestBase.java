package com.ralvetra.app.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvetra.app.park.activity.LoginActivity;
import com.ralvetra.app.park.activity.MainActivity;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.SharePerferencesUtil;
import com.ralvetra.app.park.utils.network.MyVolley;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import server.ParkServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens as a user would, against the back end stand-in started in-process on a
 * free port (the app reads its address from the park.server property).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestBase.TestApplication.class)
public abstract class AppTestBase {
    /** The app's own Application; only its onTerminate, whose System.exit would end the test JVM, is left out. */
    public static class TestApplication extends ParkApplication {
        @Override
        public void onTerminate() {
        }
    }

    protected static final ParkServer server;

    static {
        try {
            server = new ParkServer(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.start();
        System.setProperty("park.server", "http://127.0.0.1:" + server.getPort());
    }

    /**
     * The app keeps its preferences and its request queue in process-wide singletons: each test starts with this
     * test's own preferences (logged out) and a new queue (Robolectric drops the old one's pending replies after
     * a test, so their requests never finish, and Volley holds back every later request to the same address).
     */
    @Before
    public void freshPreferences() throws Exception {
        Field instance = SharePerferencesUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MyVolley.init(RuntimeEnvironment.getApplication());
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper (and lets background replies arrive) until the condition holds. */
    protected static void waitUntil(String what, Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.holds()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the given one started last, as Android would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static String startedScreen(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A user's tap, a moment after the last one (the screens drop taps within a second). */
    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view " + id, view);
        click(view);
    }

    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(final String text) {
        waitUntil("toast " + text, new Condition() {
            public boolean holds() {
                return text.equals(toast());
            }
        });
    }

    /** Logs in through the login screen, as from the dashboard. */
    protected static void login(String phone, String password) {
        ShadowToast.reset();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_user, phone);
        type(login, R.id.edit_pass, password);
        click(login, R.id.button_login);
        waitForToast("登陆成功");
    }

    /** The dashboard after logging in from it, once it has this user's information. */
    protected static MainActivity dashboardAs(final String phone, String password) {
        open(MainActivity.class); // the launcher screen sets up the app's database first
        login(phone, password);
        MainActivity main = open(MainActivity.class);
        waitUntil("the user of " + phone, new Condition() {
            public boolean holds() {
                ParkHttpClient.UserInformation user = ParkApplication.getContext().getUserInfo();
                return user != null && phone.equals(user.phoneNumber);
            }
        });
        return main;
    }

    /** A call to the server as the logged-in user, to set up or check its state. */
    protected static String serverCall(String path) throws Exception {
        URL url = new URL(System.getProperty("park.server") + "/appclient/app/v1" + path
                + (path.contains("?") ? "&" : "?") + "token=" + SharePerferencesUtil.getInstance().getToken());
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
