/*
 * Backs a list of registered plates: each row shows one CarNumModel's plate in upper case and an
 * unbind button that passes that model to the OnUnbindClickListener given at construction. Row
 * views are recycled through a Holder stored in the view tag. One click timestamp is shared by all
 * rows to throttle unbind callbacks.
 */
package com.ralvetra.app.park.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.model.carnum.CarNumModel;

import java.util.List;

public class CarNumberAdaper extends BaseAdapter {

    protected Context mContext;
    public List<CarNumModel> mDatas;
    /**
     * Elapsed-realtime milliseconds of the last accepted unbind click; starting at 0 lets the
     * first click through.
     */
    private long mLastClickTime = 0;

    private OnUnbindClickListener mListener;

    public interface OnUnbindClickListener{

        public void UnbindClick(CarNumModel carNumModel);

    }

    public CarNumberAdaper(List<CarNumModel>  mDatas, Context mContext,OnUnbindClickListener listener) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView and getItem are not reached for it.
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_num, null);
            holder.txt_car_num = (TextView) convertView.findViewById(R.id.txt_car_num);
            holder.btnUnbind =  (Button) convertView.findViewById(R.id.btn_car_num_unbind);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final CarNumModel carNumModel = (CarNumModel) getItem(position);
        holder.txt_car_num.setText(carNumModel.plantLicense.toUpperCase());
        holder.btnUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The one-second window spans every row. If unbind is tapped on one row at 5000 ms
                // and on another at 5600 ms, the second tap is dropped; a tap at 6000 ms or later
                // goes through and moves the window.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    mListener.UnbindClick(carNumModel);
                }
            }
        });
        return convertView;
    }

    class Holder {
        TextView txt_car_num;
        Button btnUnbind;
    }

}
