/*
 * Validates the three fields locally, then sends the old and new password with modifyPassword and
 * reads the ResponseCommon from a Handler made for each request. Checks run in order: both
 * passwords present, new one at least 6 characters, confirmation equal, each stopping at the first
 * failure. Success closes the screen; a failure leaves it open with a toast.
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

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.LoadingDialog;
import com.ts.cctv.viewer.R;

/**
 * Changes the account's password: the old one, the new one and the new one again.
 */
public class ModifyXr1108Password extends AppCompatActivity implements View.OnClickListener {
    private EditText oldEdit, newEdit, confirmEdit;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_modify_password);
        oldEdit = (EditText) findViewById(R.id.etxrid1108old_pass);
        newEdit = (EditText) findViewById(R.id.etxrid1108pass);
        confirmEdit = (EditText) findViewById(R.id.etxrid1108pass_confirm);
        loadingDialog = new LoadingDialog(this);
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.btnxrid1108modify).setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xrid1108back_btn) {
            finish();
            return;
        }
        // Passwords are compared and sent as typed, without trimming, so spaces count.
        String oldPass = oldEdit.getText().toString();
        final String newPass = newEdit.getText().toString();
        if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass)) {
            ToastUtil.showResToast(this, R.string.input_xrs1108not_empty);
            return;
        }
        // A short password marks the field itself with an error instead of a toast; for example
        // "abc12", 5 characters, stops here.
        if (newPass.length() < 6) {
            newEdit.setError(getString(R.string.error_xrs1108invalid_password));
            return;
        }
        if (!newPass.equals(confirmEdit.getText().toString())) {
            confirmEdit.setError(getString(R.string.pass_not_matchxrs1108));
            return;
        }
        loadingDialog.show();
        WebSocketClient.getInstance().modifyPassword(oldPass, newPass, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadingDialog.dismiss();
                ResponseCommon response = (ResponseCommon) msg.obj;
                // A missing response or header becomes -1, which falls into the general failure
                // message.
                int code = response == null || response.header == null ? -1 : response.header.code;
                if (code == 200) {
                    ToastUtil.showResToast(ModifyXr1108Password.this, R.string.modify_xrs1108success);
                    finish();
                } else {
                    // Code 512 shows the wrong-password message; every other code shows the
                    // general modify failure.
                    ToastUtil.showResToast(ModifyXr1108Password.this, code == 512 ? R.string.xrs1108NPC_D_MPI_MON_ERROR_USERPWD_ERROR : R.string.xrs1108modify_failed);
                }
            }
        });
    }
}
