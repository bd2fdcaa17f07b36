/*
 * Shows a dialog anchored to the bottom of the screen with five wheels for year, month, day, hour
 * and minute, each starting at the device's current date and time from Calendar. Wheel indexes are
 * offsets from real values: year is index plus minYear, month and day are index plus one, and hour
 * and minute are the index itself. A change on the year or month wheel rebuilds the day wheel's
 * range from the month length and the leap-year rule. The confirm button converts the indexes back
 * and reports them to the listener, and either button dismisses.
 */
package com.talneto.present.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talneto.present.wheelview.NumericWheelAdapter;
import com.talneto.present.wheelview.OnWheelChangedListener;
import com.talneto.present.wheelview.Xr1108WheelView;
import com.ts.cctv.viewer.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateTimePickerDialog extends Dialog implements View.OnClickListener {

	private final Calendar calendar;

	private final DateTimeListener listener;

	public LayoutInflater inflater;
	/**
	 * Inclusive bounds of the year wheel; the constructor replaces these defaults with its
	 * arguments.
	 */
	public int minYear = 2000, maxYear = 2100;
	final Xr1108WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

	/**
	 * Last values handed to the listener, already converted to calendar numbers, with month
	 * running 1 to 12 and day starting at 1.
	 */
	private int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;

	public interface DateTimeListener {
		void onSelected(int year, int month, int day, int hour, int minute);
	}

	public Context context;
	public View contentView = null;

	/**
	 * Month numbers with 31 and 30 days, kept as strings so they match String.valueOf of a 1-based
	 * month; February is in neither list and gets 28 or 29 days.
	 */
	String[] longMonths = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	String[] shortMonths = new String[] { "4", "6", "9", "11" };
	final List<String> longMonthList, shortMonthList;

	public DateTimePickerDialog(Context context, int theme, int minYear, int maxYear, String title, DateTimeListener listener) {
		super(context, theme);
		this.context = context;

		// minYear and maxYear are inclusive. The current year must lie between them, since the
		// year wheel starts at index year - minYear, so an earlier maxYear is raised to it.
		this.minYear = minYear;
		// 获取日历实例
		calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, with January as 0, so it is used directly as the month
		// wheel index, and month + 1 is what the lists are checked against.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		this.maxYear = maxYear;

		this.listener = listener;

		longMonthList = Arrays.asList(longMonths);
		shortMonthList = Arrays.asList(shortMonths);

		setTitle("日期时间选择");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.lay_xr1108_time_layout, null);
		setHeaderText(title);
		Button sureButton = contentView.findViewById(R.id.btnxrid1108sure);
		Button cancelButton = contentView.findViewById(R.id.btnxrid1108cancel);
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		int xrs1108TextSize = (int) context.getResources().getDimension(R.dimen.xrsize1108wheel_text_size);
		yearWheel = contentView.findViewById(R.id.xrid1108year);
		NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(minYear, Math.max(maxYear, year));
		yearWheel.setxrf1108adapter(wheelAdapter);
		yearWheel.setxrf1108isCyclic(true);
		yearWheel.setxrf1108label("年");
		// With minYear 2000 and a current year of 2024, the wheel opens at index 24.
		yearWheel.setxrf1108currentItem(year - minYear);

		monthWheel = contentView.findViewById(R.id.xrid1108month);
		wheelAdapter = new NumericWheelAdapter(1, 12);
		monthWheel.setxrf1108adapter(wheelAdapter);
		monthWheel.setxrf1108isCyclic(true);
		monthWheel.setxrf1108label("月");
		monthWheel.setxrf1108currentItem(month);

		dayWheel = contentView.findViewById(R.id.xrid1108day);
		dayWheel.setxrf1108isCyclic(true);
		if (longMonthList.contains(String.valueOf(month + 1))) {
			wheelAdapter = new NumericWheelAdapter(1, 31);
		} else if (shortMonthList.contains(String.valueOf(month + 1))) {
			wheelAdapter = new NumericWheelAdapter(1, 30);
		} else {
			// Gregorian leap rule: 2024 gives 29 days, 1900 gives 28 because it divides by 100 but
			// not by 400, and 2000 gives 29 because it divides by 400.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				wheelAdapter = new NumericWheelAdapter(1, 29);
			} else {
				wheelAdapter = new NumericWheelAdapter(1, 28);
			}
		}
		dayWheel.setxrf1108adapter(wheelAdapter);
		dayWheel.setxrf1108label("日");
		// Days start at 1, so the 15th is index 14.
		dayWheel.setxrf1108currentItem(day - 1);

		hourWheel = contentView.findViewById(R.id.xrid1108hour);
		wheelAdapter = new NumericWheelAdapter(0, 23);
		hourWheel.setxrf1108adapter(wheelAdapter);
		hourWheel.setxrf1108isCyclic(true);
		hourWheel.setxrf1108label("时");
		hourWheel.setxrf1108currentItem(hour);

		minuteWheel = contentView.findViewById(R.id.xrid1108mins);
		// %02d pads minutes to two digits, so 5 shows as 05.
		wheelAdapter = new NumericWheelAdapter(0, 59, "%02d");
		minuteWheel.setxrf1108adapter(wheelAdapter);
		minuteWheel.setxrf1108isCyclic(true);
		minuteWheel.setxrf1108label("分");
		minuteWheel.setxrf1108currentItem(minute);

		OnWheelChangedListener yearListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(Xr1108WheelView wheel, int oldValue, int newValue) {
				// newValue is a wheel index, so minYear is added back to get the calendar year for
				// the leap test.
				int year_num = newValue + minYear;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (longMonthList.contains(String.valueOf(monthWheel.getxrf1108currentItem() + 1))) {

					dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 31));
				} else if (shortMonthList.contains(String.valueOf(monthWheel.getxrf1108currentItem() + 1))) {
					dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 29));
					else
						dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 28));
				}

			}
		};

		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(Xr1108WheelView wheel, int oldValue, int newValue) {
				// This listener takes the month from its own new index and the year from the year
				// wheel's current index, the mirror of the year listener.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (longMonthList.contains(String.valueOf(month_num))) {

					dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 31));
				} else if (shortMonthList.contains(String.valueOf(month_num))) {
					dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((yearWheel.getxrf1108currentItem() + minYear) % 4 == 0 && (yearWheel.getxrf1108currentItem() + minYear) % 100 != 0) || (yearWheel.getxrf1108currentItem() + minYear) % 400 == 0)
						dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 29));
					else
						dayWheel.setxrf1108adapter(new NumericWheelAdapter(1, 28));
				}

			}
		};

		// Only year and month change the number of days, so the day, hour and minute wheels get no
		// listener.
		yearWheel.addChangingListener(yearListener);
		monthWheel.addChangingListener(monthListener);

		// The dimension resource is in pixels, truncated to int, and written straight into each
		// wheel's public field.
		dayWheel.textSize = xrs1108TextSize;
		hourWheel.textSize = xrs1108TextSize;
		minuteWheel.textSize = xrs1108TextSize;
		monthWheel.textSize = xrs1108TextSize;
		yearWheel.textSize = xrs1108TextSize;
	}

	public void notifySelection() {
		// Reverses the constructor's offsets, for example year index 24 with minYear 2000 gives
		// 2024, and month index 1 gives 2 for February.
		selectedYear = yearWheel.getxrf1108currentItem() + minYear;
		selectedMonth = monthWheel.getxrf1108currentItem() + 1;
		selectedDay = dayWheel.getxrf1108currentItem() + 1;
		selectedHour = hourWheel.getxrf1108currentItem();
		selectedMinute = minuteWheel.getxrf1108currentItem();
		if (listener != null) {
			listener.onSelected(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute);
		}
	}

	public void setHeaderText(String title) {
		TextView titleView = contentView.findViewById(R.id.xrid1108title);
		titleView.setText(title);
	}

	@Override
	public void onClick(View v) {
		// Only confirm reports a selection; cancel skips it, and both then dismiss.
		if (v.getId() == R.id.btnxrid1108sure) {
			notifySelection();
		}
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (contentView != null) {
			this.setContentView(contentView);
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.x = 0;
			// Gravity BOTTOM pins the dialog to the bottom edge, and the edited attributes are
			// pushed back through onWindowAttributesChanged; an outside tap cancels without
			// calling the listener.
			params.y = -1000;
			params.gravity = Gravity.BOTTOM;
			onWindowAttributesChanged(params);
			this.setCanceledOnTouchOutside(true);
		}
	}

}
