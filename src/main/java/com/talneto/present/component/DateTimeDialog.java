/*
 * Builds an AlertDialog with five cyclic wheels for year, month, day, hour and minute, each
 * started at the current date and time. The day wheel's range follows the chosen month and year: a
 * change of month or year swaps in a new day adapter with 31, 30, 29 or 28 entries. The wheels
 * hold zero-based indexes. When OK is pressed, onClick turns them back into calendar values and
 * passes them to the OnTimeSelectListener. computeTextSize is a separate helper that maps screen
 * width to a text size.
 */
package com.talneto.present.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.talneto.present.wheelview.OnWheelChangedListener;
import com.talneto.present.wheelview.NumericWheelAdapter;
import com.talneto.present.wheelview.Xr1108WheelView;
import com.ts.cctv.viewer.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateTimeDialog extends AlertDialog implements DialogInterface.OnClickListener {
    final Xr1108WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
    /**
     * Months are listed by their one-based number as strings and matched against
     * String.valueOf(index + 1); a month in neither list is February.
     */
    String[] longMonthArray = new String[]{"1", "3", "5", "7", "8", "10", "12"};
    String[] shortMonthArray = new String[]{"4", "6", "9", "11"};
    final List<String> longMonths, shortMonths;
    private final Calendar calendar;
    private int year, month, day, hour, minute;
    private final OnTimeSelectListener callback;
    /**
     * The year at wheel index 0 for this dialog; onClick reads it.
     */
    private final int firstYear;
    /**
     * These are shared by all instances and overwritten by each constructor call; the next dialog
     * built without a range takes them. Each dialog keeps its own first year for its wheels.
     */
    public static int startYear = 2000;         // 起始年份
    public static int endYear = 2100;           // 结束年份

    public DateTimeDialog(Context context, OnTimeSelectListener callBack) {
        this(context, startYear, endYear, callBack);
    }

    public DateTimeDialog(Context context, int startYear, int endYear, OnTimeSelectListener callBack) {
        super(context);

        DateTimeDialog.startYear = startYear;
        this.firstYear = startYear;
        // The current date and time are read once, here, and only set the starting wheel
        // positions.
        calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        final int curMonth = calendar.get(Calendar.MONTH);
        final int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        final int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int curMinute = calendar.get(Calendar.MINUTE);

        DateTimeDialog.endYear = endYear;
        this.callback = callBack;
        this.longMonths = Arrays.asList(longMonthArray);
        this.shortMonths = Arrays.asList(shortMonthArray);
        // The OK button calls this class's onClick; the second button has no listener, so pressing
        // it only closes the dialog.
        setButton(context.getText(R.string.xrs1108ok), this);
        setButton2(context.getText(R.string.xrs1108negative), (DialogInterface.OnClickListener) null);
        setTitle("日期时间选择");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.lay_xr1108_time_layout, null);   // 自定义布局

        int textSize = (int) context.getResources().getDimension(R.dimen.xrsize1108wheel_text_size);

        // year
        this.yearWheel = v.findViewById(R.id.xrid1108year);
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(startYear, endYear);
        yearWheel.setxrf1108adapter(yearAdapter);
        yearWheel.setxrf1108isCyclic(true);
        yearWheel.setxrf1108label("年");
        // The index is the year minus the range start, e.g. 2024 with a start of 2000 gives 24;
        // the adapter covers startYear through endYear inclusive.
        yearWheel.setxrf1108currentItem(curYear - startYear);


        // month
        this.monthWheel = v.findViewById(R.id.xrid1108month);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
        monthWheel.setxrf1108adapter(monthAdapter);
        monthWheel.setxrf1108isCyclic(true);
        monthWheel.setxrf1108label("月");
        // Calendar.MONTH is zero-based, so it is used directly as the index into the 1..12
        // adapter.
        monthWheel.setxrf1108currentItem(curMonth);

        // day
        this.dayWheel = v.findViewById(R.id.xrid1108day);
        dayWheel.setxrf1108isCyclic(true);
        // The day count comes from the current month; e.g. June is index 5, "6" is in the short
        // list, so it gets 30 days. February uses the Gregorian leap rule: 2024 gives 29, 1900
        // gives 28 and 2000 gives 29.
        if (longMonths.contains(String.valueOf(curMonth + 1))) {
            NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 31);
            dayWheel.setxrf1108adapter(dayAdapter);
        } else if (shortMonths.contains(String.valueOf(curMonth + 1))) {
            NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 30);
            dayWheel.setxrf1108adapter(dayAdapter);
        } else { // 判断是否是闰年
            if ((curYear % 4 == 0 && curYear % 100 != 0) || (curYear % 400 == 0)) {
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 29);
                dayWheel.setxrf1108adapter(dayAdapter);
            } else {
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 28);
                dayWheel.setxrf1108adapter(dayAdapter);
            }
        }
        dayWheel.setxrf1108label("日");
        // Day of month is one-based, so day 15 becomes index 14.
        dayWheel.setxrf1108currentItem(curDay - 1);

        // hour                                           [0,24)
        this.hourWheel = v.findViewById(R.id.xrid1108hour);
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23);
        hourWheel.setxrf1108adapter(hourAdapter);
        hourWheel.setxrf1108isCyclic(true);
        hourWheel.setxrf1108label("时");
        hourWheel.setxrf1108currentItem(curHour);

        // minute
        this.minuteWheel = v.findViewById(R.id.xrid1108mins);
        // Minutes are shown as two digits, e.g. 5 as 05, and the index still equals the minute.
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0, 59, "%02d");
        minuteWheel.setxrf1108adapter(minuteAdapter);
        minuteWheel.setxrf1108isCyclic(true);
        minuteWheel.setxrf1108label("分");
        minuteWheel.setxrf1108currentItem(curMinute);


        OnWheelChangedListener yearListener = new OnWheelChangedListener() {


            @Override
            public void onChanged(Xr1108WheelView wheel, int oldValue, int newValue) {
                // Here startYear is the constructor parameter, which equals firstYear, so the year
                // matches the wheel's range. The day adapter is rebuilt on every year change,
                // though only February's length depends on the year.
                int year_num = newValue + startYear;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (longMonths.contains(String.valueOf(monthWheel.getxrf1108currentItem() + 1))) {
                    dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 31));
                } else if (shortMonths.contains(String.valueOf(monthWheel.getxrf1108currentItem() + 1))) {
                    dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 30));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || (year_num % 400 == 0))
                        dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 29));
                    else
                        dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(Xr1108WheelView wheel, int oldValue, int newValue) {
                // Converts the index to a month number: index 1 gives 2, February, whose length
                // then depends on the year wheel; e.g. index 24 with a start of 2000 gives 2024
                // and 29 days.
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (longMonths.contains(String.valueOf(month_num))) {
                    dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 31));
                } else if (shortMonths.contains(String.valueOf(month_num))) {
                    dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((yearWheel.getxrf1108currentItem() + startYear) % 4 == 0 && (yearWheel.getxrf1108currentItem() + startYear) % 100 != 0) || (yearWheel.getxrf1108currentItem() + startYear) % 400 == 0)
                        dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 29));
                    else
                        dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 28));
                }
            }
        };

        // Only the year and month wheels have listeners; day, hour and minute are read only when
        // OK is pressed.
        yearWheel.addChangingListener(yearListener);
        monthWheel.addChangingListener(monthListener);

        // The text size comes from a dimension resource, truncated to an int.
        dayWheel.textSize = textSize;
        hourWheel.textSize = textSize;
        minuteWheel.textSize = textSize;
        monthWheel.textSize = textSize;
        yearWheel.textSize = textSize;

        setView(v);
    }

    /*确定按钮的点击事件*/
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Converts wheel indexes to values, e.g. with firstYear 2000, indexes 24, 1, 28 give
        // 2024-2-29.
        year = yearWheel.getxrf1108currentItem() + firstYear;
        month = monthWheel.getxrf1108currentItem() + 1;
        day = dayWheel.getxrf1108currentItem() + 1;
        hour = hourWheel.getxrf1108currentItem();   // [0,24)
        minute = minuteWheel.getxrf1108currentItem();
        if (callback != null) {
            callback.onTimeSelected(year, month, day, hour, minute);
        }
    }

    /**
     * Picks a size from the display width in steps; e.g. a width of 720 falls in (540, 800] and
     * gives 28, and any width over 800 gives 30.
     */
    public static int computeTextSize(WindowManager wm) {
        int windowWidth = wm.getDefaultDisplay().getWidth();
        int textSize;
        if (windowWidth <= 240) {
            textSize = 10;
        } else if (windowWidth <= 320) {
            textSize = 12;
        } else if (windowWidth <= 480) {
            textSize = 22;
        } else if (windowWidth <= 540) {
            textSize = 24;
        } else if (windowWidth <= 800) {
            textSize = 28;
        } else {
            textSize = 30;
        }
        return textSize;
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(int year, int month, int day, int hour, int minute);
    }
}
