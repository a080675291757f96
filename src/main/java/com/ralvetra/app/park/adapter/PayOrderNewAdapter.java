/*
 * Fills a list of current parking orders, one row per CurrentOrderBean. Each row shows the park
 * name as the checkbox label, the after-coupon amount beside the struck-through original amount,
 * and the stop time, space code, plate, entry and exit times, charge type and prepaid amount. Rows
 * are recycled: a Holder caches each row's view lookups in the view tag, and every bind rewrites
 * all fields from the bean at that position. Selection state lives on each bean's isCheck, not on
 * the row, and every tick or untick is reported to the checkBoxClickListener given at
 * construction.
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

public class PayOrderNewAdapter extends BaseAdapter {
    /**
     * Held by reference exactly as passed in; getCount, getItem and getView read it directly, so a
     * null list fails on the first count.
     */
    private List<PayOrderNewBean.BodyBean.CurrentOrderBean> mList;
    private Context mContext;
    private checkBoxClickListener listener;

    public PayOrderNewAdapter(Context context, List<PayOrderNewBean.BodyBean.CurrentOrderBean> list, checkBoxClickListener listener) {
        this.mContext = context;
        this.mList = list;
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

    @SuppressWarnings("null")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows are inflated and their views looked up once; a recycled convertView reuses the
        // Holder kept in its tag.
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_order, null);
            holder.txt_checkbox = (CheckBox) convertView.findViewById(R.id.txt_checkbox);
            holder.txt_should_money = (TextView) convertView.findViewById(R.id.txt_should_money);
            holder.txt_stop_car_time = (TextView) convertView.findViewById(R.id.txt_stop_car_time);
            holder.txt_old_money = (TextView) convertView.findViewById(R.id.txt_old_money);
            holder.txt_bowei_num = (TextView) convertView.findViewById(R.id.txt_bowei_num);
            holder.txt_car_num = (TextView) convertView.findViewById(R.id.txt_car_num);
            holder.txt_in_time = (TextView) convertView.findViewById(R.id.txt_in_time);
            holder.txt_out_time = (TextView) convertView.findViewById(R.id.txt_out_time);
            holder.txt_order_paytype = (TextView) convertView.findViewById(R.id.txt_order_paytype);
            holder.txt_order_payed = (TextView) convertView.findViewById(R.id.txt_order_payed);
            convertView.setTag(holder);
        } else{
            holder= (Holder) convertView.getTag();

        }

        // Set on every bind, for new and recycled rows alike; Paint.setFlags replaces the paint's
        // whole flag set with this single flag.
        holder.txt_old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        final PayOrderNewBean.BodyBean.CurrentOrderBean bean = mList.get(position);
        holder.txt_checkbox.setText(bean.getParkName());
        // Values are joined by string concatenation, so whatever the getter returns is shown
        // unformatted, and a null would read as "null".
        holder.txt_should_money.setText("￥" + bean.getAfterCouponShouldPayMoney());
        holder.txt_stop_car_time.setText("停车时长：" + bean.getStrStopTime());
        holder.txt_old_money.setText("￥" + bean.getShouldPayMoney());
        holder.txt_bowei_num.setText("泊位编号：" + bean.getCarSpaceCode());
        holder.txt_car_num.setText("车牌号码：" + bean.getCarNum());
        holder.txt_in_time.setText("驶入时间：" + bean.getStartTime());
        holder.txt_out_time.setText("驶出时间：" + bean.getLeaveTime());
        holder.txt_order_paytype.setText("收费方式：" + bean.getOrderType());
        holder.txt_order_payed.setText("已缴金额：￥" + bean.getPrePayMoney());

        // Restores the tick from the bean because a recycled row may still show the previous
        // item's state; setChecked does not fire the click listener, so this restore is not
        // reported.
        holder.txt_checkbox.setChecked(bean.isCheck);
        // A fresh listener is set on every bind so clicks on a recycled row act on the bean now
        // shown, not the one it showed before.
        holder.txt_checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The CheckBox flips its own display on click; flipping bean.isCheck here keeps
                // both equal, since the previous line made them start the same. Example: an
                // unticked order becomes true and is reported as getCurrent(true, bean).
                if (bean.isCheck) {
                    bean.isCheck = false;
                    listener.getCurrent(false, bean);
                } else {
                    bean.isCheck = true;
                    listener.getCurrent(true, bean);
                }

            }
        });


        return convertView;
    }


    /**
     * Per-row cache of view lookups, stored as the row's tag so recycled rows skip findViewById.
     */
    class Holder {
        CheckBox txt_checkbox;
        TextView txt_should_money;
        TextView txt_stop_car_time;
        TextView txt_old_money;
        TextView txt_bowei_num;
        TextView txt_car_num;
        TextView txt_in_time;
        TextView txt_out_time;
        TextView txt_order_paytype;
        TextView txt_order_payed;

    }


    /**
     * Selection callback: check_type is the bean's new isCheck value, and current is that same
     * bean, already updated.
     */
    public interface checkBoxClickListener {
        void getCurrent(boolean check_type, PayOrderNewBean.BodyBean.CurrentOrderBean current);
    }
}
