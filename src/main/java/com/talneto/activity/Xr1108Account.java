/*
 * Shows two account switches and links to the change-password and account-details screens. The
 * auto-login switch is stored as 1 or 0 in preferences named after this class. The remember switch
 * is stored as 1 or 0 in preferences named "memory" plus the current user name, so each user keeps
 * their own value. onCreate reads both stored values before attaching the change listeners, so
 * setting the initial state writes nothing back. After that, each toggle is committed at once, and
 * the auto-login one also sets AppConfig.rememberLogin and calls UserXr1108Login.writeAccountXml.
 */
package com.talneto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.jakewharton.rxbinding2.view.RxView;

import com.talneto.data.ToastUtil;
import com.talneto.utils.AppConfig;
import com.ts.cctv.viewer.R;

import lib.rx.permission.PermissionChecker;

import io.reactivex.functions.Consumer;

public class Xr1108Account extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences accountPrefs;
    SharedPreferences memoryPrefs;
    private Xr1108Application app;

    //是否自动登录
    public static final String AUTO_LOGIN_KEY = "Xr1108LOGIN_AUTO";
    private int autoLoginState;
    private SharedPreferences.Editor autoLoginEditor;
    SwitchCompat autoLoginSwitch;

    //是否保存到内存卡
    public static final String ACCOUNT_DATA_KEY = "Xr1108ACCOUNT_DATA";
    private int rememberState;
    private SharedPreferences.Editor rememberEditor;
    SwitchCompat rememberSwitch;


    /**
     * Assigned in onCreate before requestPermission casts it to Activity; that order must be kept.
     */
    public static Context currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        setContentView(R.layout.lay_xr1108_account_manage);
        // The cast throws unless the manifest declares Xr1108Application as the application class.
        app = (Xr1108Application)getApplicationContext();

        autoLoginSwitch = (SwitchCompat) findViewById(R.id.xrid1108auto_login);
        rememberSwitch = (SwitchCompat) findViewById(R.id.xrid1108ismemory);

        //账号管理及详细信息界面
        findViewById(R.id.rlxrid1108changepassword).setOnClickListener(this);
        findViewById(R.id.rlxrid1108showuserinfo).setOnClickListener(this);

        accountPrefs = this.getSharedPreferences(Xr1108Account.class.getSimpleName(), Context.MODE_PRIVATE);
        // app.getUserInfo() must already be set, since a null UserInfo makes this line throw; the
        // user name picks which preference file is read and written.
        memoryPrefs =  this.getSharedPreferences("memory"+app.getUserInfo().getUserName(), Context.MODE_PRIVATE);
        autoLoginEditor = accountPrefs.edit();
        rememberEditor = memoryPrefs.edit();

        //initialize autoLoginSwitch
        autoLoginState = accountPrefs.getInt(AUTO_LOGIN_KEY, 0);
        if (autoLoginState == 1) {
            autoLoginSwitch.setChecked(true);
        } else {
            autoLoginSwitch.setChecked(false);
        }

        //initialize rememberSwitch
        requestPermission(rememberSwitch, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        rememberState = memoryPrefs.getInt(ACCOUNT_DATA_KEY, 0);
        if (rememberState == 1) {
            rememberSwitch.setChecked(true);
        } else {
            rememberSwitch.setChecked(false);
        }

        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Xr1108Account.this.finish();
            }
        });
        autoLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    autoLoginEditor.putInt(AUTO_LOGIN_KEY, 1);
                } else {
                    autoLoginEditor.putInt(AUTO_LOGIN_KEY, 0);
                }
                // commit writes synchronously, so the new value is stored before AppConfig and the
                // account file are updated.
                autoLoginEditor.commit();
                AppConfig.rememberLogin = isChecked;
                UserXr1108Login.writeAccountXml();
            }
        });

        rememberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    rememberEditor.putInt(ACCOUNT_DATA_KEY, 1);
                } else {
                    rememberEditor.putInt(ACCOUNT_DATA_KEY, 0);
                }
                // Only this user's memory preference changes; unlike the auto-login switch,
                // nothing else is updated.
                rememberEditor.commit();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void requestPermission(View view,String permission){
        // Each click on the view goes through checker.ensure(permission), which yields whether the
        // permission is granted. A denial shows a toast, and a grant does nothing further here.
        PermissionChecker checker = new PermissionChecker((Activity) currentActivity);
        RxView.clicks(view)
                .compose(checker.ensure(permission))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if(!granted) {
                            ToastUtil.show(getApplicationContext(), R.string.permission_xrs1108storage_note_2);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the two rows register this listener; any other id falls through the switch and is
        // ignored.
        switch (v.getId()) {
            case R.id.rlxrid1108changepassword:
                startActivity(new Intent(this,ModifyXr1108Password.class));
                break;
            case R.id.rlxrid1108showuserinfo:
                startActivity(new Intent(this,ShowXr1108CountInformation.class));
                break;
        }

    }

}
