/*
 * Shows the device id and channel taken from the launching intent. On the pay button it sends a
 * pay request for that pair over the shared WebSocket client. The reply arrives on a Handler. The
 * screen sets RESULT_OK and closes only when the reply has code 200 and the first entry of its
 * data array has paid true; otherwise it shows the unpaid toast and stays open. The back button
 * closes without setting a result.
 */
package com.talneto.cloudtools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talneto.data.ToastUtil;
import com.ts.cctv.viewer.R;

/**
 * Buys the cloud-storage service of one channel of a device (extras "umid" and "channel"). The
 * purchase goes to the cloud's billing; the screen closes with RESULT_OK only once the service is
 * paid, otherwise it says so and stays.
 */
public class Xr1108PayYunServiceActivity extends AppCompatActivity implements View.OnClickListener {
    private String umid;
    private int channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_pay_yun_service);
        umid = getIntent().getStringExtra("umid");
        // Without a channel extra the channel defaults to 1.
        channel = getIntent().getIntExtra("channel", 1);
        ((TextView) findViewById(R.id.tvxrid1108umid)).setText(getString(R.string.umid2xrs1108, umid));
        ((TextView) findViewById(R.id.tvxrid1108channel)).setText(getString(R.string.pay_xrs1108channel, channel));
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.btnxrid1108pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xrid1108back_btn) {
            finish();
            return;
        }
        // Any click other than back is handled as the pay button, since only these two views get
        // this listener.
        JSONObject params = new JSONObject();
        params.put("uid", umid);
        params.put("channel", channel);
        // The Handler is created inside onClick, on the main thread, so handleMessage runs there
        // and may touch the activity's views and result.
        WebSocketClient.getInstance().sendRequest("1.0.1", "/iot/uid/pay", params.toJSONString(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseNewBaseDictionary response = (ResponseNewBaseDictionary) msg.obj;
                // The data is parsed only on code 200; any other code leaves it null and leads to
                // the unpaid toast. Example: code 200 with data [{paid:false}] also shows the
                // toast.
                JSONArray data = response.code == 200 ? JSON.parseArray(response.data.toString()) : null;
                if (data != null && data.size() > 0 && data.getJSONObject(0).getBooleanValue("paid")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(Xr1108PayYunServiceActivity.this, R.string.pay_xrs1108unpaid);
                }
            }
        });
    }
}
