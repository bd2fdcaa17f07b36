/*
 * Listener that receives the old and new current item indexes of a wheel.
 */
package com.talneto.present.wheelview;

/**
 * Called whenever the current item of a wheel changes, from code or from the user.
 */
public interface OnWheelChangedListener {
	void onChanged(Xr1108WheelView wheel, int oldValue, int newValue);
}
