/*
 * Runs the sign-in screen for cloud accounts and for local login without an account. A click calls
 * doLogin, which checks the input and calls requestLogin, which sends the credentials through the
 * WebSocketClient singleton with loginHandler as the callback. On code 200, handleLoginResult asks
 * for the device list with devListHandler. handleDevList then stores the converted nodes and a
 * UserInfo in the application, opens Xr1108Home and finishes this screen. Login choices are saved
 * to SharedPreferences and to the config file that writeAccountXml writes. A popup lets the user
 * change the server address, which resets the client.
 */
package com.talneto.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.Header;
import com.Player.web.websocket.WebSocketClient;
import com.talneto.data.AppPaths;
import com.talneto.data.ToastUtil;
import com.talneto.data.UserInfo;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.present.component.LoadingDialog;
import com.talneto.pushSetting.PushSettingHolder;
import com.talneto.utils.AlertOptionStore;
import com.talneto.utils.AppConfig;
import com.talneto.utils.DeviceNodes;
import com.talneto.utils.ImageUtils;
import com.talneto.utils.NetworkUtils;
import com.talneto.utils.PrefUtils;
import com.igexin.sdk.PushManager;
import com.stream.XvrViewProtocol;
import com.ts.cctv.viewer.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class UserXr1108Login extends AppCompatActivity implements View.OnClickListener {
    /**
     * Stored in the preference file named after Xr1108Account, next to that class's auto-login
     * flag, and public so other screens can read the last login mode.
     */
    public static final String LOGIN_ISLOCAL_KEY = "Xr1108LOGIN_ISLOCAL";
    private static final String LOGON_INFO_KEY = "Xr1108LOGON_INFO";
    /**
     * Static and changeable: a cloud login replaces it with a path for that user, and the new
     * value stays for the whole process.
     */
    public static String accountFilePath = AppPaths.baseDir + "Account.dat";
    protected static final int REQUEST_LOGIN = 0;
    protected static final int REQUEST_FOREIGN = 1;
    protected static final int ERROR_CODE = -555;
    /**
     * Local login sends these fixed credentials, which is why checkInput does not require the text
     * fields in that mode.
     */
    private static final String NO_LOGIN_USER = "nologinuser";
    private static final String NO_LOGIN_PASS = "nologinuser";
    /**
     * Static, so it survives recreation of this activity; onCreate clears it after starting the
     * logger, so the logger is started only once per process.
     */
    static boolean firstLaunch = true;
    public EditText userNameEdit;
    public EditText passwordEdit;
    public TextView forgetText;
    public CheckBox rememberBox;
    View registerView;
    protected Dialog alertDialog;
    protected String devUuid;
    boolean autoLogin;
    private String userName;
    private String password;
    private PopupWindow popupWindow;
    private Button sureButton, cancelButton;
    private LoadingDialog loadingDialog;
    private EditText serverEdit;
    private Xr1108Application app;
    /**
     * Mode of the last login request, set in requestLogin and read by handleDevList when it builds
     * the UserInfo.
     */
    private boolean localLogin = false;

    /**
     * Copies the fields into AppConfig first, because writeAccountXml reads only AppConfig, and
     * then stores the auto-login flag as 1 or 0 together with the login mode.
     */
    private void saveLoginInfo(boolean isLocalLogin) {
        AppConfig.savedUserName = userNameEdit.getText().toString();
        AppConfig.savedPassword = passwordEdit.getText().toString();
        AppConfig.rememberLogin = rememberBox.isChecked();
        SharedPreferences sp = getSharedPreferences(Xr1108Account.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(Xr1108Account.AUTO_LOGIN_KEY, rememberBox.isChecked() ? 1 : 0);
        editor.putBoolean(LOGIN_ISLOCAL_KEY, isLocalLogin);
        // commit writes synchronously, so the flags are on disk before loadSavedLogin can read
        // them on a later launch.
        editor.commit();
        writeAccountXml();
    }

    /**
     * Builds a one-item XML document from AppConfig. The password is written only when
     * rememberLogin is set; otherwise the attribute is empty. AppConfig must be filled before any
     * call.
     */
    public static void writeAccountXml() {
        String source = "<root>\n" + "<Item server=\"" + xmlAttr(AppConfig.serverAddress)
                + "\" username=\"" + xmlAttr(AppConfig.savedUserName)
                + "\" password=\"" + xmlAttr(AppConfig.rememberLogin ? AppConfig.savedPassword : "")
                + "\" devUUID=\"" + xmlAttr(AppConfig.devUuid)
                + "\" remember=\"" + AppConfig.rememberLogin + "\"/>\n" + "</root>";
        try {
            File file = new File(AppConfig.configFilePath);
            // The file is deleted and created again because RandomAccessFile in "rw" mode does not
            // truncate, so a shorter text would leave the tail of the older content behind.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.write(source.getBytes(), 0, source.getBytes().length);
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null value is written as the literal text null. Other values are escaped with htmlEncode,
     * so a quote cannot end the attribute early: a"b becomes a&quot;b.
     */
    private static String xmlAttr(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

    /**
     * Local login always passes. Cloud login checks the user name before the password, so only one
     * toast is shown for a blank form.
     */
    public boolean checkInput(boolean isLocalLogin) {
        if (!isLocalLogin) {
            if (TextUtils.isEmpty(userNameEdit.getText().toString())) {
                ToastUtil.showResToast(UserXr1108Login.this, R.string.enter_xrs1108user_name);
                return false;
            }

            if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                ToastUtil.showResToast(this, R.string.enter_xrs1108password);
                return false;
            }
        }
        return true;
    }

    /**
     * The loading dialog shown here is closed later by one of the handlers, never by this method.
     * It must already exist, and loadSavedLogin creates it during onCreate.
     */
    public void doLogin(boolean isLocalLogin) {
        if (!checkInput(isLocalLogin)) {
            return;
        }
        // Only cloud login needs the network check; local login goes straight to the request.
        if (!isLocalLogin && !NetworkUtils.isNetworkAvailable(UserXr1108Login.this)) {
            ToastUtil.showResToast(UserXr1108Login.this, R.string.net_xrs1108error);
            return;
        }
        loadingDialog.show();
        String userName = isLocalLogin ? NO_LOGIN_USER : userNameEdit.getText().toString();
        String password = (!isLocalLogin) ? passwordEdit.getText().toString() : NO_LOGIN_PASS;
        // Kept in the field because handleDevList later builds the UserInfo and the device paths
        // from it; after a local login it holds NO_LOGIN_USER.
        this.userName = userName;
        requestLogin("", 0, userName, password, isLocalLogin);
    }

    /*
     * 请求登录
     */
    void requestLogin(String serverAddr, int serverPort, String userName, String userPsw, boolean isLocalLogin) {
        WebSocketClient client = WebSocketClient.getInstance();
        localLogin = isLocalLogin;
        if (isLocalLogin) {
            client.B1(true);
            client.H0("", userName, userPsw, loginHandler);
        } else {
            client.B1(false);
            client.H0("", userName, userPsw, loginHandler);
            accountFilePath = AppPaths.baseDir + userName + "memory2.dat";
        }
        saveLoginInfo(isLocalLogin);
    }

    /**
     * A null response or header, or a code other than 200, shows the failure toast and leaves the
     * user on this screen. On success, null DevItemInfo entries are skipped, so the converted list
     * can be shorter than nodeList, while R0 still gets the raw list.
     */
    void handleDevList(Message msg) {
        ResponseDevList devListRsp = (ResponseDevList) msg.obj;
        if (devListRsp == null || devListRsp.header == null) {
            ToastUtil.showResToast(this, R.string.xrs1108NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
            return;
        }
        if (devListRsp.header.code == 200) {
            List<DevItemInfo> nodeList = devListRsp.body.nodes;
            List<Xr1108PlayNode> playNodeList = new ArrayList<Xr1108PlayNode>();

            for (int i = 0; i < nodeList.size(); i++) {
                DevItemInfo devInfo = nodeList.get(i);
                if (devInfo != null) {
                    Xr1108PlayNode playNode = Xr1108PlayNode.xrf1108ChangeData(devInfo);
                    playNodeList.add(playNode);
                }
            }
            DeviceNodes.saveNodes(playNodeList);
            app.setPlayNodes(playNodeList);
            WebSocketClient.getInstance().R0(nodeList, 10);
            AppConfig.userId = WebSocketClient.getInstance().getCurrentUser().getFullName();
            // The user name is passed in two places, with port 8300 and the mode recorded in
            // localLogin.
            UserInfo userInfo = new UserInfo(AppConfig.serverAddress, userName, userName, devUuid, 8300, localLogin);
            app.setUserInfo(userInfo);
            AppPaths.initDevicePaths(this, userInfo.getUserId(), userName, "");
            Intent intent = new Intent(UserXr1108Login.this, Xr1108Home.class);
            // Cleared before leaving, because onCreate set it to true while this screen is
            // visible.
            ShowXr1108Alarm.alarmShowing = false;
            startActivity(intent);
            // finish removes the login screen from the back stack, so pressing back in Xr1108Home
            // does not return here.
            finish();
        } else {
            ToastUtil.showResToast(this, R.string.xrs1108NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
        }
    }

    /**
     * Fills the form from AppConfig and loads the device UUID, the version name and the header
     * type (default 1). The password is copied here only if the checkbox is already checked from
     * the layout. A launch with isFromLogout returns early, so logging out does not start another
     * automatic login. Otherwise, a stored auto-login flag of 1 checks the box, fills the password
     * and starts a cloud login.
     */
    @SuppressLint("CheckResult")
    void loadSavedLogin() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessageRes(R.string.logingxrs1108);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        userName = AppConfig.savedUserName;
        password = AppConfig.savedPassword;
        userNameEdit.setText(userName);
        Editable text = userNameEdit.getText();
        // Moves the cursor to the end of the restored user name.
        if (text instanceof Spannable) {
            Selection.setSelection(text, text.length());
        }
        if (rememberBox.isChecked()) passwordEdit.setText(password);
        devUuid = AppConfig.devUuid = AlertOptionStore.getDeviceUuid(this);
        try {
            AppConfig.versionName = AlertOptionStore.getVersionName(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // handleLoginResult acts only on the value 2.
        NativeXr1108Setting.headType = PrefUtils.getInt(this, NativeXr1108Setting.HTTPS_HEAD_KEY, 1);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isFromLogout", false)) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(Xr1108Account.class.getSimpleName(), Context.MODE_PRIVATE);
        boolean auto = sp.getInt(Xr1108Account.AUTO_LOGIN_KEY, 0) == 1;

        if (auto) {
            autoLogin = true;
            rememberBox.setChecked(true);
            passwordEdit.setText(password);
            doLogin(false);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler devListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            handleDevList(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleLoginResult(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    public void handleLoginResult(Message msg) {
        if (NativeXr1108Setting.headType == 2) {
            ToastUtil.showToast(getApplicationContext(), "change to Special Head type " + 2);
            XvrViewProtocol.setHeadType(NativeXr1108Setting.headType);
        }
        WebSocketClient client = WebSocketClient.getInstance();
        ResponseCommon loginRsp = (ResponseCommon) msg.obj;
        if (loginRsp == null || loginRsp.header == null) {
            loadingDialog.dismiss();
            ToastUtil.showResToast(this, R.string.xrs1108NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
            return;
        }

        if (loginRsp.header.code == 200) {
            // The loading dialog stays open on success; devListHandler closes it once the device
            // list arrives.
            client.requestDeviceList(loginRsp.isLocalLogin, "", 0, 0, devListHandler);

            // The push client ID from PushManager is kept in PushSettingHolder and passed to both
            // E1 and G1.
            String clientId = PushManager.getInstance().getClientid(this);
            PushSettingHolder.clientId = clientId;
            client.E1(clientId);
            client.G1(1, ImageUtils.getDeviceId(this), clientId, 2, 0, 0, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ResponseCommon ret = (ResponseCommon) msg.obj;
                    if (ret != null) {
                        Header header = ret.header;
                        if (header != null) {
                            int status = header.code;
                        }
                    }
                }
            });
        } else if (loginRsp.header.code == 406) {
            loadingDialog.dismiss();
            ToastUtil.showResToast(UserXr1108Login.this, R.string.xrs1108NPC_D_MPI_MON_ERROR_USERID_ERROR);
        } else if (loginRsp.header.code == 512) {
            loadingDialog.dismiss();
            ToastUtil.showResToast(UserXr1108Login.this, R.string.xrs1108NPC_D_MPI_MON_ERROR_USERPWD_ERROR);
        } else {
            loadingDialog.dismiss();
            ToastUtil.showResToast(this, R.string.xrs1108NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_FOREIGN:
                if (data != null) {
                    String name = data.getStringExtra("name");
                    userNameEdit.setText("" + name);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnxrid1108local_login:
                doLogin(true);
                break;
            case R.id.btnxrid1108login:
                doLogin(false);
                break;
            case R.id.txtxrid1108forget:
                String user = userNameEdit.getText().toString();
                startActivity(new Intent(UserXr1108Login.this, FindXr1108Password.class).putExtra("user", user));
                break;
            case R.id.txtxrid1108register:
                startActivityForResult(new Intent(UserXr1108Login.this, UserXr1108Register.class), REQUEST_FOREIGN);
                break;
            // The popup closes first. A blank address or the current address returns without
            // further changes. Otherwise the new address is stored, the client is reset with the
            // new address, the device UUID, the device ID, the client type and the version, the
            // config file is rewritten and the client is handed back to the application.
            case R.id.xrid1108button1_sure:
                popupWindow.dismiss();
                String address = serverEdit.getText().toString().trim();
                if (TextUtils.isEmpty(address)) return;
                if (address.equals(AppConfig.serverAddress)) return;
                AppConfig.serverAddress = address;
                AppConfig.rememberLogin = rememberBox.isChecked();
                WebSocketClient client = WebSocketClient.getInstance();
                client.i();
                client.u1("", 0, "", 0, "", 0, "", 0, false);
                client.L1(AppConfig.serverAddress, 0, AppConfig.devUuid, ImageUtils.getDeviceId(this), AppConfig.clientType, AlertOptionStore.getVersionName(this), "", "");
                client.i0(new Handler());
                writeAccountXml();
                app.setWebSocketClient(client);
                break;
            case R.id.txtxrid1108server:
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;
            case R.id.xrid1108button2_cancel:
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_llogin);
        app = (Xr1108Application) getApplicationContext();
        // Marks this screen as showing; handleDevList clears the flag on its way to Xr1108Home.
        ShowXr1108Alarm.alarmShowing = true;
        userNameEdit = (EditText) findViewById(R.id.etxrid1108user);
        passwordEdit = (EditText) findViewById(R.id.xrid1108et_password);

        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The password input type switches the field to a monospace font, so both fields are set
        // back to the same default typeface.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        userNameEdit.setTypeface(passwordEdit.getTypeface());
        registerView = findViewById(R.id.txtxrid1108register);
        forgetText = (TextView) findViewById(R.id.txtxrid1108forget);
        rememberBox = (CheckBox) findViewById(R.id.ckxrid1108login_remenber);

        registerView.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        findViewById(R.id.txtxrid1108server).setOnClickListener(this);
        findViewById(R.id.btnxrid1108login).setOnClickListener(this);
        findViewById(R.id.btnxrid1108local_login).setOnClickListener(this);
        View popupView = LayoutInflater.from(this).inflate(R.layout.lay_xr1108_popup, null);
        popupView.setBackgroundResource(R.drawable.img_xrc1108_popup_bg);
        sureButton = (Button) popupView.findViewById(R.id.xrid1108button1_sure);
        cancelButton = (Button) popupView.findViewById(R.id.xrid1108button2_cancel);
        serverEdit = (EditText) popupView.findViewById(R.id.xrid1108server_id);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_xrc1108_popup_bg));
        popupWindow.setFocusable(Boolean.TRUE);
        // This empty BitmapDrawable replaces the earlier background. Together with focusable and
        // outside-touchable, it lets a touch outside the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        loadSavedLogin();
        ImageUtils.init(this);
        serverEdit.setText(AppConfig.serverAddress);
        // The logger is started only on the first onCreate of the process, and a failure to start
        // it is printed and otherwise ignored.
        if (firstLaunch) {
            firstLaunch = false;
            try {
                app.getLogger().start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
