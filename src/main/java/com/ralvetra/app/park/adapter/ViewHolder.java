package com.ralvetra.app.park.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder for CommonAdapter. Each row is a data-binding layout; the holder keeps its binding
 * and is stored in the row's tag so a recycled row reuses it.
 */
public class ViewHolder {

    private final ViewDataBinding mBinding;

    private ViewHolder(ViewDataBinding binding) {
        mBinding = binding;
        binding.getRoot().setTag(this);
    }

    /**
     * Returns the holder kept in convertView, or inflates layoutId into a new row.
     */
    static ViewHolder get(View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false));
    }

    public ViewDataBinding getViewDataBinding() {
        return mBinding;
    }
}
