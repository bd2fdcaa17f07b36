/*
 * Local app settings screen. onCreate loads the PTZ step length, video scale, fluent playback and
 * head type from preferences and the alert options from AlertOptionStore, then initViews sets
 * every switch from those values before attaching the change listeners, so the initial state is
 * not saved back. Each toggle then stores its own value: the wurao and voice switches into the
 * alert options, scale and fluent into preferences, and head type only after a confirmation dialog
 * that also passes it to XvrViewProtocol and restarts the WebSocketClient. playFluent and headType
 * are static, so they hold the last loaded or confirmed value. There is also a PTZ step picker and
 * an action that cancels all alarms.
 */
package com.talneto.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import player.engine.client.CustomFunctionClient;
import com.jakewharton.rxbinding2.view.RxView;

import com.Player.web.websocket.WebSocketClient;
import com.talneto.data.ConfirmDialog;
import com.talneto.data.ToastUtil;
import com.talneto.data.json.Xr1108AlertOption;
import com.talneto.present.component.PtzChooseDialog;
import com.talneto.pushSetting.PushSettingHolder;
import com.talneto.utils.AlertOptionStore;
import com.talneto.utils.CancelAlarmTask;
import com.talneto.utils.PrefUtils;
import com.stream.XvrViewProtocol;
import com.ts.cctv.viewer.R;

import io.reactivex.functions.Consumer;
import lib.rx.permission.PermissionChecker;

