package com.nordator.scroller;

import android.content.Context;
import android.util.AttributeSet;

import com.beldara.widget.FollowContactListView;

/**
 * A list whose adapter is a SectionIndexer, with the "#A-Z" index bar of FollowContactListView
 * for setFastScrollEnabled(true).
 */
public class NordaTorView extends FollowContactListView {

    public NordaTorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
