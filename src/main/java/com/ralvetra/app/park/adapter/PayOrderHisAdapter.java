/*
 * Binds NoPayOrderBean entries into the same item_pay_order row layout, showing park name, the
 * coupon and original amounts, stop time, space code, plate and times. Each checkbox click flips
 * the bean's isCheck and then reports the new value, with the bean, to the checkBoxClickListener
 * given at construction. Row views are recycled through a Holder in the view tag. setChecked on
 * each bind restores the checkbox from isCheck, so the bean, not the view, holds the selection.
 */
package com.ralvetra.app.park.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.model.PayOrderNewBean;

import java.util.List;

public class PayOrderHisAdapter extends BaseAdapter {

    /**
     * Must not be null, since every checkbox click calls it directly after updating isCheck.
     */
    private checkBoxClickListener listener;
    private Context mContext;
    private List<PayOrderNewBean.BodyBean.NoPayOrderBean> mList;

    public PayOrderHisAdapter(Context mContext, List<PayOrderNewBean.BodyBean.NoPayOrderBean> mList, checkBoxClickListener listener) {
        this.mContext = mContext;
        this.mList = mList;
        this.listener = listener;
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

    public interface  checkBoxClickListener{
        /**
         * check is the bean's new isCheck value, which matches the checkbox after its own toggle.
         */
        void getCurrent(boolean check , PayOrderNewBean.BodyBean.NoPayOrderBean bean);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // The layout is shared with the other order list, but txt_dangq is never looked up
            // here, so that view keeps whatever visibility the layout gives it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_order, null);
            holder.txt_checkbox = (CheckBox) convertView.findViewById(R.id.txt_checkbox);
            holder.txt_should_money = (TextView) convertView.findViewById(R.id.txt_should_money);
            holder.txt_stop_car_time = (TextView) convertView.findViewById(R.id.txt_stop_car_time);
            holder.txt_old_money = (TextView) convertView.findViewById(R.id.txt_old_money);
            holder.txt_bowei_num = (TextView) convertView.findViewById(R.id.txt_bowei_num);
            holder.txt_car_num = (TextView) convertView.findViewById(R.id.txt_car_num);
            holder.txt_in_time = (TextView) convertView.findViewById(R.id.txt_in_time);
            holder.txt_out_time = (TextView) convertView.findViewById(R.id.txt_out_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Set on every bind, so recycled rows also show the pre-coupon amount struck through.
        holder.txt_old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        final PayOrderNewBean.BodyBean.NoPayOrderBean bean = mList.get(position);
        holder.txt_checkbox.setText(bean.getParkName());
        holder.txt_should_money.setText("￥" + bean.getAfterCouponShouldPayMoney());
        holder.txt_stop_car_time.setText("停车时长：" + bean.getStrStopTime());
        holder.txt_old_money.setText("￥" + bean.getShouldPayMoney());
        holder.txt_bowei_num.setText("泊位编号：" + bean.getCarSpaceCode());
        holder.txt_car_num.setText("车牌号码：" + bean.getCarNum());
        holder.txt_in_time.setText("驶入时间：" + bean.getStartTime());
        holder.txt_out_time.setText("驶出时间：" + bean.getLeaveTime());
        // setChecked does not fire the click listener, so restoring a recycled checkbox here
        // neither flips isCheck nor calls the listener.
        holder.txt_checkbox.setChecked(bean.isCheck);
        holder.txt_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is updated before the callback, so a listener reading bean.isCheck
                // sees the same value as check. For example, tapping an unchecked bean sets it to
                // true, and getCurrent(true, bean) follows.
                if (bean.isCheck) {
                    bean.isCheck = false;
                    listener.getCurrent(false,bean);
                } else {
                    bean.isCheck = true;
                    listener.getCurrent(true,bean);
                }
            }
        });
        return convertView;
    }

    class Holder {
        CheckBox txt_checkbox;
        TextView txt_should_money;
        TextView txt_stop_car_time;
        TextView txt_car_num;
        TextView txt_bowei_num;
        TextView txt_old_money;
        TextView txt_in_time;
        TextView txt_out_time;
    }

}
