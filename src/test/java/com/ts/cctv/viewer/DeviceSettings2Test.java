/*
 * Drives the remaining device settings screens of the second test account from the device menu,
 * checking what each screen shows from the cloud data, what a save stores there, and what a
 * reopened menu reads back. It borrows the menu helpers of DeviceSettingsTest and adds helpers for
 * checkboxes, the rows of the plan list and the time picker. Each test signs in afresh through
 * open, since AppTest resets static state before every test.
 */
package com.ts.cctv.viewer;

import static com.ts.cctv.viewer.DeviceSettingsTest.choose;
import static com.ts.cctv.viewer.DeviceSettingsTest.pick;
import static com.ts.cctv.viewer.DeviceSettingsTest.reopen;
import static com.ts.cctv.viewer.DeviceSettingsTest.row;
import static com.ts.cctv.viewer.DeviceSettingsTest.saved;
import static com.ts.cctv.viewer.DeviceSettingsTest.settle;
import static com.ts.cctv.viewer.DeviceSettingsTest.shown;
import static com.ts.cctv.viewer.DeviceSettingsTest.stream;
import static com.ts.cctv.viewer.DeviceSettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Player.web.websocket.CloudData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneto.activity.AlertXr1108Settings;
import com.talneto.activity.DeviceXr1108Code;
import com.talneto.activity.DeviceXr1108Parameters;
import com.talneto.activity.ModifyXr1108Device;
import com.talneto.activity.MotionXr1108Detect;
import com.talneto.devSetting.Xr1108EditVideoPlanActivity;
import com.talneto.devSetting.Xr1108GeneralEventActivity;
import com.talneto.devSetting.Xr1108SelectPlanTimeActivity;
import com.talneto.devSetting.Xr1108SelectWeekActivity;
import com.talneto.devSetting.Xr1108SelectWeeksActivity;
import com.talneto.devSetting.Xr1108VideoPlanActivity;

import org.junit.Test;

/** The rest of a device's settings, opened as the device list opens them, on the account "devset2". */
public class DeviceSettings2Test extends AppTest {
    // Positions in the account's device list: DVR700 (version 540), camera IPC710 (connection mode
    // 2), DVR720 (version 500), DVR730 (offline).
    static final int DVR = 0, CAMERA = 1, OLD_DVR = 2, OFFLINE = 3;

    /**
     * Signs in with the second account, then opens the menu at the position through
     * DeviceSettingsTest.reopen, which waits until the menu has finished loading.
     */
    static ModifyXr1108Device open(int position) {
        signIn("devset2", "devset234");
        return reopen(position);
    }

    static JSONObject device(String id) {
        // Reads the device's live entry in the test cloud data by id, so a test can check what a
        // save wrote or plant a reply before the next call.
        return CloudData.find(CloudData.list(CloudData.data(), "devices"), "id", id);
    }

