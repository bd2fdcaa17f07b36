/*
 * Lets the user type a Wi‑Fi name and password and passes both to WifiXr1108ScanQr as the extras
 * "ssid" and "pass". When the screen is created, a WifiConnectTask starts. It builds a
 * Xr1108WifiAdmin on the main thread, switches Wi‑Fi on in the background if it is off, and reads
 * the current connection. Back on the main thread, it fills the name field with that network's
 * name.
 */
package com.talneto.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.talneto.utils.Xr1108WifiAdmin;
import com.ts.cctv.viewer.R;

public class WifiXr1108Tool extends AppCompatActivity {
    EditText ssidInput;
    EditText passwordInput;
    /**
     * Null until the task's onPreExecute creates it; doInBackground depends on that having run
     * first.
     */
    Xr1108WifiAdmin wifiAdmin;
    /**
     * Set to this activity in onCreate; being static, it refers to the most recently created
     * instance.
     */
    public static Context currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lwifi_tool);
        currentActivity = this;

        ssidInput = (EditText) findViewById(R.id.txtxrid1108wifi_ssid);
        passwordInput = (EditText) findViewById(R.id.txtxrid1108wifi_pass);

        findViewById(R.id.xrid1108wifi_tool_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ssid = ssidInput.getText().toString();
                String pass = passwordInput.getText().toString();
                // Both fields must be non-empty; otherwise the tap is ignored and no message is
                // shown.
                if(!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pass)) {
                    Intent intent = new Intent(WifiXr1108Tool.this, WifiXr1108ScanQr.class);
                    startActivity(intent.putExtra("ssid", ssid).putExtra("pass", pass));
                }
            }
        });

        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Started last, so ssidInput is already bound by the time onPostExecute writes into it.
        new WifiConnectTask().execute();

    }

    class WifiConnectTask extends AsyncTask<Void, Integer, Void> {
        String ssid = "";
        @Override
        protected Void doInBackground(Void... params) {

            if (!wifiAdmin.isWifiEnabled()) {
                publishProgress(0);
                // If openWifi returns false there is no waiting, and the code goes straight on to
                // read the connection info.
                if (wifiAdmin.openWifi()) {
                    int i = 0;
                    // wait up to 30 polls while wifi is still being enabled
                    while (wifiAdmin.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                        if(i >= 30){
                            break;
                        }
                        try {
                            // Thirty sleeps of 500 ms cap the wait at about 15 seconds. An
                            // interrupted sleep does not advance i, so that poll is repeated.
                            Thread.sleep(500);
                            i++;
                        } catch (InterruptedException ie) {
                        }
                    }
                }
            }

            WifiInfo info = wifiAdmin.getConnectInfo();
            wifiAdmin.startScan();
            // With no connection info or no known name, ssid stays "" and the field is cleared.
            // getSSID may return the name wrapped in double quotes; they are taken off.
            if(info!=null && !WifiManager.UNKNOWN_SSID.equals(info.getSSID())){
                // Example: "\"Home\"" becomes Home, while a name without both enclosing quotes is
                // left unchanged.
                ssid = info.getSSID().replaceAll("^\"(.*)\"$", "$1");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, which is why the EditText can be updated here.
            ssidInput.setText("" + ssid);
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so wifiAdmin is non-null by the time
            // the background work uses it.
            wifiAdmin = new Xr1108WifiAdmin(WifiXr1108Tool.this);
            super.onPreExecute();
        }
    }
}
