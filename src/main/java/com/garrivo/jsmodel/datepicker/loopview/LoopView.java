package com.garrivo.jsmodel.datepicker.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * SKELETON
 */
public class LoopView extends View {
    OnItemSelectedListener onItemSelectedListener;

    public LoopView(Context context) {
        super(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items) {
    }

    public int getSelectedItem() {
        return 0;
    }

    public void setListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    void scrollBy(float velocity) {
    }
}
