package com.nordator.scroller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same list as NordaTorView, under the name the follow-up list uses.
 */
public class Follow_IndexableListview extends NordaTorView {

    public Follow_IndexableListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
