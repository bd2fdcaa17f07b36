/*
 * Scans a device QR code and asks a web-socket service for that device's super password, showing
 * the password or a status message in a text view. onCreate reads the camera permission state into
 * a static field, and the find button then starts a ZXing scan, requests the permission first, or
 * shows a note. The scanned text is passed to handleScanResult, which decrypts it, parses the JSON
 * into Xr1108DevQRCodeInfo and sends its fields to WebSocketClient.getSuperPassword with a Handler
 * that shows the reply. loadingDialog is created in onCreate and stays visible until the reply or
 * a parsing failure.
 */
package app.event.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.Player.web.response.ResponseDeviceSuperPasswordInfo;
import com.Player.web.websocket.QrCodeCrypto;
import com.Player.web.websocket.WebSocketClient;
import com.talneto.activity.CustomXr1108CaptureActivity;
import com.talneto.activity.Xr1108Application;
import com.talneto.data.ToastUtil;
import com.talneto.data.json.Xr1108DevQRCodeInfo;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.GsonUtils;
import com.talneto.utils.ImageUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.ts.cctv.viewer.R;

import app.player.core.log.Logger;
import io.reactivex.functions.Consumer;
import lib.rx.permission.PermissionChecker;

public class FindSuperPwdFragment extends Fragment implements View.OnClickListener {
        private View rootView;
        private DrawerLayout drawerLayout;
        private TextView resultText;
        public Xr1108Application app;
        private Activity activity;
        LoadingDialog loadingDialog;
        // 1: scan directly, 0: ask for the camera permission first
        private static int permissionState = -100;

