/*
 * Lists the Wi-Fi access points seen by a stored device and sends a chosen network's name and
 * password to that device. onCreate finds the device's play node from the "currentId" intent extra
 * and routes the list and button events to onClick and onItemClick. The scan button and the toggle
 * start ScanApTask, which reads each access point from the device client into apList and the
 * adapter; tapping a row opens the input dialog. Confirming starts WifiSetThread, whose message
 * code reaches setResultHandler, which on success sets RESULT_OK and closes the screen.
 */
package com.talneto.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import player.engine.client.CustomFunctionClient;
import com.Player.Source.TDevWifiInfor;
import com.Player.Source.TVideoFile;
import com.Player.Source.TWifiApInfor;
import com.talneto.adapter.WifiApAdapter;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.DeviceNodes;
import com.talneto.utils.WifiSetThread;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;
import java.util.List;

public class WifiXr1108Settings extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static TVideoFile videoFile;
    /**
     * Static and rebuilt on each confirm; WifiSetThread receives that new instance.
     */
    static TDevWifiInfor wifiInfo;

    public LoadingDialog progressDialog;

    private Button sureButton;
    private Button cancelButton;
    private EditText ssidEdit;
    private EditText passEdit;
    private CheckBox showPassCheck;
    private WifiManager wifiManager = null;

    /**
     * Tracks the toggle on this screen only and starts as true without being read from
     * WifiManager, so the first toggle press turns Wi-Fi on and scans.
     */
    private boolean wifiEnabled = true;
    /**
     * Built on the first row tap and then reused, so the dialog's view fields stay null until that
     * tap.
     */
    private Dialog inputDialog;

    private Xr1108PlayNode playNode;
    private Xr1108Application app;
    String ssid;
    public String deviceId;
    WifiApAdapter apAdapter;
    ListView apListView;
    /**
     * Replaced by each ScanApTask result; it is null until the first scan finishes, which is also
     * when list rows first appear.
     */
    private List<TWifiApInfor> apList;

    void showApDialog(TWifiApInfor item){
        // The view lookups and listeners run only on the first call; later calls reuse them.
        if(inputDialog==null) {
            inputDialog = new Dialog(this, R.style.xrstl1108MMTheme_DataSheet);
            View dialogView =LayoutInflater.from(this).inflate(R.layout.lay_xr1108_layout_dialog_wifi_synac_to_device,null);

            ssidEdit=(EditText)dialogView.findViewById(R.id.xrid1108wifi_enter_ssid);
            passEdit=(EditText) dialogView.findViewById(R.id.xrid1108wifi_enter_pass);
            showPassCheck=(CheckBox) dialogView.findViewById(R.id.ckxrid1108show_pass);
            sureButton= (Button) dialogView.findViewById(R.id.btnxrid1108async_sure);
            sureButton.setOnClickListener(this);
            cancelButton=(Button)dialogView.findViewById(R.id.btnxrid1108async_cancel);
            cancelButton.setOnClickListener(this);
            showPassCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        passEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
            });
            inputDialog.setContentView(dialogView);
            // Touching outside closes the dialog, just as the cancel button does.
            inputDialog.setCanceledOnTouchOutside(true);
        }
        // Only the SSID box is refilled on each call; the password box keeps whatever was typed in
        // the dialog last time.
        ssidEdit.setText(item.a);
        inputDialog.show();
    }
    public void showProgress(String strContent) {
        if (null == progressDialog) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(strContent);
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnxrid1108async_sure:{
                wifiInfo = new TDevWifiInfor();
                if(wifiInfo!=null){
                    String ssid=ssidEdit.getText().toString();
                    String pass=passEdit.getText().toString();
                    // Both SSID and password must be non-empty; if either is missing, the
                    // user/password error toast appears and the dialog stays open.
                    if(TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pass)){
                        ToastUtil.show(this,R.string.xrs1108NPC_D_MPI_MON_ERROR_USER_PWD_ERROR);
                    }else{
                        wifiInfo.sWifiPwd=pass;
                        wifiInfo.sWifiSSID=ssid;
                        // Only the SSID, password and auth type 0 are set here; every other field
                        // keeps TDevWifiInfor's default.
                        wifiInfo.bFieldEnable_AuthType=0;
                        showProgress("");
                        // The device is identified through the play node found in onCreate, and
                        // the thread reports back through setResultHandler.
                        WifiSetThread wifiSetThread = new WifiSetThread(app.getDeviceClient(),playNode.xrf1108getDeviceId(), wifiInfo, setResultHandler);
                        wifiSetThread.start();
                    }
                }
            }
            break;
            case R.id.menuxrid1108btn1:{
                ScanApTask scanApTask = new ScanApTask();
                scanApTask.execute();
            }
            break;
            case R.id.togglexrid1108wifi:
                // Flips the flag and switches Wi-Fi to match; switching on also starts a rescan,
                // and switching off hides the list.
                if(wifiEnabled){
                    wifiEnabled=!wifiEnabled;
                    wifiManager.setWifiEnabled(true);
                    ScanApTask scanApTask = new ScanApTask();
                    scanApTask.execute();
                }else{
                    wifiEnabled=!wifiEnabled;
                    wifiManager.setWifiEnabled(false);
                    apListView.setVisibility(View.GONE);
                }
                break;
            case R.id.btnxrid1108async_cancel:
                if(inputDialog!=null){
                    inputDialog.dismiss();
                }
                break;
            case R.id.xrid1108back_btn:{
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lwifi_settings);
        app=(Xr1108Application)getApplicationContext();
        // The "currentId" extra chooses the play node, which both the scan and the confirm path
        // read later.
        deviceId = getIntent().getStringExtra("currentId");
        playNode=DeviceNodes.findPlayNode(app.getRawPlayNodes(), deviceId);
        apListView=(ListView) findViewById(R.id.xrid1108lvLive);
        apListView.setOnItemClickListener(this);
        apAdapter=new WifiApAdapter(this);
        apListView.setAdapter(apAdapter);
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.menuxrid1108btn1).setOnClickListener(this);
        findViewById(R.id.togglexrid1108wifi).setOnClickListener(this);
        wifiManager=(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes apList directly, which lines up with the rows because onPostExecute
        // hands the adapter that same list.
        showApDialog(apList.get(position));
    }

    @SuppressLint("HandlerLeak")
    Handler setResultHandler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            switch (msg.what) {
                case 0:
                    ToastUtil.show(WifiXr1108Settings.this, R.string.xrs1108set_ok);
                    if(inputDialog!=null){
                        inputDialog.dismiss();
                    }
                    WifiXr1108Settings.this.setResult(RESULT_OK);
                    WifiXr1108Settings.this.finish();
                    break;
                case 1:
                    ToastUtil.show(WifiXr1108Settings.this, R.string.xrs1108set_fail);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }
    public class ScanApTask extends AsyncTask<Void, Void, List<TWifiApInfor>> {

        /**
         * Copies all five fields into a new object, so the list holds its own objects rather than
         * the ones getWifiApInfo returned.
         */
        TWifiApInfor copyApInfo(TWifiApInfor src){
            TWifiApInfor copy=new TWifiApInfor();
            copy.d=src.d;
            copy.b=src.b;
            copy.c=src.c;
            copy.a=src.a;
            copy.e=src.e;
            return copy;
        }
        @Override
        protected List<TWifiApInfor> doInBackground(Void... arg0) {
            List<TWifiApInfor> found=new ArrayList<>();
            CustomFunctionClient deviceClient=app.getDeviceClient();
            // The count is fetched first, and getWifiApInfo(i) then reads entries by index, so
            // these two calls must stay in this order.
            int nApCount = deviceClient.getWifiApCount(playNode.xrf1108getDeviceId());
            TWifiApInfor tWifiApInfo = null;
            for (int i = 0; i < nApCount; i++) {
                tWifiApInfo = deviceClient.getWifiApInfo(i);
                // A null entry ends the loop early and keeps what was found so far; entries whose
                // a field is empty are skipped.
                if (tWifiApInfo == null)
                    break;
                if(!TextUtils.isEmpty(tWifiApInfo.a)){
                    found.add(copyApInfo(tWifiApInfo));
                }
            }
            // A list is returned on every path, even when nothing was found, so onPostExecute can
            // read its size without a null check.
            return found;
        }
        @Override
        protected void onPostExecute(List<TWifiApInfor> result) {
            progressDialog.dismiss();
            // The new list becomes apList here, on the UI thread that onItemClick reads it on.
            apList=result;
            // With an empty result the list is hidden and the no-data toast is shown.
            if (apList.size() > 0) {
                apListView.setVisibility(View.VISIBLE);
                apAdapter.setApList(apList);
            } else {
                apListView.setVisibility(View.INVISIBLE);
                ToastUtil.show(WifiXr1108Settings.this, R.string.nodataerroxrs1108);
            }
            super.onPostExecute(apList);
        }
        @Override
        protected void onPreExecute() {
            showProgress(getResources().getString(R.string.wifi_xrs1108searching));
            if(apList!=null) {
                // Clears the previous scan's list before the new scan starts.
                apList.clear();
            }
            super.onPreExecute();
        }
    }
}
