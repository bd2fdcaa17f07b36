/*
 * Robolectric tests for the events page of Xr1108Home and the ShowXr1108Alarm pop-up, run against
 * the in-memory CloudData store for the "evt" account. Each test signs in through inherited
 * helpers and acts on views by id or through adapter rows. It then runs the main looper with
 * idle() so queued work finishes before it asserts. Several tests edit the CloudData alarm list
 * directly so the server's state differs from what the app has shown. Alarm list counts are always
 * one more than the number of alarms, because that list holds one extra row at position 0 and the
 * alarms start at position 1.
 */
package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.Player.web.websocket.CloudData;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.talneto.activity.ShowXr1108Alarm;
import com.talneto.activity.Xr1108Home;
import com.talneto.activity.Xr1108Launch;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.utils.CancelAlarmTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

public class EventsTest extends AppTest {
    /** Signs in as the events account and opens the events page from the drawer menu. */
    static Xr1108Home events() {
        Xr1108Home home = signIn("evt", "evt12345");
        page(home, R.string.home_xrs1108events);
        return home;
    }

    /**
     * Reads the current text of a TextView found by id anywhere under the given view; it throws if
     * the id is absent or is not a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a newly built row, passing no convertView, so the row reflects the
     * adapter's data at call time rather than a view already on screen.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Returns the list CloudData holds for the evt account; tests remove entries from it to mimic
     * a change made on the server outside the app.
     */
    static List<?> cloudAlarms() {
        return CloudData.list(CloudData.account("evt"), "alarms");
    }

