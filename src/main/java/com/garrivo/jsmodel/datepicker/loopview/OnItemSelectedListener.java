/*
 * Selection callback; OnItemSelectedRunnable calls it with the wheel that changed.
 */
package com.garrivo.jsmodel.datepicker.loopview;

public interface OnItemSelectedListener {
    public void onItemSelected(LoopView item);
}
