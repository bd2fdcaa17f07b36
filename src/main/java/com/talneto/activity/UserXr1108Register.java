/*
 * Runs the account registration form. A click on the register button checks the fields in a fixed
 * order and then sends the request through WebSocketClient. On code 200 the new user name is
 * returned to the caller and the screen closes. On 409, or on any other failure, a toast is shown
 * and the form stays open. The agreement checkbox is mirrored into a field that the button handler
 * reads.
 */
package com.talneto.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.LoadingDialog;
import com.ts.cctv.viewer.R;

import java.util.regex.Pattern;

public class UserXr1108Register extends AppCompatActivity implements View.OnClickListener {

    public static int maxAttempts = 3;
    public String userName, pass, phone, email, pass2;
    public EditText userNameEdit, passwordEdit, phoneEdit, emailEdit, passwordEdit2;
    Xr1108Application app;
    private CheckBox agreeBox;
    private TextView privacyLink, backText;
    /**
     * Compiled in onCreate, so it is null until then.
     */
    private Pattern emailPattern;
    private LoadingDialog loadingDialog;
    private boolean agreed = false;

    /**
     * The handler closes the loading dialog first, so it closes on every outcome. The final user
     * value goes into the result intent under "name", which the login screen reads when it handles
     * REQUEST_FOREIGN.
     */
    public void requestRegister(final String user, String pass, String email, String nick, String phone, String invCode) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadingDialog.dismiss();
                ResponseCommon resp = (ResponseCommon) msg.obj;
                if (resp == null || resp.header == null) {
                    ToastUtil.showResToast(UserXr1108Register.this, R.string.register_xrs1108unsuccess);
                    return;
                }

                if (resp.header.code == 200) {
                    ToastUtil.showResToast(UserXr1108Register.this, R.string.register_xrs1108success);
                    Intent data = new Intent();
                    data.putExtra("name", user);
                    setResult(RESULT_OK, data);
                    finish();
                } else if (resp.header.code == 409) {
                    ToastUtil.showResToast(UserXr1108Register.this, R.string.user_xrs1108name_already_exists);
                } else {
                    ToastUtil.showResToast(UserXr1108Register.this, R.string.register_xrs1108unsuccess);
                }
            }
        };
        // onClick always passes empty strings for nick and invCode.
        WebSocketClient.getInstance().j1(user, pass, email, nick, phone, invCode, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back controls finish without setting a result, so the caller receives no data
            // and leaves its user field unchanged.
            case R.id.xrid1108back_btn:
            case R.id.tvxrid1108back:
                finish();
                break;
            case R.id.tvxrid1108showpro:
                startActivity(new Intent(UserXr1108Register.this, AcXr1108Privacy.class));
                break;
            // The checks stop at the first failure, in this order: empty email, agreement not
            // ticked, other required fields empty, password shorter than 6, confirmation mismatch,
            // invalid email format. For example, the password abc12 has 5 characters and gets the
            // length error. The phone field is never checked.
            case R.id.btnxrid1108register:
                userName = userNameEdit.getText().toString();
                pass = passwordEdit.getText().toString();
                phone = phoneEdit.getText().toString();
                email = emailEdit.getText().toString();
                pass2 = passwordEdit2.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showResToast(UserXr1108Register.this, R.string.input_xrs1108not_empty);
                    return;
                }
                if (!agreed) {//没有勾选
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.privacy_hintxrs1108));
                    agreeBox.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(pass2)) {
                    ToastUtil.showResToast(UserXr1108Register.this, R.string.input_xrs1108not_empty);
                    return;
                }
                if (pass.length() < 6) {
                    passwordEdit.setError(getResources().getString(R.string.error_xrs1108invalid_password));
                    passwordEdit.requestFocus();
                    return;
                }
                if (!pass2.equals(pass)) {
                    passwordEdit2.setError(getResources().getString(R.string.pass_not_matchxrs1108));
                    passwordEdit2.requestFocus();
                    return;
                }
                if (!emailPattern.matcher(email).matches()) {
                    emailEdit.setError(getString(R.string.error_xrs1108invalid_email));
                    emailEdit.requestFocus();
                    return;
                }
                // Created on the first submit and reused afterwards.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.show();
                requestRegister(userName, pass, email, "", phone, "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lregister);
        emailPattern = Pattern.compile("^[A-Za-z0-9_.\\-\\u4e00-\\u9fa5]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
        app = (Xr1108Application) getApplicationContext();

        userNameEdit = (EditText) findViewById(R.id.etxrid1108user);
        passwordEdit = (EditText) findViewById(R.id.etxrid1108pass);
        passwordEdit2 = (EditText) findViewById(R.id.etxrid1108pass_confirm);
        phoneEdit = (EditText) findViewById(R.id.xrid1108phone);
        emailEdit = (EditText) findViewById(R.id.etxrid1108email);
        privacyLink = (TextView) findViewById(R.id.tvxrid1108showpro);
        privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        privacyLink.setOnClickListener(this);
        backText = (TextView) findViewById(R.id.tvxrid1108back);
        // The underline comes from the HTML <u> tag that Html.fromHtml reads.
        backText.setText(Html.fromHtml("<u>" + getString(R.string.have_xrs1108account_to_back) + "</u>"));
        agreeBox = (CheckBox) findViewById(R.id.ckxrid1108register_sure);
        // Copies the checkbox state into agreed, which the register button checks before the other
        // required fields.
        agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreed = true;
                } else {
                    agreed = false;
                }
            }
        });

        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        backText.setOnClickListener(this);
        findViewById(R.id.btnxrid1108register).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
