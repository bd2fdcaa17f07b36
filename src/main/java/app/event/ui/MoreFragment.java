/*
 * Shows a settings-style menu in which each row opens another screen, along with a logout button
 * and an optional button that opens a navigation drawer. onCreate caches the host activity and the
 * application object before any view is built, because inflateView reads user info from the
 * application. onCreateView builds the layout once and returns the same view on later calls.
 * setDrawerLayout must be called before the first onCreateView, or the menu button stays hidden.
 * Logout clears the play nodes, marks FileListFragment for a fresh load, and finishes inside a
 * Handler callback that turns off auto-login and opens the login screen.
 */
package app.event.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.Player.web.websocket.WebSocketClient;
import com.talneto.activity.AboutXr1108Version;
import com.talneto.activity.WifiXr1108SetGrop;
import com.talneto.activity.HelpXr1108About;
import com.talneto.activity.ImageXr1108Resource;
import com.talneto.activity.NativeXr1108Setting;
import com.talneto.activity.UserXr1108Login;
import com.talneto.activity.WifiXr1108Tool;
import com.talneto.activity.Xr1108Account;
import com.talneto.activity.Xr1108Application;
import com.talneto.activity.Xr1108Help;
import com.talneto.activity.Xr1108Statistics;
import com.talneto.activity.Xr1108Themes;
import com.talneto.data.UserInfo;
import com.talneto.present.component.LoadingDialog;
import com.ts.cctv.viewer.R;

public class MoreFragment extends Fragment implements View.OnClickListener {
    /**
     * Built on the first onCreateView and kept for the life of the fragment, so the listeners and
     * visibility choices made in inflateView persist across view recreation.
     */
    private View rootView;
    private Button actionButton;
    /**
     * Stays null unless setDrawerLayout is called; inflateView uses it to show or hide the menu
     * button, and onClick checks it again before opening the drawer.
     */
    private DrawerLayout drawerLayout;
    private Button logoutButton;
    /**
     * Assigned in onCreate by casting the application context, so the host's application class
     * must be Xr1108Application.
     */
    public Xr1108Application app;
    private Activity activity;

