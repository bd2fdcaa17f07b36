/*
 * Tests the super-password page. Its scan button asks for the camera permission and starts the
 * capture screen for a result. The home screen turns the scanned JSON into a request and shows the
 * answer in the result text. scan replays that round trip, and the tests check a returned
 * password, the email reply, an unknown device and a code that is not device JSON.
 */
package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.talneto.activity.CustomXr1108CaptureActivity;
import com.talneto.activity.Xr1108Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class FindSuperPwdTest extends AppTest {
    /** Taps the scan button and hands the QR text back to the home screen as zxing does. */
    static String scan(Xr1108Home home, String qrText) {
        // Expects the camera permission to be granted already; otherwise the click requests it
        // instead of starting the scan.
        click(home, R.id.btxrid1108find_sup_pwd);
        // The capture screen must be the activity started for a result; its own intent is handed
        // back with the scanned text.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomXr1108CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qrText));
        idle();
        return ((TextView) home.findViewById(R.id.tvxrid1108result)).getText().toString();
    }

    @Test
    public void scanningADeviceCodeAsksTheCloudForItsSuperPassword() {
        Xr1108Home home = signIn("demo", "demo1234");
        page(home, R.string.home_xrs1108super_pwd);
        click(home, R.id.xrid1108menu_btn);
        DrawerLayout drawer = home.findViewById(R.id.xrid1108drawer);
        // 50 steps of 20 ms give the drawer one second to finish opening.
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll(); // what each frame's drawing does while the drawer slides
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        click(home, R.id.btxrid1108find_sup_pwd);
        // Without the permission, the first click only requests the camera.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is reported by calling the callback directly; the home screen is then expected
        // to toast a note and start the capture screen.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(home.getString(R.string.permission_xrs1108camera_note_2), toast());
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "{\"type\":0,\"mac\":\"00-1a-2b-3c-9d-01\",\"time\":\"1700000000\"}"));
        idle();
        assertEquals("SP-77120", ((TextView) home.findViewById(R.id.tvxrid1108result)).getText().toString());

        assertEquals(home.getString(R.string.sup_pwd_xrs1108send_email),
                scan(home, "{\"type\":1,\"mac\":\"00:1A:2B:3C:9D:01\",\"email\":\"owner@example.com\"}"));
    }

    @Test
    public void anUnknownDeviceOrAForeignCodeTellsSo() {
        Xr1108Home home = signIn("demo", "demo1234");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page(home, R.string.home_xrs1108super_pwd);
        // A MAC the cloud does not know gives the send-failed message.
        assertEquals(home.getString(R.string.get_pwd_xrs1108send_failed), scan(home, "{\"type\":0,\"mac\":\"00:1A:2B:3C:9D:99\"}"));
        // Text that is not device JSON gives the parsing error.
        assertEquals(home.getString(R.string.qr_code_xrs1108parsing_error), scan(home, "https://example.com/not-a-device"));
    }
}
