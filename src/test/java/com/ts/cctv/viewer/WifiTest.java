/*
 * Drives the app's Wi-Fi screens under Robolectric. The Wi-Fi tool turns the phone's current
 * network name and a typed password into a QR code. The AP setup screen sends a scanned network
 * and its password to the device whose hotspot the phone is on, then restarts that device.
 * phoneWifi fakes the WifiManager scan before each test, onHotspotOf points the DHCP gateway at a
 * device's address in CloudData, and waitForToast waits out device work done off the main thread.
 * The setup tests check the order of field checks, the result toasts and what the device data
 * holds afterwards.
 */
package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.AbsSpinner;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.Player.web.websocket.CloudData;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talneto.activity.WifiXr1108ScanQr;
import com.talneto.activity.WifiXr1108SetGrop;
import com.talneto.activity.WifiXr1108Tool;
import com.talneto.activity.Xr1108Home;

import player.engine.client.CustomFunctionClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every test here runs with RealSpinner in place of Robolectric's spinner shadow, so a selection
 * reaches the listener only after the looper runs.
 */
@Config(shadows = WifiTest.RealSpinner.class)
public class WifiTest extends AppTest {
    /** Robolectric's spinner calls onItemSelected at once on setSelection, even when the list is empty; Android does not. */
    @Implements(AbsSpinner.class)
    public static class RealSpinner extends ShadowAdapterView<SpinnerAdapter> {
    }

    /**
     * Shadow of the app's WifiManager, taken again for each test in phoneWifi; tests change its
     * scan results, connection info and DHCP info.
     */
    ShadowWifiManager wifi;

    @Before
    public void phoneWifi() {
        // AsyncTask background work runs on the calling thread at once instead of on a pool
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
        // Two networks are scanned by default; the AP test relies on Office being the second.
        wifi.setScanResults(Arrays.asList(network("Home"), network("Office")));
    }

    static ScanResult network(String ssid) {
        // The BSSID ends in the name's length, so Home gives 00:11:22:33:44:54 and Office gives
        // 00:11:22:33:44:56, keeping the two apart. Every network here uses WPA2-PSK at 2412 MHz
        // and -50 dBm.
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:5" + ssid.length(), "[WPA2-PSK]", 2412, -50);
    }

