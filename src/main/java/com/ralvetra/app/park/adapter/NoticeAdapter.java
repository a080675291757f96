/*
 * Shows notices one per row with creation time, title, content and a marker image. Tapping a row's
 * detail text opens NoticeDetailActivity with that notice's content and id. Rows reuse inflated
 * views through a Holder kept in the view tag, so every bind must overwrite all per-notice state,
 * including the marker's visibility.
 */
package com.ralvetra.app.park.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.NoticeDetailActivity;
import com.ralvetra.app.park.model.NoticeBean;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must not be null, because getCount calls size() on it directly; rows read it again on each
     * bind.
     */
    private List<NoticeBean.BodyBean> mList;

    public NoticeAdapter(Context mContext, List<NoticeBean.BodyBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // The findViewById lookups run only for a freshly inflated row, and their results are
            // cached in the Holder set as the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice, null);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.btn_detail = (TextView) convertView.findViewById(R.id.btn_detail);
            holder.txt_tag = (TextView) convertView.findViewById(R.id.txt_tag);
            holder.txt_info = (TextView) convertView.findViewById(R.id.txt_info);
            holder.img_tips = (ImageView) convertView.findViewById(R.id.img_tips);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // This is the same object getItem would return, taken from mList directly.
        final NoticeBean.BodyBean notice = mList.get(position);
        holder.txt_time.setText(notice.getCreateTime());
        holder.txt_info.setText(notice.getContent());

        // A new listener on each bind captures notice for this position and replaces the one from
        // the row's earlier use.
        holder.btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                intent.putExtra("content", notice.getContent());
                intent.putExtra("id", notice.getId());
                mContext.startActivity(intent);
            }
        });


        // Both branches are needed because a recycled row may still carry the previous notice's
        // visibility. A state of "0" shows img_tips, and any other value, null included, hides it.
        if ("0".equals(notice.getState())) {
            holder.img_tips.setVisibility(View.VISIBLE);
        } else {
            holder.img_tips.setVisibility(View.GONE);
        }
        holder.txt_tag.setText(notice.getTitle());
        return convertView;
    }

    class Holder {
        TextView txt_time;
        TextView btn_detail;
        TextView txt_tag;
        TextView txt_info;
        ImageView img_tips;
    }

}
