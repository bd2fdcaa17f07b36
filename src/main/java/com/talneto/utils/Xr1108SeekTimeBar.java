/*
 * Draws a playback range as a horizontal bar and lets a tap seek within it. setPlayInfo turns the
 * range's start and end into millis that bound the bar, setTimeArea supplies the file spans
 * painted on it, and setCurrentTime moves the marker; each setter calls invalidate so onDraw
 * repaints. x maps a time to a pixel, and onTouchEvent runs the inverse mapping to restart the
 * player from the touched time to the same end.
 */
package com.talneto.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.player.core.PlayerSettings;

/**
 * The time bar of a playback range: the recorded spans of its files marked along it, a line at the
 * time played, and the date with that time above. Lifting a finger off the bar plays the range on
 * from the time touched.
 */
public class Xr1108SeekTimeBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Text drawn before the played time; empty until setxrf1108date is called.
     */
    private String date = "";
    private PlayerSettings player;
    private TDateTime end;
    /**
     * from and to are local-time millis of the range's ends, built by millis; drawing and seeking
     * need to > from.
     */
    private long from;
    private long to;
    /**
     * Millis of the played position; it starts at from and moves on setCurrentTime or on a finger
     * lift.
     */
    private long current;
    private List<TVideoFile> files = new ArrayList<TVideoFile>();

    public Xr1108SeekTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size is 14 times the screen density, so the label keeps the same physical size
        // on every screen.
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setxrf1108date(String date) {
        this.date = date;
        invalidate();
    }

    /** The player and the range it plays, which the bar spans. */
    public void setPlayInfo(PlayerSettings player, TDateTime start, TDateTime end, int mode) {
        this.player = player;
        this.end = end;
        from = millis(start.iYear, start.iMonth, start.iDay, start.iHour, start.iMinute, start.iSecond);
        to = millis(end.iYear, end.iMonth, end.iDay, end.iHour, end.iMinute, end.iSecond);
        current = from;
        invalidate();
    }

    /** The files whose spans are marked. */
    public void setTimeArea(List<TVideoFile> files) {
        // A null list is swapped for an empty one, so onDraw can loop without a check.
        this.files = files != null ? files : new ArrayList<TVideoFile>();
        invalidate();
    }

    public void setCurrentTime(long time) {
        current = time;
        invalidate();
    }

    private float x(long time) {
        // The fraction is clamped to [0, 1], so times outside the range pin to an edge. Example:
        // from 10:00, to 11:00, time 10:15, width 400 gives 0.25 × 400 = 100. An empty or reversed
        // range puts every time at 0.
        return to > from ? Math.max(0, Math.min(1, (time - from) / (float) (to - from))) * getWidth() : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The top half is left for the text; the bar, the file spans and the marker fill the
        // bottom half.
        float top = getHeight() / 2f;
        paint.setColor(0xFF424242);
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
        paint.setColor(0xFF43A047);
        for (TVideoFile file : files) {
            canvas.drawRect(x(millis(file.syear, file.smonth, file.sday, file.shour, file.sminute, file.ssecond)), top,
                    x(millis(file.eyear, file.emonth, file.eday, file.ehour, file.eminute, file.esecond)), getHeight(), paint);
        }
        paint.setColor(0xFFFF8F00);
        // The marker is 6 pixels wide, centred on the current time.
        canvas.drawRect(x(current) - 3, top, x(current) + 3, getHeight(), paint);
        paint.setColor(Color.BLACK);
        // HH:mm:ss shows only the time of day of current, in the default zone, after the date text
        // set from outside.
        canvas.drawText(date + "  " + new SimpleDateFormat("HH:mm:ss").format(new Date(current)), 8, top - 8, paint);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The width is whatever the parent offers; the height asks for 48dp and lets resolveSize
        // cut it to an AT_MOST or EXACTLY limit.
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), resolveSize((int) (48 * getResources().getDisplayMetrics().density), heightSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no player or an empty range, returning false lets the touch go to the parent views.
        if (player == null || to <= from) {
            return false;
        }
        // Down and move events are consumed, but only the lift seeks, so dragging does nothing
        // until the finger leaves the bar.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // This is the inverse of x: the lift position as a fraction of the width, clamped.
            // Example: a one-hour range, width 400, lift at x 300 gives 0.75, so 45 minutes after
            // from.
            current = from + (long) ((to - from) * Math.max(0, Math.min(1, event.getX() / getWidth())));
            // Playback restarts from the touched time to the end that setPlayInfo kept.
            player.playRange(toDateTime(current), end, 0);
            invalidate();
        }
        return true;
    }

    /** A time in millis as the vendor's date and time. */
    public static TDateTime toDateTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        TDateTime dateTime = new TDateTime();
        dateTime.iYear = calendar.get(Calendar.YEAR);
        // Calendar counts months from 0 and TDateTime from 1, hence + 1; millis does the reverse.
        dateTime.iMonth = calendar.get(Calendar.MONTH) + 1;
        dateTime.iDay = calendar.get(Calendar.DAY_OF_MONTH);
        dateTime.iHour = calendar.get(Calendar.HOUR_OF_DAY);
        dateTime.iMinute = calendar.get(Calendar.MINUTE);
        dateTime.iSecond = calendar.get(Calendar.SECOND);
        return dateTime;
    }

    private static long millis(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the milliseconds and every other field, so the same date and time always
        // give the same millis.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }
}
