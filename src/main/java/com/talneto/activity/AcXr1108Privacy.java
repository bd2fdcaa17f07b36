/*
 * Loads a fixed layout and wires its back button, with no other state or logic.
 */
package com.talneto.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ts.cctv.viewer.R;

/**
 * Shows the privacy policy.
 */
public class AcXr1108Privacy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_privacy);
        // The back button only closes this activity, returning to the screen that started it.
        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