    /** Puts the phone on the hotspot of the given stand-in device: its address is the gateway. */
    void onHotspotOf(String deviceId) {
        // The device's address comes from its entry in the CloudData device list, split into its
        // four numbers.
        String[] ip = CloudData.find(CloudData.list(CloudData.data(), "devices"), "id", deviceId).getString("ip").split("\\.");
        DhcpInfo dhcp = new DhcpInfo();
        for (int i = 0; i < 4; i++) {
            dhcp.gateway |= Integer.parseInt(ip[i]) << (8 * i);
        }
        wifi.setDhcpInfo(dhcp);
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper each time so
     * a toast posted from device work gets shown. The last assertEquals reports the toast seen if
     * none ever matched.
     */
    static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(toast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(text, toast());
    }

    @Test
    public void wifiToolShowsTheNetworkAsQrCode() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        wifi.setConnectionInfo(info);
        Xr1108Home home = signIn("demo", "demo1234");
        page(home, R.string.home_xrs1108more);
        click(home, R.id.rlxrid1108wifi_settings);
        WifiXr1108Tool tool = next(home, WifiXr1108Tool.class);
        // The SSID field is filled from the phone's current connection.
        assertEquals("Home", tool.<android.widget.EditText>findViewById(R.id.txtxrid1108wifi_ssid).getText().toString());

        click(tool, R.id.xrid1108wifi_tool_next);
        // Without a password, the next button starts nothing.
        assertNull(shadowOf(tool).getNextStartedActivity());
        // The semicolon checks that the password is escaped in the code.
        type(tool, R.id.txtxrid1108wifi_pass, "se;cret");
        click(tool, R.id.xrid1108wifi_tool_next);
        WifiXr1108ScanQr qr = next(tool, WifiXr1108ScanQr.class);

        // Reads the QR image's pixels and decodes them with ZXing to compare its text.
        Bitmap code = ((BitmapDrawable) qr.<ImageView>findViewById(R.id.imgxrid1108wifi_qr).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // Wi-Fi QR text: type, SSID and password fields, with the semicolon in the password
        // escaped by a backslash.
        assertEquals("WIFI:T:WPA;S:Home;P:se\\;cret;;", text);
    }

    @Test
    public void apSetupSendsTheWifiToTheDeviceAtTheGatewayAndRestartsIt() throws Exception {
        Xr1108Home home = signIn("demo", "demo1234");
        // The phone must be on the device's hotspot before the setup screen opens, since the
        // screen reaches the device at the gateway.
        onHotspotOf("WIFIAP01");
        page(home, R.string.home_xrs1108more);
        click(home, R.id.rlxrid1108help_wifi_set);
        WifiXr1108SetGrop setup = next(home, WifiXr1108SetGrop.class);
        Spinner ssids = setup.findViewById(R.id.spxrid1108wifi_enter_ssid);
        assertEquals(2, ssids.getCount());
        // Selects Office; idle() then lets the spinner's selection listener run, which RealSpinner
        // leaves to the looper.
        ssids.setSelection(1);
        idle();
        type(setup, R.id.edxrid1108wifi_enter_port, "34567");
        type(setup, R.id.edxrid1108wifi_enter_user, "admin");
        type(setup, R.id.edxrid1108wifi_enter_userpass, "ap123");
        type(setup, R.id.edxrid1108wifi_enter_pass, "office-pass");
        // The reply comes from work off the main thread, hence waitForToast.
        click(setup, R.id.btnxrid1108async_sure_ws);

        waitForToast("RESTART success1");
        JSONObject device = CloudData.find(CloudData.list(CloudData.data(), "devices"), "id", "WIFIAP01");
        // The device's data now holds the chosen network and password, and its ops entry "11" has
        // Child 1.
        assertEquals("Office", device.getJSONObject("wifi").getString("sWifiSSID"));
        assertEquals("office-pass", device.getJSONObject("wifi").getString("sWifiPwd"));
        assertEquals(1, device.getJSONObject("ops").getJSONObject("11").getIntValue("Child"));
    }

    @Test
    public void apSetupNeedsNetworksFieldsAndTheDeviceLogin() throws Exception {
        // With no scanned networks, the screen reports the scan failure on opening, and submitting
        // reports the missing SSID.
        wifi.setScanResults(new ArrayList<ScanResult>());
        Xr1108Home home = signIn("demo", "demo1234");
        onHotspotOf("WIFIAP01");
        page(home, R.string.home_xrs1108more);
        click(home, R.id.rlxrid1108help_wifi_set);
        WifiXr1108SetGrop setup = next(home, WifiXr1108SetGrop.class);
        assertEquals(setup.getString(R.string.wifi_get_xrs1108failre), toast());
        click(setup, R.id.btnxrid1108async_sure_ws);
        assertEquals(setup.getString(R.string.wifi_xrs1108enter_ssid), toast());

        // Reopens the screen with one network to test the remaining checks, which run in order:
        // port, device user, Wi-Fi password.
        setup.finish();
        wifi.setScanResults(Arrays.asList(network("Home")));
        click(home, R.id.rlxrid1108help_wifi_set);
        setup = next(home, WifiXr1108SetGrop.class);
        click(setup, R.id.btnxrid1108async_sure_ws);
        assertEquals("port can not be null", toast());
        type(setup, R.id.edxrid1108wifi_enter_port, "34567");
        click(setup, R.id.btnxrid1108async_sure_ws);
        assertEquals("please input the user name of your dev", toast());
        type(setup, R.id.edxrid1108wifi_enter_user, "admin");
        click(setup, R.id.btnxrid1108async_sure_ws);
        assertEquals(setup.getString(R.string.wifi_xrs1108enter_pass), toast());

        // A wrong device password passes the form, but the device rejects the login, so no Wi-Fi
        // is saved.
        type(setup, R.id.edxrid1108wifi_enter_pass, "home-pass");
        type(setup, R.id.edxrid1108wifi_enter_userpass, "wrong");
        click(setup, R.id.btnxrid1108async_sure_ws);
        waitForToast(setup.getString(R.string.wifi_xrs1108set_fail));
        JSONObject device = CloudData.find(CloudData.list(CloudData.data(), "devices"), "id", "WIFIAP01");
        assertNull(device.get("wifi"));

        // Without an ops entry "11", the restart is refused, yet the Wi-Fi is still saved, as the
        // last assertion shows.
        device.getJSONObject("ops").remove("11");
        type(setup, R.id.edxrid1108wifi_enter_userpass, "ap123");
        click(setup, R.id.btnxrid1108async_sure_ws);
        waitForToast("Not support to RESTART");
        assertEquals("Home", device.getJSONObject("wifi").getString("sWifiSSID"));
    }

    @Test
    public void apSetupChecksThePortAndLeavesTheScreenFreeWhileTheDeviceWorks() throws Exception {
        Xr1108Home home = signIn("demo", "demo1234");
        onHotspotOf("WIFIAP01");
        page(home, R.string.home_xrs1108more);
        click(home, R.id.rlxrid1108help_wifi_set);
        WifiXr1108SetGrop setup = next(home, WifiXr1108SetGrop.class);
        // A port beyond the int range, whose maximum is 2147483647, is rejected as not a number.
        type(setup, R.id.edxrid1108wifi_enter_port, "3456700000");
        type(setup, R.id.edxrid1108wifi_enter_user, "admin");
        type(setup, R.id.edxrid1108wifi_enter_userpass, "ap123");
        type(setup, R.id.edxrid1108wifi_enter_pass, "home-pass");
        click(setup, R.id.btnxrid1108async_sure_ws);
        assertEquals("port is not a number", toast());

        type(setup, R.id.edxrid1108wifi_enter_port, "34567");
        JSONObject device = CloudData.find(CloudData.list(CloudData.data(), "devices"), "id", "WIFIAP01");
        // With the ops entry "11" set to "busy", the restart later fails.
        device.getJSONObject("ops").put("11", "busy");
        // The stand-in device client is held busy: the tap returns before the device has the Wi-Fi.
        synchronized (CustomFunctionClient.class) {
            click(setup, R.id.btnxrid1108async_sure_ws);
            // The tap has returned while the device client is locked, so the Wi-Fi cannot have
            // reached the device yet.
            assertNull(device.get("wifi"));
        }
        // Once the lock is released, the device saves the first scanned network, Home, left
        // selected by default, and the restart fails.
        waitForToast("Failed to RESTART");
        assertEquals("Home", device.getJSONObject("wifi").getString("sWifiSSID"));
    }

    @Test
    public void wifiToolLeavesAnUnknownNetworkNameOut() {
        // A connection info with no SSID set; the tool must then leave the SSID field empty.
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance());
        Xr1108Home home = signIn("demo", "demo1234");
        page(home, R.string.home_xrs1108more);
        click(home, R.id.rlxrid1108wifi_settings);
        WifiXr1108Tool tool = next(home, WifiXr1108Tool.class);
        assertEquals("", tool.<android.widget.EditText>findViewById(R.id.txtxrid1108wifi_ssid).getText().toString());
    }
}
