/*
 * Confirm callback that receives the indices selected on the province, city and district wheels.
 */
package com.garrivo.jsmodel.datepicker;

public interface LocationConfirmListener {
    void confirmClick(int province, int city, int dis);
}
