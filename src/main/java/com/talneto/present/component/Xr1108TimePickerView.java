/*
 * An inline date-time picker: a LinearLayout that inflates five cyclic wheels and reports the full
 * selection every time any wheel changes. All three constructors lead into initView, which sets
 * the wheels to the current date and time and wires their listeners. A year or month change first
 * rebuilds the day wheel's adapter for the right month length and then calls notifyChanged; day,
 * hour and minute changes call it directly. notifyChanged turns the indexes back into values and
 * passes them to the OnTimeSelectListener type declared in DateTimeDialog.
 */
package com.talneto.present.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talneto.present.wheelview.OnWheelChangedListener;
import com.talneto.present.wheelview.NumericWheelAdapter;
import com.talneto.present.wheelview.Xr1108WheelView;
import com.ts.cctv.viewer.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Xr1108TimePickerView extends LinearLayout {
    Xr1108WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
    String[] longMonthArray = new String[]{"1", "3", "5", "7", "8", "10", "12"};
    String[] shortMonthArray = new String[]{"4", "6", "9", "11"};
    List<String> longMonths, shortMonths;
    private Calendar calendar;
    private int year, month, day, hour, minute;
    private DateTimeDialog.OnTimeSelectListener callback;
    /**
     * These are static and shared by every picker. initView reads them once for the year adapter
     * and starting index, while the listeners and notifyChanged read them again on each change, so
     * values set after construction change reported years but not the wheel's range.
     */
    public static int startYear = 2010;         // 起始年份
    public static int endYear = 2050;           // 结束年份

    public Xr1108TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Xr1108TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public Xr1108TimePickerView(Context context) {
        super(context);
        initView(context);
    }

    void initView(Context context) {
        calendar = Calendar.getInstance();
        final int curYear = calendar.get(Calendar.YEAR);
        final int curMonth = calendar.get(Calendar.MONTH);
        final int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        final int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int curMinute = calendar.get(Calendar.MINUTE);
        // The lists wrap the string arrays, and month numbers are compared to them as strings.
        this.longMonths = Arrays.asList(longMonthArray);
        this.shortMonths = Arrays.asList(shortMonthArray);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.lay_xr1108_time_select_layout, null);   // 自定义布局
        // year
        yearWheel = v.findViewById(R.id.xrid1108year);
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(startYear, endYear);
        yearWheel.setxrf1108adapter(yearAdapter);
        yearWheel.setxrf1108isCyclic(true);
        // The index is the year minus startYear, e.g. 2024 with the default 2010 gives 14.
        yearWheel.setxrf1108currentItem(curYear - startYear);


        // month
        monthWheel = v.findViewById(R.id.xrid1108month);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
        monthWheel.setxrf1108adapter(monthAdapter);
        monthWheel.setxrf1108isCyclic(true);
        // Calendar.MONTH is zero-based and is used directly as the index into 1..12.
        monthWheel.setxrf1108currentItem(curMonth);
        // day
        dayWheel = v.findViewById(R.id.xrid1108day);
        dayWheel.setxrf1108isCyclic(true);
        // The starting day count comes from the current month: e.g. September gives "9", which is
        // in the short list, so 30 days; February gets 29 in leap years such as 2024 and 28
        // otherwise, as in 2023.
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
        // Day of month is one-based, hence the minus one.
        dayWheel.setxrf1108currentItem(curDay - 1);


        // hour                                           [0,24)
        hourWheel = v.findViewById(R.id.xrid1108hour);
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23);
        hourWheel.setxrf1108adapter(hourAdapter);
        hourWheel.setxrf1108isCyclic(true);
        hourWheel.setxrf1108currentItem(curHour);


        // minute
        minuteWheel = v.findViewById(R.id.xrid1108mins);
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0, 59, "%02d");
        minuteWheel.setxrf1108adapter(minuteAdapter);
        minuteWheel.setxrf1108isCyclic(true);
        minuteWheel.setxrf1108currentItem(curMinute);

        OnWheelChangedListener yearListener = new OnWheelChangedListener() {


            @Override
            public void onChanged(Xr1108WheelView wheel, int oldValue, int newValue) {
                // Adds the static startYear to the new index, e.g. 14 + 2010 = 2024, to test
                // February for a leap year. The rebuild runs before notifyChanged, so the report
                // sees the new day adapter.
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
                notifyChanged();
            }
        };
        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(Xr1108WheelView wheel, int oldValue, int newValue) {
                // Only February depends on the year wheel; e.g. newValue 1 gives month 2, and year
                // index 10 gives 2020, a leap year, so 29 days.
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
                notifyChanged();
            }
        };

        // One listener instance serves the day, hour and minute wheels, which only need to report.
        WheelChangeListener wheelChangeListener = new WheelChangeListener();
        dayWheel.addChangingListener(wheelChangeListener);
        hourWheel.addChangingListener(wheelChangeListener);
        minuteWheel.addChangingListener(wheelChangeListener);
        yearWheel.addChangingListener(yearListener);
        monthWheel.addChangingListener(monthListener);

        int textSize = (int) context.getResources().getDimension(R.dimen.xrsize1108wheel_text_size);
        dayWheel.textSize = textSize;
        hourWheel.textSize = textSize;
        minuteWheel.textSize = textSize;
        monthWheel.textSize = textSize;
        yearWheel.textSize = textSize;

        // The layout is inflated with no parent and then added to this view as a child.
        addView(v);
    }

    /**
     * Public, so callers can also report the current selection on demand; nothing is reported
     * while no callback is set. E.g. indexes 14, 1, 28, 9, 5 with startYear 2010 report year 2024,
     * month 2, day 29, hour 9, minute 5.
     */
    public void notifyChanged() {
        year = yearWheel.getxrf1108currentItem() + startYear;
        month = monthWheel.getxrf1108currentItem() + 1;
        day = dayWheel.getxrf1108currentItem() + 1;
        hour = hourWheel.getxrf1108currentItem();
        minute = minuteWheel.getxrf1108currentItem();
        if (callback != null) {
            callback.onTimeSelected(year, month, day, hour, minute);
        }
    }

    /**
     * The callback uses DateTimeDialog's listener type; it stays null until set, and wheel changes
     * before then are not reported.
     */
    public DateTimeDialog.OnTimeSelectListener getxrf1108mCallBack() {
        return callback;
    }

    public void setxrf1108mCallBack(DateTimeDialog.OnTimeSelectListener callBack) {
        this.callback = callBack;
    }

    class WheelChangeListener implements OnWheelChangedListener {

        @Override
        public void onChanged(Xr1108WheelView wheel, int oldValue, int newValue) {
            notifyChanged();
        }
    }
}
