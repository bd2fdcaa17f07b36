/*
 * Gates the app on a privacy-policy flag stored in preferences, then loads the saved account file
 * into AppConfig and hands over to the login screen. Once the flag is set, onCreate skips the
 * layout and goes straight on. Otherwise three click targets decide: read the policy, agree (store
 * the flag, init the application, continue) or disagree (close). openLogin is the one way on to
 * login from both paths.
 */
package com.talneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talneto.data.AppPaths;
import com.talneto.data.DevConfigParser;
import com.talneto.utils.AppConfig;
import com.talneto.utils.PrefUtils;
import com.ts.cctv.viewer.R;

import java.io.File;

/**
 * The launcher. On the first start it asks the user to agree to the privacy policy; then it loads
 * the saved account file into AppConfig and opens the login screen.
 */
public class Xr1108Launch extends AppCompatActivity implements View.OnClickListener {
    /**
     * Preference key of the agreement flag; a missing value reads as false, so a first start shows
     * the prompt.
     */
    public static final String AGREE_KEY = "IS_AGREE_PRIVACY_POLICY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // openLogin finishes this activity, so returning here skips setContentView.
        if (PrefUtils.getBoolean(this, AGREE_KEY, false)) {
            openLogin();
            return;
        }
        setContentView(R.layout.lay_xr1108_launch);
        findViewById(R.id.tvxrid1108privacy_link).setOnClickListener(this);
        findViewById(R.id.btnxrid1108agree).setOnClickListener(this);
        findViewById(R.id.btnxrid1108disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvxrid1108privacy_link:
                startActivity(new Intent(this, AcXr1108Privacy.class));
                break;
            case R.id.btnxrid1108agree:
                // Stored before moving on, so the next start takes the fast path in onCreate.
                PrefUtils.putBoolean(this, AGREE_KEY, true);
                ((Xr1108Application) getApplication()).init();
                openLogin();
                break;
            case R.id.btnxrid1108disagree:
                finish();
                break;
        }
    }

    private void openLogin() {
        // The path is set even when the file is missing, so later code always sees a path.
        AppConfig.configFilePath = AppPaths.configFileName;
        DevConfigParser parser = new DevConfigParser();
        try {
            // A missing file leaves every AppConfig account field as it was; a read or parse
            // failure is printed and also leaves them, since they are assigned only after parse
            // returns.
            String xml = new File(AppConfig.configFilePath).exists() ? parser.readFile(AppConfig.configFilePath) : null;
            if (xml != null) {
                parser.parse(xml);
                AppConfig.serverAddress = parser.server;
                AppConfig.savedUserName = parser.username;
                AppConfig.savedPassword = parser.password;
                AppConfig.rememberLogin = parser.remember;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Login opens whether or not the file loaded; finish takes this screen off the back stack.
        startActivity(new Intent(this, UserXr1108Login.class));
        finish();
    }
}