    /**
     * Simulates a pull-down: a press near the top of the list at y 5, a drag to y 300 within 50
     * ms, then a release, followed by idle so the reload it triggers completes before the caller
     * counts rows.
     */
    static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
        idle();
    }

    /**
     * Calls the long-click listener directly with a row from the adapter, then presses the
     * positive button of the confirmation dialog it opens; idle lets the delete request and its
     * toast finish.
     */
    static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void eventsPageShowsUnreadCountsAndSwitchesTabs() {
        Xr1108Home home = events();
        View alarmBadge = home.findViewById(R.id.tvxrid1108alarm);
        View systemBadge = home.findViewById(R.id.tvxrid1108system);
        // The badges start at the unread totals seeded for this account: three alarms and two
        // system messages.
        assertEquals("3", text(home.getWindow().getDecorView(), R.id.tvxrid1108alarm));
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.tvxrid1108system));
        assertEquals(View.VISIBLE, home.findViewById(R.id.menuxrid1108btn1).getVisibility());

        // Opening the system tab changes the title, hides the header button and the system badge,
        // and unchecks the alarm tab.
        click(home, R.id.rbxrid1108system);
        assertEquals(home.getString(R.string.event_xrs1108system), text(home.getWindow().getDecorView(), R.id.titlexrid1108name));
        assertEquals(View.GONE, home.findViewById(R.id.menuxrid1108btn1).getVisibility());
        assertEquals(View.GONE, systemBadge.getVisibility());
        assertFalse(((CheckBox) home.findViewById(R.id.rbxrid1108alarm)).isChecked());
        ListView system = (ListView) home.findViewById(R.id.xrid1108lvLive);
        // The system list has no extra row, so its count equals the message count.
        assertEquals(2, system.getCount());
        assertEquals("Porch 1 went offline", text(row(system, 0), R.id.tvxrid1108item_text));
        assertEquals("2024-05-01 07:00:00", text(row(system, 0), R.id.tvxrid1108item_time));
        // tapping the tab that is open keeps it open
        click(home, R.id.rbxrid1108system);
        assertTrue(((CheckBox) home.findViewById(R.id.rbxrid1108system)).isChecked());

        click(home, R.id.rbxrid1108alarm);
        assertEquals(home.getString(R.string.event_xrs1108alarm), text(home.getWindow().getDecorView(), R.id.titlexrid1108name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.menuxrid1108btn1).getVisibility());
        assertEquals(View.GONE, alarmBadge.getVisibility());
        // Back on the alarm tab the list shows three alarms plus the extra row.
        assertEquals(3 + 1, ((ListView) home.findViewById(R.id.xrid1108lvLive)).getCount());

        click(home, R.id.xrid1108menu_btn);
        // the drawer slides in as the screen is drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        // Twenty 50 ms steps give the drawer animation one second of looper time, and a frame is
        // drawn after each step so the slide keeps advancing.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            home.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.xrid1108drawer)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void alarmListMarksReadReloadsAndDeletes() {
        Xr1108Home home = events();
        ListView list = (ListView) home.findViewById(R.id.xrid1108lvLive);
        // Position 1 holds the first alarm, because position 0 is the extra row.
        View first = row(list, 1);
        assertEquals("Porch 1", text(first, R.id.tvxrid1108item_camera));
        assertEquals("2024-05-01 08:00:00", text(first, R.id.tvxrid1108item_time));
        assertEquals(home.getString(R.string.alarminfo_xrs1108move), text(first, R.id.tvxrid1108item_type));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvxrid1108item_new).getVisibility());
        // Clicking the unread row marks it read; the check that its marker is gone comes after the
        // reload below.
        list.performItemClick(first, 1, 1);

        // A803 was deleted elsewhere: deleting it here fails and the list stays
        cloudAlarms().remove(2);
        // Position 3 is the third alarm, the one just removed from the cloud list, so the delete
        // request fails.
        longPress(list, 3);
        assertEquals(home.getString(R.string.xrs1108delete_failed), toast());
        assertEquals(3 + 1, list.getCount());
        pull(list);
        // The pull reloads from the cloud: two alarms remain, plus the extra row.
        assertEquals(2 + 1, list.getCount());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvxrid1108item_new).getVisibility());

        // the read mark stays when the app loads the messages again
        home = events();
        // Of the two remaining alarms one was read above, so the badge shows a single unread
        // alarm.
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.tvxrid1108alarm));
        list = (ListView) home.findViewById(R.id.xrid1108lvLive);
        // Position 2 is the second alarm; on success both the view and the cloud list drop to one
        // alarm.
        longPress(list, 2);
        assertEquals(home.getString(R.string.delete_xrs1108success), toast());
        assertEquals(1 + 1, list.getCount());
        assertEquals(1, cloudAlarms().size());

        // The header button shown only on the alarm tab removes every alarm after its confirmation
        // dialog, leaving just the extra row.
        click(home, R.id.menuxrid1108btn1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(home.getString(R.string.delete_xrs1108success), toast());
        assertEquals(1, list.getCount());
        assertEquals(0, cloudAlarms().size());
    }

    @Test
    public void cancelAllAlarmsEmptiesTheAlarmList() throws Exception {
        Xr1108Home home = events();
        // A one-element array lets the anonymous handler write the result back, since a captured
        // local int cannot be assigned inside it.
        final int[] result = {-1};
        new CancelAlarmTask(home, "", "", null, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = msg.what;
            }
        }).setCommand(CancelAlarmTask.CANCEL_ALL).execute();
        // The task reports through the handler on the main looper, so the loop sleeps and idles in
        // turn, for up to two seconds, until a message code is recorded.
        for (int i = 0; i < 100 && result[0] < 0; i++) {
            Thread.sleep(20);
            idle();
        }
        // The cancel-all command must report a what of 0 to the handler.
        assertEquals(0, result[0]);
        ListView list = (ListView) home.findViewById(R.id.xrid1108lvLive);
        pull(list);
        // After the reload only the extra row remains.
        assertEquals(1, list.getCount());
    }

    @Test
    public void aNewAlarmOpensThePopUp() {
        Xr1108Home home = signIn("evt", "evt12345");
        // Adding an alarm to the cloud store while signed in makes the app start ShowXr1108Alarm;
        // the test reads that intent from the shadow application instead of letting it launch.
        CloudData.addAlarm("evt", JSON.parseObject("{\"alarm_id\":\"A810\",\"camera\":\"Porch 1\",\"ch\":1,\"time\":\"2024-05-02 01:02:03\",\"type\":11}"));
        idle();
        Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(ShowXr1108Alarm.class.getName(), intent.getComponent().getClassName());
        // getNextStartedActivity consumes the intent, so this same object is kept and reused to
        // start each later pop-up.
        ShowXr1108Alarm popup = start(ShowXr1108Alarm.class, intent);
        // The device line is expected to show the camera name without its trailing channel number,
        // with the channel on its own line.
        assertEquals("Porch", text(popup.getWindow().getDecorView(), R.id.tvxrid1108show_alarm_dev));
        assertEquals("Channel: 1", text(popup.getWindow().getDecorView(), R.id.tvxrid1108show_alarm_channel));
        assertEquals("2024-05-02 01:02:03", text(popup.getWindow().getDecorView(), R.id.tvxrid1108show_alarm_time));
        assertEquals(popup.getString(R.string.alarminfo_xrs1108area_intrusion), text(popup.getWindow().getDecorView(), R.id.tvxrid1108show_alarm_type));

        // no second pop-up over the first; the countdown closes it
        CloudData.addAlarm("evt", JSON.parseObject("{\"alarm_id\":\"A811\",\"camera\":\"Porch 1\",\"ch\":1,\"time\":\"2024-05-02 01:02:09\",\"type\":2}"));
        idle();
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
        // Three seconds of looper time lets the countdown finish the activity and clear the static
        // alarmShowing flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(popup.isFinishing());
        assertFalse(ShowXr1108Alarm.alarmShowing);

        popup = start(ShowXr1108Alarm.class, intent);
        click(popup, R.id.btnxrid1108cancel_live_alarm);
        assertTrue(popup.isFinishing());

        popup = start(ShowXr1108Alarm.class, intent);
        // The live button must open Xr1108Home with the alarm's node and the isAlarmCalling flag
        // in its extras.
        click(popup, R.id.btnxrid1108to_live_alarm);
        Xr1108Home live = next(popup, Xr1108Home.class);
        assertEquals("Porch 1", ((Xr1108PlayNode) live.getIntent().getSerializableExtra("alarmNode")).node.sNodeName);
        assertTrue(live.getIntent().getBooleanExtra("isAlarmCalling", false));

        // After i() is called on the shared WebSocketClient, the same button must lead to
        // Xr1108Launch instead.
        WebSocketClient.getInstance().i();
        popup = start(ShowXr1108Alarm.class, intent);
        click(popup, R.id.btnxrid1108to_live_alarm);
        next(popup, Xr1108Launch.class);
    }

    @Test
    public void alarmPopUpShowsANameWithoutAChannelAndAnAlarmWithoutAName() {
        Xr1108Home home = signIn("evt", "evt12345");
        // Camera "Porch" has no number to strip, so the name shows unchanged next to channel 2.
        CloudData.addAlarm("evt", JSON.parseObject("{\"alarm_id\":\"A820\",\"camera\":\"Porch\",\"ch\":2,\"time\":\"2024-05-02 01:02:03\",\"type\":2}"));
        idle();
        ShowXr1108Alarm popup = start(ShowXr1108Alarm.class, shadowOf(home.getApplication()).getNextStartedActivity());
        assertEquals("Porch", text(popup.getWindow().getDecorView(), R.id.tvxrid1108show_alarm_dev));
        assertEquals("Channel: 2", text(popup.getWindow().getDecorView(), R.id.tvxrid1108show_alarm_channel));
        // The first pop-up's countdown closes it, so the next alarm can open a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // An alarm with no camera field leaves the device line empty while the channel still
        // shows.
        CloudData.addAlarm("evt", JSON.parseObject("{\"alarm_id\":\"A821\",\"ch\":3,\"time\":\"2024-05-02 01:02:09\",\"type\":2}"));
        idle();
        popup = start(ShowXr1108Alarm.class, shadowOf(home.getApplication()).getNextStartedActivity());
        assertEquals("", text(popup.getWindow().getDecorView(), R.id.tvxrid1108show_alarm_dev));
        assertEquals("Channel: 3", text(popup.getWindow().getDecorView(), R.id.tvxrid1108show_alarm_channel));
    }
}
