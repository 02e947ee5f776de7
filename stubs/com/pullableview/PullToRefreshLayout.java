package com.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Stand-in for the outside pull-to-refresh library's layout (com.pullableview, not served). Its
 * first child is a {@link Pullable}. A vertical drag the child allows (down when it canPullDown,
 * up when it canPullUp) moves the child with the finger; released past {@link #PULL_DISTANCE_DP}
 * it calls onRefresh (down) or onLoadMore (up) and the child stays pulled until refreshFinish or
 * loadmoreFinish puts it back. A shorter drag springs back at once.
 */
public class PullToRefreshLayout extends RelativeLayout {
    public static final int PULL_DISTANCE_DP = 60;
    private OnRefreshListener listener;
    private float downY;
    private float pullY;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the content back after a refresh; the result (0 succeeded, 1 failed) is not shown.
     */
    public void refreshFinish(int result) {
        moveContent(0);
    }

    public void loadmoreFinish(int result) {
        moveContent(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveContent(canPull(dy) ? dy : 0);
                break;
            case MotionEvent.ACTION_UP:
                float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (pullY >= distance && listener != null) {
                    listener.onRefresh(this);
                } else if (pullY <= -distance && listener != null) {
                    listener.onLoadMore(this);
                } else {
                    moveContent(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                moveContent(0);
                break;
        }
        return true;
    }

    /**
     * Whether a drag of dy (down is positive) beyond the touch slop is one the content allows.
     */
    private boolean canPull(float dy) {
        Pullable content = (Pullable) getChildAt(0);
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return dy > slop && content.canPullDown() || dy < -slop && content.canPullUp();
    }

    private void moveContent(float y) {
        pullY = y;
        View content = getChildAt(0);
        content.setTranslationY(y);
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
