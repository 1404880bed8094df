/*
 * Draws a column of section labels inside a rectangle at the list's right edge and turns touches
 * on it into list selections. FollowContactListView forwards its size changes, drawing and touches
 * here, and the scroller calls back into the list to invalidate, post the delayed hide and set the
 * selection. The labels are read from the adapter once in setAdapter, so changed sections show
 * only after setAdapter runs again. mShown gates both drawing and hit testing, while mIsIndexing
 * marks a drag that began on the bar.
 */
package com.beldara.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

/**
 * The index bar along the right edge of a FollowContactListView: one label per section of the
 * list's adapter (a SectionIndexer), top to bottom. Touching or dragging along the bar selects
 * the first row of the section under the finger. With autoHide the bar appears when the list is
 * touched and goes again a while after the finger lifts.
 */
public class FollowIndexScroller {

    /**
     * Milliseconds between the finger lifting and the bar hiding; used only with autoHide.
     */
    private static final long HIDE_DELAY = 1500;

    private FollowContactListView mListView;
    private SectionIndexer mIndexer = null;
    private String[] mSections = null;
    /**
     * Bar bounds in the list's coordinates, set by onSizeChanged.
     */
    private RectF mIndexbarRect = new RectF();
    private float mIndexbarWidth;
    private float mIndexbarMargin;
    private float mIndexbarRadius;
    private Paint mContainerPaint;
    private Paint mIndexPaint;
    private boolean mShown = false;
    /**
     * Set by a down on the bar and cleared by up, cancel or hide, so a drag that starts on the
     * list and slides onto the bar does not index.
     */
    private boolean mIsIndexing = false;
    private boolean autoHide = false;
    private boolean showIndexContainer = false;

    /**
     * Posted on the list view; show and hide remove a pending post so that an earlier lift cannot
     * hide a bar that has been touched again.
     */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public FollowIndexScroller(Context context, FollowContactListView listView) {
        mListView = listView;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // At density 2 this gives a 40 px wide bar with 10 px margins.
        mIndexbarWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        mIndexbarMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
        mIndexbarRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);

        mContainerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContainerPaint.setColor(Color.BLACK);
        // Alpha 64 of 255 is a faint black, drawn only when showIndexContainer is set.
        mContainerPaint.setAlpha(64);

        mIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndexPaint.setColor(Color.parseColor("#3c4f5d"));
        mIndexPaint.setTextAlign(Paint.Align.CENTER);
        mIndexPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics));

        // Picks up an adapter and size the list already has; a list not yet laid out gives a
        // zero-size rect until its onSizeChanged arrives.
        setAdapter(listView.getAdapter());
        onSizeChanged(listView.getWidth(), listView.getHeight());
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setShowIndexContainer(boolean showIndexContainer) {
        this.showIndexContainer = showIndexContainer;
        mListView.invalidate();
    }

    public void setIndexPaintColor(int color) {
        mIndexPaint.setColor(color);
        mListView.invalidate();
    }

    public void hide() {
        mListView.removeCallbacks(mHideRunnable);
        mShown = false;
        // Ends a drag in progress, so moves after a hide no longer scroll.
        mIsIndexing = false;
        mListView.invalidate();
    }

    public void show() {
        mListView.removeCallbacks(mHideRunnable);
        mShown = true;
        mListView.invalidate();
    }

    void setAdapter(ListAdapter adapter) {
        if (adapter instanceof SectionIndexer) {
            mIndexer = (SectionIndexer) adapter;
            Object[] sections = mIndexer.getSections();
            mSections = new String[sections.length];
            for (int i = 0; i < sections.length; i++) {
                mSections[i] = sections[i].toString();
            }
        } else {
            mIndexer = null;
            mSections = null;
        }
    }

    void onSizeChanged(int w, int h) {
        // With w=480, h=800, a margin of 10 and a width of 40 the bar spans 430..470 horizontally
        // and 10..790 vertically.
        mIndexbarRect.set(w - mIndexbarMargin - mIndexbarWidth, mIndexbarMargin,
                w - mIndexbarMargin, h - mIndexbarMargin);
    }

    void draw(Canvas canvas) {
        if (!mShown || mSections == null || mSections.length == 0) {
            return;
        }
        if (showIndexContainer) {
            canvas.drawRoundRect(mIndexbarRect, mIndexbarRadius, mIndexbarRadius, mContainerPaint);
        }
        // The slots share the bar's height less one margin at the top and one at the bottom: (780
        // - 20) / 27 ≈ 28.1 px for the 27 labels of ContactListAdapter.
        float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin) / mSections.length;
        // Centres the text's height in its slot; subtracting ascent, which is negative, moves from
        // the slot's top down to the baseline.
        float paddingTop = (sectionHeight - (mIndexPaint.descent() - mIndexPaint.ascent())) / 2;
        for (int i = 0; i < mSections.length; i++) {
            canvas.drawText(mSections[i], mIndexbarRect.centerX(),
                    mIndexbarRect.top + mIndexbarMargin + sectionHeight * i + paddingTop - mIndexPaint.ascent(),
                    mIndexPaint);
        }
    }

    /** Whether the point is on the bar while it shows. */
    boolean contains(float x, float y) {
        return mShown && mSections != null && mIndexbarRect.contains(x, y);
    }

    /** Returns true when the bar took the event. */
    boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Any down on the list shows the bar, even one outside it.
            if (autoHide) {
                show();
            }
            // contains is false while the bar is hidden, so a hidden bar lets touches through to
            // the list.
            if (contains(ev.getX(), ev.getY())) {
                mIsIndexing = true;
                scrollToSection(ev.getY());
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mIsIndexing) {
                scrollToSection(ev.getY());
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (autoHide) {
                // Scheduled on every lift, not only at the end of a bar drag.
                mListView.postDelayed(mHideRunnable, HIDE_DELAY);
            }
            if (mIsIndexing) {
                mIsIndexing = false;
                return true;
            }
            break;
        }
        return false;
    }

    /** Selects the first row of the section at height y of the bar (clamped to the bar's ends). */
    private void scrollToSection(float y) {
        if (mIndexer == null || mSections.length == 0) {
            return;
        }
        float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin) / mSections.length;
        // With the numbers above, y=300 gives (300 - 10 - 10) / 28.1 = 9.96, so section 9, which
        // is "I" in ContactListAdapter; the cast truncates toward zero and the clamp handles
        // points beyond either end.
        int section = (int) ((y - mIndexbarRect.top - mIndexbarMargin) / sectionHeight);
        if (section < 0) {
            section = 0;
        } else if (section >= mSections.length) {
            section = mSections.length - 1;
        }
        mListView.setSelection(mIndexer.getPositionForSection(section));
    }
}