        /**
         * Runs only once per instance because onCreateView reuses rootView. setDrawerLayout must be called
         * before the view is first built, or the menu button stays hidden.
         */
        private void initView(LayoutInflater inflater, ViewGroup container) {

                rootView = inflater.inflate(R.layout.lay_xr1108_fragment_find_sup_pwd, container, false);
                if (this.drawerLayout != null) {
                        rootView.findViewById(R.id.xrid1108menu_btn).setOnClickListener(this);
                } else {
                        rootView.findViewById(R.id.xrid1108menu_btn).setVisibility(View.GONE);
                }

                resultText = (TextView) rootView.findViewById(R.id.tvxrid1108result);
                // Three paths depend on permissionState: 1 starts the scan, 0 requests the camera
                // permission first, and any other value only shows a note.
                rootView.findViewById(R.id.btxrid1108find_sup_pwd).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                if (permissionState == 1) {
                                        // IntentIntegrator is built on the host activity, so the
                                        // scan result comes back to that activity rather than to
                                        // this fragment. Only QR codes are accepted; it uses
                                        // camera 0 with a beep and keeps the barcode image.
                                        new IntentIntegrator(FindSuperPwdFragment.this.getActivity())
                                                .setCaptureActivity(CustomXr1108CaptureActivity.class)
                                                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE).setPrompt("")
                                                .setCameraId(0).setBeepEnabled(true).setBarcodeImageEnabled(true)
                                                .initiateScan();
                                } else if (permissionState == 0) {
                                        PermissionChecker permissionChecker = new PermissionChecker(getActivity());
                                        // The callback receives whether the camera permission was
                                        // granted. On a grant the static state becomes 1, so later
                                        // taps skip the request, and the scan starts at once. On a
                                        // refusal only a toast appears and the state stays 0.
                                        permissionChecker
                                                .request(Manifest.permission.CAMERA)
                                                .subscribe(new Consumer<Boolean>() {
                                                        @Override
                                                        public void accept(Boolean granted) throws Exception {
                                                                if(granted){
                                                                        ToastUtil.show(FindSuperPwdFragment.this.getActivity(), getResources().getString(R.string.permission_xrs1108camera_note_2));
                                                                        permissionState = 1;

                                                                        new IntentIntegrator(FindSuperPwdFragment.this.getActivity())
                                                                                .setCaptureActivity(CustomXr1108CaptureActivity.class)
                                                                                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE).setPrompt("")
                                                                                .setCameraId(0).setBeepEnabled(true).setBarcodeImageEnabled(true)
                                                                                .initiateScan();
                                                                }else{
                                                                        ToastUtil.show(FindSuperPwdFragment.this.getActivity(), getResources().getString(R.string.permission_xrs1108camera_note_3));
                                                                }
                                                        }
                                                });


                                } else {
                                        ToastUtil.show(FindSuperPwdFragment.this.getActivity(), getResources().getString(R.string.permission_xrs1108camera_note_1));
                                }
                        }
                });
        }


        /**
         * loadingDialog must already exist, so this needs onCreate to have run. Any exception from
         * decryption, JSON parsing or reading the parsed fields, such as a null result, is caught
         * and shows the parsing error text. Errors inside the reply handler are not covered by
         * this try.
         */
        @SuppressLint("HandlerLeak")
        public void handleScanResult(String result) {
                loadingDialog.show();

                Xr1108DevQRCodeInfo info;
                try {
                        Logger.debug("dealScanResult result: " + result);
                        result = QrCodeCrypto.decrypt(result);
                        Logger.debug("dealScanResult decryptResult: " + result);
                        info = GsonUtils.getInstance().fromJson(result, Xr1108DevQRCodeInfo.class);
                        String mac = info.getMac().replaceAll("-", "").replaceAll(":", "");
                        // The Handler is built without a Looper, so it binds to the calling
                        // thread's looper and this method must run on a thread that has one,
                        // normally the main thread.
                        WebSocketClient.getInstance().getSuperPassword(info.getType(), info.getMac(), info.getTime(), info.getEmail(), info.getArea(), info.getPhone(), new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        loadingDialog.dismiss();
                                        ResponseDeviceSuperPasswordInfo response = (ResponseDeviceSuperPasswordInfo) msg.obj;
                                        // A missing reply, header or body, or any code other than
                                        // 200, counts as a failure.
                                        if (response == null || response.header == null || response.header.code != 200 || response.body == null) {
                                                resultText.setText(R.string.get_pwd_xrs1108send_failed);
                                        } else {
                                                // Type 0 shows the password itself, type 1 reports
                                                // that an email was sent and type 2 that a message
                                                // was sent; any other type leaves the text
                                                // unchanged.
                                                if (info.getType() == 0) {
                                                        resultText.setText(response.body.super_password);
                                                } else if (info.getType() == 1) {
                                                        resultText.setText(R.string.sup_pwd_xrs1108send_email);
                                                } else if (info.getType() == 2) {
                                                        resultText.setText(R.string.sup_pwd_xrs1108send_message);
                                                }
                                        }
                                }
                        });
                } catch (Exception e) {
                        e.printStackTrace();
                        resultText.setText(R.string.qr_code_xrs1108parsing_error);
                        loadingDialog.dismiss();
                }
        }

        @Override
        public void onClick(View v) {
                // The only id handled is the menu button, and it opens the drawer from the start
                // edge when a drawer is set.
                switch (v.getId()) {
                        default:
                                break;
                        case R.id.xrid1108menu_btn:

                                if (this.drawerLayout != null) {
                                        drawerLayout.openDrawer(Gravity.START);
                                }
                                break;
                }
        }

        public void setDrawerLayout(DrawerLayout layout) {

                this.drawerLayout = layout;
        }

        /**
         * The permission is checked again on each creation and overwrites the static state shared
         * by all instances.
         */
        @Override
        public void onCreate(Bundle bundle) {
                this.activity = getActivity();
                app = (Xr1108Application) (activity.getApplicationContext());
                loadingDialog = new LoadingDialog(getActivity());
                super.onCreate(bundle);

                permissionState = ImageUtils.checkPermission(getActivity(), Manifest.permission.CAMERA);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // The view is built once and reused; it is detached from its previous parent
                // because a view cannot have two parents.
                if (rootView == null)
                        initView(inflater, container);

                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                        parent.removeView(rootView);
                }
                return rootView;
        }




}
