/*
 * Covers the account screens through the shared AppTest helpers: log-in field checks and errors,
 * remembered and local log-in, registration, password reset, the server address popup, log-out,
 * the account screen and the user info screen. Server data lives in CloudData, which a test can
 * change directly before the app asks for it. Each check acts on views by id and reads back
 * toasts, field errors, the next started activity, the application's node list and stored
 * preferences or files. A screen opened by a click is taken with next before it is used, in the
 * order a user would follow.
 */
package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.web.websocket.CloudData;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talneto.activity.AcXr1108Privacy;
import com.talneto.activity.FindXr1108Password;
import com.talneto.activity.ModifyXr1108Password;
import com.talneto.activity.ShowXr1108CountInformation;
import com.talneto.activity.UserXr1108Login;
import com.talneto.activity.UserXr1108Register;
import com.talneto.activity.Xr1108Account;
import com.talneto.activity.Xr1108Application;
import com.talneto.activity.Xr1108Home;
import com.talneto.activity.Xr1108Launch;
import com.talneto.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

public class SignInTest extends AppTest {
    /**
     * The app under test is cast to Xr1108Application; any other application class would fail
     * here.
     */
    private static Xr1108Application app() {
        return (Xr1108Application) RuntimeEnvironment.getApplication();
    }

    @Test
    public void logInChecksTheFieldsAndTheAccountThenOpensHome() {
        UserXr1108Login login = login();
        // The fields are checked in a fixed order: empty name, then empty password, then the
        // account itself, each reported by toast.
        click(login, R.id.btnxrid1108login);
        assertEquals(login.getString(R.string.enter_xrs1108user_name), toast());
        type(login, R.id.etxrid1108user, "demo");
        click(login, R.id.btnxrid1108login);
        assertEquals(login.getString(R.string.enter_xrs1108password), toast());
        type(login, R.id.xrid1108et_password, "wrong");
        click(login, R.id.btnxrid1108login);
        // A known name with a wrong password and an unknown name give different error toasts.
        assertEquals(login.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_USERPWD_ERROR), toast());
        type(login, R.id.etxrid1108user, "nobody");
        click(login, R.id.btnxrid1108login);
        assertEquals(login.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_USERID_ERROR), toast());

        type(login, R.id.etxrid1108user, "demo");
        type(login, R.id.xrid1108et_password, "demo1234");
        ((CheckBox) login.findViewById(R.id.ckxrid1108login_remenber)).setChecked(true);
        click(login, R.id.btnxrid1108login);
        next(login, Xr1108Home.class);
        // The demo account has four play nodes, and a node's route joins the device and camera
        // names with ###.
        assertEquals(4, app().getRawPlayNodes().size());
        assertEquals("Shop DVR###Shop door", app().getRawPlayNodes().get(1).xrf1108getxrf1108route());
        assertEquals("10001", AppConfig.userId);

        // the remembered box is the auto-login flag: the next start signs in by itself
        UserXr1108Login again = login();
        // A second login screen must open with the remembered password filled in and go on to home
        // without a click.
        assertEquals("demo1234", ((EditText) again.findViewById(R.id.xrid1108et_password)).getText().toString());
        next(again, Xr1108Home.class);
    }

    @Test
    public void localLogInOpensHomeWithTheLocalUsersDevices() {
        UserXr1108Login login = login();
        click(login, R.id.btnxrid1108local_login);
        Xr1108Home home = next(login, Xr1108Home.class);
        assertEquals("Hall", app().getRawPlayNodes().get(0).xrf1108getName());
        assertTrue(app().getUserInfo().isLocalUser());
        page(home, R.string.home_xrs1108more);
        assertEquals(View.GONE, home.findViewById(R.id.rlxrid1108account).getVisibility());
    }

    @Test
    public void registerChecksItsFieldsAndStoresTheNewName() {
        UserXr1108Login login = login();
        click(login, R.id.txtxrid1108register);
        UserXr1108Register register = next(login, UserXr1108Register.class);
        // The privacy link opens the privacy screen while the form stays underneath.
        click(register, R.id.tvxrid1108showpro);
        next(register, AcXr1108Privacy.class);

        // The register checks run in order: an empty field, the privacy box unticked, a short
        // password, a confirm that differs, an email with a slash, and last a name already taken;
        // each must pass before the next is reached.
        click(register, R.id.btnxrid1108register);
        assertEquals(register.getString(R.string.input_xrs1108not_empty), toast());
        type(register, R.id.etxrid1108email, "eve@example.com");
        click(register, R.id.btnxrid1108register);
        assertEquals(register.getString(R.string.privacy_hintxrs1108), toast());
        ((CheckBox) register.findViewById(R.id.ckxrid1108register_sure)).setChecked(true);
        type(register, R.id.etxrid1108user, "demo");
        type(register, R.id.etxrid1108pass, "123");
        type(register, R.id.etxrid1108pass_confirm, "123");
        click(register, R.id.btnxrid1108register);
        // A three-character password is flagged on the field itself, not by toast.
        assertTrue(((EditText) register.findViewById(R.id.etxrid1108pass)).getError() != null);
        type(register, R.id.etxrid1108pass, "123456");
        click(register, R.id.btnxrid1108register);
        assertTrue(((EditText) register.findViewById(R.id.etxrid1108pass_confirm)).getError() != null);
        type(register, R.id.etxrid1108pass_confirm, "123456");
        type(register, R.id.etxrid1108email, "a/b@example.com");
        click(register, R.id.btnxrid1108register);
        assertTrue(((EditText) register.findViewById(R.id.etxrid1108email)).getError() != null);
        type(register, R.id.etxrid1108email, "eve@example.com");
        click(register, R.id.btnxrid1108register);
        assertEquals(register.getString(R.string.user_xrs1108name_already_exists), toast());

        // the data holds the id that counting the accounts would give eve
        JSONArray accounts = CloudData.list(CloudData.data(), "accounts");
        // The id of 10002 plus the account count is worked out before the record is added, so the
        // added record holds exactly that id and the last assert can show the new user is not
        // given it.
        String taken = String.valueOf(10002 + accounts.size());
        accounts.add(new JSONObject().fluentPut("user", "zoe").fluentPut("user_id", taken));
        type(register, R.id.etxrid1108user, "eve");
        click(register, R.id.btnxrid1108register);
        assertEquals(register.getString(R.string.register_xrs1108success), toast());
        // Success finishes the register screen with a result.
        assertTrue(register.isFinishing());
        // Robolectric does not carry results between activities, so the register screen's result
        // intent is handed to the login screen, which must put the new name in its field.
        shadowOf(login).receiveResult(new Intent(login, UserXr1108Register.class), UserXr1108Register.RESULT_OK,
                shadowOf(register).getResultIntent());
        assertEquals("eve", ((EditText) login.findViewById(R.id.etxrid1108user)).getText().toString());
        type(login, R.id.xrid1108et_password, "123456");
        click(login, R.id.btnxrid1108login);
        next(login, Xr1108Home.class);
        // The signed-in id must differ from the id already held by the added record.
        assertNotEquals(taken, AppConfig.userId);
    }

    @Test
    public void forgotPasswordSaysWhetherTheResetWasSent() {
        UserXr1108Login login = login();
        type(login, R.id.etxrid1108user, "demo");
        // The name typed on the login screen is carried to the reset screen, so the first press
        // asks for a known user.
        click(login, R.id.txtxrid1108forget);
        FindXr1108Password find = next(login, FindXr1108Password.class);
        click(find, R.id.btnxrid1108find);
        // The reset outcome is shown in a text view on the screen, not as a toast.
        assertEquals(find.getString(R.string.find_xrs1108pass_sent), ((TextView) find.findViewById(R.id.tvxrid1108result)).getText().toString());
        type(find, R.id.etxrid1108user, "nobody");
        click(find, R.id.btnxrid1108find);
        assertEquals(find.getString(R.string.find_xrs1108pass_failed), ((TextView) find.findViewById(R.id.tvxrid1108result)).getText().toString());
    }

    @Test
    public void serverAddressPopupResetsTheClientToTheNewAddress() {
        UserXr1108Login login = login();
        click(login, R.id.txtxrid1108server);
        // The popup is its own window, so it is found through the application's shadow rather than
        // the activity's view tree.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.xrid1108server_id)).setText("cloud.example.net");
        popup.findViewById(R.id.xrid1108button1_sure).performClick();
        // Running the main looper lets the reset finish before both the config and the socket
        // client are checked.
        idle();
        assertEquals("cloud.example.net", AppConfig.serverAddress);
        assertEquals("cloud.example.net", WebSocketClient.getInstance().getServerAddress());
    }

    @Test
    public void logOutEndsTheSessionAndClearsAutoLogin() {
        UserXr1108Login login = login();
        type(login, R.id.etxrid1108user, "demo");
        type(login, R.id.xrid1108et_password, "demo1234");
        ((CheckBox) login.findViewById(R.id.ckxrid1108login_remenber)).setChecked(true);
        click(login, R.id.btnxrid1108login);
        Xr1108Home home = next(login, Xr1108Home.class);
        page(home, R.string.home_xrs1108more);
        click(home, R.id.morexrid1108logout);
        next(home, UserXr1108Login.class);
        // Log-out finishes home, opens login, disconnects the socket and stores 0 for auto login;
        // the default of 1 makes a missing key fail.
        assertTrue(home.isFinishing());
        assertFalse(WebSocketClient.getInstance().isConnected());
        assertEquals(0, home.getSharedPreferences(Xr1108Account.class.getSimpleName(), Context.MODE_PRIVATE).getInt("Xr1108LOGIN_AUTO", 1));
    }

    @Test
    public void accountScreenKeepsAutoLoginAndOpensPasswordAndUserInfo() {
        Xr1108Home home = signIn("demo", "demo1234");
        page(home, R.string.home_xrs1108more);
        click(home, R.id.rlxrid1108account);
        Xr1108Account account = next(home, Xr1108Account.class);
        // Clicking auto login stores 1 in the Xr1108Account preferences; the default of 0 makes a
        // missing key fail.
        click(account, R.id.xrid1108auto_login);
        assertEquals(1, account.getSharedPreferences(Xr1108Account.class.getSimpleName(), Context.MODE_PRIVATE).getInt("Xr1108LOGIN_AUTO", 0));

        click(account, R.id.xrid1108ismemory);
        // The memory option asks for the storage permission; answering that request by its code
        // with a denial must give the storage note toast.
        account.onRequestPermissionsResult(shadowOf(account).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(account.getString(R.string.permission_xrs1108storage_note_2), toast());

        click(account, R.id.rlxrid1108changepassword);
        ModifyXr1108Password modify = next(account, ModifyXr1108Password.class);
        // A wrong old password gives the same error as a wrong log-in password.
        type(modify, R.id.etxrid1108old_pass, "bad");
        type(modify, R.id.etxrid1108pass, "newpass1");
        type(modify, R.id.etxrid1108pass_confirm, "newpass1");
        click(modify, R.id.btnxrid1108modify);
        assertEquals(modify.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_USERPWD_ERROR), toast());
        type(modify, R.id.etxrid1108old_pass, "demo1234");
        click(modify, R.id.btnxrid1108modify);
        assertEquals(modify.getString(R.string.modify_xrs1108success), toast());

        // The user info screen must show the signed-in account's id, email and phone.
        click(account, R.id.rlxrid1108showuserinfo);
        ShowXr1108CountInformation info = next(account, ShowXr1108CountInformation.class);
        assertEquals("10001", ((EditText) info.findViewById(R.id.xrid1108userId)).getText().toString());
        assertEquals("demo@example.com", ((EditText) info.findViewById(R.id.exrid1108mail)).getText().toString());
        assertEquals("5550100", ((EditText) info.findViewById(R.id.xrid1108phone)).getText().toString());
    }

    @Test
    public void logInWithoutRememberKeepsNoPasswordUntilAutoLoginIsOn() throws Exception {
        Xr1108Home home = signIn("demo", "demo1234");
        // After a log-in without remember, the config file must not hold the password.
        assertFalse(new String(Files.readAllBytes(Paths.get(AppConfig.configFilePath))).contains("demo1234"));
        page(home, R.string.home_xrs1108more);
        click(home, R.id.rlxrid1108account);
        // Turning auto login on from the account screen is enough for the next login screen to go
        // straight on to home.
        click(next(home, Xr1108Account.class), R.id.xrid1108auto_login);
        next(login(), Xr1108Home.class);
    }

    @Test
    public void userInfoClosedBeforeItsReplyLeavesNoDialogShowing() {
        signIn("demo", "demo1234");
        // Only created, not resumed: the info screen shows a waiting dialog at create, and its
        // reply has not come yet.
        ActivityController<ShowXr1108CountInformation> info = Robolectric.buildActivity(ShowXr1108CountInformation.class).create();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Destroying it before the reply must dismiss the dialog; the idle afterwards lets the
        // late reply be handled with the activity already gone.
        info.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idle();
    }
}
