package com.talneto.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.talneto.data.Xr1108PlayLayout;
import com.ts.cctv.viewer.R;

import app.event.ui.PlayFragment;

/**
 * The PTZ panel's buttons: while one is pressed the selected window's camera moves (or zooms its
 * focus or aperture) at the speed of the "progresslength" setting; releasing it stops the camera.
 */
public class PtzHelper implements View.OnTouchListener {
    /** Per button: id, PTZ code, normal and pressed backgrounds. */
    private static final int[][] BUTTONS = {
            {R.id.btnxrid1108up, PlayFragment.PTZ_UP, R.drawable.img_xrc1108_btn_up_0, R.drawable.img_xrc1108_btn_up_1},
            {R.id.btnxrid1108down, PlayFragment.PTZ_DOWN, R.drawable.img_xrc1108_btn_down_0img_xrc1108_, R.drawable.img_xrc1108_btn_down_1},
            {R.id.btnxrid1108left, PlayFragment.PTZ_LEFT, R.drawable.img_xrc1108_btn_left_0, R.drawable.img_xrc1108_btn_left_1img_xrc1108_},
            {R.id.btnxrid1108right, PlayFragment.PTZ_RIGHT, R.drawable.img_xrc1108_btn_right_0, R.drawable.img_xrc1108_btn_right_1},
            {R.id.btnxrid1108left_up, PlayFragment.PTZ_LEFT_UP, R.drawable.img_xrc1108_btn_left_up_0, R.drawable.img_xrc1108_btn_left_up_1},
            {R.id.btnxrid1108left_down, PlayFragment.PTZ_LEFT_DOWN, R.drawable.img_xrc1108_btn_left_down_0img_xrc1108_, R.drawable.img_xrc1108_btn_left_down_1},
            {R.id.btnxrid1108right_up, PlayFragment.PTZ_RIGHT_UP, R.drawable.img_xrc1108_btn_right_up_0, R.drawable.img_xrc1108_btn_right_up_1},
            {R.id.btnxrid1108right_down, PlayFragment.PTZ_RIGHT_DOWN, R.drawable.img_xrc1108_btn_right_down_0, R.drawable.img_xrc1108_btn_right_down_1},
            {R.id.btnxrid1108aperture_add, PlayFragment.APERTURE_ADD, R.drawable.img_xrc1108_btn_aperture_add, R.drawable.img_xrc1108_btn_aperture_add_h},
            {R.id.btnxrid1108aperture_sub, PlayFragment.APERTURE_SUB, R.drawable.img_xrc1108_btn_aperture_sub, R.drawable.img_xrc1108_btn_aperture_sub_h},
            {R.id.btnxrid1108foucos_add, PlayFragment.FOCUS_ADD, R.drawable.img_xrc1108_btn_focus_addimg_xrc1108_, R.drawable.img_xrc1108_btn_focus_add_himg_xrc1108_},
            {R.id.btnxrid1108foucos_sub, PlayFragment.FOCUS_SUB, R.drawable.img_xrc1108_btn_focus_subimg_xrc1108_, R.drawable.img_xrc1108_btn_focus_sub_himg_xrc1108_},
    };
    private final Context context;
    private final Xr1108PlayLayout playLayout;
    private View pressed;

    public PtzHelper(Context context, RadioGroup panel, Xr1108PlayLayout playLayout) {
        this.context = context;
        this.playLayout = playLayout;
        for (int[] button : BUTTONS) {
            panel.findViewById(button[0]).setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        for (int[] button : BUTTONS) {
            if (button[0] == view.getId() && event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundResource(button[3]);
                pressed = view;
                playLayout.ptzControl(button[1], PrefUtils.getInt(context, "progresslength", 3));
            } else if (button[0] == view.getId() && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                hide();
            }
        }
        return true;
    }

    /** Releases a pressed button: its background comes back and the camera stops. */
    public void hide() {
        for (int[] button : BUTTONS) {
            if (pressed != null && pressed.getId() == button[0]) {
                pressed.setBackgroundResource(button[2]);
                pressed = null;
                playLayout.ptzControl(PlayFragment.PTZ_STOP, 0);
            }
        }
    }
}
