/*
 * Covers the device menu of the first test account and every screen its rows open, end to end
 * against the test cloud data. Its static helpers are shared with DeviceSettings2Test: reopen
 * starts the menu as the device list would and waits for it to load, row clicks a menu row and
 * starts the screen it asked for, pick and choose drive list pickers and item dialogs, and saved
 * checks a save's toast and that the screen closed. The app's device calls run on pool threads, so
 * waitUntil polls while idling the main looper until a condition holds or about five seconds pass.
 */
package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Player.web.websocket.CloudData;
import com.alibaba.fastjson.JSONObject;
import com.talneto.activity.AddXr1108Device;
import com.talneto.activity.AddXr1108ToPlayBack;
import com.talneto.activity.AddXr1108Dir;
import com.talneto.activity.DevXr1108GeneralConfig;
import com.talneto.activity.DeviceXr1108Code;
import com.talneto.activity.DeviceXr1108Info;
import com.talneto.activity.DeviceXr1108NetConfig;
import com.talneto.activity.DeviceXr1108SetPassword;
import com.talneto.activity.DeviceXr1108Time;
import com.talneto.activity.ModifyXr1108Device;
import com.talneto.activity.WifiXr1108Settings;
import com.talneto.activity.Xr1108Application;
import com.talneto.activity.Xr1108Home;
import com.talneto.cloudtools.Xr1108PayYunServiceActivity;
import com.talneto.data.DevDataPlaceholder;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.devSetting.Xr1108DevInfoNewDev;
import com.talneto.devSetting.Xr1108DevTimeNewDev;
import com.talneto.devSetting.Xr1108SelectCheckTimeTypesActivity;
import com.talneto.devSetting.Xr1108SelectNTPServerActivity;
import com.talneto.devSetting.Xr1108SelectTimeZoneActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** The settings of one device, opened as the device list opens them, on the account "devset". */
public class DeviceSettingsTest extends AppTest {
    // Positions in the account's device list: DVR600 (version 540), its camera, camera IPC610,
    // DVR620 (version 500, reached by address), camera IPC630 (offline).
    static final int DVR = 0, CAMERA = 2, OLD_DVR = 3, OFFLINE = 4;

    static void waitUntil(BooleanSupplier done) {
        // Polls up to 500 times, each time parking 10 ms and then idling the looper so results
        // posted from worker threads get delivered; 500 × 10 ms is about five seconds before
        // "timed out" fails.
        for (int i = 0; !done.getAsBoolean(); i++, idle()) {
            assertTrue("timed out", i < 500);
            LockSupport.parkNanos(10_000_000);
        }
    }

    /** Waits until the screen's loading dialog is gone. */
    static void settle() {
        // Done when no dialog has been shown at all or the newest one is closed; older dialogs are
        // not looked at.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    static Xr1108PlayNode node(int position) {
        // Reads the app's own node list in list order, so the position constants above index
        // straight into it.
        return ((Xr1108Application) RuntimeEnvironment.getApplication()).getRawPlayNodes().get(position);
    }

    /** Signed in, the settings of the device at the position, with the extras the list passes. */
    static ModifyXr1108Device open(int position) {
        signIn("devset", "devset123");
        return reopen(position);
    }

    static ModifyXr1108Device reopen(int position) {
        // The extras are the ones the device list passes: the position as a string, the node's
        // connection mode and its channel number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyXr1108Device.class)
                .putExtra("position", String.valueOf(position))
                .putExtra("iConnMode", node(position).node.iConnMode)
                .putExtra("iChNo", node(position).xrf1108dev_ch_no);
        ModifyXr1108Device menu = start(ModifyXr1108Device.class, intent);
        // The progress view hides once the menu has finished checking the device, and settle then
        // waits for any dialog it opened.
        waitUntil(() -> !shown(menu, R.id.llxrid1108show_pb));
        settle();
        return menu;
    }

    /** Clicks a row of the menu and starts the screen it opens. */
    static <T extends Activity> T row(Activity menu, int id, Class<T> type) {
        click(menu, id);
        // next fails unless the click started exactly this screen type.
        T screen = next(menu, type);
        settle();
        return screen;
    }

