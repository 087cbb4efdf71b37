/*
 * Stand-in for the ws library's wheel OnWheelChangedListener: told when a wheel's current item changes.
 */
package com.ws.library.widget.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
