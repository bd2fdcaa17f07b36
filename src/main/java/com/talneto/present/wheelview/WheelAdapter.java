/*
 * Interface through which a wheel asks for its item count and each item's text.
 */
package com.talneto.present.wheelview;

/**
 * Supplies the items shown by a {@link Xr1108WheelView}, indexed from 0.
 */
public interface WheelAdapter {
	int getItemsCount();

	/** Returns the text of the item at index, or null if index is out of range. */
	String getItem(int index);
}
