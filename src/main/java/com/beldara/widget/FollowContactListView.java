package com.beldara.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list with an index bar (FollowIndexScroller) over its right edge in place of the platform's
 * fast-scroll thumb: setFastScrollEnabled(true) makes the bar through createScroller(), which
 * subclasses override to style it. The adapter must be a SectionIndexer for the bar to show.
 */
public class FollowContactListView extends ListView {

    // No initialisers: ListView's constructor may already call setFastScrollEnabled.
    protected FollowIndexScroller mScroller;
    protected boolean autoHide;

    public FollowContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void createScroller() {
        mScroller = new FollowIndexScroller(getContext(), this);
        mScroller.setAutoHide(autoHide);
        if (autoHide) {
            mScroller.hide();
        } else {
            mScroller.show();
        }
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        if (enabled) {
            if (mScroller == null) {
                createScroller();
            }
        } else if (mScroller != null) {
            mScroller.hide();
            mScroller = null;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (mScroller != null) {
            mScroller.setAdapter(adapter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mScroller != null) {
            mScroller.onSizeChanged(w, h);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mScroller != null) {
            mScroller.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mScroller != null && mScroller.contains(ev.getX(), ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScroller != null && mScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
