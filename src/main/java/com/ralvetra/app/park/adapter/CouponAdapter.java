/*
 * Fills reused coupon_item rows from the offer list it was given, setting two texts per row.
 */
package com.ralvetra.app.park.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.model.CouponBean;

import java.util.List;

/**
 * Lists offer notices in coupon_item rows: the name as the row title and the content in the
 * validity field. Other row texts and images keep their layout values.
 */
public class CouponAdapter extends BaseAdapter {

    private Context mContext;
    private List<CouponBean.BodyBean.ListBean> mList;

    public CouponAdapter(Context mContext, List<CouponBean.BodyBean.ListBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // Unlike the address adapters, there is no null check here, so the list must not be null
        // when the adapter is first asked for its count.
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
        // A layout is inflated only when the list view gives no recycled row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_item, parent, false);
        }
        // Both texts are rewritten on every call, so a recycled row shows this bean's name and
        // content. Fields not set here keep whatever the layout defines.
        CouponBean.BodyBean.ListBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.coupon_title)).setText(bean.getCouponName());
        ((TextView) convertView.findViewById(R.id.valid_date_textview)).setText(bean.getContent());
        return convertView;
    }
}
