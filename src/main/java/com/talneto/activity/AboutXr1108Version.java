/*
 * Reads this app's own package info at creation and formats its version name and code into one
 * text view through a string resource; the back button just finishes.
 */
package com.talneto.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ts.cctv.viewer.R;

/**
 * Shows the app's version name and code.
 */
public class AboutXr1108Version extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_about_version);
        findViewById(R.id.xrid1108back_btn).setOnClickListener(v -> finish());
        try {
            // Flags 0 ask only for basic package info, which carries both version fields; if the
            // lookup throws, the text view keeps its layout text.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.tvxrid1108version)).setText(getString(R.string.version_xrs1108name_code, info.versionName, info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
