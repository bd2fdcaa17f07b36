/*
 * Tests the LAN device search and the screens reached from it: listing found devices, searching
 * again, changing a device's IP, name and password, and the server list. Device and server data
 * come from CloudData lists, which the tests clear or read to steer the results. open keeps an
 * ActivityController, so a test can pause and resume an earlier screen and see it reload after a
 * change. waitFor bridges the worker threads by idling the main looper between short sleeps.
 */
package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.websocket.CloudData;
import com.talneto.activity.ModifyXr1108SearchDevice;
import com.talneto.activity.ModifyXr1108SearchDeviceParameters;
import com.talneto.activity.SearchXr1108Device;
import com.talneto.activity.ServerXr1108Mangaer;
import com.talneto.activity.Xr1108Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

public class LanDeviceTest extends AppTest {
    /** Lets the main looper run until the work on other threads has come back. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds, about 5 seconds; idling comes before each sleep, so results that
        // are already posted are handled at once.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the screen that the given one asked for last and keeps its controller, to come back to it. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Built from the last intent the given screen started; setup runs the screen through
        // create, start and resume.
        ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
        idle();
        return screen;
    }

    static SearchXr1108Device search() throws InterruptedException {
        Xr1108Home home = signIn("demo", "demo1234");
        page(home, R.string.home_xrs1108lan_devices);
        SearchXr1108Device search = next(home, SearchXr1108Device.class);
        // The search is done once its loading dialog has closed.
        waitFor(() -> !search.loadingDialog.isShowing());
        return search;
    }

    static String row(Activity search, int position) {
        View row = ((ListView) search.findViewById(R.id.xrid1108lvLive)).getChildAt(position);
        return ((TextView) row.findViewById(R.id.tvxrid1108name)).getText() + " " + ((TextView) row.findViewById(R.id.tvxrid1108ip)).getText();
    }

    static ModifyXr1108SearchDeviceParameters change(Activity device, int row, int input, String text) {
        // Clicks a row of the device screen, which opens the parameter editor, then types into one
        // of the editor's inputs.
        click(device, row);
        ModifyXr1108SearchDeviceParameters change = next(device, ModifyXr1108SearchDeviceParameters.class);
        type(change, input, text);
        return change;
    }

    @Test
    public void theSearchListsTheLanDevicesAndSearchesAgain() throws InterruptedException {
        SearchXr1108Device search = search();
        ListView list = search.findViewById(R.id.xrid1108lvLive);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getCount());
        assertEquals("Porch camera 192.168.1.93", row(search, 0));

        // Emptying the cloud's LAN list makes the next search find nothing.
        CloudData.list(CloudData.data(), "lan").clear();
        click(search, R.id.menuxrid1108btn1);
        waitFor(() -> !search.loadingDialog.isShowing());
        assertEquals(search.getString(R.string.nodataerroxrs1108), toast());
        // The empty list is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void aFoundDevicesIpNameAndPasswordChange() throws InterruptedException {
        Xr1108Home home = signIn("demo", "demo1234");
        page(home, R.string.home_xrs1108lan_devices);
        ActivityController<SearchXr1108Device> search = open(home, SearchXr1108Device.class);
        waitFor(() -> !search.get().loadingDialog.isShowing());
        ((ListView) search.get().findViewById(R.id.xrid1108lvLive)).getChildAt(0).performClick();
        ActivityController<ModifyXr1108SearchDevice> device = open(search.get(), ModifyXr1108SearchDevice.class);

        // The third field is left empty, so the first save is rejected.
        ModifyXr1108SearchDeviceParameters ip = change(device.get(), R.id.layoutxrid1108ip, R.id.et3xrid1108, "");
        // The editor starts out showing the device's current IP.
        assertEquals("192.168.1.93", ((TextView) ip.findViewById(R.id.xrid1108et)).getText().toString());
        click(ip, R.id.btnxrid1108save);
        assertEquals(ip.getString(R.string.input_xrs1108not_empty), toast());
        type(ip, R.id.xrid1108et, "192.168.1.120");
        // With both fields filled, the save succeeds and the editor finishes itself.
        type(ip, R.id.et3xrid1108, "192.168.1.254");
        click(ip, R.id.btnxrid1108save);
        waitFor(ip::isFinishing);
        assertEquals(ip.getString(R.string.modify_xrs1108success), toast());

        ModifyXr1108SearchDeviceParameters name = change(device.get(), R.id.layoutxrid1108name, R.id.xrid1108et, "Front door");
        click(name, R.id.btnxrid1108save);
        waitFor(name::isFinishing);

        // A wrong value in the first field makes the password change fail, and the editor stays
        // open.
        ModifyXr1108SearchDeviceParameters pass = change(device.get(), R.id.layoutxrid1108pass, R.id.et1xrid1108, "wrong");
        type(pass, R.id.xrid1108et, "n3w-pass");
        click(pass, R.id.btnxrid1108save);
        waitFor(() -> pass.getString(R.string.xrs1108modify_failed).equals(toast()));
        // With the right value, the same save succeeds.
        type(pass, R.id.et1xrid1108, "lan931");
        click(pass, R.id.btnxrid1108save);
        waitFor(pass::isFinishing);
        assertEquals(pass.getString(R.string.modify_xrs1108success), toast());

        // Pausing and resuming makes the device screen show the new IP.
        device.pause().resume();
        idle();
        assertTrue(((TextView) device.get().findViewById(R.id.tvxrid1108info)).getText().toString().contains("IP: 192.168.1.120\n"));
        device.get().finish();
        // The search list picks up both the new name and the new IP on resume, and a fresh search
        // keeps them.
        search.pause().resume();
        idle();
        assertEquals("Front door 192.168.1.120", row(search.get(), 0));
        click(search.get(), R.id.menuxrid1108btn1);
        waitFor(() -> !search.get().loadingDialog.isShowing());
        assertEquals("Front door 192.168.1.120", row(search.get(), 0));
    }

    @Test
    public void theServerListShowsTheServersAndAFailureToasts() {
        Xr1108Home home = signIn("demo", "demo1234");
        // Counted before opening, so the check below proves the server list toasts nothing when it
        // succeeds.
        int toasts = ShadowToast.shownToastCount();
        page(home, R.string.home_xrs1108servers);
        ListView list = next(home, ServerXr1108Mangaer.class).findViewById(R.id.xrid1108server_list);
        assertEquals("cloud.example.com:8300", list.getItemAtPosition(0));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // With no servers, the list screen toasts this failure text.
        CloudData.list(CloudData.data(), "servers").clear();
        page(home, R.string.home_xrs1108servers);
        next(home, ServerXr1108Mangaer.class);
        assertEquals("获取服务器列表失败!", toast());
    }
}
