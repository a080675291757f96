/*
 * Shows payment orders as checkable rows. The checkbox label is the park name, and the row also
 * shows the amount after coupon, the struck-through amount before it, stop time, space code,
 * plate, and start and leave times. Checked state lives in each BodyBean's isCheck field rather
 * than in the view: a checkbox click flips that field, and a later bind restores it with
 * setChecked. No callback is raised on a click, so the selection can only be read from the beans
 * themselves.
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
import com.ralvetra.app.park.model.PayOrderBean;

import java.util.List;

public class PayOrderAdapter extends BaseAdapter {

    private Context mContext;
    private List<PayOrderBean.BodyBean> mList;
    public boolean flage = false;

    public PayOrderAdapter(Context mContext, List<PayOrderBean.BodyBean> mList) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_order, null);
            holder.txt_checkbox = (CheckBox) convertView.findViewById(R.id.txt_checkbox);
            holder.txt_should_money = (TextView) convertView.findViewById(R.id.txt_should_money);
            holder.txt_stop_car_time = (TextView) convertView.findViewById(R.id.txt_stop_car_time);
            holder.txt_old_money = (TextView) convertView.findViewById(R.id.txt_old_money);
            holder.txt_bowei_num = (TextView) convertView.findViewById(R.id.txt_bowei_num);
            holder.txt_car_num = (TextView) convertView.findViewById(R.id.txt_car_num);
            holder.txt_in_time = (TextView) convertView.findViewById(R.id.txt_in_time);
            holder.txt_out_time = (TextView) convertView.findViewById(R.id.txt_out_time);
            holder.txt_dangq = (TextView) convertView.findViewById(R.id.txt_dangq);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Applied on every bind, recycled rows included, so the original amount is drawn with a
        // line through it.
        holder.txt_old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        final PayOrderBean.BodyBean bean = mList.get(position);
        holder.txt_checkbox.setText(bean.getParkName());
        holder.txt_should_money.setText("￥" + bean.getAfterCouponShouldPayMoney());
        holder.txt_stop_car_time.setText("停车时长：" + bean.getStrStopTime());
        holder.txt_old_money.setText("￥" + bean.getShouldPayMoney());
        holder.txt_bowei_num.setText("泊位编号：" + bean.getCarSpaceCode());
        holder.txt_car_num.setText("车牌号码：" + bean.getCarNum());
        holder.txt_in_time.setText("驶入时间：" + bean.getStartTime());
        holder.txt_out_time.setText("驶出时间：" + bean.getLeaveTime());
        // Resets a recycled checkbox to this bean's flag. setChecked does not trigger the click
        // listener, so this line does not toggle the bean.
        holder.txt_checkbox.setChecked(bean.isCheck);
        holder.txt_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself by the time onClick runs. This mirrors
                // the flip into the bean, so view and field stay equal as long as they started
                // equal.
                if (bean.isCheck) {
                    bean.isCheck = false;
                } else {
                    bean.isCheck = true;
                }
            }
        });
        // A state of "0" shows txt_dangq, and anything else hides it. Both branches run so a
        // recycled row does not keep the last order's marker.
        if ("0".equals(bean.getState())) {
            holder.txt_dangq.setVisibility(View.VISIBLE);
        } else {
            holder.txt_dangq.setVisibility(View.GONE);
        }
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
        TextView txt_dangq;
    }

}
