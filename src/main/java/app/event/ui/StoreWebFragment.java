/*
 * Shows a web page inside a WebView, with a progress bar that follows page loading and an optional
 * menu button that opens a drawer supplied by the host. setDrawerLayout has to be called before
 * the view is first built for the menu button's visibility to reflect it. onCreate prepares
 * activity, app and a loading dialog, and every onCreateView reapplies the WebView settings, the
 * back-key handling and the load call. The WebViewClient shows the bar when a page starts, hides
 * it when the page finishes or fails, and shows a toast on failure.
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

public class StoreWebFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ProgressBar progressBar;
    private WebView webView;
    private DrawerLayout drawerLayout;
    private Activity activity;
    public Xr1108Application app;
    LoadingDialog loadingDialog;

    /**
     * The menu button is hidden when no drawer has been set by this point. Its click listener is
     * attached in both cases, and onClick checks drawerLayout again at click time.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.lay_xr1108_fg_store, container, false);
        if (drawerLayout != null) {
            View menuBtn = rootView.findViewById(R.id.xrid1108menu_btn);
            menuBtn.setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.xrid1108menu_btn).setVisibility(View.GONE);
        }
        View menuBtn = rootView.findViewById(R.id.xrid1108menu_btn);
        menuBtn.setOnClickListener(this);
        progressBar = (ProgressBar)rootView.findViewById(R.id.proxrid1108pb);
        webView = (WebView)rootView.findViewById(R.id.webxrid1108protocol);
        webView.setWebViewClient(webViewClient);//设置webView处理页面内容，而不是用浏览器
    }
    /**
     * Keeps navigation inside this WebView and drives progressBar from page events.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);//页面加载完毕后要隐藏掉进度条
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);//页面开始加载时要显示进度条

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            progressBar.setVisibility(View.GONE);
            ToastUtil.showTextToast(getContext(),getResources().getString(R.string.webview_load_errorxrs1108));
        }
    };


    /**
     * Called on every onCreateView, so these settings and the key listener are applied again each
     * time the reused view is returned.
     */
    @SuppressLint("SetJavaScriptEnabled")
    void setupWebView(){
        webView.setInitialScale(200);//打开页面初始化缩放比例
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //允许使用js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新的窗口
        webSettings.setBuiltInZoomControls(true);               //显示放大缩小按钮(通过手势操作)
        webSettings.setUseWideViewPort(true); //使用宽视口
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true); //支持缩放
        webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on key-down while the WebView has history; otherwise it
                // passes on to the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();   //后退
                    return true;
                }
                return false;
            }
        });

        webView.loadUrl("");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xrid1108menu_btn:
                if (drawerLayout != null)
                    drawerLayout.openDrawer(Gravity.START);
                break;

        }
    }
    /**
     * Affects the menu button's visibility only if called before the view is first built; onClick
     * reads the field at click time.
     */
    public void setDrawerLayout(DrawerLayout layout) {
        drawerLayout = layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity is already set when onCreate runs, so activity and app are ready before
        // onCreateView.
        activity = getActivity();
        app = (Xr1108Application)(activity.getApplicationContext());
        loadingDialog = new LoadingDialog(getActivity());
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused; it is detached from any old parent first, because a view can have
        // only one parent.
        if (rootView == null) {
            initView(inflater, container);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);
        setupWebView();
        return rootView;
    }

}
