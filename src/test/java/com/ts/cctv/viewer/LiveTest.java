/*
 * Tests the live-view page of the home screen against CloudData's cloud records for the live
 * account. The camera picker is opened from the add button, its DVR row is expanded and cameras
 * are ticked. play then returns the picker's result to the home screen, and the PlayFragment's
 * Xr1108PlayLayout holds one player per window. The tests check each window's picture and status
 * text, selection, paging, the toolbar controls, PTZ, talk, alarm outputs, the expiry reminder and
 * the landscape menus. They read the cloud's device records to see which commands reached them.
 */
package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Player.web.websocket.CloudData;
import com.alibaba.fastjson.JSONObject;
import com.talneto.activity.AddXr1108ToPlayBack;
import com.talneto.activity.ShowXr1108Alarm;
import com.talneto.activity.Xr1108Home;
import com.talneto.cloudtools.Xr1108PayYunServiceActivity;
import com.talneto.data.AppPaths;
import com.talneto.data.Xr1108PlayLayout;
import com.talneto.present.component.NoteDialog;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.event.ui.PlayFragment;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveTest extends AppTest {
    /** Lets the main looper and the app's worker threads run until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 300 rounds, about 3 seconds, idling before each sleep.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static PlayFragment live(Xr1108Home home) {
        // The live page is whatever fragment currently fills the home screen's content area.
        return (PlayFragment) home.getSupportFragmentManager().findFragmentById(R.id.xrid1108content);
    }

    /** The live page's add button: the camera picker, its list loaded. */
    static AddXr1108ToPlayBack picker(Xr1108Home home) throws InterruptedException {
        click(home, R.id.menuxrid1108btn1);
        // peek leaves the request queued, so play can later take it with
        // getNextStartedActivityForResult and deliver the picker's result to it.
        AddXr1108ToPlayBack add = start(AddXr1108ToPlayBack.class, shadowOf(home).peekNextStartedActivityForResult().intent);
        ListView list = add.findViewById(R.id.xrid1108lvLive);
        // The camera list loads in the background; the wait ends at its first rows.
        waitFor(() -> list.getCount() > 0);
        return add;
    }

    static View row(AddXr1108ToPlayBack add, String name) {
        ListView list = add.findViewById(R.id.xrid1108lvLive);
        // Builds the child views, so rows can be searched by their text.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            // endsWith allows text before the camera name in the row.
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvxrid1108name)).getText().toString().endsWith(name)) {
                return list.getChildAt(i);
            }
        }
        // A missing camera fails the test instead of returning null.
        throw new AssertionError("no row " + name);
    }

    static void openDvr(AddXr1108ToPlayBack add) throws InterruptedException {
        ListView list = add.findViewById(R.id.xrid1108lvLive);
        int count = list.getCount();
        // Tapping the DVR expands it, and its channel rows are added to the list.
        list.performItemClick(row(add, "Yard DVR"), 0, 0);
        // Waits for the list to grow past the count taken before the tap.
        waitFor(() -> list.getCount() > count);
    }

    /** Ticks the cameras in the picker and starts them: the live page plays them. */
    static PlayFragment play(Xr1108Home home, AddXr1108ToPlayBack add, String... names) {
        for (String name : names) {
            // Ticks each camera in the order given, which is also the order in which they fill the
            // windows.
            row(add, name).findViewById(R.id.cbxrid1108select).performClick();
        }
        click(add, R.id.startxrid1108liveview);
        // Hands the picker's result code and intent back to the home screen as the answer to the
        // request it started.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle();
        return live(home);
    }

    static Xr1108Home home() {
        // A separate account whose cloud tree holds the DVR and the cameras these tests use.
        return signIn("live", "live1234");
    }

    static PlayFragment play(Xr1108Home home, String... names) throws InterruptedException {
        AddXr1108ToPlayBack add = picker(home);
        openDvr(add);
        return play(home, add, names);
    }

    /** The window's picture (null when it shows no picture) and its text. */
    static Object picture(PlayFragment live, int window) {
        // Child 0 of each window is its picture view and child 1 its text.
        return ((ImageView) live.getPlayLayout().players[window].getChildAt(0)).getDrawable();
    }

    static String text(PlayFragment live, int window) {
        return ((TextView) live.getPlayLayout().players[window].getChildAt(1)).getText().toString();
    }

    /** A finger pressed on the view at (x1, y1) and lifted at (x2, y2). */
    static void touch(View view, float x1, float y1, float x2, float y2) {
        // All three events share one down time; the move and the lift come 50 ms later, at (x2,
        // y2).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
        // Lets the layout handle the gesture's results before the caller checks them.
        idle();
    }

    static int icon(Activity activity, int id) {
        // Returns the resource id the button's drawable was made from, so icons can be compared by
        // id.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static JSONObject device(String id) {
        // The cloud's device record with this id, which tests read to see the commands the app
        // sent.
        return CloudData.find(CloudData.list(CloudData.data(), "devices"), "id", id);
    }

    @Test
    public void addButtonPicksCamerasFromTheRefreshedPolledTreeAndPlaysThem() throws Exception {
        Xr1108Home home = home();
        AddXr1108ToPlayBack add = picker(home);
        ListView list = add.findViewById(R.id.xrid1108lvLive);
        // There are four top-level rows before the DVR is expanded and seven after.
        assertEquals(4, list.getCount());
        openDvr(add);
        assertEquals(7, list.getCount());
        // Advances the clock 100 ms so the state polling runs and marks Attic offline.
        shadowOf(add.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> ((TextView) row(add, "Attic").findViewById(R.id.tvxrid1108state)).getText().equals(add.getString(R.string.camera_xrs1108offline)));

        JSONObject node = new JSONObject();
        // Copies node 510 into a new node 511 named Gate and adds it to the account, so the
        // refresh must show one more row.
        node.putAll(CloudData.find(CloudData.account("live").getJSONArray("nodes"), "node_id", "510"));
        node.put("node_id", "511");
        node.put("node_name", "Gate");
        CloudData.account("live").getJSONArray("nodes").add(node);
        add.onRefresh();
        // The refresh reloads the tree collapsed, with five top rows.
        waitFor(() -> list.getCount() == 5);
        openDvr(add);
        // Start stays disabled while no camera is ticked.
        assertFalse(add.findViewById(R.id.startxrid1108liveview).isEnabled());

        PlayFragment live = play(home, add, "Front door", "Back yard", "Porch", "Gate");
        Xr1108PlayLayout layout = live.getPlayLayout();
        String[] names = {"Front door", "Back yard", "Porch", "Gate"};
        for (int i = 0; i < 4; i++) {
            // The four cameras fill windows 0 to 3 in the order they were ticked, each with a
            // picture and no status text.
            assertEquals(names[i], layout.players[i].getPlayNode().xrf1108getName());
            assertNotNull(picture(live, i));
            assertEquals("", text(live, i));
        }
        // The window after the last camera has no node.
        assertNull(layout.players[4].getPlayNode());

        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole screen to a PNG under target for inspection; nothing is asserted on it.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/live-4.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void windowsShowTheirStateAndPageAndTheSavedPageSizeComesBack() throws Exception {
        Xr1108Home home = home();
        PlayFragment live = play(home, "Front door", "Attic", "Shed");
        assertNotNull(picture(live, 0));
        // An offline camera shows no picture; its window shows the name and the status on two
        // lines.
        assertNull(picture(live, 1));
        assertEquals("Attic\n" + home.getString(R.string.camera_xrs1108offline), text(live, 1));
        assertEquals("Shed\n" + home.getString(R.string.xrs1108passworderro), text(live, 2));

        Xr1108PlayLayout layout = live.getPlayLayout();
        // A tap at three quarters of the width in the top row selects window 1, and the title
        // shows that camera.
        touch(layout, layout.getWidth() * 3 / 4f, 10, layout.getWidth() * 3 / 4f, 10);
        assertEquals(1, layout.selectedIndex);
        assertEquals("Attic", ((TextView) home.findViewById(R.id.tvxrid1108title)).getText());

        // One-window mode shows only the selected window.
        click(home, R.id.liveviewxrid1108page_one_img);
        assertEquals(View.VISIBLE, layout.players[1].getVisibility());
        assertEquals(View.GONE, layout.players[0].getVisibility());
        // A swipe from x 600 to x 100 moves to the next window, 2.
        touch(layout, 600, 100, 100, 100);
        assertEquals(View.VISIBLE, layout.players[2].getVisibility());
        assertEquals(2, layout.selectedIndex);

        Xr1108Home again = home();
        // A new home screen starts with the saved one-window size.
        assertTrue(((RadioButton) again.findViewById(R.id.liveviewxrid1108page_one_img)).isChecked());
    }

    @Test
    public void controlsActOnTheSelectedWindow() throws Exception {
        Xr1108Home home = home();
        PlayFragment live = play(home, "Front door", "Garage 1");
        Xr1108PlayLayout layout = live.getPlayLayout();
        // The stop button toggles the selected window, and its icon switches between play and
        // pause.
        click(home, R.id.xrid1108playview_cloud_stop);
        assertEquals(R.drawable.playview_playimg_xrc1108_, icon(home, R.id.xrid1108playview_cloud_stop));
        click(home, R.id.xrid1108playview_cloud_stop);
        assertEquals(R.drawable.playview_puaseimg_xrc1108_, icon(home, R.id.xrid1108playview_cloud_stop));
        click(home, R.id.playviewxrid1108cloud_sound);
        assertEquals(R.drawable.playview_cloud_sound_himg_xrc1108_, icon(home, R.id.playviewxrid1108cloud_sound));

        click(home, R.id.btnxrid1108snap);
        // The snapshot lands in a folder named after the DVR and the camera, and the toast ends
        // with the file name.
        String[] snaps = new File(AppPaths.snapDir + "Yard DVR/Front door").list();
        assertEquals(1, snaps.length);
        assertTrue(toast().endsWith(snaps[0]));
        click(home, R.id.btnxrid1108record);
        assertTrue(((CheckBox) home.findViewById(R.id.btnxrid1108record)).isChecked());
        click(home, R.id.btnxrid1108record);
        assertFalse(((CheckBox) home.findViewById(R.id.btnxrid1108record)).isChecked());
        // Turning recording on and off again leaves one file in the matching video folder.
        assertEquals(1, new File(AppPaths.videoDir + "Yard DVR/Front door").list().length);

        click(home, R.id.playviewxrid1108cloud_stream);
        click(home, R.id.xrid1108quality_clear);
        // Clear quality asks for stream 1 in the connection parameters, and high asks for stream
        // 0.
        assertTrue(layout.players[0].connectInfo.connParams.contains("DevStreamNo=1"));
        assertNotNull(picture(live, 0));
        click(home, R.id.xrid1108quality_high);
        assertTrue(layout.players[0].connectInfo.connParams.contains("DevStreamNo=0"));

        click(home, R.id.playviewxrid1108cloud_stop_all);
        // The first stop-all shows the stopped status in window 1; the second press clears that
        // text.
        assertEquals("Garage 1\n" + home.getString(R.string.stopxrs1108), text(live, 1));
        click(home, R.id.playviewxrid1108cloud_stop_all);
        assertEquals("", text(live, 1));
        click(home, R.id.playviewxrid1108cloud_stop_all);
        // After a third stop-all, picking a quality restarts only the selected window 0; window 1
        // stays without a picture.
        click(home, R.id.xrid1108quality_clear);
        assertNotNull(picture(live, 0));
        assertTrue(layout.players[0].connectInfo.connParams.contains("DevStreamNo=1"));
        assertNull(picture(live, 1));
        // With sub_stream off in the cloud record, asking for clear quality shows the
        // not-supported status.
        device("LIVE-DVR").put("sub_stream", false);
        click(home, R.id.xrid1108quality_high);
        click(home, R.id.xrid1108quality_clear);
        assertEquals("Front door\n" + home.getString(R.string.not_support_subxrs1108), text(live, 0));
    }

    @Test
    public void ptzButtonsMoveTheCameraWhilePressed() throws Exception {
        // Saves a PTZ speed of 7, which the up command is expected to carry.
        PrefUtils.putInt(RuntimeEnvironment.getApplication(), "progresslength", 7);
        Xr1108Home home = home();
        play(home, "Front door", "Garage 1");
        click(home, R.id.playviewxrid1108cloud_ptz);
        // Opening PTZ switches to one-window mode.
        assertTrue(((RadioButton) home.findViewById(R.id.liveviewxrid1108page_one_img)).isChecked());
        View up = home.findViewById(R.id.btnxrid1108up);
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        JSONObject ptz = device("LIVE-DVR").getJSONObject("ptz");
        assertEquals(1, ptz.getIntValue("channel"));
        // Pressing up sends code 9 on channel 1 at the saved speed; lifting the finger sends code
        // 0.
        assertEquals(9, ptz.getIntValue("code"));
        assertEquals(7, ptz.getIntValue("speed"));
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(0, device("LIVE-DVR").getJSONObject("ptz").getIntValue("code"));
        home.findViewById(R.id.btnxrid1108foucos_add).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(7, device("LIVE-DVR").getJSONObject("ptz").getIntValue("code"));
        // Focus is expected to use speed 2, not the saved speed.
        assertEquals(2, device("LIVE-DVR").getJSONObject("ptz").getIntValue("speed"));
    }

    @Test
    public void talkFollowsTheDeviceVersionAndTalksWhilePressed() throws Exception {
        Xr1108Home home = home();
        PlayFragment live = play(home, "Front door", "Garage 1");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(home, R.id.playviewxrid1108cloud_talk);
        // With the permission granted, the note toast still shows, followed by a dialog with two
        // talk modes.
        assertEquals(home.getString(R.string.permission_xrs1108record_note_2), toast());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView modes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, modes.getCount());
        assertEquals(home.getString(R.string.front_xrs1108end_talk), modes.getItemAtPosition(1));
        // The second mode is chosen; pressing talk then records mode 2 on the DVR, and the release
        // removes the talk entry.
        modes.performItemClick(null, 1, 1);
        idle();
        View talk = home.findViewById(R.id.xrid1108talk);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(live.getPlayLayout().isTalking());
        assertEquals(2, device("LIVE-DVR").getJSONObject("talk").getIntValue("mode"));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(live.getPlayLayout().isTalking());
        assertNull(device("LIVE-DVR").get("talk"));

        click(home, R.id.playviewxrid1108cloud_talk);
        Xr1108PlayLayout layout = live.getPlayLayout();
        // Selects window 1, Garage 1, before asking to talk again.
        touch(layout, layout.getWidth() * 3 / 4f, 10, layout.getWidth() * 3 / 4f, 10);
        click(home, R.id.playviewxrid1108cloud_talk);
        // For this camera no mode dialog is expected; a loading dialog opens and closes instead.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(live.getPlayLayout().isTalking());
        // This camera's talk is recorded with mode 0.
        assertEquals(0, device("LIVE-IPC").getJSONObject("talk").getIntValue("mode"));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Once the camera is offline, a press does not start talking; it toasts offline and sends
        // no talk command.
        device("LIVE-IPC").put("online", false);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(live.getPlayLayout().isTalking());
        assertEquals(home.getString(R.string.camera_xrs1108offline), toast());
        assertNull(device("LIVE-IPC").get("talk"));
    }

    @Test
    public void alarmOutputPanelSetsAnOutputOfTheDevice() throws Exception {
        Xr1108Home home = home();
        // With one camera played, window 1 is hidden.
        assertEquals(View.GONE, play(home, "Front door").getPlayLayout().players[1].getVisibility());
        click(home, R.id.playviewxrid1108alarm_output);
        RecyclerView outputs = home.findViewById(R.id.xrid1108recycler);
        // The panel loads two outputs from the device.
        waitFor(() -> outputs.getAdapter().getItemCount() == 2);
        // Measured and laid out by hand so the RecyclerView creates its rows.
        outputs.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        outputs.layout(0, 0, 720, 200);
        assertEquals(home.getString(R.string.alarm_xrs1108out, 2) + "\n" + home.getString(R.string.alarm_xrs1108out_auto),
                ((TextView) outputs.getChildAt(1)).getText().toString());
        outputs.getChildAt(1).performClick();
        idle();
        // The dialog for an output that is set to auto shows auto as active.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.mvxrid1108auto).isActivated());
        ShadowDialog.getLatestDialog().findViewById(R.id.mvxrid1108open).performClick();
        waitFor(() -> home.getString(R.string.modify_xrs1108success).equals(toast()));
        // Open is expected to store enable 2 on the second channel of this device's output record.
        assertEquals(2, device("LIVE-DVR").getJSONObject("ops").getJSONObject("105").getJSONArray("channels").getJSONObject(1).getIntValue("enable"));
    }

    @Test
    public void expiryReminderOpensTheUnpaidPurchaseAndCancelWaitsTillTomorrow() throws Exception {
        Xr1108Home home = home();
        play(home, "Front door", "Garage 1");
        // Playing these cameras shows the reminder with the expiry date.
        NoteDialog note = (NoteDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.date2xrs1108, "01/01/2020 00:00:00"), ((TextView) note.findViewById(R.id.tvxrid1108date)).getText());
        note.findViewById(R.id.btxrid1108confirm).performClick();
        // Confirm starts the purchase screen for the DVR's id.
        Intent buy = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("LIVE-DVR", buy.getStringExtra("umid"));
        Xr1108PayYunServiceActivity pay = start(Xr1108PayYunServiceActivity.class, buy);
        click(pay, R.id.btnxrid1108pay);
        // Paying without a completed purchase only toasts unpaid and keeps the screen open.
        assertEquals(pay.getString(R.string.pay_xrs1108unpaid), toast());
        assertFalse(pay.isFinishing());
        // A cancelled purchase result brings up a new reminder.
        shadowOf(home).receiveResult(buy, Activity.RESULT_CANCELED, null);
        idle();
        NoteDialog again = (NoteDialog) ShadowDialog.getLatestDialog();
        assertNotSame(note, again);
        again.findViewById(R.id.btxrid1108cancel).performClick();
        // After cancel, playing again shows no further reminder: the latest dialog is still the
        // cancelled one.
        play(home, picker(home), "Back yard");
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void alarmGoesLiveToItsCamera() throws Exception {
        home();
        // The alarm screen is given only a camera name.
        ShowXr1108Alarm alarm = start(ShowXr1108Alarm.class, new Intent().putExtra("cameraName", "Garage 1"));
        click(alarm, R.id.btnxrid1108to_live_alarm);
        // Going live from the alarm starts the home screen with that camera in window 0.
        PlayFragment live = live(next(alarm, Xr1108Home.class));
        assertEquals("Garage 1", live.getPlayLayout().players[0].getPlayNode().xrf1108getName());
        assertNotNull(picture(live, 0));
    }

    @Test
    public void hideMenuButtonBringsTheMenusBackInLandscape() throws Exception {
        Xr1108Home home = home();
        Configuration land = new Configuration(home.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Delivered straight to the activity, so the layout switches to landscape without the
        // screen being recreated.
        home.onConfigurationChanged(land);
        View menu = home.findViewById(R.id.menuxrid1108layout);
        // Landscape hides the menu; the hide button shows it and the title again, and a second
        // press hides it.
        assertEquals(View.GONE, menu.getVisibility());
        click(home, R.id.btnxrid1108hide_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.xrid1108title_layout).getVisibility());
        click(home, R.id.btnxrid1108hide_menu);
        assertEquals(View.GONE, menu.getVisibility());
        // The hide button itself stays visible, so the menus can always be brought back.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnxrid1108hide_menu).getVisibility());
    }

    @Test
    public void talkGivesUpWhenTheDeviceVersionCannotBeRead() throws Exception {
        Xr1108Home home = home();
        play(home, "Front door");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With this version, talk is expected to toast the version-read failure and leave no
        // dialog showing.
        device("LIVE-DVR").put("version", "2.0.1");
        click(home, R.id.playviewxrid1108cloud_talk);
        waitFor(() -> home.getString(R.string.get_xrs1108dev_version_failed).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
