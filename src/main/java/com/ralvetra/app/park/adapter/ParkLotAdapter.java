/*
 * Lists parking lots with name, free-space count and distance, and passes the tapped lot to
 * OnBtnAddressListener through each row's button. Distance runs from the lat and lng fixed at
 * construction to each lot's coordinates through Utils.getDistance and is recomputed on every
 * bind. The private origin fields have no setters, so a new origin needs a new adapter.
 */
package com.ralvetra.app.park.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.model.park.ParkInformation;
import com.ralvetra.app.park.utils.Utils;

import java.util.List;

public class ParkLotAdapter extends BaseAdapter {


    private Context mContext;
    private List<ParkInformation> list;
    private OnBtnAddressListener listener;
    /**
     * Origin for every distance shown, set once by the constructor together with lng.
     */
    private double lat;
    private double lng;


    public interface OnBtnAddressListener{
        void goAddress(ParkInformation park);
    }

    public ParkLotAdapter (Context mContext, List<ParkInformation> mlist, OnBtnAddressListener listener, double lat, double lng){
        this.list = mlist;
        this.mContext = mContext;
        this.listener = listener;
        this.lng = lng;
        this.lat = lat;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_park_lot, null);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.lot_num = (TextView) convertView.findViewById(R.id.lot_num);
            holder.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
            holder.btn_qu = (Button) convertView.findViewById(R.id.btn_qu);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ParkInformation bean = (ParkInformation) getItem(position);

        holder.txt_name.setText(bean.name);
        // Concatenating with an empty string hands setText a String, so a numeric count is shown
        // as text rather than taken as a resource id by setText(int).
        holder.lot_num.setText(bean.surplusCarSize+"");
        // The value from Utils.getDistance is shown unformatted, followed by the 米 suffix.
        holder.txt_distance.setText(Utils.getDistance(lat, lng,bean.lat, bean.lng)+"米");

        holder.btn_qu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is the final local captured in this bind, so a recycled row's new listener
                // reports its current lot, not the one it showed before.
                listener.goAddress(bean);
            }
        });

        return convertView;
    }

    class Holder {
        TextView txt_name;
        TextView lot_num;
        TextView txt_distance;
        Button btn_qu;

    }
}