    /** Clicks a row that starts a picker, picks the item at the position and hands the result back. */
    static void pick(Activity screen, int rowId, Class<? extends Activity> type, int position) {
        click(screen, rowId);
        // Peeked so that next can start the picker and receiveResult can name the original
        // request.
        Intent request = shadowOf(screen).peekNextStartedActivity();
        Activity picker = next(screen, type);
        ListView list = picker.findViewById(R.id.xrid1108list);
        // getView builds an item view to pass with the click, as a real tap would have one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Handing back the picker's code and data runs the screen's result handling, which
        // Robolectric does not do between activities by itself.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    static void choose(Activity screen, int rowId, int item) {
        click(screen, rowId);
        // clickOnItem picks the item of the newest dialog's list by index, as a tap would.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    static JSONObject cloudNode(String id) {
        // Looks up a node by node_id in the account's cloud data; null once the node is gone.
        return CloudData.find(CloudData.list(CloudData.account("devset"), "nodes"), "node_id", id);
    }

    static void saved(Activity screen, int saveId, int toastRes) {
        click(screen, saveId);
        settle();
        // A save passes only if the expected toast is the newest one and the screen is finishing.
        assertEquals(screen.getString(toastRes), toast());
        assertTrue(screen.isFinishing());
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void menuShowsTheRowsOfTheNodeKindAndChecksTheDevice() {
        ModifyXr1108Device dvr = open(DVR);
        assertEquals("Office DVR", text(dvr, R.id.titlexrid1108name));
        // the hardware check found a new build: the remote group is open
        assertTrue(shown(dvr, R.id.layoutxrid1108m_general_config));
        assertFalse(shown(dvr, R.id.layoutxrid1108m_code));
        assertFalse(shown(dvr, R.id.layoutxrid1108m_wifi));
        // The remote title folds its group: the first click hides the info row, the second shows
        // it again; the local title does the same below.
        click(dvr, R.id.xrid1108title_dev_remote_config);
        assertFalse(shown(dvr, R.id.layoutxrid1108m_info));
        click(dvr, R.id.xrid1108title_dev_remote_config);
        assertTrue(shown(dvr, R.id.layoutxrid1108m_info));
        click(dvr, R.id.xrid1108title_dev_local_config);
        assertFalse(shown(dvr, R.id.xrid1108layout_m_parameters));
        click(dvr, R.id.xrid1108title_dev_local_config);
        assertTrue(shown(dvr, R.id.xrid1108layout_m_parameters));
        // On the newer firmware the time row opens the newer time screen; the old DVR's row opens
        // the older one below.
        click(dvr, R.id.xrid1108layout_m_time);
        next(dvr, Xr1108DevTimeNewDev.class);

        ModifyXr1108Device camera = reopen(CAMERA);
        // A camera node shows the encoding and Wi-Fi rows instead and hides info and time.
        assertTrue(shown(camera, R.id.layoutxrid1108m_code));
        assertTrue(shown(camera, R.id.layoutxrid1108m_wifi));
        assertFalse(shown(camera, R.id.layoutxrid1108m_info));
        assertFalse(shown(camera, R.id.xrid1108layout_m_time));

        ModifyXr1108Device old = reopen(OLD_DVR);
        click(old, R.id.xrid1108layout_m_time);
        next(old, DeviceXr1108Time.class);

        ModifyXr1108Device offline = reopen(OFFLINE);
        // An unreachable device makes the version check fail with a toast and keeps the camera
        // rows hidden.
        assertEquals(offline.getString(R.string.get_xrs1108dev_version_failed), toast());
        assertFalse(shown(offline, R.id.layoutxrid1108m_code));

        // A dotted version string fails the check as well, so the DVR's menu shows the same
        // failure toast.
        DeviceSettings2Test.device("DVR600").put("version", "5.4.0");
        reopen(DVR);
        assertEquals(offline.getString(R.string.get_xrs1108dev_version_failed), toast());
    }

    /**
     * Counts the list reload events that a delete posts on the default EventBus.
     */
    public static class ListListener {
        int reloads;

        @Subscribe
        public void onChange(DevDataPlaceholder event) {
            reloads++;
        }
    }

    @Test
    public void deleteRemovesTheNodeFromTheCloudAndTellsTheList() {
        ModifyXr1108Device menu = open(DVR);
        ListListener list = new ListListener();
        EventBus.getDefault().register(list);
        click(menu, R.id.xrid1108device_delete);
        assertEquals("Delete this item?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Confirming the dialog runs the delete, and idle lets its posted reply run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(menu.getString(R.string.delete_xrs1108success), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        assertTrue(menu.isFinishing());
        // The delete posts exactly one reload event.
        assertEquals(1, list.reloads);
        EventBus.getDefault().unregister(list);
        // Deleting the DVR removes its node and node 601, its camera, which shares DVR600's id,
        // while the other camera's node stays.
        assertEquals(null, cloudNode("600"));
        assertEquals(null, cloudNode("601"));
        assertNotNull(cloudNode("610"));

        // The app's list still holds the node, so the menu reopens, but a second delete fails at
        // the cloud and the menu stays open.
        ModifyXr1108Device stale = reopen(DVR);
        click(stale, R.id.xrid1108device_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(stale.getString(R.string.xrs1108delete_failed), toast());
        assertFalse(stale.isFinishing());
    }

    @Test
    public void modifyDeviceAndRenameStoreTheNodeInTheCloud() {
        AddXr1108Device edit = row(open(CAMERA), R.id.xrid1108layout_m_parameters, AddXr1108Device.class);
        assertEquals("IPC610", text(edit, R.id.etxrid1108umid));
        assertEquals("ipc610", text(edit, R.id.etxrid1108password));
        type(edit, R.id.etxrid1108name, "Porch left");
        type(edit, R.id.etxrid1108channel, "1");
        // An empty id must be refused with a toast before anything is stored.
        type(edit, R.id.etxrid1108umid, "");
        click(edit, R.id.menuxrid1108btn1);
        assertEquals(edit.getString(R.string.input_xrs1108not_empty), toast());
        type(edit, R.id.etxrid1108umid, "IPC610");
        click(edit, R.id.menuxrid1108btn1);
        assertEquals(edit.getString(R.string.modify_xrs1108success), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Porch left", cloudNode("610").getString("node_name"));
        // The stored params keep the user and the unchanged password, while the channel becomes
        // the typed 1.
        assertEquals("DevId=IPC610,DevUserName=admin,DevUserPwd=ipc610,DevChNo=1,DevStreamNo=1", cloudNode("610").getString("conn_params"));
        assertEquals("Porch left", text(reopen(CAMERA), R.id.titlexrid1108name));

        ModifyXr1108Device dvr = reopen(DVR);
        AddXr1108Dir rename = row(dvr, R.id.xrid1108layout_m_name, AddXr1108Dir.class);
        // The rename screen hides the id field, so only the name changes and the stored params
        // keep channel 0.
        assertFalse(shown(rename, R.id.etxrid1108umid));
        type(rename, R.id.etxrid1108name, "Main office");
        click(rename, R.id.menuxrid1108btn1);
        assertEquals("Main office", cloudNode("600").getString("node_name"));
        assertEquals("DevId=DVR600,DevUserName=admin,DevUserPwd=dvr600,DevChNo=0,DevStreamNo=1", cloudNode("600").getString("conn_params"));
    }

    @Test
    public void infoShowsTheDeviceItsQrCodeAndReboots() {
        Xr1108DevInfoNewDev info = row(open(DVR), R.id.layoutxrid1108m_info, Xr1108DevInfoNewDev.class);
        assertEquals("Office DVR", text(info, R.id.tvxrid1108ch1));
        assertEquals("8", text(info, R.id.tvxrid1108ch6));
        assertEquals("P2P600 QR code", text(info, R.id.tvxrid1108ch8));
        assertEquals("Online:No error", text(info, R.id.tvxrid1108ch9));
        click(info, R.id.xrid1108layout_m_code_8);
        AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(qr.isShowing());
        // The QR dialog's view is an ImageView holding a generated bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) shadowOf(qr).getView()).getDrawable()).getBitmap());
        qr.dismiss();
        // The reboot succeeds with its own toast and closes the screen.
        saved(info, R.id.btnxrid1108reboot, R.string.device_xrs1108reboot_s);

        Xr1108DevInfoNewDev old = row(reopen(OLD_DVR), R.id.layoutxrid1108m_info, Xr1108DevInfoNewDev.class);
        // The old DVR, reached by address, shows its own QR label and 4 channels, and its reboot
        // fails with a toast.
        assertEquals("SN620 QR code", text(old, R.id.tvxrid1108ch8));
        assertEquals("4", text(old, R.id.tvxrid1108ch6));
        click(old, R.id.btnxrid1108reboot);
        settle();
        assertEquals(old.getString(R.string.device_xrs1108reboot_f), toast());
    }

    /**
     * Joins the resolution, frame rate, quality and audio texts with spaces, so one string
     * compares a whole stream.
     */
    static String stream(Activity code) {
        return text(code, R.id.tvxrid1108resolution) + " " + text(code, R.id.tvxrid1108frame) + " "
                + text(code, R.id.tvxrid1108image_quality) + " " + text(code, R.id.tvxrid1108audio);
    }

    @Test
    public void encodingShowsBothStreamsAndSavesTheChoices() {
        DeviceXr1108Code code = row(open(CAMERA), R.id.layoutxrid1108m_code, DeviceXr1108Code.class);
        assertEquals("1", text(code, R.id.tvxrid1108ch));
        assertEquals("1080P 25 Best On", stream(code));
        // Item 1 of the second row switches to the sub stream, whose settings then show.
        choose(code, R.id.layoutxrid1108m_code_2, 1);
        assertEquals("CIF 15 Good Off", stream(code));
        choose(code, R.id.layoutxrid1108m_code_3, 2);
        choose(code, R.id.layoutxrid1108m_code_4, 9);
        choose(code, R.id.layoutxrid1108m_code_5, 4);
        choose(code, R.id.layoutxrid1108m_code_6, 1);
        saved(code, R.id.btnxrid1108_coding_save, R.string.xrs1108set_ok);

        DeviceXr1108Code again = row(reopen(CAMERA), R.id.layoutxrid1108m_code, DeviceXr1108Code.class);
        // After reopening, the main stream is unchanged and the sub stream shows the saved
        // choices: items 2, 9, 4 and 1 became D1, 10, Poor and On.
        assertEquals("1080P 25 Best On", stream(again));
        choose(again, R.id.layoutxrid1108m_code_2, 1);
        assertEquals("D1 10 Poor On", stream(again));
    }

    /**
     * Reads the selected positions of six spinners in a fixed order, so Arrays.toString gives one
     * string to compare.
     */
    static int[] spinners(Activity screen) {
        int[] ids = {R.id.xrid1108sp_date_format, R.id.spxrid1108date_separator, R.id.spxrid1108time_format,
                R.id.spxrid1108language_choose, R.id.spxrid1108video_type, R.id.spxrid1108while_full};
        int[] positions = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            positions[i] = ((Spinner) screen.findViewById(ids[i])).getSelectedItemPosition();
        }
        return positions;
    }

    @Test
    public void generalConfigLoadsAndSavesBothRoutes() {
        DevXr1108GeneralConfig general = row(open(DVR), R.id.layoutxrid1108m_general_config, DevXr1108GeneralConfig.class);
        // The six positions are date format, separator, time format, language, video type and the
        // action when full, in that order.
        assertEquals("[0, 1, 0, 0, 0, 0]", Arrays.toString(spinners(general)));
        assertEquals("2024-6-3", text(general, R.id.edxrid1108day_config));
        assertEquals("10:5:0", text(general, R.id.edxrid1108time_show));
        assertTrue(((CheckBox) general.findViewById(R.id.ckxrid1108general_guide)).isChecked());
        ((Spinner) general.findViewById(R.id.xrid1108sp_date_format)).setSelection(2);
        ((Spinner) general.findViewById(R.id.spxrid1108date_separator)).setSelection(2);
        ((Spinner) general.findViewById(R.id.spxrid1108video_type)).setSelection(1);
        click(general, R.id.ckxrid1108general_guide);
        saved(general, R.id.btnxrid1108general_save, R.string.xrs1108set_ok);

        DevXr1108GeneralConfig again = row(reopen(DVR), R.id.layoutxrid1108m_general_config, DevXr1108GeneralConfig.class);
        assertEquals("[2, 2, 0, 0, 1, 0]", Arrays.toString(spinners(again)));
        assertFalse(((CheckBox) again.findViewById(R.id.ckxrid1108general_guide)).isChecked());
        Calendar now = Calendar.getInstance();
        // The reloaded date is today's, written as day/month/year after format 2 and separator 2
        // were saved.
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR),
                text(again, R.id.edxrid1108day_config));

        DevXr1108GeneralConfig byAddress = row(reopen(OLD_DVR), R.id.layoutxrid1108m_general_config, DevXr1108GeneralConfig.class);
        // The old DVR is read by address and has its own settings, among them 12-hour time, so the
        // clock shows a PM suffix.
        assertEquals("[2, 2, 1, 1, 1, 1]", Arrays.toString(spinners(byAddress)));
        assertEquals("6:30:0PM", text(byAddress, R.id.edxrid1108time_show));
    }

    @Test
    public void timePicksZoneServerAndTypeAndSavesThem() {
        Xr1108DevTimeNewDev time = row(open(DVR), R.id.xrid1108layout_m_time, Xr1108DevTimeNewDev.class);
        assertEquals("Europe/Berlin", text(time, R.id.tvxrid1108time_zone));
        assertEquals("NTP", text(time, R.id.tvxrid1108check_time_type));
        assertEquals("2024-06-03 09:33", text(time, R.id.tvxrid1108device_time));
        assertEquals("pool.ntp.org:123", text(time, R.id.tvxrid1108NTP_server));
        // The picker lists TimeZone.getAvailableIDs in order, so the index of Asia/Tokyo there is
        // its list position.
        pick(time, R.id.llxrid1108time_zone, Xr1108SelectTimeZoneActivity.class, Arrays.asList(TimeZone.getAvailableIDs()).indexOf("Asia/Tokyo"));
        // Moving the zone from Europe/Berlin to Asia/Tokyo moves the shown device time seven hours
        // later, 09:33 to 16:33.
        assertEquals("2024-06-03 16:33", text(time, R.id.tvxrid1108device_time));
        pick(time, R.id.llxrid1108NTP_server, Xr1108SelectNTPServerActivity.class, 1);
        // Type 0 is manual, which shows the device time row and hides the server row.
        pick(time, R.id.llxrid1108check_time_type, Xr1108SelectCheckTimeTypesActivity.class, 0);
        assertTrue(shown(time, R.id.llxrid1108device_time));
        assertFalse(shown(time, R.id.llxrid1108NTP_server));
        saved(time, R.id.menuxrid1108btn1, R.string.xrs1108set_ok);

        Xr1108DevTimeNewDev again = row(reopen(DVR), R.id.xrid1108layout_m_time, Xr1108DevTimeNewDev.class);
        assertEquals("Asia/Tokyo", text(again, R.id.tvxrid1108time_zone));
        assertEquals("Manual", text(again, R.id.tvxrid1108check_time_type));
        // The server picked at position 1 is the one saved; when the picker opens again, its
        // position 1 holds the previous server.
        assertEquals("time.nist.gov:123", text(again, R.id.tvxrid1108NTP_server));
        click(again, R.id.llxrid1108NTP_server);
        ListView servers = next(again, Xr1108SelectNTPServerActivity.class).findViewById(R.id.xrid1108list);
        assertEquals("pool.ntp.org", servers.getItemAtPosition(1));
    }

    @Test
    public void wifiListsTheDevicesAccessPointsAndSetsOne() {
        WifiXr1108Settings wifi = row(open(CAMERA), R.id.layoutxrid1108m_wifi, WifiXr1108Settings.class);
        click(wifi, R.id.menuxrid1108btn1);
        settle();
        ListView list = wifi.findViewById(R.id.xrid1108lvLive);
        // The device reports two access points, and item 1 is the Guest network.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("Guest", ((TextView) input.findViewById(R.id.xrid1108wifi_enter_ssid)).getText().toString());
        input.findViewById(R.id.btnxrid1108async_sure).performClick();
        // Confirming with an empty password is refused with a toast, and nothing is sent.
        assertEquals(wifi.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_USER_PWD_ERROR), toast());
        ((TextView) input.findViewById(R.id.xrid1108wifi_enter_pass)).setText("guest123");
        input.findViewById(R.id.btnxrid1108async_sure).performClick();
        // The set runs on a worker thread, so the test polls until the screen closes.
        waitUntil(wifi::isFinishing);
        assertEquals(wifi.getString(R.string.xrs1108set_ok), toast());
        // The password typed in the dialog reaches the device's stored Wi-Fi entry together with
        // the SSID.
        JSONObject set = CloudData.find(CloudData.list(CloudData.data(), "devices"), "id", "IPC610").getJSONObject("wifi");
        assertEquals("Guest", set.getString("sWifiSSID"));
        assertEquals("guest123", set.getString("sWifiPwd"));
    }

