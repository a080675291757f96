package com.ralvetra.app.park.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mDatas whose rows are data-binding layouts. Subclasses only bind one item to
 * its row in convert. Every row uses the first layout id given.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> mDatas;
    protected int[] mItemLayoutId;

    public CommonAdapter(List<T> mDatas, int... itemLayoutId) {
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(convertView, parent, mItemLayoutId[0]);
        convert(holder, getItem(position));
        // Bind now rather than on the next frame, so the row is complete when it is returned.
        holder.getViewDataBinding().executePendingBindings();
        return holder.getViewDataBinding().getRoot();
    }

    public abstract void convert(ViewHolder helper, T item);
}
