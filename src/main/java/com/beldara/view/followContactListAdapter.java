package com.beldara.view;

import android.content.Context;

import com.beldara.widget.ContactItemInterface;
import com.beldara.widget.ContactListAdapter;

import java.util.List;

/**
 * The contact list adapter under the name FollowContactAdapter builds on.
 */
public abstract class followContactListAdapter extends ContactListAdapter {

    public followContactListAdapter(Context _context, int _resource, List<ContactItemInterface> _items) {
        super(_context, _resource, _items);
    }
}
