package com.talneto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ts.cctv.viewer.R;

import java.io.File;

/**
 * The local-video player (also named VideoPlayXr1108back2) of the recording whose full path is the
 * extra "fileName". So far it shows the recording's name and goes back; playing the stand-in
 * player's recordings comes with that player.
 */
public class VideoXr1108Playback extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_video_play);
        String fileName = getIntent().getStringExtra("fileName");
        ((TextView) findViewById(R.id.tvxrid1108title)).setText(new File(fileName).getName());
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
