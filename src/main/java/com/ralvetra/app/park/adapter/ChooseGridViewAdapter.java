package com.ralvetra.app.park.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetra.app.park.R;

import java.util.List;

/**
 * Grid of short choices (provinces or letters), one centred text cell each, built in code. One
 * cell at most is marked as chosen: white text on btn_bg; the others are color_333333 on white.
 */
public class ChooseGridViewAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<String> mList;
    /** Position of the marked cell; -1 marks none. */
    private int mSelected;

    public ChooseGridViewAdapter(Activity activity, List<String> list, int selected) {
        mActivity = activity;
        mList = list;
        mSelected = selected;
    }

    /**
     * Marks the cell at position as chosen and redraws the grid.
     */
    public void changeState(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(mActivity);
            int pad = (int) (8 * mActivity.getResources().getDisplayMetrics().density);
            cell.setPadding(0, pad, 0, pad);
            cell.setGravity(Gravity.CENTER);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        cell.setText(mList.get(position));
        boolean chosen = position == mSelected;
        cell.setTextColor(chosen ? Color.WHITE : ContextCompat.getColor(mActivity, R.color.color_333333));
        cell.setBackgroundColor(chosen ? ContextCompat.getColor(mActivity, R.color.btn_bg) : Color.WHITE);
        return cell;
    }
}