    @Test
    public void networkShowsAndSavesTheSettings() {
        DeviceXr1108NetConfig net = row(open(DVR), R.id.layoutxrid1108m_netconfig, DeviceXr1108NetConfig.class);
        assertEquals("192.0.2.60", text(net, R.id.etxrid1108ip));
        assertFalse(((CheckBox) net.findViewById(R.id.ckxrid1108dhcp)).isChecked());
        type(net, R.id.etxrid1108ip, "192.0.2.61");
        click(net, R.id.ckxrid1108dhcp);
        saved(net, R.id.menuxrid1108btn1, R.string.xrs1108set_ok);

        DeviceXr1108NetConfig again = row(reopen(DVR), R.id.layoutxrid1108m_netconfig, DeviceXr1108NetConfig.class);
        assertEquals("192.0.2.61", text(again, R.id.etxrid1108ip));
        assertEquals("192.0.2.1", text(again, R.id.etxrid1108gateway));
        // The reload shows the typed address, the unchanged gateway and DHCP turned on.
        assertTrue(((CheckBox) again.findViewById(R.id.ckxrid1108dhcp)).isChecked());
    }

    @Test
    public void passwordIsCheckedByTheDeviceAndTheNodesFollow() {
        DeviceXr1108SetPassword password = row(open(DVR), R.id.layoutxrid1108m_set_password, DeviceXr1108SetPassword.class);
        type(password, R.id.etxrid1108old_pass, "wrong");
        type(password, R.id.etxrid1108new_pass, "newpw1");
        type(password, R.id.etxrid1108new_pass_again, "newpw2");
        click(password, R.id.menuxrid1108btn1);
        // Mismatched new passwords are caught on the phone, before the device is asked.
        assertEquals(password.getString(R.string.pass_not_matchxrs1108), toast());
        type(password, R.id.etxrid1108new_pass_again, "newpw1");
        click(password, R.id.menuxrid1108btn1);
        // A wrong old password is rejected by the device; the toast comes from a worker reply,
        // hence the wait.
        waitUntil(() -> password.getString(R.string.xrs1108passworderro).equals(toast()));
        type(password, R.id.etxrid1108old_pass, "dvr600");
        click(password, R.id.menuxrid1108btn1);
        waitUntil(password::isFinishing);
        assertEquals(password.getString(R.string.modify_xrs1108success), toast());
        // The camera's cloud node and the app's DVR node both carry the new password, each with
        // its own channel.
        assertEquals("DevId=DVR600,DevUserName=admin,DevUserPwd=newpw1,DevChNo=1,DevStreamNo=1", cloudNode("601").getString("conn_params"));
        assertEquals("DevId=DVR600,DevUserName=admin,DevUserPwd=newpw1,DevChNo=0,DevStreamNo=1", node(DVR).xrf1108getDeviceId());
        Xr1108DevInfoNewDev info = row(reopen(DVR), R.id.layoutxrid1108m_info, Xr1108DevInfoNewDev.class);
        // The info screen still reaches the device, now with the new password.
        assertEquals("Office DVR", text(info, R.id.tvxrid1108ch1));
    }

