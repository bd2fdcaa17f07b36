/*
 * Shows three cyclic wheels, for resolution, frame rate and bitrate, in a dialog anchored to the
 * bottom of the window with confirm and cancel buttons. The wheel items are the fixed string
 * arrays below. On confirm, the strings the wheels currently show are read from each wheel's
 * adapter and passed to the StreamSelectListener.
 */
package com.talneto.present.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.talneto.present.wheelview.Xr1108ArrayWheelAdapter;
import com.talneto.present.wheelview.Xr1108WheelView;
import com.ts.cctv.viewer.R;

public class StreamChooseDialog extends Dialog implements View.OnClickListener {
    Xr1108WheelView resolutionWheel, frameWheel, bitrateWheel;
    Button sureButton, cancelButton;
    /**
     * These items go to the wheels as strings and come back to the listener unchanged.
     */
    String[] resolutions = new String[]{"QCIF", "CIF", "VGA", "4CIF", "HD1", "D1", "720P", "1080P"};
    String[] frameRates = new String[]{"1/16", "1/8", "1/4", "1/2", "1~30"};
    String[] bitrates = new String[]{"32", "48", "64", "80", "96", "128", "160", "192", "224", "320", "384", "448", "512", "640", "768", "896", "1024", "1280", "1536", "1792", "2048", "3072", "4096", "8192", "16384"};
    /**
     * Null until setCallback is called, and confirm does nothing while it is null.
     */
    StreamSelectListener callback;
    Context context;

    public StreamChooseDialog(Context context) {
        super(context, R.style.xrstl1108MMTheme_DataSheet);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.lay_xr1108_choose_stream_layout, null);
        // A minimum width of 10000 px asks for more width than the window can give, so the view is
        // laid out at the window's full width.
        view.setMinimumWidth(10000);

        resolutionWheel = view.findViewById(R.id.wvxrid1108resolute);
        frameWheel = view.findViewById(R.id.wvxrid1108frame);
        bitrateWheel = view.findViewById(R.id.wvxrid1108rate);

        // The second argument is the item count, here the whole array.
        Xr1108ArrayWheelAdapter<String> resolutionWheelAdapter = new Xr1108ArrayWheelAdapter<String>(resolutions, resolutions.length);
        resolutionWheel.setxrf1108adapter(resolutionWheelAdapter);
        resolutionWheel.setxrf1108isCyclic(true);
        resolutionWheel.setxrf1108label(context.getString(R.string.resolutxrs1108));
        resolutionWheel.textSize = 20;
        // Each wheel starts on its first item, so an unchanged confirm reports QCIF, 1/16 and 32.
        resolutionWheel.setxrf1108currentItem(0);

        Xr1108ArrayWheelAdapter<String> frameRateWheelAdapter = new Xr1108ArrayWheelAdapter<String>(frameRates, frameRates.length);
        frameWheel.setxrf1108adapter(frameRateWheelAdapter);
        frameWheel.setxrf1108isCyclic(true);
        frameWheel.setxrf1108label(context.getString(R.string.framexrs1108));
        frameWheel.textSize = 20;
        frameWheel.setxrf1108currentItem(0);

        Xr1108ArrayWheelAdapter<String> bitrateWheelAdapter = new Xr1108ArrayWheelAdapter<String>(bitrates, bitrates.length);
        bitrateWheel.setxrf1108adapter(bitrateWheelAdapter);
        bitrateWheel.setxrf1108isCyclic(true);
        bitrateWheel.setxrf1108label(context.getString(R.string.ratexrs1108));
        bitrateWheel.textSize = 20;
        bitrateWheel.setxrf1108currentItem(0);

        sureButton = view.findViewById(R.id.btnxrid1108sure);
        cancelButton = view.findViewById(R.id.btnxrid1108cancel);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The window attributes are changed before setContentView. Gravity BOTTOM with x at 0
        // anchors the dialog to the bottom edge, and onWindowAttributesChanged applies the change.
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(params);
        // 设置点击外围解散
        setCanceledOnTouchOutside(true);
        setContentView(view);
    }

    public StreamSelectListener getCallback() {
        return callback;
    }

    public void setCallback(StreamSelectListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm reads the wheels only when a callback is set and does not dismiss the dialog; it
        // closes through cancel, an outside touch or the callback.
        if (id == R.id.btnxrid1108sure) {
            if (callback != null) {
                // getItem takes the wheel's current index, e.g. bitrate index 6 gives "160".
                String resolution = resolutionWheel.getxrf1108adapter().getItem(resolutionWheel.getxrf1108currentItem());
                String frameRate = frameWheel.getxrf1108adapter().getItem(frameWheel.getxrf1108currentItem());
                String rate = bitrateWheel.getxrf1108adapter().getItem(bitrateWheel.getxrf1108currentItem());
                callback.onStreamSelected(resolution, frameRate, rate);
            }
        } else if (id == R.id.btnxrid1108cancel) {
            this.dismiss();
        }
    }

    public interface StreamSelectListener {
        void onStreamSelected(final String resolution, final String frameRate, final String bitrate);
    }
}
