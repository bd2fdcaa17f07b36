/*
 * Lets the user pick a Wi-Fi network the phone can see and send its name and password to a device
 * reached at the phone's current DHCP gateway address. onCreate binds the views, wires the
 * listeners and starts ScanWifiTask, whose results fill the SSID spinner; the spinner listener
 * keeps selectSsid in step with the choice. The confirm button validates the form, shows the
 * loading dialog and sends the settings on a worker thread, which appends to the static logText
 * and posts an outcome code to setResultHandler. On success the handler starts RestartInfoThread
 * with the address, port and credentials that applyWifiSettings stored in the dev* fields.
 */
package com.talneto.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import player.engine.client.CustomFunctionClient;
import com.Player.Source.TDevWifiInfor;
import com.talneto.data.ToastUtil;
import com.talneto.data.json.Xr1108RestartInfoRet;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.Xr1108WifiAdmin;
import com.ts.cctv.viewer.R;

import java.util.List;

public class WifiXr1108SetGrop extends AppCompatActivity{
    Xr1108Application app;
    private Spinner ssidSpinner;
    private EditText userPassEdit;
    private EditText userEdit;
    private EditText portEdit;
    /**
     * Read once in onCreate; its gateway is later used as the device address, so a network change
     * after the screen opens is not picked up.
     */
    private DhcpInfo dhcpInfo;
    private EditText passEdit;
    private CheckBox showPassCheck;
    private WifiManager wifiManager;
    private Button sureButton;
    private Button cancelButton;
    private Button backButton;
    private Button restartButton;
    /**
     * Set by the spinner listener; it stays null until an item is selected, and applyWifiSettings
     * rejects a null or empty value with a toast.
     */
    private String selectSsid;
    private TextView showLog;
    private ArrayAdapter<String> ssidAdapter;
    private LoadingDialog progressDialog;

    /**
     * The dev* fields are filled by applyWifiSettings before its worker thread starts and read
     * later by restartDevice, so the restart goes to the same device the settings were sent to.
     */
    private String devAddr;
    private  int devPort;
    private String devUser;
    private String devPass;
    /**
     * The confirm button sets this to true before each call, which selects the IP branch of
     * applyWifiSettings.
     */
    boolean connectByIp = false;
    /**
     * Message codes posted to setResultHandler; its switch has cases only for MSG_SET_OK and
     * MSG_SET_FAIL, so the other two get only the shared log and dialog steps.
     */
    private static final int MSG_SET_OK = 0;
    private static final int MSG_SET_FAIL = 1;
    private static final int MSG_UMID_OK = 2;
    private static final int MSG_UMID_FAIL = 3;

    /**
     * Static, so it is shared by every instance of the screen; onCreate resets it to empty, each
     * set attempt appends lines, and setResultHandler copies the whole text into showLog.
     */
    static String logText = "";

