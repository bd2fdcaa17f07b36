/*
 * Reads the network settings once at creation and writes them back on save, both through
 * request(), which sends a JSON command with callCustomFunc on a worker thread and hands the
 * parsed reply to showResult on the UI thread. The NetInfo from a successful read is kept in
 * netInfo; save writes the edited fields into that same object and sends it as the Value of a
 * store request. A failed read closes the screen, while a failed store leaves it open.
 */
package com.talneto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneto.data.ToastUtil;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.data.json.Xr1108DevNetInfoRet;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.DeviceNodes;
import com.talneto.utils.ThreadUtils;
import com.ts.cctv.viewer.R;

/**
 * Shows and saves the network settings (Operation 1) of the device of a node (extra "currentId",
 * its node id): DHCP, IP address, subnet mask, gateway and DNS.
 */
public class DeviceXr1108NetConfig extends AppCompatActivity implements View.OnClickListener {
    Xr1108PlayNode playNode;
    LoadingDialog loadingDialog;
    /**
     * Set only by a successful read; save does nothing while it is null.
     */
    Xr1108DevNetInfoRet.NetInfo netInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lnet_config);
        playNode = DeviceNodes.findPlayNode(((Xr1108Application) getApplication()).getRawPlayNodes(), getIntent().getStringExtra("currentId"));
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.menuxrid1108btn1).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        request(0, null);
    }

    /** Sends Operation 1 with the request type (0 read, 1 store) and shows the device's answer. */
    void request(final int requestType, final Xr1108DevNetInfoRet.NetInfo value) {
        loadingDialog.show();
        final Xr1108Application app = (Xr1108Application) getApplication();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The command is {"Operation":1,"Request_Type":t,"Value":v}, with a null value for
                // a read.
                JSONObject input = new JSONObject();
                input.put("Operation", 1);
                input.put("Request_Type", requestType);
                input.put("Value", value);
                byte[] reply = app.getDeviceClient().callCustomFunc(playNode.xrf1108getDeviceId(), 66051, input.toString().getBytes());
                // The reply bytes are decoded with the platform charset and trimmed before
                // parsing; a null reply gives a null ret without parsing.
                final Xr1108DevNetInfoRet ret = reply == null ? null : JSON.parseObject(new String(reply).trim(), Xr1108DevNetInfoRet.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Only Result 1 counts; any other result, or no reply, reaches showResult
                        // as a null info, which it treats as failure.
                        showResult(requestType, ret != null && ret.Result == 1 ? ret.Value : null);
                    }
                });
            }
        });
    }

    void showResult(int requestType, Xr1108DevNetInfoRet.NetInfo info) {
        // For a store, success is judged only by a non-null info; the returned values are not
        // shown.
        if (requestType == 1) {
            ToastUtil.show(this, info != null ? R.string.xrs1108set_ok : R.string.xrs1108set_fail);
            if (info != null) {
                finish();
            }
        } else if (info == null) {
            ToastUtil.show(this, R.string.getxrs1108_failed);
            finish();
        } else {
            netInfo = info;
            ((CheckBox) findViewById(R.id.ckxrid1108dhcp)).setChecked(info.Dhcp == 1);
            ((EditText) findViewById(R.id.etxrid1108ip)).setText(info.IP);
            ((EditText) findViewById(R.id.etxrid1108netmask)).setText(info.Netmask);
            ((EditText) findViewById(R.id.etxrid1108gateway)).setText(info.Gateway);
            ((EditText) findViewById(R.id.etxrid1108dns)).setText(info.DNS);
        }
    }

    String text(int id) {
        // Trimming drops spaces typed around an address before it is sent.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xrid1108back_btn) {
            finish();
        } else if (netInfo != null) {
            netInfo.Dhcp = ((CheckBox) findViewById(R.id.ckxrid1108dhcp)).isChecked() ? 1 : 0;
            netInfo.IP = text(R.id.etxrid1108ip);
            netInfo.Netmask = text(R.id.etxrid1108netmask);
            netInfo.Gateway = text(R.id.etxrid1108gateway);
            netInfo.DNS = text(R.id.etxrid1108dns);
            // Sending the object from the read keeps any NetInfo fields not on this screen as the
            // device reported them.
            request(1, netInfo);
        }
    }
}
