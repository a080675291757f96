/*
 * Shows each tip's name in a reused distance_listview_item row, reading the list it was given at
 * construction.
 */
package com.ralvetra.app.park.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.ralvetra.app.park.R;

import java.util.List;

/**
 * Lists address suggestions by name, one distance_listview_item row per tip. The caller changes
 * mList in place and then calls notifyDataSetChanged.
 */
public class AddressAdapter extends BaseAdapter {

    private Context mContext;
    private List<Tip> mList;

    public AddressAdapter(Context mContext, List<Tip> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when tips are reordered in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled row is given. The title is set on every call,
        // so a reused row never keeps an older tip's name.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.distance_listview_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title_textview);
        title.setText(mList.get(position).getName());
        return convertView;
    }
}
