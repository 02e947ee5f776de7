package com.garrivo.jsmodel.datepicker.loopview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LoopView loopView;

    LoopViewGestureListener(LoopView loopView) {
        this.loopView = loopView;
    }

    /**
     * Only flings are handled. The vertical velocity f1 goes to scrollBy, and returning true
     * consumes the gesture.
     */
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        loopView.scrollBy(f1);
        return true;
    }
}
