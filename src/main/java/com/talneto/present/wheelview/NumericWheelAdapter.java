/*
 * Adapts a range of integers to WheelAdapter: an index maps to min plus the index, turned into
 * text with an optional format.
 */
package com.talneto.present.wheelview;

import java.util.Locale;

/**
 * Shows the whole numbers min..max (both inclusive); index 0 is min.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, null);
	}

	/** format is a String.format pattern for one int, e.g. "%02d"; null prints the plain number. */
	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// For 0..59 this gives 60; a reversed range gives 0 items.
		return max >= min ? max - min + 1 : 0;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = min + index;
		// Locale.ROOT keeps the digits fixed, so "%02d" with 5 gives "05" whatever the device
		// locale.
		return format == null ? Integer.toString(value) : String.format(Locale.ROOT, format, value);
	}
}
