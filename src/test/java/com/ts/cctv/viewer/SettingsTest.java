/*
 * Drives the settings screen of a signed-in session through the shared AppTest helpers and checks
 * that its switches, the PTZ speed picker, the cancel-all-alarms action and the hidden head-type
 * row take effect and are stored. Each test signs in and opens the screen from the home page's
 * more tab. It then clicks views and reads back stored state (the alert option file, preferences,
 * static fields) and side effects (started activities, toasts, media players, dialogs). Cloud
 * alarms are added to CloudData and handled by idling the main looper before the checks. Static
 * fields outlive a test in the same JVM, so tests that change them set them back themselves.
 */
package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.Player.web.websocket.CloudData;
import com.alibaba.fastjson.JSON;
import com.stream.XvrViewProtocol;
import com.talneto.activity.NativeXr1108Setting;
import com.talneto.activity.ShowXr1108Alarm;
import com.talneto.activity.Xr1108Application;
import com.talneto.activity.Xr1108Home;
import com.talneto.data.json.Xr1108AlertOption;
import com.talneto.present.wheelview.Xr1108WheelView;
import com.talneto.pushSetting.PushSettingHolder;
import com.talneto.utils.AlertOptionStore;
import com.talneto.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends AppTest {
    /**
     * Opens the settings screen from a home activity: it switches to the more page, clicks the
     * settings row and returns the activity that click started, so the home passed in must already
     * be shown.
     */
    static NativeXr1108Setting settings(Xr1108Home home) {
        page(home, R.string.home_xrs1108more);
        click(home, R.id.rlxrid1108settings);
        return next(home, NativeXr1108Setting.class);
    }

    /**
     * Reads a switch's checked state; the cast throws ClassCastException if the id is not a
     * SwitchCompat.
     */
    static boolean checked(NativeXr1108Setting screen, int id) {
        return ((SwitchCompat) screen.findViewById(id)).isChecked();
    }

    @Test
    public void switchesAreKeptAndApplied() throws Exception {
        // playFluent is static and keeps its value from earlier tests in the same JVM, so it is
        // reset before the check below that expects 1 after a single toggle.
        NativeXr1108Setting.playFluent = 0; // as in a new process
        Xr1108Home home = signIn("demo", "demo1234");
        Xr1108Application app = (Xr1108Application) RuntimeEnvironment.getApplication();
        // A first start has no stored alert option: the screen opens with push on and voice on.
        NativeXr1108Setting screen = settings(home);
        // Granted only after the screen opens, so the switch clicks below go straight through; the
        // last section denies it again to reach the request path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(checked(screen, R.id.xrid1108cbwurao));
        assertTrue(checked(screen, R.id.xrid1108cbvoice));

        // Turning this switch on must stop pushes: the client's push flag is polled until it
        // drops, and only then is an alarm added, which must start no alarm screen.
        click(screen, R.id.xrid1108cbwurao);
        LiveTest.waitFor(() -> !app.getDeviceClient().isPushEnabled());
        CloudData.addAlarm("demo", JSON.parseObject("{\"alarm_id\":\"D9\",\"camera\":\"Shop door\",\"ch\":1,\"time\":\"2024-05-02 01:02:03\",\"type\":2}"));
        idle();
        // Drains every activity started so far and fails if any of them is the alarm screen, so
        // starts queued before the alarm are checked too.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(ShowXr1108Alarm.class.getName(), started.getComponent().getClassName());
        }
        click(screen, R.id.xrid1108cbvoice);
        assertFalse(PushSettingHolder.alarmVoice);
        click(screen, R.id.tgxrid1108scale_screen);
        click(screen, R.id.tgxrid1108fluent);
        // The alert option is reloaded from storage under the holder's key, so these values prove
        // the clicks were written and not only shown: the first switch is stored as 1 and voice
        // off as 0.
        Xr1108AlertOption option = AlertOptionStore.load(PushSettingHolder.alertOptionKey);
        assertEquals(1, option.ckwurao);
        assertEquals(0, option.ckVioce);
        assertEquals(1, NativeXr1108Setting.playFluent);

        // Finishing and reopening builds a new screen, which must take all four states from what
        // was stored.
        screen.finish();
        NativeXr1108Setting again = settings(home);
        assertTrue(checked(again, R.id.xrid1108cbwurao));
        assertFalse(checked(again, R.id.xrid1108cbvoice));
        assertTrue(checked(again, R.id.tgxrid1108scale_screen));
        assertTrue(checked(again, R.id.tgxrid1108fluent));

        // an alarm sounds the phone's notification sound only while the voice is on
        List<ShadowMediaPlayer> sounds = sounds(app);
        // Turns the first switch off again and waits until push is enabled, so that the alarms
        // below are delivered.
        click(again, R.id.xrid1108cbwurao);
        LiveTest.waitFor(() -> app.getDeviceClient().isPushEnabled());
        // The loop index is also the expected number of players: in round 0 voice is still off
        // from above and none is made; the update then clicks voice on, so round 1 must have made
        // exactly one.
        for (int voice = 0; voice < 2; voice++, click(again, R.id.xrid1108cbvoice)) {
            CloudData.addAlarm("demo", JSON.parseObject("{\"alarm_id\":\"V" + voice + "\",\"camera\":\"Shop door\",\"ch\":1,\"time\":\"2024-05-02 01:02:04\",\"type\":2}"));
            idle();
            assertEquals(voice, sounds.size());
        }
        // The one player created must have been started, not only created.
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());

        // Without the storage permission a switch asks for it through the Rx helper; a denial only tells.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission denied the click must request it; the request is answered by hand
        // with a denial, since Robolectric only records it.
        click(again, R.id.tgxrid1108fluent);
        ShadowActivity.PermissionsRequest request = shadowOf(again).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        again.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(again.getString(R.string.permission_xrs1108storage_note_2), toast());
        // The default of 1 makes a missing key fail this check, so the 0 read here is a stored
        // value.
        assertEquals(0, PrefUtils.getInt(again, NativeXr1108Setting.PLAY_FLUENT_KEY, 1));
    }

    /** The sounds that the app plays from now on, the ring volume up. */
    static List<ShadowMediaPlayer> sounds(Context app) {
        // Collects the shadow of every MediaPlayer created after this call; the create listener is
        // static, so a later call replaces it.
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        // Giving an empty media info for any source lets the app set any data source without
        // Robolectric rejecting it as unknown.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 7, 0);
        // The list is returned empty and fills as the app plays sounds.
        return sounds;
    }

    @Test
    public void voiceStoredOffStaysOffInANewStart() throws Exception {
        Xr1108Application app = (Xr1108Application) RuntimeEnvironment.getApplication();
        Xr1108AlertOption option = new Xr1108AlertOption();
        option.ckVioce = 0;
        // The option is written before sign-in, under the external files directory and the
        // holder's key, so the app starts with voice already stored off.
        AlertOptionStore.save(option, new File(app.getExternalFilesDir(null), PushSettingHolder.alertOptionKey).getPath());
        signIn("demo", "demo1234");
        List<ShadowMediaPlayer> sounds = sounds(app);
        // Push must be on before the alarm is added, or the alarm screen check below could not
        // pass.
        LiveTest.waitFor(() -> app.getDeviceClient().isPushEnabled());
        CloudData.addAlarm("demo", JSON.parseObject("{\"alarm_id\":\"V9\",\"camera\":\"Shop door\",\"ch\":1,\"time\":\"2024-05-02 01:02:05\",\"type\":2}"));
        idle();
        // The alarm still opens its screen, but with voice stored off no player is created.
        assertEquals(ShowXr1108Alarm.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, sounds.size());
    }

    /**
     * Clicks the PTZ row and returns the newest dialog, which is the PTZ dialog only if that click
     * showed one.
     */
    static Dialog ptz(NativeXr1108Setting screen) {
        click(screen, R.id.layoutxrid1108ptz);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ptzSpeedIsTheConfirmedValue() {
        NativeXr1108Setting screen = settings(signIn("demo", "demo1234"));
        // With no stored speed the screen shows 4.
        assertEquals("4", ((TextView) screen.findViewById(R.id.tvxrid1108ptz)).getText().toString());
        // Confirming without turning the wheel keeps the shown value.
        ptz(screen).findViewById(R.id.btnxrid1108sure).performClick();
        // Confirming stores the shown number under progresslength; the default of 0 makes a
        // missing key fail.
        assertEquals(4, PrefUtils.getInt(screen, "progresslength", 0));

        Dialog dialog = ptz(screen);
        ((Xr1108WheelView) dialog.findViewById(R.id.xrid1108ptz)).setxrf1108currentItem(6);
        dialog.findViewById(R.id.btnxrid1108sure).performClick();
        // Wheel item 6 is stored and shown as 7, so the value is the wheel index plus one.
        assertEquals(7, PrefUtils.getInt(screen, "progresslength", 0));
        assertEquals("7", ((TextView) screen.findViewById(R.id.tvxrid1108ptz)).getText().toString());

        // A wheel turned and cancelled changes nothing, and the next confirm takes the stored value.
        dialog = ptz(screen);
        ((Xr1108WheelView) dialog.findViewById(R.id.xrid1108ptz)).setxrf1108currentItem(1);
        dialog.findViewById(R.id.btnxrid1108cancel).performClick();
        // A new dialog confirmed at once stores 7 again, so the cancelled turn to item 1 was kept
        // neither in the preference nor in the wheel.
        ptz(screen).findViewById(R.id.btnxrid1108sure).performClick();
        assertEquals(7, PrefUtils.getInt(screen, "progresslength", 0));
    }

    @Test
    public void cancelAllAlarmsAsksThenTells() throws Exception {
        NativeXr1108Setting screen = settings(signIn("demo", "demo1234"));
        // The click only shows a confirmation; its positive button is what starts the cancel.
        click(screen, R.id.layoutxrid1108cancel_all_alarm);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.cancel_all_xrs1108alarm_message), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String success = screen.getString(R.string.cancel_all_xrs1108alarm_success);
        // Polls up to about one second, 100 rounds of 10 ms with the main looper run each round,
        // because the success toast comes some time after the click; if time runs out, the assert
        // below reports the last toast seen.
        for (int i = 0; i < 100 && !success.equals(toast()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(success, toast());
    }

    @Test
    public void longPressShowsTheHeadTypeWhichRestartsTheClient() {
        NativeXr1108Setting screen = settings(signIn("demo", "demo1234"));
        View row = screen.findViewById(R.id.rlxrid1108specialHeadView);
        // The head-type row starts hidden, and the long press on the function button is what shows
        // it.
        assertEquals(View.GONE, row.getVisibility());
        screen.findViewById(R.id.btn_show_function).performLongClick();
        assertEquals(View.VISIBLE, row.getVisibility());

        // The toggle asks first; on confirm, the protocol's static type and the stored preference
        // both become 2, the client restart is toasted and the row hides again.
        click(screen, R.id.tgxrid1108head_type);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, XvrViewProtocol.headType);
        assertEquals(2, PrefUtils.getInt(screen, NativeXr1108Setting.HTTPS_HEAD_KEY, 1));
        assertTrue(toast().startsWith("ClientCore has been restarted!"));
        assertEquals(View.GONE, row.getVisibility());

        // Cancel leaves the type as it was.
        screen.findViewById(R.id.btn_show_function).performLongClick();
        click(screen, R.id.tgxrid1108head_type);
        // Declining keeps the type of 2 set by the confirm above and still hides the row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, XvrViewProtocol.headType);
        assertEquals(View.GONE, row.getVisibility());
        // Both static head types are set back to 1 so that tests run later in the same JVM start
        // from that value.
        NativeXr1108Setting.headType = 1;
        XvrViewProtocol.setHeadType(1);
    }

    @Test
    public void headTypeCancelledThenShownAgainAsksNothing() {
        NativeXr1108Setting screen = settings(signIn("demo", "demo1234"));
        screen.findViewById(R.id.btn_show_function).performLongClick();
        click(screen, R.id.tgxrid1108head_type);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        screen.findViewById(R.id.btn_show_function).performLongClick();
        idle();
        // The second long press shows the row again without asking anything, and the switch
        // cancelled before stays off.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(checked(screen, R.id.tgxrid1108head_type));
    }
}
