/*
 * Runs the device password change on a worker thread and posts its result code to deviceHandler;
 * on success that handler gathers every node in the application list with the same DevId, rewrites
 * their stored password and sends one modifyNode per node. cloudHandler then counts the replies
 * down against deviceNodes and ends the screen once the last one arrives. The fields newPassword,
 * deviceNodes and failed carry the state of one change across these steps.
 */
package com.talneto.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.request.ConnectInfo;
import com.Player.web.websocket.WebSocketClient;
import com.talneto.data.ToastUtil;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.utils.ThreadUtils;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Changes the password of a device's user (extra "currentId", the connect params, with that user
 * in them): the device checks the old one, then every node of the device gets the new one in its
 * connect params, in the cloud and in the app. Finishes with RESULT_OK.
 */
public class DeviceXr1108SetPassword extends AppCompatActivity implements View.OnClickListener {
    String currentId;
    String newPassword;
    /**
     * Nodes still waiting for a cloud reply; deviceHandler fills it and each reply shrinks it by
     * one.
     */
    List<Xr1108PlayNode> deviceNodes = new ArrayList<>();
    /**
     * Number of cloud replies other than 200 so far.
     */
    int failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lset_password);
        currentId = getIntent().getStringExtra("currentId");
        ((TextView) findViewById(R.id.tvxrid1108title)).setText(getIntent().getStringExtra("deviceName"));
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.menuxrid1108btn1).setOnClickListener(this);
    }

    String text(int id) {
        // Passwords are read as typed, without trimming, so spaces count.
        return ((EditText) findViewById(id)).getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xrid1108back_btn) {
            finish();
            return;
        }
        final String oldPassword = text(R.id.etxrid1108old_pass);
        newPassword = text(R.id.etxrid1108new_pass);
        if (!newPassword.equals(text(R.id.etxrid1108new_pass_again))) {
            ToastUtil.show(this, R.string.pass_not_matchxrs1108);
            return;
        }
        final Xr1108Application app = (Xr1108Application) getApplication();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                long result = app.getDeviceClient().setDevicePassword(currentId, oldPassword, newPassword);
                // The long result is narrowed to an int so it can travel as the message's what;
                // the handler was created on the UI thread and runs there.
                deviceHandler.sendEmptyMessage((int) result);
            }
        });
    }

    /** The device's answer: 1 changed, -102 a wrong old password, else it could not be reached. */
    @SuppressLint("HandlerLeak")
    Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                ToastUtil.show(DeviceXr1108SetPassword.this, msg.what == -102 ? R.string.xrs1108passworderro : R.string.xrs1108modify_failed);
                return;
            }
            // Nodes match by DevId alone, so, for example, two channel nodes of one device both
            // get the new password.
            String deviceId = ConnectInfo.changetoConnectInfo(currentId).DevId;
            for (Xr1108PlayNode node : ((Xr1108Application) getApplication()).getRawPlayNodes()) {
                if (deviceId.equals(ConnectInfo.changetoConnectInfo(node.xrf1108getDeviceId()).DevId)) {
                    deviceNodes.add(node);
                }
            }
            // Looping over a copy keeps this loop apart from cloudHandler's removals from
            // deviceNodes.
            for (Xr1108PlayNode node : new ArrayList<>(deviceNodes)) {
                Map<String, String> params = ConnectInfo.parse(node.xrf1108getDeviceId());
                // Only DevUserPwd changes; each node's other connect params are kept.
                params.put("DevUserPwd", newPassword);
                node.xrf1108connecParams = AddXr1108Device.connectParams(params);
                node.xrf1108dev_passaword = newPassword;
                WebSocketClient.getInstance().modifyNode(node.node.dwNodeId, null, node.xrf1108connecParams, cloudHandler);
            }
        }
    };

    /** The cloud's reply for each node: once all are in, the outcome. */
    @SuppressLint("HandlerLeak")
    Handler cloudHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            failed += msg.what == 200 ? 0 : 1;
            // Replies are not matched to nodes: each one removes one entry, so the list empties
            // after as many replies as requests were sent.
            deviceNodes.remove(0);
            if (deviceNodes.isEmpty()) {
                ToastUtil.show(DeviceXr1108SetPassword.this, failed == 0 ? R.string.modify_xrs1108success : R.string.xrs1108modify_failed);
                // RESULT_OK is set even when some cloud updates failed, since the device password
                // and the in-memory nodes have already changed.
                setResult(RESULT_OK);
                finish();
            }
        }
    };
}
