/*
 * Opens the file named by the extra into the screen's image view at creation, then keeps the play
 * button's label in step with the player through showState, which reschedules itself every second
 * while the player reports status 2. A press pauses through the player while it is in that status
 * and otherwise opens the file again. onDestroy cancels the pending refresh and stops the player.
 */
package com.talneto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talneto.data.ToastUtil;
import com.ts.cctv.viewer.R;

import java.io.File;
import java.io.IOException;

import app.player.core.PlayerSettings;

/**
 * The local-video player (also named VideoPlayXr1108back2) of the recording whose full path is the
 * extra "fileName": the stand-in player plays it into the screen's view, with play/pause and back;
 * play after the end plays it again.
 */
public class VideoXr1108Playback extends AppCompatActivity implements View.OnClickListener {
    private String fileName;
    private PlayerSettings player;
    private Button playButton;
    /**
     * Held in a field so the same instance can be posted and removed; removeCallbacks only matches
     * this object.
     */
    private final Runnable showState = new Runnable() {
        @Override
        public void run() {
            showState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_video_play);
        fileName = getIntent().getStringExtra("fileName");
        ((TextView) findViewById(R.id.tvxrid1108title)).setText(new File(fileName).getName());
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        playButton = findViewById(R.id.xrid1108play_btn);
        playButton.setOnClickListener(this);
        player = new PlayerSettings(this);
        play();
    }

    private void play() {
        try {
            player.openFile(fileName, (ImageView) findViewById(R.id.xrid1108video_view));
            // After openFile, any status other than 2 is reported as a play failure, while a
            // thrown IOException is reported as a missing file.
            if (player.getStatus() != 2) {
                ToastUtil.show(this, R.string.xrs1108NPC_D_MPI_MON_ERROR_PLAY_FAIL);
            }
        } catch (IOException e) {
            ToastUtil.show(this, R.string.xrs1108NPC_D_MPI_MON_ERROR_FILE_NONENTITY);
        }
        showState();
    }

    /** The button says what a press does; it is checked again each second while the file plays. */
    private void showState() {
        boolean playing = player.getStatus() == 2;
        playButton.setText(playing && !player.isPaused() ? R.string.pause_xrs1108 : R.string.start_remote_xrs1108play);
        // Removing first keeps at most one refresh pending, even when showState is also called
        // from a click.
        playButton.removeCallbacks(showState);
        if (playing) {
            playButton.postDelayed(showState, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xrid1108play_btn) {
            if (player.getStatus() == 2) {
                player.pausePlay();
                showState();
            } else {
                play();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The refresh is cancelled before stopping, so no pending tick reads the player after it
        // stops.
        playButton.removeCallbacks(showState);
        player.stop();
        super.onDestroy();
    }
}
