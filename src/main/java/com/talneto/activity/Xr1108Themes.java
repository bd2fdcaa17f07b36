/*
 * A static screen whose layout holds the theme list; its only code makes the back button finish
 * the screen.
 */
package com.talneto.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ts.cctv.viewer.R;

/**
 * Lists the app's themes: it has one, AppTheme, shown as the chosen entry.
 */
public class Xr1108Themes extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_themes);
        findViewById(R.id.xrid1108back_btn).setOnClickListener(v -> finish());
    }
}
