/*
 * Adapts an array to WheelAdapter, exposing only its leading part.
 */
package com.talneto.present.wheelview;

/**
 * Shows the first length items of an array, as their toString() text.
 */
public class Xr1108ArrayWheelAdapter<T> implements WheelAdapter {
	private final T[] items;
	private final int length;

	/** length is the number of leading items shown; it is limited to items.length. */
	public Xr1108ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		// A null array gives 0. A length of 15 on 10 items gives 10, and a negative length gives
		// 0.
		this.length = items == null ? 0 : Math.max(0, Math.min(length, items.length));
	}

	@Override
	public int getItemsCount() {
		return length;
	}

	@Override
	public String getItem(int index) {
		// Null entries come back as null, which the wheel skips when drawing.
		if (index < 0 || index >= length || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}
}
