/*
 * Keeps the play layout that drives the camera, so the panel's closing code can end any camera
 * movement with a single hide call instead of reaching the layout itself.
 */
package com.talneto.utils;

import android.content.Context;
import android.widget.RadioGroup;

import com.talneto.data.Xr1108PlayLayout;

import app.event.ui.PlayFragment;

/**
 * The PTZ panel's helper. The panel's buttons drive the camera through PlayFragment's
 * PtzTouchListener; closing the panel stops the camera.
 */
public class PtzHelper {
    private final Xr1108PlayLayout playLayout;

    public PtzHelper(Context context, RadioGroup panel, Xr1108PlayLayout playLayout) {
        this.playLayout = playLayout;
    }

    /** The panel closes: the camera stops. */
    public void hide() {
        playLayout.ptzControl(PlayFragment.PTZ_STOP, 0);
    }
}
