/*
 * Reads the stored figure from the application once and shows it formatted into the
 * statistics_xrs1108count string, with a back button that closes the screen.
 */
package com.talneto.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ts.cctv.viewer.R;

/**
 * Shows the figure that the live and playback pages last stored with Xr1108Application.setStartTime.
 */
public class Xr1108Statistics extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_statistics);
        findViewById(R.id.xrid1108back_btn).setOnClickListener(v -> finish());
        // Read once here, so a change while the screen is open is not shown.
        long count = ((Xr1108Application) getApplication()).getStartTime();
        ((TextView) findViewById(R.id.tvxrid1108data_count)).setText(getString(R.string.statistics_xrs1108count, count));
    }
}
