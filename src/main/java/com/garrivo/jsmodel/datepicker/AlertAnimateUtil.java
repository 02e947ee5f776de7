package com.garrivo.jsmodel.datepicker;

import android.view.Gravity;

import cc.drarevel.cfm.R;

/**
 * Enter and exit animations of the picker panel.
 */
public class AlertAnimateUtil {
    /**
     * Bottom panels slide in from and out to the bottom; any other gravity fades.
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            default:
                return isInAnimation ? R.anim.activity_fade_in : R.anim.activity_fade_out;
        }
    }
}
