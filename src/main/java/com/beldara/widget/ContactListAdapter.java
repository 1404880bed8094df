package com.beldara.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velrirex.R;

import java.util.List;

/**
 * Rows of a contact list over the caller's own list (removing an item here removes it from that
 * list). Each row is the layout given as resource; the subclass fills it in populateDataForRow.
 * A row's sectionTextView shows the index letter of its name where the letter changes from the
 * row above, except in search mode. The letters are "#" and A to Z, "#" holding every name that
 * does not start with a letter; the index scroller jumps through them.
 */
public abstract class ContactListAdapter extends ArrayAdapter<ContactItemInterface> implements SectionIndexer {

    private static final String SECTIONS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private int resource;
    private boolean inSearchMode = false;

    public ContactListAdapter(Context _context, int _resource, List<ContactItemInterface> _items) {
        super(_context, _resource, _items);
        resource = _resource;
    }

    public abstract void populateDataForRow(View parentView, ContactItemInterface item, int position);

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
        notifyDataSetChanged();
    }

    /**
     * A new row every time: the screens mark rows in place (a swiped row shows its delete
     * controls), and a reused row would carry those marks to another contact.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View parentView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ContactItemInterface item = getItem(position);

        TextView sectionView = (TextView) parentView.findViewById(R.id.sectionTextView);
        if (sectionView != null) {
            int section = sectionOf(item);
            if (inSearchMode || (position > 0 && sectionOf(getItem(position - 1)) == section)) {
                sectionView.setVisibility(View.GONE);
            } else {
                sectionView.setText(String.valueOf(SECTIONS.charAt(section)));
                sectionView.setVisibility(View.VISIBLE);
            }
        }

        populateDataForRow(parentView, item, position);
        return parentView;
    }

    /** Index of the item's letter in SECTIONS: 0 ("#") when the name does not start with A to Z. */
    private int sectionOf(ContactItemInterface item) {
        String name = item.getItemForIndex();
        if (name == null || name.length() == 0) {
            return 0;
        }
        int section = SECTIONS.indexOf(Character.toUpperCase(name.charAt(0)));
        return section > 0 ? section : 0;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[SECTIONS.length()];
        for (int i = 0; i < SECTIONS.length(); i++) {
            sections[i] = String.valueOf(SECTIONS.charAt(i));
        }
        return sections;
    }

    /**
     * First row of the section; a section without rows falls back to the nearest earlier one that
     * has some, and to 0 when none has.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (sectionOf(getItem(j)) == i) {
                    return j;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOf(getItem(position));
    }
}
