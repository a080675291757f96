/*
 * Lists the user's unpaid parking orders and lets them pick some or all of them to pay together.
 * Each onResume clears the list and fetches it again from /parkingRecord/shouldPayOrder.html, so
 * orders paid elsewhere are gone on return. The header checkbox sets or clears isCheck on every
 * loaded order. The pay button sums the checked orders' amounts and joins their ids before
 * starting PaymentActivity.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.adapter.PayOrderAdapter;
import com.ralvetra.app.park.http.ParamsUtil;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.http.RequestBeanCallback;
import com.ralvetra.app.park.model.BaseBean;
import com.ralvetra.app.park.model.PayOrderBean;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.AppConfig;
import com.ralvetra.app.park.utils.MoneyUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 应缴费订单列表
 */

public class PayOrderListActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private ListView listview;
    private PayOrderAdapter adapter;
    private ParkHttpClient.UserInformation userInfo;
    /**
     * Shared with the adapter; each item's isCheck flag holds the selection.
     */
    private List<PayOrderBean.BodyBean> list = new ArrayList<>();
    private LinearLayout lay_header, lay_check;
    private Button btn_pay_list;
    private CheckBox check_All;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_orderlist);

        userInfo = mApplication.getUserInfo();
        listview = (ListView) findViewById(R.id.listview);
        lay_header = (LinearLayout) findViewById(R.id.lay_header);
        btn_pay_list = (Button) findViewById(R.id.btn_pay_list);
        check_All = (CheckBox) findViewById(R.id.check_All);

        btn_pay_list.setOnClickListener(this);

        check_All.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box's new state, after the tap has already toggled it.
                if (check_All.isChecked()) {
                    selectAll();
                } else {
                    noneAll();
                }
            }
        });

        lay_check = (LinearLayout) findViewById(R.id.lay_check);

        adapter = new PayOrderAdapter(this, list);
        listview.setAdapter(adapter);

    }

    /**
     * Checks every loaded order; with an empty list it only redraws.
     */
    private void selectAll() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isCheck = true;
        }
        adapter.notifyDataSetChanged();

    }

    private void noneAll() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isCheck = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_pay_list:
                // Both strings start empty and stay empty only when no order is checked, which the
                // check below relies on.
                String allOrderId = "";
                String allMoney = "";
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isCheck) {
                        String money = list.get(i).getAfterCouponShouldPayMoney();
                        // Amounts are added as strings through MoneyUtil rather than parsed here.
                        allMoney = MoneyUtil.moneyAdd(allMoney, money);
                        // Each id is followed by a comma, e.g. ids 11 and 12 give "11,12,", and
                        // the trailing comma is cut off below to send "11,12".
                        allOrderId += list.get(i).getOrderId() + ",";

                    }
                }
                if (!TextUtils.isEmpty(allMoney) && !TextUtils.isEmpty(allOrderId)) {
                    Intent intent = new Intent(this, PaymentActivity.class);
                    intent.putExtra("shouldMoney", allMoney);
                    intent.putExtra("orderId", allOrderId.substring(0, allOrderId.length() - 1));
                    startActivity(intent);
                } else {
                    AlertUtils.toast("请选择一个订单");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared first because a successful fetch appends to it, which would
        // otherwise repeat rows.
        list.clear();
        adapter.notifyDataSetChanged();

        // With an empty token no request is sent and the list stays empty.
        if (!TextUtils.isEmpty(userInfo.token)) {
            initData(userInfo.token);
        }

    }

    private void initData(String token) {

        RequestParams params = ParamsUtil.getInstances().getParkingRecord(token);
        mApplication.getmHttpRequest().httpLocalPostBean(this, ApiConstants.getAbsoluteUrl("/parkingRecord/shouldPayOrder.html"), params, PayOrderBean.class, new RequestBeanCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // On failure the server's message is shown and the list area is hidden.
                AlertUtils.toast(errorMsg);
                lay_header.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
            }

            @Override
            public void onSucess(BaseBean result) {
                if (result instanceof PayOrderBean) {
                    // Only code "200" counts as success; any other code hides both the list and
                    // the header.
                    if ("200".equals(result.code)) {
                        lay_header.setVisibility(View.VISIBLE);

                        PayOrderBean bean = (PayOrderBean) result;
                        List<PayOrderBean.BodyBean> hList = bean.getBody();
                        // The order count is saved in AppConfig under orderSize, zero included.
                        AppConfig.put(PayOrderListActivity.this, "orderSize", hList.size());
                        if (hList.size() > 0) {
                            // New rows arrive unchecked, so the select-all box is reset to match
                            // them.
                            check_All.setChecked(false);
                            list.addAll(hList);
                            adapter.notifyDataSetChanged();
                            lay_check.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.VISIBLE);

                        } else {
                            lay_check.setVisibility(View.GONE);
                            listview.setVisibility(View.GONE);
                        }

                    } else {
                        listview.setVisibility(View.GONE);
                        lay_header.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleMine("我要缴费").setLeftTextViewDrawableLeft(R.drawable.left_arrow);
        getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
