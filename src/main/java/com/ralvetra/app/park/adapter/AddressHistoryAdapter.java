/*
 * Shows each HisAddressBean's name field as the title of a reused row, in list order.
 */
package com.ralvetra.app.park.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.model.HisAddressBean;

import java.util.List;

/**
 * Lists saved addresses by name, one distance_listview_item row per entry, in stored order.
 */
public class AddressHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<HisAddressBean> mList;

    public AddressHistoryAdapter(Context mContext, List<HisAddressBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // The history may be null after it is cleared; it then shows as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the list order and not the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled one is given. The title below is reset on every
        // call, so recycled rows show the current entry.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.distance_listview_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title_textview);
        // This reads the public name field directly, with no getter.
        title.setText(mList.get(position).name);
        return convertView;
    }
}