    @Test
    public void pickerRowOpensTheSettingsAndTheListReloadsAfterADelete() throws Exception {
        Xr1108Home home = signIn("devset", "devset123");
        AddXr1108ToPlayBack add = LiveTest.picker(home);
        // The settings button of the Porch row starts the menu for result, with that row's list
        // position as a string extra.
        LiveTest.row(add, "Porch").findViewById(R.id.btnxrid1108setting).performClick();
        Intent intent = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("2", intent.getStringExtra("position"));
        ModifyXr1108Device menu = start(ModifyXr1108Device.class, intent);
        assertEquals("Porch", ((TextView) menu.findViewById(R.id.titlexrid1108name)).getText().toString());
        click(menu, R.id.xrid1108device_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = add.findViewById(R.id.xrid1108lvLive);
        // The delete in that menu makes the picker's list reload to three rows, polled because the
        // reload comes from a worker reply.
        LiveTest.waitFor(() -> list.getCount() == 3);
    }

    @Test
    public void cloudStorageRowOpensThePurchaseOfTheNodesChannelUnpaid() {
        ModifyXr1108Device menu = open(CAMERA);
        Xr1108PayYunServiceActivity pay = row(menu, R.id.layoutxrid1108yun_storage, Xr1108PayYunServiceActivity.class);
        assertEquals("IPC610", pay.getIntent().getStringExtra("umid"));
        // The channel extra is one-based: the node's channel number plus one.
        assertEquals(node(CAMERA).xrf1108dev_ch_no + 1, pay.getIntent().getIntExtra("channel", 0));
        click(pay, R.id.btnxrid1108pay);
        assertEquals(pay.getString(R.string.pay_xrs1108unpaid), toast());
    }

    @Test
    public void positionOfNoNodeLeavesTheMenuIdle() {
        signIn("devset", "devset123");
        ModifyXr1108Device menu = start(ModifyXr1108Device.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyXr1108Device.class).putExtra("position", "9"));
        settle();
        click(menu, R.id.xrid1108layout_m_name);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void generalConfigSendsThePickedDateAndTime() {
        DevXr1108GeneralConfig general = row(open(DVR), R.id.layoutxrid1108m_general_config, DevXr1108GeneralConfig.class);
        click(general, R.id.edxrid1108day_config);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so the picker's month 1 arrives at the device as
        // Month 2.
        date.updateDate(2022, 1, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(general, R.id.edxrid1108time_show);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set in 24-hour form and sent as Hour 7, Minute 45.
        time.updateTime(7, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        saved(general, R.id.btnxrid1108general_save, R.string.xrs1108set_ok);
        JSONObject sent = DeviceSettings2Test.device("DVR600").getJSONObject("ops").getJSONObject("3").getJSONObject("SystemTime");
        // The sent time is read from the SystemTime object that the save stored under the device's
        // "3" entry.
        assertEquals("2022-2-14 7:45", sent.get("Year") + "-" + sent.get("Month") + "-" + sent.get("Day") + " " + sent.get("Hour") + ":" + sent.get("Minute"));
    }

    @Test
    public void repliesThatAreNotJsonAreFailures() {
        ModifyXr1108Device menu = open(DVR);
        JSONObject ops = DeviceSettings2Test.device("DVR600").getJSONObject("ops");
        DevXr1108GeneralConfig general = row(menu, R.id.layoutxrid1108m_general_config, DevXr1108GeneralConfig.class);
        Xr1108DevInfoNewDev info = row(menu, R.id.layoutxrid1108m_info, Xr1108DevInfoNewDev.class);
        // A second info screen is started straight from an intent carrying the device id, without
        // the menu.
        Intent infoIntent = new Intent().putExtra("currentId", node(DVR).xrf1108getDeviceId());
        DeviceXr1108Info other = start(DeviceXr1108Info.class, infoIntent);
        settle();
        // Plain strings under "3", "7" and "11" make every later reply to those calls something
        // other than JSON.
        ops.put("3", "busy");
        ops.put("7", "busy");
        ops.put("11", "busy");
        click(general, R.id.btnxrid1108general_save);
        settle();
        assertEquals(general.getString(R.string.xrs1108set_fail), toast());
        click(info, R.id.btnxrid1108reboot);
        settle();
        assertEquals(info.getString(R.string.device_xrs1108reboot_f), toast());
        click(other, R.id.btnxrid1108reboot);
        settle();
        assertEquals(info.getString(R.string.device_xrs1108reboot_f), toast());
        // A refresh that gets a bad reply closes the general screen, and the info screens opened
        // afterwards fail at once and finish.
        click(general, R.id.btnxrid1108general_refresh);
        settle();
        assertTrue(general.isFinishing());
        assertTrue(row(menu, R.id.layoutxrid1108m_info, Xr1108DevInfoNewDev.class).isFinishing());
        DeviceXr1108Info otherFailed = start(DeviceXr1108Info.class, infoIntent);
        settle();
        assertTrue(otherFailed.isFinishing());
    }
}
