/*
 * Shows the account details for AppConfig.userId. onCreate binds three EditText fields, hides the
 * password row and calls queryUserInfo, which shows a LoadingDialog and asks WebSocketClient for
 * the user info. The reply handler turns the result into a message for the activity's own handler:
 * what 0 with the response for code 200, what 1 for anything else. That second handler always
 * dismisses the dialog, then fills the fields on 0 or shows a toast and finishes on 1.
 */
package com.talneto.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.websocket.WebSocketClient;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.AppConfig;
import com.ts.cctv.viewer.R;

@SuppressLint("HandlerLeak")
public class ShowXr1108CountInformation extends AppCompatActivity implements View.OnClickListener
{

    /**
     * The dialog is created on the first call and reused; it stays up until the activity handler
     * dismisses it.
     */
    public void queryUserInfo(Context context)
    {
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        WebSocketClient socketClient = WebSocketClient.getInstance();
        socketClient.requestUserInfo(AppConfig.userId, new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                ResponseQueryUserInfo responseQueryUserInfo = (ResponseQueryUserInfo) msg.obj;
                // A null response or header, code 406 and every other non-200 code all send what
                // 1; only 200 sends what 0 with the response attached.
                if (responseQueryUserInfo == null || responseQueryUserInfo.header == null)
                {
                    handler.sendEmptyMessage(1);
                }
                else if(responseQueryUserInfo.header.code == 200)
                {
                    // Message.obtain sets the target handler, what 0 and the response as obj in
                    // one step.
                    Message message = Message.obtain(handler,0,responseQueryUserInfo);
                    handler.sendMessage(message);
                }
                else if(responseQueryUserInfo.header.code == 406)
                {
                    handler.sendEmptyMessage(1);
                }
                else
                {
                    handler.sendEmptyMessage(1);
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * Created as a field, on the thread that builds the activity, so its handleMessage can update
     * the views.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Relies on queryUserInfo having created loadingDialog before any reply arrives.
            loadingDialog.dismiss();
        switch (msg.what)
        {
            case 0:
                ResponseQueryUserInfo response = (ResponseQueryUserInfo) msg.obj;
                String email = "";
                String phone = "";
                // A null body leaves the fields as they were, and the toast below then reports
                // empty email and phone.
                if (response != null && response.body != null)
                {
                    email = response.body.email;
                    phone = response.body.user_phone;
                    userIdEdit.setText(AppConfig.userId);
                    mailEdit.setText(email);
                    // An empty phone shows a hint text instead of the value.
                    if (TextUtils.isEmpty(phone))
                    {
                        phoneEdit.setHint("注册时未填写");
                    } else
                    {
                        phoneEdit.setText(phone);
                    }
                }

                // With a null body and userId "u1", the toast reads "userID = u1;E-mail = ;Phone =
                // ".
                String info = "userID = " + AppConfig.userId + ";E-mail = " + email + ";Phone = " + phone;
                ToastUtil.show(getApplicationContext(), info);
                break;
            case 1:
                ToastUtil.show(getApplicationContext(), "this is count message case 1");
                finish();
                break;
            default:
            break;
        }
    }
    };
    private LoadingDialog loadingDialog;
    private EditText userIdEdit, mailEdit, phoneEdit;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.xrid1108back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.lay_xr1108_lshow_count_info);

        userIdEdit = (EditText) findViewById(R.id.xrid1108userId);
        mailEdit = (EditText) findViewById(R.id.exrid1108mail);
        phoneEdit = (EditText) findViewById(R.id.xrid1108phone);

        // The password row is hidden because this screen shows only the id, mail and phone.
        findViewById(R.id.rlxrid1108pwd).setVisibility(View.GONE);

        findViewById(R.id.xrid1108back_btn).setOnClickListener(ShowXr1108CountInformation.this);
        queryUserInfo(ShowXr1108CountInformation.this);


    }

    @Override
    protected void onDestroy()
    {
        // Expects loadingDialog to exist; onCreate creates it through queryUserInfo.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
