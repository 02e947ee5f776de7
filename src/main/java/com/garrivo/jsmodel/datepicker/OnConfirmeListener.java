/*
 * Callback that returns the chosen province, city and district as strings.
 */
package com.garrivo.jsmodel.datepicker;

public interface OnConfirmeListener {
    void result(String province, String city, String district);
}
