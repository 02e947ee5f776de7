/*
 * Runnable that calls the wheel's onItemSelectedListener with the wheel itself, so the
 * notification can be posted instead of run inline.
 */
package com.garrivo.jsmodel.datepicker.loopview;

final class OnItemSelectedRunnable implements Runnable {
    final LoopView loopView;

    OnItemSelectedRunnable(LoopView loopview) {
        loopView = loopview;
    }

    public final void run() {
        loopView.onItemSelectedListener.onItemSelected(loopView);
    }
}
