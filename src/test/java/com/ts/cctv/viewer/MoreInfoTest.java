/*
 * Tests for the rows of the home screen's "more" page, the help-centre and store pages and an
 * alert dialog, each signing in as the demo account through the inherited AppTest helpers. The
 * static row helper goes to the more page, taps a row and takes the activity it starts, so each
 * row test only names the row and the screen type it expects. The text and loaded helpers then
 * read a label or a WebView's last URL from that screen. The locale test changes the process-wide
 * default locale and restores it before leaving, so later tests see the original locale.
 */
package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talneto.activity.AboutXr1108Version;
import com.talneto.activity.HelpXr1108About;
import com.talneto.activity.Xr1108Application;
import com.talneto.activity.Xr1108Help;
import com.talneto.activity.Xr1108Home;
import com.talneto.activity.Xr1108Statistics;
import com.talneto.activity.Xr1108Themes;
import com.talneto.present.component.AlertDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;
import java.util.Locale;

public class MoreInfoTest extends AppTest {
    /**
     * Goes back to the more page on every call, so one signed-in home can open several rows in
     * turn, as the help and about test does.
     */
    static <T extends Activity> T row(Xr1108Home home, int id, Class<T> type) {
        page(home, R.string.home_xrs1108more);
        click(home, id);
        return next(home, type);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void versionShowsTheAppsNameAndCode() {
        AboutXr1108Version screen = row(signIn("demo", "demo1234"), R.id.rlxrid1108update, AboutXr1108Version.class);
        assertEquals("Version 1.0 (build 1)", text(screen, R.id.tvxrid1108version));
    }

    @Test
    public void themesShowTheAppsThemeChosen() {
        Xr1108Themes screen = row(signIn("demo", "demo1234"), R.id.rlxrid1108themes, Xr1108Themes.class);
        assertTrue(((RadioButton) screen.findViewById(R.id.rbxrid1108theme)).isChecked());
    }

    @Test
    public void statisticsShowTheStoredFigure() {
        Xr1108Home home = signIn("demo", "demo1234");
        page(home, R.string.home_xrs1108more); // leaving the live page stores its own figure
        ((Xr1108Application) home.getApplication()).setStartTime(40960);
        Xr1108Statistics screen = row(home, R.id.rlxrid1108data_count, Xr1108Statistics.class);
        assertEquals("Data count of the last play: 40960", text(screen, R.id.tvxrid1108data_count));
    }

    /**
     * Takes the URL the screen's WebView last loaded and strips the asset prefix to get an asset
     * path. Opening that asset fails the test if the page is missing, and read() must return a
     * positive first byte, so an empty asset (read returns -1) also fails.
     */
    static String loaded(Activity screen) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(R.id.xrid1108webView)).getLastLoadedUrl();
        try (InputStream page = screen.getAssets().open(url.replace("file:///android_asset/", ""))) {
            assertTrue(page.read() > 0);
        }
        return url;
    }

    @Test
    public void helpAndAboutShowTheirPagesByLocale() throws Exception {
        Xr1108Home home = signIn("demo", "demo1234");
        // The default locale gives the english folder's page. The Taiwan locale below gives the
        // root index page instead.
        assertEquals("file:///android_asset/english/index.html", loaded(row(home, R.id.rlxrid1108help_about, HelpXr1108About.class)));
        assertEquals("file:///android_asset/about.html", loaded(row(home, R.id.rlxrid1108about, Xr1108Help.class)));
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.TAIWAN);
            assertEquals("file:///android_asset/index.html", loaded(row(home, R.id.rlxrid1108help_about, HelpXr1108About.class)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void helpCenterAndStorePagesFollowTheLoadAndOpenTheDrawer() {
        Xr1108Home home = signIn("demo", "demo1234");
        DrawerLayout drawer = home.findViewById(R.id.xrid1108drawer);
        for (int title : new int[]{R.string.home_xrs1108help_center, R.string.home_xrs1108store}) {
            page(home, title);
            WebView web = home.findViewById(R.id.webxrid1108protocol);
            View bar = home.findViewById(R.id.proxrid1108pb);
            // Both pages start with an empty last-loaded URL. The client's callbacks are then
            // called by hand to check how they show and hide the progress bar.
            assertEquals("", shadowOf(web).getLastLoadedUrl());
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onPageStarted(web, "", null);
            assertEquals(View.VISIBLE, bar.getVisibility());
            client.onPageFinished(web, "");
            assertEquals(View.GONE, bar.getVisibility());
            client.onPageStarted(web, "", null);
            // An error after a start must hide the bar as well as show the load-error toast; the
            // bar is still visible from the onPageStarted just before.
            client.onReceivedError(web, -2, "", "");
            assertEquals(View.GONE, bar.getVisibility());
            assertEquals(home.getString(R.string.webview_load_errorxrs1108), toast());

            click(home, R.id.xrid1108menu_btn);
            // The drawer's settle animation moves forward as the view tree draws. Each step
            // therefore advances the looper 50 ms and draws the decor view onto an offscreen
            // canvas, for at most 20 steps, which is one second of simulated time.
            Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 20 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                home.getWindow().getDecorView().draw(canvas);
            }
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void shareRowOffersTheAppsNameToShare() {
        Xr1108Home home = signIn("demo", "demo1234");
        page(home, R.string.home_xrs1108more);
        click(home, R.id.rlxrid1108share);
        // The share row starts a chooser whose EXTRA_INTENT carries the actual SEND intent with
        // the app's name as text.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("CCTV Viewer", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void alertClosesWhenItsScreenIsRebuilt() {
        // A separate controller is built from the signed-in home's intent, so the test can call
        // recreate on it; the activity returned by signIn cannot be recreated this way.
        ActivityController<Xr1108Home> controller = Robolectric.buildActivity(Xr1108Home.class, signIn("demo", "demo1234").getIntent()).setup();
        new AlertDialogFragment.Builder().setTitle("Update").setMessage("A new version").build().show(controller.get().getSupportFragmentManager(), "alert");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.recreate();
        idle();
        // After recreation the tagged fragment is gone from the new manager and the dialog last
        // shown is no longer showing, so the alert is not restored with the screen.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("alert"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
