/*
 * Base for the app's Robolectric tests: it points the cloud data at a test file before any app
 * class reads it, resets static app state before each test, and gives helpers that drive screens
 * the way a user would. The helpers chain: login starts the launcher and follows it to the login
 * screen, and signIn types the credentials there and follows to home. Every click or start ends
 * with idle, so work posted to the main looper has run before the test checks anything.
 */
package com.ts.cctv.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talneto.activity.UserXr1108Login;
import com.talneto.activity.Xr1108Home;
import com.talneto.activity.Xr1108Launch;
import com.talneto.data.AppPaths;
import com.talneto.pushSetting.PushSettingHolder;
import com.talneto.utils.AppConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as a user does, from the launcher, on the tests' own cloud data
 * (src/test/resources/cloud.json).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        // A static block runs once when the class loads, before any test, so code that reads this
        // property sees the test file.
        System.setProperty("xr.cloud", "src/test/resources/cloud.json");
    }

    /** Static state of the app starts as in a new process. */
    @Before
    public void newProcess() {
        // These statics outlive a single test in the same JVM; resetting them keeps a saved login
        // or a changed path from one test out of the next.
        AppPaths.configFileName = "/config.dat";
        AppPaths.logDirName = "/DevLog/";
        AppConfig.savedUserName = "";
        AppConfig.savedPassword = "";
        AppConfig.serverAddress = "";
        PushSettingHolder.alarmVoice = true;
    }

    /** Lets the main looper run what is posted to it. */
    public static void idle() {
        // Robolectric's main looper keeps posted messages until it is idled; without this, handler
        // posts and their callbacks would never run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity as Android would and lets it settle. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, as a real launch does.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked for last, which must be of the given type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so each start is checked once;
        // the error names whatever did start, or null.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return start(type, intent);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick runs the listener at once, and idle then runs what the listener posted.
        view.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String toast() {
        // The text of the newest toast shown in the test, or null if there was none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Shows the home screen's page with the given menu title. */
    public static void page(Xr1108Home home, int title) {
        ListView menu = (ListView) home.findViewById(R.id.xrid1108menu_list);
        // Menu items are matched against the title's string in the current locale; a missing title
        // fails the test instead of clicking nothing.
        for (int i = 0; i < menu.getCount(); i++) {
            if (home.getString(title).equals(menu.getItemAtPosition(i))) {
                // A null view still reaches the list's item click listener with the position and
                // id.
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no page " + home.getString(title));
    }

    /** The launcher, agreed to on a first start: the login screen. */
    public static UserXr1108Login login() {
        Xr1108Launch launch = start(Xr1108Launch.class, null);
        // On a later start the launcher can finish at once and skip the agreement; otherwise agree
        // is clicked first. Either way, the login screen must be the next start.
        if (!launch.isFinishing()) {
            click(launch, R.id.btnxrid1108agree);
        }
        return next(launch, UserXr1108Login.class);
    }

    /** Signs in from the login screen: the home screen. */
    public static Xr1108Home signIn(String user, String password) {
        UserXr1108Login login = login();
        // The credentials go into the login fields, and next then fails unless the login click
        // starts the home screen.
        type(login, R.id.etxrid1108user, user);
        type(login, R.id.xrid1108et_password, password);
        click(login, R.id.btnxrid1108login);
        return next(login, Xr1108Home.class);
    }
}
