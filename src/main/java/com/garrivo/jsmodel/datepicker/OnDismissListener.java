/*
 * Dismiss callback; AlertViewLocation passes itself once its overlay has been removed.
 */
package com.garrivo.jsmodel.datepicker;

public interface OnDismissListener {
    void onDismiss(Object o);
}