public class NativeXr1108Setting extends AppCompatActivity {
    public static final String VIDEO_SCALE_KEY = "Xr1108video_scale";
    public static final String PLAY_FLUENT_KEY = "Xr1108PLAY_FLUENT";
    public static final String HTTPS_HEAD_KEY = "Xr1108HTTPS_HEAD";
    /**
     * scale only seeds the scale switch; toggling writes the preference but leaves this field as
     * it was.
     */
    public int scale = 0;    public static int playFluent;
    /**
     * Two values are used: 1 (the default) and 2, which shows as the head type switch checked.
     */
    public static int headType = 1;
    private SwitchCompat scaleSwitch;
    private SwitchCompat fluentSwitch;
    private SwitchCompat headTypeSwitch;
    private Button backButton;
    private SwitchCompat wuraoSwitch;
    private SwitchCompat voiceSwitch;
    SharedPreferences.Editor prefsEditor;
    /**
     * Used when no "progresslength" preference exists; the picker stores index + 1, so its first
     * entry stores 1.
     */
    private int progressLength = 4;
    TextView ptzText;
    PtzChooseDialog ptzDialog;
    private Xr1108Application app;
    View specialHeadView;
    Xr1108AlertOption alertOption;
    @SuppressLint("CheckResult")
    private void requestStoragePermission(final View view, final String permission) {
        PermissionChecker checker = new PermissionChecker(this);
        RxView
                .clicks(view)
                .compose(checker.ensure(permission)).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted == false) {
                    ToastUtil.show(NativeXr1108Setting.this.getApplicationContext(), R.string.permission_xrs1108storage_note_2);
                    return;
                }
            }
        });
    }
    public void exitPage() {
        finish();
    }
    public void initViews() {
        SettingClickListener listener = new SettingClickListener();
        backButton = (Button) findViewById(R.id.xrid1108back_btn);
        headTypeSwitch = (SwitchCompat) findViewById(R.id.tgxrid1108head_type);
        fluentSwitch = (SwitchCompat) findViewById(R.id.tgxrid1108fluent);
        wuraoSwitch = (SwitchCompat) findViewById(R.id.xrid1108cbwurao);
        scaleSwitch = (SwitchCompat) findViewById(R.id.tgxrid1108scale_screen);
        voiceSwitch = (SwitchCompat) findViewById(R.id.xrid1108cbvoice);
        ptzText = (TextView) findViewById(R.id.tvxrid1108ptz);
        // The head type section stays hidden until the long press below reveals it.
        specialHeadView = (RelativeLayout) findViewById(R.id.rlxrid1108specialHeadView);
        specialHeadView.setVisibility(View.GONE);
        findViewById(R.id.layoutxrid1108ptz).setOnClickListener(listener);
        findViewById(R.id.layoutxrid1108cancel_all_alarm).setOnClickListener(listener);
        findViewById(R.id.btn_show_function).setOnLongClickListener(new FunctionLongClickListener());
        backButton.setOnClickListener(listener);
        ptzText.setText(progressLength + "");
        // Switch states are set before any change listener is attached, so loading them triggers
        // no save, push call or dialog.
        int ckwurao = alertOption.ckwurao;
        if (1 == ckwurao) {
            wuraoSwitch.setChecked(true);
        } else {
            wuraoSwitch.setChecked(false);
        }
        int ckVioce = alertOption.ckVioce;
        if (1 == ckVioce) {
            voiceSwitch.setChecked(true);
        } else {
            voiceSwitch.setChecked(false);
        }
        scaleSwitch.setChecked(scale == 1);
        fluentSwitch.setChecked(playFluent == 1);
        headTypeSwitch.setChecked(headType == 2);
        headTypeSwitch.setOnCheckedChangeListener(new CheckChangeListener());
        // Each switch gets both a click-driven permission check and its own CheckChangeListener,
        // which dispatches on the view id.
        requestStoragePermission(wuraoSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wuraoSwitch.setOnCheckedChangeListener(new CheckChangeListener());
        requestStoragePermission(voiceSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        voiceSwitch.setOnCheckedChangeListener(new CheckChangeListener());
        requestStoragePermission(scaleSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scaleSwitch.setOnCheckedChangeListener(new CheckChangeListener());
        requestStoragePermission(fluentSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fluentSwitch.setOnCheckedChangeListener(new CheckChangeListener());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lnative_setting);
        app = (Xr1108Application) getApplication();
        // Preferences and alert options must be loaded before initViews, which reads them;
        // alertOption is dereferenced there directly.
        progressLength = PrefUtils.getInt(NativeXr1108Setting.this, "progresslength", progressLength);
        alertOption = AlertOptionStore.load(PushSettingHolder.alertOptionKey);
        scale = PrefUtils.getInt(NativeXr1108Setting.this, VIDEO_SCALE_KEY, scale);
        playFluent = PrefUtils.getInt(NativeXr1108Setting.this, PLAY_FLUENT_KEY, playFluent);
        headType = PrefUtils.getInt(NativeXr1108Setting.this, HTTPS_HEAD_KEY, headType);
        initViews();
    }
    public class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.layoutxrid1108ptz) {
                // The picker is built once and reused; its current item is reset to the stored
                // length each time it opens.
                if (null == ptzDialog) {
                    ptzDialog = new PtzChooseDialog(NativeXr1108Setting.this, R.style.xrstl1108MMTheme_DataSheet, getString(R.string
                            .native_xrs1108ptz), progressLength, new PtzChooseDialog.PtzListener() {
                        @Override
                        public void onSelected(int index) {
                            // Evaluated left to right, so index 3 shows "4" rather than "31".
                            ptzText.setText(index + 1 + "");
                            progressLength = index + 1;
                            PrefUtils.putInt(NativeXr1108Setting.this, "progresslength", progressLength);
                        }
                    }, 10);
                }
                ptzDialog.setCurrentItem(progressLength);
                ptzDialog.show();
            } else if (id == R.id.layoutxrid1108cancel_all_alarm) {
                new AlertDialog.Builder(NativeXr1108Setting.this)
                        .setTitle(getResources().getString(R.string.cancel_all_xrs1108alarm))
                        .setMessage(getResources().getString(R.string.cancel_all_xrs1108alarm_message))
                        .setPositiveButton(R.string.xrs1108positive, new DialogInterface.OnClickListener() {
                            @Override
                            @SuppressLint("HandlerLeak")
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                // The Handler is created on the main thread inside the click, so
                                // its toasts run there; what 0 means success and any other value
                                // failure.
                                CancelAlarmTask cancelAlarmTask = new CancelAlarmTask(NativeXr1108Setting.this, "", "", null, new
                                        Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                if (msg.what == 0) {
                                                    ToastUtil.show(NativeXr1108Setting.this, R.string.cancel_all_xrs1108alarm_success);
                                                } else {
                                                    ToastUtil.show(NativeXr1108Setting.this, R.string.cancel_all_xrs1108alarm_faild);
                                                }
                                            }
                                        });
                                // 4 selects cancelling all alarms
                                cancelAlarmTask.setCommand(CancelAlarmTask.CANCEL_ALL).execute();
                            }
                        })
                        .setNegativeButton(R.string.xrs1108negative, null)
                        .show();
            } else if (id == R.id.xrid1108back_btn) {
                exitPage();
            }
        }
    }
    class FunctionLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_show_function) {
                // Before revealing the section, the switch is resynced to the stored head type
                // with its listener removed, so a switch left toggled after a cancel is reset
                // without opening the confirmation dialog again.
                if (specialHeadView.getVisibility() == View.GONE || specialHeadView.getVisibility() == View.INVISIBLE) {
                    headTypeSwitch.setOnCheckedChangeListener(null);
                    headTypeSwitch.setChecked(headType == 2);
                    headTypeSwitch.setOnCheckedChangeListener(new CheckChangeListener());
                    specialHeadView.setVisibility(View.VISIBLE);
                }
            }

            // Returning false leaves the long press unconsumed.
            return false;
        }
    }
    class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            if (id == R.id.xrid1108cbwurao) {
                // The push flag is the inverse of the switch: turning wurao on disables push, and
                // the client call runs off the main thread.
                PushEnabledThread thread = new PushEnabledThread(!isChecked);
                thread.start();
                if (isChecked) {
                    alertOption.ckwurao = 1;
                } else {
                    alertOption.ckwurao = 0;
                }
                AlertOptionStore.save(alertOption, PushSettingHolder.alertOptionKey);
            } else if (id == R.id.xrid1108cbvoice) {
                if (isChecked) {
                    alertOption.ckVioce = 1;
                } else {
                    alertOption.ckVioce = 0;
                }
                AlertOptionStore.save(alertOption, PushSettingHolder.alertOptionKey);
                // Only the voice change is applied at once through PushSettingHolder; the wurao
                // change is saved and sent to the client.
                PushSettingHolder.applyAlertOption(NativeXr1108Setting.this, alertOption);
            } else if (id == R.id.tgxrid1108scale_screen) {
                PrefUtils.putInt(NativeXr1108Setting.this, VIDEO_SCALE_KEY, isChecked ? 1 : 0);
            } else if (id == R.id.tgxrid1108fluent) {
                // The static field is kept in step so it matches the stored preference.
                playFluent = isChecked ? 1 : 0;
                PrefUtils.putInt(NativeXr1108Setting.this, PLAY_FLUENT_KEY, isChecked ? 1 : 0);
            } else if (id == R.id.tgxrid1108head_type) {
                // The dialog is built once, and its buttons read pendingHeadType when pressed, so
                // a reused dialog acts on the latest toggle.
                pendingHeadType = isChecked ? 2 : 1;
                if (headTypeDialog == null) {
                    headTypeDialog = new ConfirmDialog.Builder(NativeXr1108Setting.this)
                            .setMessage("Be careful! \nMake sure that you are changing the connection to server?")
                            .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Toggling off and back on before confirming leaves the value
                                    // unchanged; this returns without saving, restarting or hiding
                                    // the section.
                                    if (headType == pendingHeadType) {
                                        return;
                                    }
                                    // The new value is stored and given to XvrViewProtocol before
                                    // the WebSocketClient restart.
                                    headType = pendingHeadType;
                                    PrefUtils.putInt(NativeXr1108Setting.this, HTTPS_HEAD_KEY, headType);
                                    XvrViewProtocol.setHeadType(headType);
                                    WebSocketClient.getInstance().restart();
                                    ToastUtil.showText(NativeXr1108Setting.this, "ClientCore has been restarted! " +
                                            "The function of preview and playback may be affected.");
                                    specialHeadView.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling hides the section but leaves the switch as
                                    // toggled; the next long press resets it.
                                    specialHeadView.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            })
                            .create();
                }
                // Keeps a second toggle from showing the dialog again while it is open.
                if (!headTypeDialog.isShowing()) {
                    headTypeDialog.show();
                }
            }
        }
    }
    private ConfirmDialog headTypeDialog;
    // Head type chosen by the latest toggle; read when the dialog is confirmed
    private int pendingHeadType;
    /**
     * Carries one flag into setPushEnabled, which run() reads once. run() does nothing when
     * getDeviceClient() returns null.
     */
    class PushEnabledThread extends Thread {
        boolean pushEnabled = false;
        public PushEnabledThread(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
        }
        public boolean getPushEnabled() {
            return pushEnabled;
        }
        public void setPushEnabled(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
        }

        @Override
        public void run() {
            CustomFunctionClient client = app.getDeviceClient();
            if (client != null) {
                client.setPushEnabled(pushEnabled);
            }
            // The thread was built without a Runnable, so this call does nothing further.
            super.run();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key goes through exitPage like the back button and returns true to consume
            // the event.
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
