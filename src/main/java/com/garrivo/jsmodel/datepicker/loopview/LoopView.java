package com.garrivo.jsmodel.datepicker.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: it draws the selected item in the middle with a few rows above and below,
 * follows drags and flings, settles on the nearest item and then tells its listener.
 */
public class LoopView extends View {
    private static final int ROWS = 2; // rows drawn above and below the middle one
    private static final int FRAME = 16; // ms between animation steps

    OnItemSelectedListener onItemSelectedListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private List<String> items = new ArrayList<String>();
    private int selectedItem;
    private float scroll; // pixels from the top of item 0 to the middle row
    private float velocity; // fling speed in pixels per second, positive towards the first item
    private float lastY;

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            scroll -= velocity * FRAME / 1000f;
            velocity *= 0.9f;
            if (Math.abs(velocity) < 200 || clampScroll()) {
                settle();
            } else {
                invalidate();
                handler.postDelayed(this, FRAME);
            }
        }
    };

    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            float target = Math.round(scroll / itemHeight) * itemHeight;
            float diff = target - scroll;
            if (Math.abs(diff) <= 1) {
                scroll = target;
                int old = selectedItem;
                selectedItem = Math.round(target / itemHeight);
                if (selectedItem != old && onItemSelectedListener != null) {
                    handler.post(new OnItemSelectedRunnable(LoopView.this));
                }
            } else {
                scroll += Math.abs(diff) < 3 ? Math.signum(diff) : diff / 3;
                handler.postDelayed(this, FRAME);
            }
            invalidate();
        }
    };

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 36 * density;
        textPaint.setTextSize(15 * density);
        textPaint.setColor(0xFFAFAFAF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(17 * density);
        centerPaint.setColor(0xFF313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
    }

    /**
     * Shows the given items (the list is kept, not copied), with the first one selected.
     */
    public void setItems(List<String> items) {
        stop();
        this.items = items;
        selectedItem = 0;
        scroll = 0;
        invalidate();
    }

    /**
     * Index of the item the wheel last settled on.
     */
    public int getSelectedItem() {
        return selectedItem;
    }

    public void setListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Starts a fling with the given vertical velocity (pixels per second) that slows down and then
     * settles on an item.
     */
    void scrollBy(float velocity) {
        stop();
        this.velocity = velocity;
        handler.post(flingStep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stop();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scroll += lastY - event.getY();
                lastY = event.getY();
                clampScroll();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        int first = Math.round(scroll / itemHeight);
        for (int i = first - ROWS; i <= first + ROWS; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            Paint paint = i == first ? centerPaint : textPaint;
            float y = middle + i * itemHeight - scroll - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(i), getWidth() / 2f, y, paint);
        }
        canvas.drawLine(0, middle - itemHeight / 2, getWidth(), middle - itemHeight / 2, textPaint);
        canvas.drawLine(0, middle + itemHeight / 2, getWidth(), middle + itemHeight / 2, textPaint);
    }

    private void settle() {
        stop();
        handler.post(settleStep);
    }

    private void stop() {
        handler.removeCallbacks(flingStep);
        handler.removeCallbacks(settleStep);
    }

    /**
     * Keeps the scroll between the first and the last item; true when it had to be moved.
     */
    private boolean clampScroll() {
        float max = Math.max(0, items.size() - 1) * itemHeight;
        float clamped = Math.max(0, Math.min(max, scroll));
        boolean moved = clamped != scroll;
        scroll = clamped;
        return moved;
    }
}
