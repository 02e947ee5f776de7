/*
 * Callback receiving a WheelView together with its old and new values.
 */
package com.garrivo.jsmodel.widgets.wheel;

public interface OnWheelChangedListener {
    public abstract void onChanged(WheelView wheel, int oldValue, int newValue);
}
