/*
 * start shows the current value and schedules run on the main looper. run subtracts a step and
 * calls start again until nothing is left, so one call to start drives the whole count.
 */
package com.talneto.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Counts down from a number of seconds in a TextView ("text" then the seconds left), a step at a
 * time, and calls the finish listener at zero.
 */
public class CountdownTimer implements Runnable {
    public interface CountdownFinishListener {
        void onFinish();
    }

    private final TextView view;
    private final String text;
    private final int step;
    private int left;
    private CountdownFinishListener finishListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * step is both the seconds per tick and the amount taken off each time, so a step of 0 never
     * reaches the end.
     */
    public CountdownTimer(TextView view, String text, int seconds, int step) {
        this.view = view;
        this.text = text;
        this.left = seconds;
        this.step = step;
    }

    public void setFinishListener(CountdownFinishListener listener) {
        finishListener = listener;
    }

    public void start() {
        view.setText(text + left);
        handler.postDelayed(this, step * 1000L);
    }

    @Override
    public void run() {
        // For example, 10 seconds with step 3 shows 10, 7, 4 and 1; then left is -2, so 0 is shown
        // and the listener runs.
        left -= step;
        if (left > 0) {
            start();
        } else {
            view.setText(text + 0);
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }
    }
}