    /**
     * Only emptiness is checked, and that the port text is a number for Integer.parseInt. The
     * device password field is not checked, so it may be empty.
     */
    private boolean validateInput() {
        // The emptiness check runs first so an empty box gets its own message instead of the "not
        // a number" one.
        if (TextUtils.isEmpty(portEdit.getText().toString())) {
            ToastUtil.showText(this, "port can not be null");
            return false;
        }
        try {
            // Parsed here only as a test, and applyWifiSettings parses it again. Text such as
            // "80a", or a number beyond int range such as "99999999999", fails at this step.
            Integer.parseInt(portEdit.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtil.showText(this, "port is not a number");
            return false;
        }
        if (TextUtils.isEmpty(userEdit.getText().toString())) {
            ToastUtil.showText(this, "please input the user name of your dev");
            return false;
        }
        // This is the Wi-Fi password box, the same text that applyWifiSettings sends as sWifiPwd.
        if (TextUtils.isEmpty(passEdit.getText().toString())) {
            ToastUtil.show(this, R.string.wifi_xrs1108enter_pass);
            return false;
        }
        return true;
    }

    /**
     * Must run after onCreate has bound the views, because every listener here reads those fields.
     */
    private void setupListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectByIp = true;
                applyWifiSettings(selectSsid, connectByIp);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The button is hidden; a restart is started from setResultHandler after a successful set
        // instead.
        restartButton.setVisibility(View.GONE);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        showPassCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the Wi-Fi password as plain text; unchecked masks it again.
                if (isChecked) {
                    passEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // The adapter starts empty, and ScanWifiTask adds one entry per scan result once the scan
        // finishes.
        ssidAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        ssidAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ssidSpinner.setAdapter(ssidAdapter);
        ssidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectSsid = (String) ssidSpinner.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // At this point the adapter has no items, so selectSsid stays null until the scan fills
        // the list and selects an entry.
        ssidSpinner.setSelection(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_fragment_group_wifi_setting);
        app = (Xr1108Application) getApplicationContext();

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Captured right after the service lookup and before any scan or user action.
        dhcpInfo = wifiManager.getDhcpInfo();
        // Clears the shared log each time the screen is created.
        logText = new String();
        //获得控件对象
        userEdit = (EditText) findViewById(R.id.edxrid1108wifi_enter_user);
        userPassEdit = (EditText) findViewById(R.id.edxrid1108wifi_enter_userpass);
        portEdit = (EditText) findViewById(R.id.edxrid1108wifi_enter_port);
        passEdit = (EditText) findViewById(R.id.edxrid1108wifi_enter_pass);
        ssidSpinner = (Spinner) findViewById(R.id.spxrid1108wifi_enter_ssid);
        showPassCheck = (CheckBox) findViewById(R.id.ckxrid1108show_pass_ws);
        sureButton = (Button) findViewById(R.id.btnxrid1108async_sure_ws);
        cancelButton = (Button) findViewById(R.id.btnxrid1108async_cancel_ws);
        backButton = (Button) findViewById(R.id.btnxrid1108wifigroup_back);
        restartButton = (Button) findViewById(R.id.btnxrid1108wifigroup_restart);
        showLog = (TextView) findViewById(R.id.xrid1108showlog);
        //绑定监听类
        setupListeners();
        //查找WIFI热点
        ScanWifiTask scanWifiTask = new ScanWifiTask();
        // Starts as soon as the screen is built; its onPreExecute shows the loading dialog, and
        // onPostExecute dismisses it.
        scanWifiTask.execute();
    }

    public void showProgress(String strContent) {
        // The dialog is created on first use and reused afterwards, so once any caller has shown
        // it progressDialog is non-null, and the handlers and ScanWifiTask dismiss that same
        // instance.
        if (null == progressDialog) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(strContent);
        progressDialog.show();
    }

    /**
     * 将WIFI配置发送到设备
     */
    public void applyWifiSettings(String ssid, boolean connectByIp) {
        // The password is read before validation, and "start wifi set" is logged even when a check
        // below returns early.
        String wifiPass = passEdit.getText().toString();
        logText += "start wifi set\n";
        if (TextUtils.isEmpty(ssid)) {
            ToastUtil.show(this, R.string.wifi_xrs1108enter_ssid);
            return;
        }
        if (!validateInput()) {
            return;
        }
        showProgress("Wait a minuit, setting...");
        CustomFunctionClient deviceClient = app.getDeviceClient();
        TDevWifiInfor devWifi = new TDevWifiInfor();
        // The enable and DHCP flags are fixed at 1 and the auth type at 0; only the SSID and
        // password come from the form.
        devWifi.bEnable = 1;
        devWifi.bDhcpEnable = 1;
        devWifi.bFieldEnable_AuthType = 0;
        devWifi.sWifiSSID = ssid;
        devWifi.sWifiPwd = wifiPass;
        if (connectByIp == true) {
            String ip = ipToString(dhcpInfo.gateway);
            int port = Integer.parseInt(portEdit.getText().toString());
            String userName = userEdit.getText().toString();
            String userPass = userPassEdit.getText().toString();
            // Kept for restartDevice, which runs later from setResultHandler on the main thread.
            devAddr = ip;
            devPort = port;
            devUser = userName;
            devPass = userPass;
            int iVendorId = 1009;
            // The device call blocks, so it runs off the UI thread and reports through setResultHandler.
            new Thread() {
                @Override
                public void run() {
                    long bRet;
                    bRet = deviceClient.setWifiConfigByIp(ip, port, iVendorId, userName, userPass, devWifi);
                    // The log lines are appended on this thread before the message is sent, so the
                    // handler sees them when it copies logText into the view.
                    logText += "current mode is connected to the AP dev by ip(" + ip + "),\n";
                    logText += "the return of CameraSetWIFIConfig is " + bRet + ".\n";
                    logText += "more info: port = " + port + ",user = " + userName + ",user pass = " + userPass + ",\n";
                    logText += "current wifi ssid = " + ssid + ",wifi pass = " + wifiPass;
                    // A result above zero counts as success; zero or a negative value posts
                    // MSG_SET_FAIL.
                    if (bRet > 0) {
                        setResultHandler.sendEmptyMessage(MSG_SET_OK);
                    } else {
                        setResultHandler.sendEmptyMessage(MSG_SET_FAIL);
                    }
                }
            }.start();
        } else {
            // This branch calls the device directly on the calling thread, with a fixed id, the
            // user "admin" and an empty password.
            String umid = "rjksrqghq8yx";
            String userName = "admin";
            String userPass = "";
            long bRet;
            bRet = deviceClient.setWifiConfigByUmid(umid, userName, userPass, devWifi);
            if (bRet > 0) {
                // setResultHandler has no case for these codes, so they only update the log view
                // and close the dialog.
                setResultHandler.sendEmptyMessage(MSG_UMID_OK);
            } else {
                setResultHandler.sendEmptyMessage(MSG_UMID_FAIL);
            }
        }
    }

    public static String ipToString(long ipAddress) {
        StringBuffer ipStrBuffer = new StringBuffer();
        ipStrBuffer.append((ipAddress & 0xff)).append(".");
        ipStrBuffer.append((ipAddress >> 8) & 0xff).append(".");
        ipStrBuffer.append((ipAddress >> 16) & 0xff).append(".");
        ipStrBuffer.append((ipAddress >> 24) & 0xff);
        return ipStrBuffer.toString();
    }

    /**
     * Created during field initialisation on the main thread, so it runs there and may touch
     * views. Each message first adds the end marker, shows the log and dismisses the progress
     * dialog that applyWifiSettings showed.
     */
    @SuppressLint("HandlerLeak")
    Handler setResultHandler = new Handler() {
        public void handleMessage(Message msg) {
            logText += "wifi set end";
            showLog.setText(logText);
            progressDialog.dismiss();
            switch (msg.what) {
                case MSG_SET_OK:
                    ToastUtil.show(WifiXr1108SetGrop.this, R.string.wifi_xrs1108set_success);
                    // Only a successful set leads to a restart, which targets the dev* values
                    // stored before the worker thread started.
                    restartDevice(true,"");
                    break;
                case MSG_SET_FAIL:
                    ToastUtil.show(WifiXr1108SetGrop.this, R.string.wifi_xrs1108set_fail);
                    break;
            }
        }
    };

    private void restartDevice(boolean hasConfigData,String configData) {
        // Shows the same dialog again, then hands the stored device details and a local handler to
        // RestartInfoThread, which reports its outcome through that handler.
        showProgress("设备正在重启，请稍后重连");
        // A new handler is made on each call and bound to the calling thread's looper;
        // restartDevice is reached from setResultHandler, so that thread is the main thread.
        @SuppressLint("HandlerLeak") Handler restartHandler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                switch (msg.what) {
                    case RestartInfoThread.RESULT_ERROR:
                        ToastUtil.showText(WifiXr1108SetGrop.this,"Not support to RESTART");
                        break;
                    case RestartInfoThread.RESULT_SUCCESS:
                        // This value is shown when the success message carries no
                        // Xr1108RestartInfoRet; otherwise the object's Result is appended, for
                        // example "RESTART success0".
                        int result = -2;
                        Xr1108RestartInfoRet restart = (Xr1108RestartInfoRet) msg.obj;
                        if (restart != null) {
                            result = restart.Result;
                        }
                        ToastUtil.showText(WifiXr1108SetGrop.this, "RESTART success" + result);
                        break;
                    // Any code other than the two named results is reported as a failed restart.
                    default:
                        ToastUtil.showText(WifiXr1108SetGrop.this, "Failed to RESTART");
                        break;
                }
            }
        };
        RestartInfoThread restartInfoThread = new RestartInfoThread(this,true,devAddr,devPort,devUser,devPass,restartHandler);
        restartInfoThread.start();
    }
    /**
     * WIFI扫描AsyncTask
     */
    public class ScanWifiTask extends AsyncTask<Void, Void, List<ScanResult>> {
        private Xr1108WifiAdmin wifiAdmin;
        private List<ScanResult> scanResults;
        private String currentSsid;

        @Override
        protected List<ScanResult> doInBackground(Void... arg0) {
            scanResults = wifiAdmin.getScanResultList();
            currentSsid = wifiAdmin.getSSID();
            return scanResults;
        }

        @Override
        protected void onPostExecute(List<ScanResult> result) {
            // Dismisses the dialog shown in onPreExecute, whatever the outcome.
            progressDialog.dismiss();
            // A null list and an empty list both give the same failure toast and leave the spinner
            // empty.
            if (result == null) {
                ToastUtil.show(WifiXr1108SetGrop.this, R.string.wifi_get_xrs1108failre);
            } else {
                if (result.size() == 0) {
                    ToastUtil.show(WifiXr1108SetGrop.this, R.string.wifi_get_xrs1108failre);
                } else {
                    for (int i = 0; i < result.size(); ++i) {
                        // Names are added in scan order with no duplicate check, so a name the
                        // scan reports more than once appears more than once.
                        ssidAdapter.add(result.get(i).SSID);
                    }
                    ssidAdapter.notifyDataSetChanged();
                    // Selecting the first entry lets the spinner listener fill selectSsid, so the
                    // confirm button has a network to send.
                    ssidSpinner.setSelection(0);
                }
            }
            super.onPostExecute(scanResults);
        }

        @Override
        protected void onPreExecute() {
            showProgress(getApplicationContext().getResources().getString(R.string.wifi_xrs1108searching));
            if (scanResults != null) {
                scanResults.clear();
            }
            // wifiAdmin is created here on the UI thread, before doInBackground uses it.
            if (wifiAdmin == null) {
                wifiAdmin = new Xr1108WifiAdmin(WifiXr1108SetGrop.this);
            }
            super.onPreExecute();
        }
    }

    /**
     * Creates a camera session, connects, sends the Wi-Fi settings and tears the session down. It
     * returns the setWifiInfo result when the connect succeeds, the non-positive connect result
     * after release when the connect fails, and 0 when createCamera returns 0.
     */
    public long connectCamera(String address, int port, int vendorId, String name,
                               String password, TDevWifiInfor tDevWifiInfo) {
        CustomFunctionClient deviceClient = app.getDeviceClient();
        long id = deviceClient.createCamera(vendorId, address, port, name, password, 0, 1);
        if (id != 0) {
            long ret = deviceClient.player.connect();
            if (ret > 0) {
                long bRet = deviceClient.player.setWifiInfo(tDevWifiInfo);
                // After a send the session is disconnected and then destroyed; a failed connect
                // takes the release path instead.
                deviceClient.player.disconnect();
                deviceClient.player.destroy();
                return bRet;
            } else {
                deviceClient.player.release();
                id = ret;
            }
        }
        return id;
    }
}