    /**
     * Passes false for attachToRoot because onCreateView returns the view and the fragment
     * machinery attaches it to the container.
     */
    private void inflateView(LayoutInflater inflater,ViewGroup container){
        rootView = inflater.inflate(R.layout.lay_xr1108_fragment_more,container,false);
        logoutButton = rootView.findViewById(R.id.morexrid1108logout);
        // This check runs only while inflating, and rootView is cached, so a drawer set after the
        // first inflation never makes the hidden button appear.
        if(drawerLayout != null){
            rootView.findViewById(R.id.xrid1108menu_btn).setOnClickListener(this);
        }else {
            rootView.findViewById(R.id.xrid1108menu_btn).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.rlxrid1108image).setOnClickListener(this);
        rootView.findViewById(R.id.rlxrid1108data_count).setOnClickListener(this);
        rootView.findViewById(R.id.rlxrid1108help_wifi_set).setOnClickListener(this);
        rootView.findViewById(R.id.rlxrid1108settings).setOnClickListener(this);
        ((TextView)rootView.findViewById(R.id.aboutxrid1108)).setText(getString(R.string.xrs1108abouttitle)+" "+getString(R.string.xrs1108app_name));
        UserInfo userInfo=app.getUserInfo();
        // For a local user the account row is hidden and the settings row gets another background
        // drawable; the account listener below is still set, but a GONE view receives no clicks.
        if( userInfo != null && userInfo.isLocalUser() ){
            rootView.findViewById(R.id.rlxrid1108account).setVisibility(View.GONE);
            rootView.findViewById(R.id.rlxrid1108settings).setBackgroundResource(R.drawable.img_xrc1108_item3_selector);
        }
        rootView.findViewById(R.id.rlxrid1108account).setOnClickListener(this);
        rootView.findViewById(R.id.rlxrid1108update).setOnClickListener(this);
        rootView.findViewById(R.id.rlxrid1108wifi_settings).setOnClickListener(this);
        rootView.findViewById(R.id.rlxrid1108help_about).setOnClickListener(this);
        rootView.findViewById(R.id.rlxrid1108about).setOnClickListener(this);
        rootView.findViewById(R.id.rlxrid1108themes).setOnClickListener(this);
        rootView.findViewById(R.id.rlxrid1108share).setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setDrawerLayout(DrawerLayout drawerLayout){
        this.drawerLayout=drawerLayout;
    }




    @Override
    public void onClick(View v) {
        // Any view id not listed here matches no case and does nothing.
        switch (v.getId()){
            case R.id.morexrid1108logout:
                // Held in a field so the logout callback can dismiss the dialog after the client
                // answers.
                loadingDialog=new LoadingDialog(activity);
                loadingDialog.setMessageRes(R.string.ac_xrs1108loginout);
                loadingDialog.show();
                WebSocketClient client=WebSocketClient.getInstance();
                // The play nodes are cleared and FileListFragment is flagged before the server
                // replies, so this local state is reset whether or not logout succeeds.
                app.getRawPlayNodes().clear();
                FileListFragment.firstLoad=true;
                // The no-argument Handler binds to the looper of the calling thread, which is the
                // main thread for a click, so handleMessage runs on the UI thread; the message
                // contents are ignored, and any reply runs the same steps.
                client.logout(1, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        NotificationManager notificationManager=(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                        loadingDialog.dismiss();
                        // Writes to the preferences file named after the Xr1108Account class,
                        // which is where this key is stored.
                        SharedPreferences sharedPreferences=getActivity().getSharedPreferences(Xr1108Account.class.getSimpleName(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        // Disable automatic login after an explicit logout
                        editor.putInt("Xr1108LOGIN_AUTO",0);
                        // commit writes synchronously, so the auto-login flag is saved before the
                        // login screen starts and this activity finishes.
                        editor.commit();
                        Intent loginIntent=new Intent(activity, UserXr1108Login.class);
                        startActivity(loginIntent);
                        // Finishing the host after starting login removes it from the back stack,
                        // so Back cannot return to a logged-out session.
                        activity.finish();
                    }
                });
            break;
            case R.id.rlxrid1108update:
                Intent intent=new Intent(activity, AboutXr1108Version.class);
                startActivity(intent);
                break;

            case R.id.rlxrid1108themes:
                Intent themesIntent=new Intent(activity, Xr1108Themes.class);
                startActivity(themesIntent);
                break;

            case R.id.rlxrid1108image:
                Intent imageIntent=new Intent(activity, ImageXr1108Resource.class);
                startActivity(imageIntent);
                break;

            case R.id.rlxrid1108data_count:
                Intent dataIntent=new Intent(activity, Xr1108Statistics.class);
                startActivity(dataIntent);
                break;

            case R.id.rlxrid1108wifi_settings:
                Intent wifiIntent=new Intent(activity, WifiXr1108Tool.class);
                startActivity(wifiIntent);
                break;

            case R.id.rlxrid1108help_about:
                Intent helpabout=new Intent(activity, HelpXr1108About.class);
                startActivity(helpabout);
                break;

            case R.id.rlxrid1108settings:
                Intent settingsintent=new Intent(activity, NativeXr1108Setting.class);
                startActivity(settingsintent);
                break;

            case R.id.rlxrid1108account:
                Intent accountintent=new Intent(activity, Xr1108Account.class);
                startActivity(accountintent);
                break;

            case R.id.rlxrid1108help_wifi_set:
                Intent helpwifi=new Intent(activity, WifiXr1108SetGrop.class);
                startActivity(helpwifi);
                break;

            case R.id.rlxrid1108about:
                Intent aboutintent=new Intent(activity, Xr1108Help.class);
                startActivity(aboutintent);
                break;

            case R.id.rlxrid1108share:
                // The shared text contains only the app name string, and the chooser title comes
                // from more_xrs1108share.
                Intent shareIntent=new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getString(R.string.xrs1108app_name));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.more_xrs1108share)));
                break;

            case R.id.xrid1108menu_btn:
                if(drawerLayout != null){
                    // Opens the drawer from the start edge, which is the left side in
                    // left-to-right layouts.
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                break;

        }

    }
    LoadingDialog loadingDialog;
    Handler handler=new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity is non-null here because a fragment is attached before onCreate runs, and
        // these fields must be set before onCreateView calls inflateView.
        activity=getActivity();
        app = (Xr1108Application) activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only on the first call; later calls skip it and reuse the existing
        // view.
        if (rootView == null) {
            inflateView(inflater,container);
        }
        // Reuse the cached view, detaching it from any previous parent first
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }
}