    static boolean checked(Activity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    /** A view of the row at the position of the edit screen's plan list. */
    static View item(Activity edit, int position, int id) {
        RecyclerView list = edit.findViewById(R.id.xrid1108recycler);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
        // visible rows can be reached; every call here uses row 0.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static void clickRow(Activity edit, int position, int id) {
        item(edit, position, id).performClick();
        // idle lets the row's click handler run what it posted.
        idle();
    }

    /**
     * The four values are set directly and are only judged when the confirm button is clicked, as
     * the checks after each call show.
     */
    static void setTime(Activity picker, int startHour, int startMinute, int endHour, int endMinute) {
        ((NumberPicker) picker.findViewById(R.id.npxrid1108start_hour)).setValue(startHour);
        ((NumberPicker) picker.findViewById(R.id.npxrid1108start_minute)).setValue(startMinute);
        ((NumberPicker) picker.findViewById(R.id.npxrid1108end_hour)).setValue(endHour);
        ((NumberPicker) picker.findViewById(R.id.npxrid1108end_minute)).setValue(endMinute);
    }

    @Test
    public void videoPlanIsEditedSavedAndReadAgain() {
        ModifyXr1108Device menu = open(DVR);
        assertTrue(shown(menu, R.id.layoutxrid1108m_video_plan));
        Xr1108VideoPlanActivity plan = row(menu, R.id.layoutxrid1108m_video_plan, Xr1108VideoPlanActivity.class);
        // The first display is the device's stored plan for channel 1: weekdays one span, weekend
        // days the whole day.
        assertEquals("Channel 1\nMain stream: Plan\nSub stream: Off\nSunday: 00:00-24:00\nMonday: 08:00-18:00\n"
                + "Tuesday: 08:00-18:00\nWednesday: 08:00-18:00\nThursday: 08:00-18:00\nFriday: 08:00-18:00\nSaturday: 00:00-24:00",
                text(plan, R.id.tvxrid1108plan));

        click(plan, R.id.menuxrid1108btn1);
        // The intent is peeked rather than taken, so next can still start it and receiveResult can
        // later name this request.
        Intent request = shadowOf(plan).peekNextStartedActivity();
        Xr1108EditVideoPlanActivity edit = next(plan, Xr1108EditVideoPlanActivity.class);
        assertEquals("Sunday", text(edit, R.id.tvxrid1108week));
        assertTrue(((RadioButton) edit.findViewById(R.id.xrid1108rb_configure_video_main)).isChecked());
        // Picking Monday (list position 1) makes the row edits below apply to Monday instead of
        // the Sunday shown at first.
        pick(edit, R.id.llxrid1108week, Xr1108SelectWeekActivity.class, 1);
        assertEquals("Monday", text(edit, R.id.tvxrid1108week));
        // Two event boxes of the day's first row are toggled; the checks at the end read analysis
        // on and general off after the save.
        clickRow(edit, 0, R.id.cbxrid1108analy);
        clickRow(edit, 0, R.id.cbxrid1108general);

        clickRow(edit, 0, R.id.llxrid1108time);
        Intent timeRequest = shadowOf(edit).peekNextStartedActivity();
        Xr1108SelectPlanTimeActivity time = next(edit, Xr1108SelectPlanTimeActivity.class);
        // An end before the start, 09:30 to 09:00, must be refused with a toast while the picker
        // stays open.
        setTime(time, 9, 30, 9, 0);
        click(time, R.id.menuxrid1108btn1);
        assertEquals(time.getString(R.string.start_xrs1108big_end), toast());
        assertFalse(time.isFinishing());
        setTime(time, 9, 30, 17, 0);
        click(time, R.id.menuxrid1108btn1);
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed back by hand.
        shadowOf(edit).receiveResult(timeRequest, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        idle();
        assertEquals("09:30-17:00", ((TextView) item(edit, 0, R.id.tvxrid1108time)).getText().toString());

        click(edit, R.id.llxrid1108copy);
        Intent copyRequest = shadowOf(edit).peekNextStartedActivity();
        Xr1108SelectWeeksActivity weeks = next(edit, Xr1108SelectWeeksActivity.class);
        ListView days = weeks.findViewById(R.id.xrid1108list);
        // Positions 2 and 6 are Tuesday and Saturday, counting Sunday as 0 as in pick above; the
        // plan text after the save shows Monday's new span on both.
        days.setItemChecked(2, true);
        days.setItemChecked(6, true);
        click(weeks, R.id.menuxrid1108btn1);
        shadowOf(edit).receiveResult(copyRequest, shadowOf(weeks).getResultCode(), shadowOf(weeks).getResultIntent());
        assertEquals(edit.getString(R.string.copy_xrs1108succeed), toast());

        click(edit, R.id.rbxrid1108manual_video_main);
        // The sub stream's plan choice is what the reopened editor finds checked at the end.
        click(edit, R.id.rbxrid1108configure_video_sub);
        saved(edit, R.id.menuxrid1108btn1, R.string.xrs1108set_ok);
        // Handing the editor's result back makes the plan screen reload, and settle waits for its
        // loading dialog to close.
        shadowOf(plan).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settle();
        assertEquals("Channel 1\nMain stream: Manual\nSub stream: Plan\nSunday: 00:00-24:00\nMonday: 09:30-17:00\n"
                + "Tuesday: 09:30-17:00\nWednesday: 08:00-18:00\nThursday: 08:00-18:00\nFriday: 08:00-18:00\nSaturday: 09:30-17:00",
                text(plan, R.id.tvxrid1108plan));

        // A fresh menu reads the plan back from the stored data, not from the screens still open.
        Xr1108VideoPlanActivity again = row(reopen(DVR), R.id.layoutxrid1108m_video_plan, Xr1108VideoPlanActivity.class);
        click(again, R.id.menuxrid1108btn1);
        Xr1108EditVideoPlanActivity edited = next(again, Xr1108EditVideoPlanActivity.class);
        assertTrue(((RadioButton) edited.findViewById(R.id.rbxrid1108configure_video_sub)).isChecked());
        // Saturday got Monday's row by the copy, so its boxes show the event choices made for
        // Monday.
        pick(edited, R.id.llxrid1108week, Xr1108SelectWeekActivity.class, 6);
        assertTrue(((CheckBox) item(edited, 0, R.id.cbxrid1108motion)).isChecked());
        assertTrue(((CheckBox) item(edited, 0, R.id.cbxrid1108analy)).isChecked());
        assertFalse(((CheckBox) item(edited, 0, R.id.cbxrid1108general)).isChecked());
    }

    @Test
    public void generalEventsAreShownAndStored() {
        Xr1108GeneralEventActivity events = row(open(DVR), R.id.layoutxrid1108m_general_event, Xr1108GeneralEventActivity.class);
        assertTrue(checked(events, R.id.ckxrid1108video_loss));
        assertFalse(checked(events, R.id.ckxrid1108video_cover));
        click(events, R.id.ckxrid1108video_cover);
        click(events, R.id.ckxrid1108disk_full);
        saved(events, R.id.menuxrid1108btn1, R.string.xrs1108set_ok);
        // The save stores four flags under the device's "107" entry; Video_Cover went from 0 to 1
        // and Disk_Full from 1 to 0, the two boxes that were clicked.
        assertEquals(JSON.parseObject("{\"Video_Loss\":1,\"Video_Cover\":1,\"Disk_Full\":0,\"Disk_Error\":1}"),
                device("DVR700").getJSONObject("ops").getJSONObject("107"));

        Xr1108GeneralEventActivity again = row(reopen(DVR), R.id.layoutxrid1108m_general_event, Xr1108GeneralEventActivity.class);
        assertTrue(checked(again, R.id.ckxrid1108video_cover));
        assertFalse(checked(again, R.id.ckxrid1108disk_full));
    }

    @Test
    public void alertSettingsStoreArmingAndTheSensorType() {
        ModifyXr1108Device menu = open(CAMERA);
        assertTrue(shown(menu, R.id.layoutxrid1108m_defence_settings));
        AlertXr1108Settings alert = row(menu, R.id.layoutxrid1108m_defence_settings, AlertXr1108Settings.class);
        assertFalse(checked(alert, R.id.ckxrid1108arm));
        assertTrue(checked(alert, R.id.ckxrid1108motion));
        assertEquals("Video motion", text(alert, R.id.tvxrid1108sensor));
        // Position 1 of the sensor list changes the shown type from video motion to PIR.
        pick(alert, R.id.llxrid1108sensor, MotionXr1108Detect.class, 1);
        assertEquals("PIR sensor", text(alert, R.id.tvxrid1108sensor));
        click(alert, R.id.ckxrid1108arm);
        saved(alert, R.id.menuxrid1108btn1, R.string.xrs1108set_ok);

        AlertXr1108Settings again = row(reopen(CAMERA), R.id.layoutxrid1108m_defence_settings, AlertXr1108Settings.class);
        assertTrue(checked(again, R.id.ckxrid1108arm));
        assertEquals("PIR sensor", text(again, R.id.tvxrid1108sensor));
        // List position 1 is stored as iSensorType 2, not as the position itself.
        assertEquals(2, device("IPC710").getJSONObject("alarm").getJSONObject("motionDetect").getIntValue("iSensorType"));
    }

    static int bar(Activity screen, int id) {
        return ((SeekBar) screen.findViewById(id)).getProgress();
    }

    @Test
    public void cameraParametersAreShownAndStored() {
        // The visibility rules hide the camera row for every node kind; its click still opens the screen.
        ModifyXr1108Device menu = open(CAMERA);
        assertFalse(shown(menu, R.id.layoutxrid1108m_camera));
        DeviceXr1108Parameters camera = row(menu, R.id.layoutxrid1108m_camera, DeviceXr1108Parameters.class);
        assertEquals(40, bar(camera, R.id.sbxrid1108contrast));
        ((SeekBar) camera.findViewById(R.id.sbxrid1108brightness)).setProgress(70);
        // Only brightness was moved; the reopened screen shows the new 70 while saturation keeps
        // its stored 60.
        saved(camera, R.id.menuxrid1108btn1, R.string.xrs1108set_ok);

        DeviceXr1108Parameters again = row(reopen(CAMERA), R.id.layoutxrid1108m_camera, DeviceXr1108Parameters.class);
        assertEquals(70, bar(again, R.id.sbxrid1108brightness));
        assertEquals(60, bar(again, R.id.sbxrid1108saturation));
    }

    @Test
    public void videoConfigOfADvrIsItsEncoding() {
        ModifyXr1108Device menu = open(DVR);
        assertTrue(shown(menu, R.id.layoutxrid1108m_video_config));
        DeviceXr1108Code code = row(menu, R.id.layoutxrid1108m_video_config, DeviceXr1108Code.class);
        assertEquals("720P 20 Better Off", stream(code));
        // Item 11 of the fourth code row sets the frame rate: the summary's 20 becomes 12, and the
        // other parts stay as they were.
        choose(code, R.id.layoutxrid1108m_code_4, 11);
        saved(code, R.id.btnxrid1108_coding_save, R.string.xrs1108set_ok);
        assertEquals("720P 12 Better Off", stream(row(reopen(DVR), R.id.layoutxrid1108m_video_config, DeviceXr1108Code.class)));
    }

    @Test
    public void oldAndUnreachableDevicesOpenNoPlanOrEvents() {
        ModifyXr1108Device old = open(OLD_DVR);
        // A device on version 500 is refused before any screen starts: each row only toasts, and
        // nothing is queued to start.
        click(old, R.id.layoutxrid1108m_video_plan);
        assertEquals(old.getString(R.string.dev_xrs1108not_support), toast());
        click(old, R.id.layoutxrid1108m_general_event);
        assertEquals(old.getString(R.string.dev_xrs1108not_support), toast());
        assertNull(shadowOf(old).getNextStartedActivity());

        // The offline device still opens both screens, but their first read fails, so each one
        // finishes itself.
        ModifyXr1108Device offline = reopen(OFFLINE);
        Xr1108VideoPlanActivity plan = row(offline, R.id.layoutxrid1108m_video_plan, Xr1108VideoPlanActivity.class);
        assertEquals(plan.getString(R.string.getxrs1108_failed), toast());
        assertTrue(plan.isFinishing());
        Xr1108GeneralEventActivity events = row(offline, R.id.layoutxrid1108m_general_event, Xr1108GeneralEventActivity.class);
        assertTrue(events.isFinishing());
    }

    @Test
    public void copiedDaysKeepTheirOwnScheduleAndAReplyThatIsNotJsonFails() {
        Xr1108VideoPlanActivity plan = row(open(DVR), R.id.layoutxrid1108m_video_plan, Xr1108VideoPlanActivity.class);
        click(plan, R.id.menuxrid1108btn1);
        Xr1108EditVideoPlanActivity edit = next(plan, Xr1108EditVideoPlanActivity.class);
        click(edit, R.id.llxrid1108copy);
        Intent copyRequest = shadowOf(edit).peekNextStartedActivity();
        Xr1108SelectWeeksActivity weeks = next(edit, Xr1108SelectWeeksActivity.class);
        ((ListView) weeks.findViewById(R.id.xrid1108list)).setItemChecked(1, true);
        click(weeks, R.id.menuxrid1108btn1);
        shadowOf(edit).receiveResult(copyRequest, shadowOf(weeks).getResultCode(), shadowOf(weeks).getResultIntent());
        // After copying Sunday's row to Monday, Monday's general box is toggled and Sunday is
        // shown again.
        pick(edit, R.id.llxrid1108week, Xr1108SelectWeekActivity.class, 1);
        clickRow(edit, 0, R.id.cbxrid1108general);
        // Sunday's box is still checked, so the copy gave Monday a row of its own rather than one
        // shared with Sunday.
        pick(edit, R.id.llxrid1108week, Xr1108SelectWeekActivity.class, 0);
        assertTrue(((CheckBox) item(edit, 0, R.id.cbxrid1108general)).isChecked());

        // Putting a plain string under "106" makes the device's reply not JSON; the save must then
        // fail with a toast and leave the editor open.
        device("DVR700").getJSONObject("ops").put("106", "busy");
        click(edit, R.id.menuxrid1108btn1);
        settle();
        assertEquals(edit.getString(R.string.xrs1108set_fail), toast());
        assertFalse(edit.isFinishing());
    }
}
