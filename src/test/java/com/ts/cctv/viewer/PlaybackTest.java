/*
 * Drives playback, the playback picker and record search through Robolectric on the "pb" account,
 * with the simulated main looper clock standing in for the passing of playback time. Helpers pick
 * times on the wheel date pickers, find list rows by the end of their text, sample pixels of the
 * seek bar and read back the recording files the app writes under AppPaths.videoDir. Several tests
 * reach playback by a chain of screens (home, picker, device menu, search, results, player), each
 * started from the intent the previous one left with its shadow. The recorded helper expects
 * exactly one file per camera folder, so each test records at most once per camera.
 */
package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Player.Source.TDateTime;
import com.talneto.activity.AddXr1108ToPlayBack;
import com.talneto.activity.ModifyXr1108Device;
import com.talneto.activity.RemoteXr1108Play;
import com.talneto.activity.RemoteXr1108Search;
import com.talneto.activity.SearchXr1108RecordResult;
import com.talneto.activity.Xr1108Home;
import com.talneto.data.AppPaths;
import com.talneto.present.wheelview.Xr1108WheelView;
import com.talneto.utils.Xr1108SeekTimeBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

import app.event.ui.PlayBackFragment;

/** Playback and record search on the account "pb", whose cameras have recordings on 2024-05-01. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaybackTest extends AppTest {
    /**
     * Parses the time on the fixed recording day with the default time zone into epoch
     * milliseconds, so expected positions compare directly with getPlaybackPosition, for example
     * "08:00:05" is 5000 ms after "08:00:00".
     */
    static long at(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-01 " + time).getTime();
    }

    /**
     * Advances only the simulated main-looper clock, so posted playback ticks run as if n seconds
     * passed without the test waiting.
     */
    static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    /** Turns the five wheels (year, month, day, hour, minute) under the view; the year wheel starts at firstYear. */
    static void wheels(View root, int firstYear, int hour, int minute) {
        // The year item is an index counted from firstYear: the dialog pickers start at 2000 and
        // give 24, the picker's inline wheels start at 2010 and give 14. Month item 4 and day item
        // 0 are also positions, not calendar numbers.
        int[] ids = {R.id.xrid1108year, R.id.xrid1108month, R.id.xrid1108day, R.id.xrid1108hour, R.id.xrid1108mins};
        int[] items = {2024 - firstYear, 4, 0, hour, minute};
        for (int i = 0; i < 5; i++) {
            ((Xr1108WheelView) root.findViewById(ids[i])).setxrf1108currentItem(items[i]);
        }
    }

    /** Picks 2024-05-01 at the time in the date picker that the field opens. */
    static void pick(Activity screen, int field, int hour, int minute) {
        click(screen, field);
        // The field's click opens a dialog, and the latest dialog is taken to be that picker, so
        // pick must run right after the click with no other dialog opening in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        wheels(dialog.getWindow().getDecorView(), 2000, hour, minute);
        dialog.findViewById(R.id.btnxrid1108sure).performClick();
        idle();
    }

    static View row(ListView list, String text) {
        // Robolectric does not lay out list children by itself; populateItems creates them so
        // getChildAt can see every row.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The row's label is the row itself when it is a TextView, else its tvxrid1108name
            // view, else android.R.id.text1. This covers the device lists and the simple two-line
            // result list.
            TextView name = row instanceof TextView ? (TextView) row : row.findViewById(R.id.tvxrid1108name) != null
                    ? row.findViewById(R.id.tvxrid1108name) : row.findViewById(android.R.id.text1);
            // Matching on the end of the text lets a label carry a prefix before the name. The
            // first match wins and no match fails with an AssertionError.
            if (name != null && name.getText().toString().endsWith(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The playback page's add button: the picker in playback mode, the DVR open and the cameras ticked. */
    static AddXr1108ToPlayBack picker(Xr1108Home home, String... cameras) throws Exception {
        click(home, R.id.menuxrid1108btn1);
        // The playback page starts the picker for a result; peeking leaves that intent in place,
        // so the later test step can still take it and hand the result back to home.
        AddXr1108ToPlayBack add = start(AddXr1108ToPlayBack.class, shadowOf(home).peekNextStartedActivityForResult().intent);
        ListView list = add.findViewById(R.id.xrid1108lvLive);
        LiveTest.waitFor(() -> list.getCount() == 4);
        list.performItemClick(row(list, "Office DVR"), 0, 0);
        // Tapping the DVR row grows the list from 4 to 7 entries; the cameras are ticked only
        // after that, or row would not find them.
        LiveTest.waitFor(() -> list.getCount() == 7);
        for (String camera : cameras) {
            row(list, camera).findViewById(R.id.cbxrid1108select).performClick();
        }
        return add;
    }

    /** Sets the picker's range on 2024-05-01 with its check boxes and inline wheels. */
    static void range(AddXr1108ToPlayBack add, int fromHour, int toHour) {
        // Each check box is ticked before the inline wheels are turned, so the wheels set the
        // start time first and then the end time.
        click(add, R.id.cboxxrid1108time_start);
        wheels(add.findViewById(R.id.xrid1108time_picker), 2010, fromHour, 0);
        click(add, R.id.cboxxrid1108time_end);
        wheels(add.findViewById(R.id.xrid1108time_picker), 2010, toHour, 0);
    }

    static Xr1108SeekTimeBar seekBar(Activity screen) {
        return screen.findViewById(R.id.xrid1108seekbar);
    }

    /** The colour of the seek bar's bar at the given part of its width. */
    static int bar(Activity screen, double part) {
        Xr1108SeekTimeBar bar = seekBar(screen);
        // The view is drawn into a bitmap of its own size, so it must already be laid out with a
        // non-zero width and height.
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // Samples at three quarters of the height, and at the given share of the width; for
        // example a part of 5/60 on a 720 px bar reads pixel x 60.
        return bitmap.getPixel((int) (bar.getWidth() * part), bar.getHeight() * 3 / 4);
    }

    static void seek(Activity screen, double part) {
        Xr1108SeekTimeBar bar = seekBar(screen);
        // A touch that goes down and up at the same point at the given share of the width, at y
        // 60, which the bar takes as a seek to that spot.
        LiveTest.touch(bar, (float) (bar.getWidth() * part), 60, (float) (bar.getWidth() * part), 60);
    }

    /** The times of the first and last frames of the one recording in the camera's video folder (its route). */
    static long[] recorded(String route) throws Exception {
        // listFiles returns null if the folder is missing, so this fails with an exception, not an
        // assertion, when nothing was recorded.
        File[] files = new File(AppPaths.videoDir + route).listFiles();
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath());
        return new long[]{Long.parseLong(lines.get(1).split("\t")[0]), Long.parseLong(lines.get(lines.size() - 1).split("\t")[0])};
    }

    /** Signed in, on the home page with the title, the phone's storage mounted. */
    static Xr1108Home home(int page) {
        // Storage is marked mounted before sign-in so snapshots and recordings can be written
        // under AppPaths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Xr1108Home home = signIn("pb", "pb1234");
        page(home, page);
        return home;
    }

    @Test
    public void playbackPagePlaysTheTickedCamerasRecordingsWithItsControls() throws Exception {
        Xr1108Home home = home(R.string.home_xrs1108playback);
        PlayBackFragment playback = (PlayBackFragment) home.getSupportFragmentManager().findFragmentById(R.id.xrid1108content);
        AddXr1108ToPlayBack add = picker(home, "Lobby", "Hall");
        assertEquals("Choose cameras", ((TextView) add.findViewById(R.id.tvxrid1108title)).getText().toString());
        range(add, 8, 9);
        click(add, R.id.btnxrid1108pb_stram_type_0);
        click(add, R.id.startxrid1108liveview);
        LiveTest.waitFor(add::isFinishing);
        // Robolectric does not pass a finished activity's result back by itself, so the picker's
        // result code and intent are handed to home by hand, paired with the intent home started.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle();
        assertEquals("Lobby", ((TextView) home.findViewById(R.id.tvxrid1108title)).getText().toString());
        // The stream starts at the range's start and the position moves with the simulated clock:
        // five seconds later it reads 08:00:05.
        assertEquals(at("08:00:00"), playback.getPlaybackPosition());
        seconds(5);
        assertEquals(at("08:00:05"), playback.getPlaybackPosition());
        assertEquals(0xFF43A047, bar(home, 5 / 60.0));
        assertEquals(0xFF424242, bar(home, 20 / 60.0));
        assertEquals(0xFFFF8F00, bar(home, 5 / 3600.0));

        // A seek at this share of the bar, after 4 seconds of play, should land near 08:30:01; the
        // 1000 ms tolerance allows for the rounding of a pixel position to a time.
        seek(home, 598 / 3600.0);
        seconds(4);
        assertEquals(at("08:30:01"), playback.getPlaybackPosition(), 1000);
        click(home, R.id.xrid1108playview_cloud_stop);
        assertEquals(R.drawable.playview_playimg_xrc1108_, LiveTest.icon(home, R.id.xrid1108playview_cloud_stop));
        // While paused, three simulated seconds must leave the position exactly where it stopped.
        long paused = playback.getPlaybackPosition();
        seconds(3);
        assertEquals(paused, playback.getPlaybackPosition());
        click(home, R.id.xrid1108playview_cloud_stop);
        click(home, R.id.playviewxrid1108cloud_sound);
        assertEquals(R.drawable.playview_cloud_sound_himg_xrc1108_, LiveTest.icon(home, R.id.playviewxrid1108cloud_sound));
        click(home, R.id.btnxrid1108snap);
        // One snapshot file appears under the DVR and camera route, and the toast names the
        // snapshot folder.
        assertEquals(1, new File(AppPaths.snapDir + "Office DVR/Lobby").list().length);
        assertTrue(toast().startsWith("Picture saved in " + AppPaths.snapDir));
        click(home, R.id.btnxrid1108record);
        assertEquals(R.drawable.playback_cut_stayimg_xrc1108_, LiveTest.icon(home, R.id.btnxrid1108record));
        seconds(2);
        click(home, R.id.btnxrid1108record);
        assertEquals(R.drawable.playback_cutimg_xrc1108_, LiveTest.icon(home, R.id.btnxrid1108record));
        assertEquals("Video saved in " + AppPaths.videoDir + "Office DVR/Lobby/", toast());
        // The recording began after the earlier seek, so its first frame is no earlier than the
        // seek target's half hour.
        assertTrue(recorded("Office DVR/Lobby")[0] >= at("08:30:00"));

        View layout = home.findViewById(R.id.playxrid1108layout);
        // Tapping the right three quarters of the layout near its top selects the second window,
        // so the title changes to the second ticked camera.
        LiveTest.touch(layout, layout.getWidth() * 3 / 4f, 10, layout.getWidth() * 3 / 4f, 10);
        assertEquals("Hall", ((TextView) home.findViewById(R.id.tvxrid1108title)).getText().toString());
        click(home, R.id.playviewxrid1108cloud_stop_all);
        assertEquals(R.drawable.liveview_playimg_xrc1108_, LiveTest.icon(home, R.id.playviewxrid1108cloud_stop_all));
        paused = playback.getPlaybackPosition();
        seconds(3);
        assertEquals(paused, playback.getPlaybackPosition());
        click(home, R.id.playviewxrid1108cloud_stop_all);
        seconds(3);
        // After stop-all is tapped again, three seconds move the position exactly 3000 ms past
        // where it was paused, so the pause neither skipped nor lost time.
        assertEquals(paused + 3000, playback.getPlaybackPosition());
        seek(home, 1180 / 3600.0);
        seconds(25);
        // Here the position is compared exactly, without the tolerance used after the first seek.
        assertEquals(at("08:19:59"), playback.getPlaybackPosition());
    }

    @Test
    public void pickerRefusesABadRangeAndAFifthCameraAndNamesEachCameraItCannotPlay() throws Exception {
        Xr1108Home home = home(R.string.home_xrs1108playback);
        // Five cameras are ticked on purpose, so the check on the number of cameras can be hit
        // later.
        AddXr1108ToPlayBack add = picker(home, "Lobby", "Hall", "Stairs", "Gate", "Roof");
        // An end hour before the start hour is refused with the start-after-end toast before the
        // camera count is looked at.
        range(add, 9, 8);
        click(add, R.id.startxrid1108liveview);
        assertEquals(add.getString(R.string.start_xrs1108big_end), toast());
        range(add, 7, 9);
        click(add, R.id.startxrid1108liveview);
        assertEquals(add.getString(R.string.Maximum_xrs1108Support), toast());

        ListView list = add.findViewById(R.id.xrid1108lvLive);
        // performClick toggles the boxes, so this unticks Lobby and Hall and ticks Dock, leaving
        // four cameras that each fail for a different reason.
        row(list, "Lobby").findViewById(R.id.cbxrid1108select).performClick();
        row(list, "Hall").findViewById(R.id.cbxrid1108select).performClick();
        row(list, "Dock").findViewById(R.id.cbxrid1108select).performClick();
        click(add, R.id.btnxrid1108pb_stram_type_1);
        click(add, R.id.startxrid1108liveview);
        // The reasons arrive in one toast after background work. The test waits for the toast that
        // names Roof, then checks that each camera's title is followed by its own reason.
        LiveTest.waitFor(() -> toast() != null && toast().contains("Roof"));
        String message = toast();
        assertTrue(message.contains(add.getString(R.string.message_xrs1108title, "Stairs") + add.getString(R.string.not_xrs1108found_record)));
        assertTrue(message.contains(add.getString(R.string.message_xrs1108title, "Gate") + add.getString(R.string.not_support_subxrs1108)));
        assertTrue(message.contains(add.getString(R.string.message_xrs1108title, "Dock") + add.getString(R.string.xrs1108passworderro)));
        assertTrue(message.contains(add.getString(R.string.message_xrs1108title, "Roof") + add.getString(R.string.camera_xrs1108offline)));
        // With no playable camera the picker stays open instead of finishing with a result.
        assertFalse(add.isFinishing());
    }

    @Test
    public void recordSearchPageListsTheFilesOfTheChosenCameraAndPlaysTheOneTapped() throws Exception {
        Xr1108Home home = home(R.string.dev_xrs1108remote);
        // On the home page the search screen has no back button showing.
        assertFalse(home.findViewById(R.id.xrid1108back_btn).isShown());
        click(home, R.id.searchxrid1108btn);
        // Searching before any device is chosen is refused with a toast, before the times are
        // checked.
        assertEquals(home.getString(R.string.no_device_xrs1108selected), toast());
        pick(home, R.id.etxrid1108start, 8, 0);
        // Start 8:00 with end 7:00 gives the start-after-end toast on the next search; the end is
        // then moved to 9:00.
        pick(home, R.id.etxrid1108end, 7, 0);
        click(home, R.id.searchxrid1108btn);
        assertEquals(home.getString(R.string.start_xrs1108big_end), toast());
        pick(home, R.id.etxrid1108end, 9, 0);
        // The header opens the device list so row can find the cameras in it.
        click(home, R.id.xrid1108list_header);
        ListView devices = home.findViewById(R.id.lvxrid1108device);
        row(devices, "Stairs").performClick();
        click(home, R.id.searchxrid1108btn);
        // Stairs has no recording in the range, so the search ends in the not-found toast and
        // opens no results.
        LiveTest.waitFor(() -> home.getString(R.string.not_xrs1108found_record).equals(toast()));

        row(devices, "Lobby").performClick();
        click(home, R.id.searchxrid1108btn);
        LiveTest.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        SearchXr1108RecordResult results = next(home, SearchXr1108RecordResult.class);
        assertEquals("Lobby", ((TextView) results.findViewById(R.id.tvxrid1108Title)).getText().toString());
        ListView files = results.findViewById(R.id.lvxrid1108Result);
        assertEquals(2, files.getCount());
        // Each result row shows the time span as its main text and the file name in text2.
        assertTrue(((TextView) row(files, "2024-05-01 08:30:00 - 08:40:00").findViewById(android.R.id.text2)).getText().toString().startsWith("lobby_0830.h264"));
        // Tapping position 1 passes the span's start and end as TDateTime extras; minutes 30 and
        // 40 show the second file was chosen.
        files.performItemClick(null, 1, 1);
        Intent play = shadowOf(results).getNextStartedActivity();
        assertEquals(RemoteXr1108Play.class.getName(), play.getComponent().getClassName());
        assertEquals(30, ((TDateTime) play.getSerializableExtra("startTime")).iMinute);
        assertEquals(40, ((TDateTime) play.getSerializableExtra("endTime")).iMinute);
        RemoteXr1108Play player = start(RemoteXr1108Play.class, play);
        // The player shows a dialog while it connects; recording waits until that dialog is gone.
        LiveTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(player, R.id.btnxrid1108record);
        seconds(2);
        click(player, R.id.btnxrid1108record);
        // The recording starts at the file's first frame, which is the start of the tapped span.
        assertEquals(at("08:30:00"), recorded("Office DVR/Lobby")[0]);
        row(devices, "Gate").performClick();
        click(home, R.id.searchxrid1108btn);
        LiveTest.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        SearchXr1108RecordResult gate = next(home, SearchXr1108RecordResult.class);
        ((ListView) gate.findViewById(R.id.lvxrid1108Result)).performItemClick(null, 0, 0);
        RemoteXr1108Play gatePlayer = start(RemoteXr1108Play.class, shadowOf(gate).getNextStartedActivity());
        LiveTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(gatePlayer, R.id.btnxrid1108record);
        seconds(2);
        click(gatePlayer, R.id.btnxrid1108record);
        // For Gate the route is just "Gate", and the last frame lies about a second past the start
        // after 2 seconds of recording.
        assertEquals(at("08:00:01"), recorded("Gate")[1], 1000);

        // Switching to time mode makes the search start the range player directly, carrying the
        // channel in currentId and the picked hours 8 and 9.
        click(home, R.id.btnxrid1108time);
        click(home, R.id.searchxrid1108btn);
        Intent range = shadowOf(home).getNextStartedActivity();
        assertTrue(range.getStringExtra("currentId").contains("DevChNo=1"));
        assertEquals(8, ((TDateTime) range.getSerializableExtra("startTime")).iHour);
        assertEquals(9, ((TDateTime) range.getSerializableExtra("endTime")).iHour);
    }

    @Test
    public void deviceSettingsSearchPlaysTheChosenRangeWithSeekPauseSnapshotAndRecord() throws Exception {
        Xr1108Home home = home(R.string.home_xrs1108playback);
        AddXr1108ToPlayBack add = picker(home);
        // The picker here has no cameras ticked; Lobby's settings button opens the device menu for
        // a result, and the remote-search entry there leads to the search screen.
        row(add.findViewById(R.id.xrid1108lvLive), "Lobby").findViewById(R.id.btnxrid1108setting).performClick();
        ModifyXr1108Device menu = start(ModifyXr1108Device.class, shadowOf(add).getNextStartedActivityForResult().intent);
        click(menu, R.id.xrid1108layout_m_remote);
        RemoteXr1108Search search = next(menu, RemoteXr1108Search.class);
        pick(search, R.id.etxrid1108start, 8, 0);
        pick(search, R.id.etxrid1108end, 9, 0);
        click(search, R.id.xrid1108list_header);
        row(search.findViewById(R.id.lvxrid1108device), "Lobby").performClick();
        click(search, R.id.searchxrid1108btn);
        // In this route the search opens the player directly rather than a results list.
        RemoteXr1108Play player = next(search, RemoteXr1108Play.class);
        LiveTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0xFF43A047, bar(player, 35 / 60.0));

        click(player, R.id.btnxrid1108record);
        seconds(3);
        // The seek happens during recording, so the one file runs from the range start to just
        // past the seek target, about 08:35:02.
        seek(player, 35 / 60.0);
        seconds(2);
        click(player, R.id.btnxrid1108record);
        long[] times = recorded("Office DVR/Lobby");
        assertEquals(at("08:00:00"), times[0]);
        assertEquals(at("08:35:02"), times[1], 1000);

        click(player, R.id.btnxrid1108play);
        // The play button switches icons on each tap, so two taps bring it back to the play icon.
        assertEquals(R.drawable.playview_puaseimg_xrc1108_, LiveTest.icon(player, R.id.btnxrid1108play));
        click(player, R.id.btnxrid1108play);
        assertEquals(R.drawable.playview_playimg_xrc1108_, LiveTest.icon(player, R.id.btnxrid1108play));
        click(player, R.id.btnxrid1108snap);
        assertEquals(1, new File(AppPaths.snapDir + "Office DVR/Lobby").list().length);
        click(player, R.id.xrid1108back_btn);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aSearchEndingAfterTheScreenIsGoneOpensNoResults() throws Exception {
        // A controller of its own is built from the signed-in intent so the test can destroy the
        // activity while the search is running.
        org.robolectric.android.controller.ActivityController<Xr1108Home> controller = org.robolectric.Robolectric.buildActivity(Xr1108Home.class, home(R.string.dev_xrs1108remote).getIntent()).setup();
        Xr1108Home home = controller.get();
        page(home, R.string.dev_xrs1108remote);
        pick(home, R.id.etxrid1108start, 8, 0);
        pick(home, R.id.etxrid1108end, 9, 0);
        click(home, R.id.xrid1108list_header);
        row((ListView) home.findViewById(R.id.lvxrid1108device), "Lobby").performClick();
        home.findViewById(R.id.searchxrid1108btn).performClick();
        // The activity is destroyed right after the search is started.
        controller.pause().stop().destroy();
        // The real sleep lets the background search finish, and idle then runs what it posted to
        // the main thread; no results screen may be started for the destroyed activity.
        Thread.sleep(500);
        idle();
        org.junit.Assert.assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pickerPlaysACameraWithThreeRecordingsInTheRange() throws Exception {
        Xr1108Home home = home(R.string.home_xrs1108playback);
        AddXr1108ToPlayBack add = picker(home, "Stairs");
        range(add, 10, 11);
        click(add, R.id.startxrid1108liveview);
        // Stairs has three recordings between 10:00 and 11:00, and the picker still finishes with
        // RESULT_OK.
        LiveTest.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void pickerRefreshStopsAndSaysSoWhenTheCloudRefusesTheList() throws Exception {
        login();
        // Started directly with isPlayBack set, without going through the playback page; login()
        // only signs in here.
        AddXr1108ToPlayBack add = start(AddXr1108ToPlayBack.class, new Intent().putExtra("isPlayBack", true));
        SwipeRefreshLayout refresh = add.findViewById(R.id.swipexrid1108container);
        // The refresh spinner is set by hand so the test can see the failed refresh clear it.
        refresh.setRefreshing(true);
        add.onRefresh();
        idle();
        assertFalse(refresh.isRefreshing());
        assertEquals(add.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL), toast());
    }

    @Test
    public void recordSearchHandsOnTheEventTypeAndAPlayerLeftDuringTheSearchStartsNothing() throws Exception {
        Xr1108Home home = home(R.string.home_xrs1108playback);
        AddXr1108ToPlayBack add = picker(home);
        row(add.findViewById(R.id.xrid1108lvLive), "Lobby").findViewById(R.id.btnxrid1108setting).performClick();
        ModifyXr1108Device menu = start(ModifyXr1108Device.class, shadowOf(add).getNextStartedActivityForResult().intent);
        click(menu, R.id.xrid1108layout_m_remote);
        RemoteXr1108Search search = next(menu, RemoteXr1108Search.class);
        pick(search, R.id.etxrid1108start, 8, 0);
        pick(search, R.id.etxrid1108end, 9, 0);
        click(search, R.id.xrid1108list_header);
        row(search.findViewById(R.id.lvxrid1108device), "Lobby").performClick();
        ((Spinner) search.findViewById(R.id.spxrid1108event)).setSelection(2);
        idle();
        click(search, R.id.searchxrid1108btn);
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(4, play.getIntExtra("eventType", -1));

        // The player is created, resumed and then destroyed at once, while its own search may
        // still be running.
        ActivityController<RemoteXr1108Play> player = Robolectric.buildActivity(RemoteXr1108Play.class, play).create().start().resume();
        player.pause().stop().destroy();
        // Two rounds of sleeping and idling give background work and the results it posts time to
        // arrive. The requested orientation must still be unspecified, so nothing the player
        // started changed it after it was destroyed.
        Thread.sleep(1200);
        idle();
        Thread.sleep(1200);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.get().getRequestedOrientation());
    }
}
