/*
 * Builds a Wi-Fi QR payload with the fixed type WPA from the two extras, escapes each field, and
 * shows the bitmap from AlertOptionStore.createQrBitmap; the back button only finishes.
 */
package com.talneto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.talneto.utils.AlertOptionStore;
import com.ts.cctv.viewer.R;

/**
 * Shows the Wi-Fi name and password of the extras "ssid" and "pass" as a Wi-Fi QR code, for the
 * camera to read and join that network.
 */
public class WifiXr1108ScanQr extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lwifi_scan_qr);
        String ssid = getIntent().getStringExtra("ssid");
        String pass = getIntent().getStringExtra("pass");
        ((ImageView) findViewById(R.id.imgxrid1108wifi_qr)).setImageBitmap(
                AlertOptionStore.createQrBitmap("WIFI:T:WPA;S:" + escape(ssid) + ";P:" + escape(pass) + ";;"));
        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /** The Wi-Fi QR format marks \ ; , : and " in its fields with a backslash. */
    static String escape(String text) {
        // The regex matches one of those characters and the replacement puts a backslash before
        // it: for example my;net becomes my\;net and a:b becomes a\:b.
        return text.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }
}
