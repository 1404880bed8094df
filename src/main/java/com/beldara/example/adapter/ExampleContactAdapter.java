/*
 * Fills one contact row: populateDataForRow finds the row's info container by
 * R.id.infoRowContainer and colors the nickname and background by the item's color status. For
 * ExampleContactItem rows it then sets the full name and company and shows an image through an
 * ImageLoader1. That loader is built once in the constructor and shared by every row this adapter
 * binds.
 */
package com.beldara.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrirex.R;
import com.beldara.example.models.ExampleContactItem;
import com.beldara.widget.ContactItemInterface;
import com.beldara.widget.ContactListAdapter;

import java.util.List;

@SuppressLint("ViewConstructor")
public class ExampleContactAdapter extends ContactListAdapter {

    /**
     * Read only in the constructor, where it builds the image loader.
     */
    private Context contaxt;
    ImageLoader1 imageLoader;

    public ExampleContactAdapter(Context _context, int _resource, List<ContactItemInterface> _items) {
        super(_context, _resource, _items);
        this.contaxt = _context;
        imageLoader= new ImageLoader1(contaxt);
    }

    @SuppressLint("NewApi")
    @Override
    public void populateDataForRow(View parentView, ContactItemInterface item, int position) {

        View infoView = parentView.findViewById(R.id.infoRowContainer);

        TextView fullNameView = (TextView) infoView.findViewById(R.id.fullNameView);
        TextView nicknameView = (TextView) infoView.findViewById(R.id.nickNameView);
        TextView companuname = (TextView)infoView.findViewById(R.id.companuname);
        ImageView img = (ImageView)infoView.findViewById(R.id.userImg);

        // Both branches set the same two properties, so each bind overwrites the colors the view
        // had before, whichever state it held.
        if (item.isColorStatus()) {
            nicknameView.setTextColor(Color.parseColor("#d99816"));
            infoView.setBackgroundColor(Color.parseColor("#fceccf"));
        } else {
            nicknameView.setTextColor(Color.parseColor("#3c4f5d"));
            infoView.setBackgroundColor(Color.parseColor("#e9e9e9"));
        }

        // The nickname comes from the interface method, so it is set for any ContactItemInterface,
        // not only for ExampleContactItem.
        nicknameView.setText(item.getItemForIndex());
        if (item instanceof ExampleContactItem) {
            try{
                ExampleContactItem contactItem = (ExampleContactItem) item;
                fullNameView.setText("" + contactItem.getFullName());
                companuname.setText("" + contactItem.getCompanyname());
                // An empty string selects the placeholder drawable. A null value makes equals
                // throw, and the catch below shows the same placeholder.
                if(!contactItem.getArray().equals("")){
                    imageLoader.DisplayImage(contactItem.getArray(),img);
                }else{
                    img.setImageResource(R.drawable.ctcimg);
                }
        }catch(NullPointerException e){
            // Any NullPointerException in the try ends here, including one from a null image
            // value. Text already set before the failure stays in place.
            img.setImageResource(R.drawable.ctcimg);
        }
        }

    }
}
