package com.beldara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.beldara.widget.ContactListAdapter;

/**
 * The contact lists' view: the index bar of FollowExampleContactListView, which search mode
 * takes away (a filtered list is short) along with the adapter's letter headers.
 */
public class ExampleContactListView extends FollowExampleContactListView {

    public ExampleContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInSearchMode(boolean inSearchMode) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof ContactListAdapter) {
            ((ContactListAdapter) adapter).setInSearchMode(inSearchMode);
        }
        if (mScroller != null) {
            if (inSearchMode) {
                mScroller.hide();
            } else if (!autoHide) {
                mScroller.show();
            }
        }
    }
}
