/*
 * Takes a trimmed account name, prefilled from the extra, and sends it with resetPassword; a
 * Handler made for each request receives the ResponseCommon in msg.obj and writes the outcome into
 * a text view on the screen, which stays open.
 */
package com.talneto.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.LoadingDialog;
import com.ts.cctv.viewer.R;

/**
 * Asks the cloud to reset the password of an account (extra "user") and says whether the reset
 * was sent.
 */
public class FindXr1108Password extends AppCompatActivity implements View.OnClickListener {
    private EditText userEdit;
    private TextView resultText;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_find_password);
        userEdit = findViewById(R.id.etxrid1108user);
        resultText = findViewById(R.id.tvxrid1108result);
        userEdit.setText(getIntent().getStringExtra("user"));
        loadingDialog = new LoadingDialog(this);
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.btnxrid1108find).setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xrid1108back_btn) {
            finish();
            return;
        }
        String user = userEdit.getText().toString().trim();
        // An empty name stops here, before any request or loading dialog.
        if (TextUtils.isEmpty(user)) {
            ToastUtil.showResToast(this, R.string.enter_xrs1108user_name);
            return;
        }
        loadingDialog.show();
        WebSocketClient.getInstance().resetPassword(user, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadingDialog.dismiss();
                ResponseCommon response = (ResponseCommon) msg.obj;
                // Counts as sent only when a response with a header arrives and its code is 200; a
                // missing response or header counts as failure.
                boolean sent = response != null && response.header != null && response.header.code == 200;
                // The outcome goes into the text view rather than a toast, so it stays visible and
                // the user can try again.
                resultText.setText(sent ? R.string.find_xrs1108pass_sent : R.string.find_xrs1108pass_failed);
            }
        });
    }
}
