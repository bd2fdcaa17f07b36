/*
 * Shows a help page in a WebView, with a progress bar that follows page loading and a menu button
 * that opens the navigation drawer when one is set. onCreateView builds the view once, then calls
 * initWebView on every call to apply the settings, install a back-key handler and start the load.
 * The WebViewClient field shows the bar when a page starts and hides it when the page finishes or
 * fails, with a toast on failure.
 */
package app.event.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.talneto.activity.Xr1108Application;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.LoadingDialog;
import com.ts.cctv.viewer.R;

public class HelpCenterFragment extends Fragment implements View.OnClickListener{

        private View rootView;
        private DrawerLayout drawerLayout;
        private WebView webView;
        private ProgressBar progressBar;

        public Xr1108Application app;
        private Activity activity;
        LoadingDialog loadingDialog;


        /**
         * setDrawerLayout must be called before the first view is built, or the menu button is
         * hidden.
         */
        private void initView(LayoutInflater inflater, ViewGroup container) {

                rootView = inflater.inflate(R.layout.lay_xr1108_fg_help_center, container, false);
                if (this.drawerLayout != null) {
                        rootView.findViewById(R.id.xrid1108menu_btn).setOnClickListener(this);
                } else {
                        rootView.findViewById(R.id.xrid1108menu_btn).setVisibility(View.GONE);
                }

                // The listener is set whether or not a drawer exists; onClick itself checks for a
                // null drawer.
                rootView.findViewById(R.id.xrid1108menu_btn).setOnClickListener(this);
                progressBar = (ProgressBar)rootView.findViewById(R.id.proxrid1108pb);
                webView = (WebView)rootView.findViewById(R.id.webxrid1108protocol);
                // The client is installed before initWebView starts a load, so the first page
                // start and finish reach the progress bar.
                webView.setWebViewClient(webViewClient);
        }


        /**
         * Created with the fragment, but its callbacks use progressBar, which exists only after
         * initView; initView always runs before initWebView loads a page.
         */
        WebViewClient webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.show(getContext(), getResources().getString(R.string.webview_load_errorxrs1108));
                }
        };

        @SuppressLint("SetJavaScriptEnabled")
        void initWebView() {
                // Initial scale 200 means 200 percent; together with the wide viewport and
                // overview mode this sets the zoom of the first page.
                webView.setInitialScale(200);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setBuiltInZoomControls(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setSupportZoom(true);
                // A back key press moves back in the page history when possible and consumes the
                // event; otherwise false lets the activity handle back.
                webView.setOnKeyListener(new View.OnKeyListener() {
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                                                webView.goBack();
                                                return true;
                                        }
                                }
                                return false;
                        }
                });
                webView.loadUrl("");
        }


        @Override
        public void onClick(View v) {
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

        @Override
        public void onCreate(Bundle bundle) {
                // The activity is captured before super.onCreate; the cast assumes the application
                // object is an Xr1108Application.
                this.activity = getActivity();
                app = (Xr1108Application) (activity.getApplicationContext());
                loadingDialog = new LoadingDialog(getActivity());
                super.onCreate(bundle);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                if (rootView == null)
                        initView(inflater, container);

                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                        parent.removeView(rootView);
                }
                // Runs on every onCreateView call, even with a reused view. Settings are reapplied and the
                // page reloads each time.
                initWebView();
                return rootView;
        }
}
