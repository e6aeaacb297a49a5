/*
 * Watches touches over its single child and records where each gesture goes down. Once the finger
 * is more than PULL_DISTANCE pixels below that point while the child cannot scroll up, it takes
 * the gesture from the child. Lifting the finger there calls the listener once, and refreshing
 * blocks further calls until refreshFinish().
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds one scrolling child; pulling it down by PULL_DISTANCE while it is at its top starts a
 * refresh, which lasts until refreshFinish().
 */
public class PbPullToRefreshLayout extends FrameLayout {
    private static final float PULL_DISTANCE = 150;
    private PbMyListener listener;
    private float downY;
    private boolean refreshing;

    public PbPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(PbMyListener listener) {
        this.listener = listener;
    }

    public void refreshFinish() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        // Returning true once the pull passes the threshold routes the rest of the gesture to
        // onTouchEvent here instead of to the child.
        return isPulled(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && isPulled(ev) && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh(this);
        }
        // Always consumes the event, so after an intercept this layout keeps receiving events
        // through ACTION_UP.
        return true;
    }

    private boolean isPulled(MotionEvent ev) {
        // The distance is measured from the last ACTION_DOWN: down at 100 and up at 260 gives 160,
        // which is past 150. canScrollVertically(-1) is false when the child is at its top. A
        // child at index 0 must exist.
        return ev.getY() - downY > PULL_DISTANCE && !getChildAt(0).canScrollVertically(-1);
    }
}
