/*
 * Loads the node named by the extra from the application's node list, fills a name field and five
 * fields keyed by KEYS from the node's parsed connect params, and on save merges the edits into a
 * fresh parse and sends them with modifyNode. The reply arrives on modifyHandler, which writes the
 * sent name and params into the in-memory node only on success. A subclass can turn
 * editsConnection off: the connection fields are then hidden, the device-id check is skipped and
 * null params are sent.
 */
package com.talneto.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.request.ConnectInfo;
import com.Player.web.websocket.WebSocketClient;
import com.talneto.data.ToastUtil;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.utils.DeviceNodes;
import com.ts.cctv.viewer.R;

import java.util.Map;

/**
 * Edits a node of the account (extra "currentId", its node id): its name and its connect params
 * (device id, user, password, channel, stream), stored in the cloud. Finishes with RESULT_OK once
 * they are stored.
 */
public class AddXr1108Device extends AppCompatActivity implements View.OnClickListener {
    /** The connect-param keys that the fields edit, in the order of fieldIds. */
    static final String[] KEYS = {"DevId", "DevUserName", "DevUserPwd", "DevChNo", "DevStreamNo"};
    /**
     * Paired by index with KEYS, so KEYS[i] is read from and written to fieldIds[i]; both arrays
     * must keep the same length and order.
     */
    final int[] fieldIds = {R.id.etxrid1108umid, R.id.etxrid1108user, R.id.etxrid1108password, R.id.etxrid1108channel, R.id.etxrid1108stream};
    Xr1108PlayNode playNode;
    EditText nameEdit;
    String name;
    /**
     * Kept in fields because modifyHandler runs later and copies exactly these sent values into
     * the node; connParams stays null when only the name is edited.
     */
    String connParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_ladd_device);
        playNode = DeviceNodes.findPlayNode(((Xr1108Application) getApplication()).getRawPlayNodes(), getIntent().getStringExtra("currentId"));
        nameEdit = findViewById(R.id.etxrid1108name);
        nameEdit.setText(playNode.xrf1108getName());
        // A key missing from the parsed params gives null, which leaves that field empty.
        Map<String, String> params = ConnectInfo.parse(playNode.xrf1108getDeviceId());
        for (int i = 0; i < KEYS.length; i++) {
            ((EditText) findViewById(fieldIds[i])).setText(params.get(KEYS[i]));
        }
        if (!editsConnection()) {
            findViewById(R.id.llxrid1108connection).setVisibility(View.GONE);
        }
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.menuxrid1108btn1).setOnClickListener(this);
    }

    /** Whether the screen edits the connect params as well as the name. */
    boolean editsConnection() {
        return true;
    }

    /** Connect params of "Key=Value" pairs joined by ",". */
    static String connectParams(Map<String, String> params) {
        // Example: entries DevId=A1 and DevChNo=0 give "DevId=A1,DevChNo=0"; the order is the
        // map's own iteration order, and an empty map gives an empty string.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> pair : params.entrySet()) {
            text.append(text.length() == 0 ? "" : ",").append(pair.getKey()).append('=').append(pair.getValue());
        }
        return text.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xrid1108back_btn) {
            finish();
            return;
        }
        name = nameEdit.getText().toString().trim();
        // Starting from a fresh parse of the stored params and overwriting only the KEYS entries
        // keeps any other keys those params carry.
        Map<String, String> params = ConnectInfo.parse(playNode.xrf1108getDeviceId());
        for (int i = 0; i < KEYS.length; i++) {
            params.put(KEYS[i], ((EditText) findViewById(fieldIds[i])).getText().toString().trim());
        }
        // && binds tighter than ||: the name is always required, the device id only when the
        // connection fields are edited.
        if (TextUtils.isEmpty(name) || editsConnection() && TextUtils.isEmpty(params.get("DevId"))) {
            ToastUtil.show(this, R.string.input_xrs1108not_empty);
            return;
        }
        connParams = editsConnection() ? connectParams(params) : null;
        WebSocketClient.getInstance().modifyNode(playNode.node.dwNodeId, name, connParams, modifyHandler);
    }

    /** The cloud's reply: what 200 when the node is stored, which the app's node then follows. */
    @SuppressLint("HandlerLeak")
    Handler modifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any what other than 200 leaves the node unchanged and keeps the screen open for
            // another try.
            if (msg.what != 200) {
                ToastUtil.show(AddXr1108Device.this, R.string.xrs1108modify_failed);
                return;
            }
            // Changing the node object held by the application makes the new values visible to any
            // code that reads that list.
            playNode.node.sNodeName = name;
            if (connParams != null) {
                playNode.xrf1108connecParams = connParams;
            }
            ToastUtil.show(AddXr1108Device.this, R.string.modify_xrs1108success);
            setResult(RESULT_OK);
            finish();
        }
    };
}
