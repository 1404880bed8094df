/*
 * Replaces the list's scroller with a FollowIndexScroller that shows its index container and
 * paints index text white. It starts hidden or shown according to the inherited autoHide flag.
 */
package com.beldara.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.beldara.widget.FollowContactListView;
import com.beldara.widget.FollowIndexScroller;

public class FollowExampleContactListView extends FollowContactListView {

    public FollowExampleContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void createScroller() {
        mScroller = new FollowIndexScroller(getContext(), this);
        mScroller.setAutoHide(autoHide);
        mScroller.setShowIndexContainer(true);
        mScroller.setIndexPaintColor(Color.WHITE);
        // The first visibility follows the same autoHide value passed to setAutoHide just above.
        if (autoHide) {
            mScroller.hide();
        } else {
            mScroller.show();
        }
    }
}
