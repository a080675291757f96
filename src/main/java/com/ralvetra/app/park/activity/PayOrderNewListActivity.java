/*
 * Shows the signed-in user's unpaid parking orders in two checkable lists, one for today's orders
 * and one for older unpaid orders, keeps a running total for each list and opens PaymentActivity
 * with the ticked orders. onResume clears both totals and, when the stored user info has a token,
 * posts that token to the should-pay endpoint. The success callback refills the two shared lists,
 * refreshes their adapters and resets the select-all boxes and total labels. Ticking a single row
 * goes through the adapter listener, which adds that row's amount to allMoney or allhisMoney or
 * takes it away. The select-all boxes set every row's isCheck flag and rebuild the total from
 * scratch, while the pay buttons ignore the running totals and recompute the sum and order ids
 * from the isCheck flags.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.adapter.PayOrderHisAdapter;
import com.ralvetra.app.park.adapter.PayOrderNewAdapter;
import com.ralvetra.app.park.http.ParamsUtil;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.http.RequestBeanCallback;
import com.ralvetra.app.park.model.BaseBean;
import com.ralvetra.app.park.model.PayOrderNewBean;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.MoneyUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.view.InnerListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要缴费列表
 */
public class PayOrderNewListActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private LinearLayout lay_today,lay_his,lay_all;
    private InnerListView list_today,list_his;
    private TextView txt_all_price,txt_all_price_his,nodata;
    private CheckBox check_All,check_All_his;
    private Button btn_pay_list,btn_pay_list_his;
    private PayOrderNewAdapter payOrderNewAdapter;
    /**
     * Today's rows. This same instance is handed to PayOrderNewAdapter and is only cleared and
     * refilled in place, never reassigned, so the adapter and this field keep pointing at one
     * list. The pay button reads each bean's isCheck flag from it.
     */
    private List<PayOrderNewBean.BodyBean.CurrentOrderBean> newLsit = new ArrayList<>();
    private PayOrderHisAdapter payOrderHisAdapter;
    private List<PayOrderNewBean.BodyBean.NoPayOrderBean> hisList = new ArrayList<>();
    private ParkHttpClient.UserInformation userInfo;
    /**
     * Running totals shown in the labels. They change through the adapter callbacks and the
     * select-all handlers and are reset in onResume. They are for display only, since the pay
     * buttons compute their own sums.
     */
    private String allMoney="";//今日订单总金额
    private String allhisMoney="";//历史订单总金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_new_orderlist);
        // userInfo is read only here, and onResume dereferences userInfo.token, so it relies on
        // this assignment having run first.
        userInfo = mApplication.getUserInfo();
        initView();
    }

    private void initView() {
        lay_today = (LinearLayout) findViewById(R.id.lay_today);
        lay_his = (LinearLayout) findViewById(R.id.lay_his);
        list_today = (InnerListView) findViewById(R.id.list_today);
        list_his = (InnerListView) findViewById(R.id.list_his);

        txt_all_price = (TextView) findViewById(R.id.txt_all_price);
        txt_all_price_his = (TextView) findViewById(R.id.txt_all_price_his);
        check_All = (CheckBox) findViewById(R.id.check_All);
        check_All_his = (CheckBox) findViewById(R.id.check_All_his);
        btn_pay_list = (Button) findViewById(R.id.btn_pay_list);
        btn_pay_list_his = (Button) findViewById(R.id.btn_pay_list_his);
        lay_all = (LinearLayout) findViewById(R.id.lay_all);
        nodata = (TextView) findViewById(R.id.nodata);

        btn_pay_list.setOnClickListener(this);
        btn_pay_list_his.setOnClickListener(this);

        // Each row counts as its after-coupon should-pay amount minus its prepaid amount. For
        // example, 20.00 after coupon with 5.00 prepaid moves the total by 15.00 in either
        // direction. Because the total is updated one step at a time, it stays correct only while
        // every tick and untick of a row is reported exactly once.
        payOrderNewAdapter = new PayOrderNewAdapter(this, newLsit, new PayOrderNewAdapter.checkBoxClickListener() {
            @Override
            public void getCurrent(boolean IsCheck, PayOrderNewBean.BodyBean.CurrentOrderBean order) {
                if (IsCheck) {
                    allMoney = MoneyUtil.moneyAdd(allMoney, MoneyUtil.moneySub(order.getAfterCouponShouldPayMoney(),order.getPrePayMoney()));
                } else {
                    allMoney = MoneyUtil.moneySub(allMoney, MoneyUtil.moneySub(order.getAfterCouponShouldPayMoney(),order.getPrePayMoney()));
                }
                txt_all_price.setText("总计：" + allMoney + "元");
            }
        });
        list_today.setAdapter(payOrderNewAdapter);

        // Same step-by-step bookkeeping for the history list, kept in allhisMoney and shown in its
        // own label.
        payOrderHisAdapter = new PayOrderHisAdapter(this, hisList, new PayOrderHisAdapter.checkBoxClickListener() {
            @Override
            public void getCurrent(boolean IsCheck, PayOrderNewBean.BodyBean.NoPayOrderBean order) {
                if (IsCheck) {
                    allhisMoney = MoneyUtil.moneyAdd(allhisMoney, MoneyUtil.moneySub(order.getAfterCouponShouldPayMoney(),order.getPrePayMoney()));
                } else {
                    allhisMoney = MoneyUtil.moneySub(allhisMoney, MoneyUtil.moneySub(order.getAfterCouponShouldPayMoney(),order.getPrePayMoney()));
                }
                txt_all_price_his.setText("总计：" + allhisMoney + "元");
            }
        });
        list_his.setAdapter(payOrderHisAdapter);

        // This is a click listener, not a checked-change listener, so the setChecked(false) calls
        // in the success callback do not trigger noneAll or noneHisAll.
        check_All.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check_All.isChecked()) {
                    selectAll();
                } else {
                    noneAll();
                }
            }
        });
        check_All_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check_All_his.isChecked()) {
                    selectHisAll();
                } else {
                    noneHisAll();
                }
            }
        });

    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            //今日订单
            case R.id.btn_pay_list:
                String allOrderId = "";
                // This local shadows the field, so the displayed running total is left alone. The
                // sum here is rebuilt from each row's isCheck flag and adds the after-coupon
                // amount minus the prepaid amount of every checked row.
                String allMoney="";
                for (int i = 0; i < newLsit.size(); i++) {
                    if (newLsit.get(i).isCheck) {
                        String money = newLsit.get(i).getAfterCouponShouldPayMoney();
                        allMoney = MoneyUtil.moneyAdd(allMoney,MoneyUtil.moneySub(money,newLsit.get(i).getPrePayMoney()));
                        allOrderId += newLsit.get(i).getOrderId() + ",";
                    }
                }
                // Both strings stay empty when no row is checked. Testing allOrderId also keeps
                // substring from being called with an end index of -1. For example, ticking orders
                // 101 and 205 builds "101,205,", and the substring trims the trailing comma to
                // give "101,205" for the orderId extra.
                if (!TextUtils.isEmpty(allMoney)&&!TextUtils.isEmpty(allOrderId)){
                    Intent intent = new Intent(this, PaymentActivity.class);
                    intent.putExtra("shouldMoney", allMoney);
                    intent.putExtra("orderId", allOrderId.substring(0, allOrderId.length() - 1));
                    startActivity(intent);
                }else {
                    AlertUtils.toast("请选择一个订单");
                }
                break;
            //历史订单
            case R.id.btn_pay_list_his:
                String allhisOrderId = "";
                String allhisMoney="";
                for (int i = 0; i < hisList.size(); i++) {
                    if (hisList.get(i).isCheck) {
                        String money = hisList.get(i).getAfterCouponShouldPayMoney();
                        String premoney = hisList.get(i).getPrePayMoney();
                        // As in the today branch, each history row contributes its after-coupon
                        // amount minus its prepaid amount.
                        allhisMoney = MoneyUtil.moneyAdd(allhisMoney,MoneyUtil.moneySub(money,premoney));
                        allhisOrderId += hisList.get(i).getOrderId() + ",";
                    }
                }
                // Same guard for the history list. "shouldMoney" carries the recomputed sum, not
                // the running total on screen.
                if (!TextUtils.isEmpty(allhisMoney)&&!TextUtils.isEmpty(allhisOrderId)){
                    Intent intent = new Intent(this, PaymentActivity.class);
                    intent.putExtra("shouldMoney", allhisMoney);
                    intent.putExtra("orderId", allhisOrderId.substring(0, allhisOrderId.length() - 1));
                    startActivity(intent);
                }else {
                    AlertUtils.toast("请选择一个订单");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // This runs on first display and again on every return, such as coming back from
        // PaymentActivity. The totals are cleared here so an old sum does not survive the refetch.
        // Without a token nothing is requested, and the views keep their current state.
        super.onResume();
        allMoney = "";
        allhisMoney = "";
        if (!TextUtils.isEmpty(userInfo.token)){
            initData(userInfo.token);
        }
    }

    private void initData(String token) {
        // The request parameters are built from the token, and the response is parsed into
        // PayOrderNewBean.
        RequestParams params = ParamsUtil.getInstances().getParkingRecord(token);
        mApplication.getmHttpRequest().httpLocalPostBean(this, ApiConstants.getAbsoluteUrl("/parkingRecord/androidShouldPayOrder.html"), params, PayOrderNewBean.class, new RequestBeanCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // On failure the lists are not cleared. Hiding lay_all keeps any earlier rows out
                // of sight.
                AlertUtils.toast(errorMsg);
                nodata.setVisibility(View.VISIBLE);
                lay_all.setVisibility(View.GONE);
            }

            @Override
            public void onSucess(BaseBean result) {
                if (result instanceof PayOrderNewBean) {
                    // Only code "200" counts as success, and any other code hides the content and
                    // shows nodata. A result of any other type is ignored.
                    if ("200".equals(result.code)) {
                        nodata.setVisibility(View.GONE);
                        lay_all.setVisibility(View.VISIBLE);
                        // Both lists are emptied before refilling so a reload does not duplicate
                        // rows. Fresh beans bring their own isCheck flags, which is why the labels
                        // are reset to zero below.
                        newLsit.clear();
                        hisList.clear();
                        PayOrderNewBean bean = (PayOrderNewBean) result;
                        //今日订单
                        List<PayOrderNewBean.BodyBean.CurrentOrderBean> nList = bean.getBody().getCurrentOrder();
                        if (nList.size()>0) {
                            lay_today.setVisibility(View.VISIBLE);
                            newLsit.addAll(nList);
                            payOrderNewAdapter.notifyDataSetChanged();
                            //默认选择：非选中状态
                            check_All.setChecked(false);
                            txt_all_price.setText("总计：0.00元");
                        }else {
                            // A section with no orders is hidden as a whole.
                            lay_today.setVisibility(View.GONE);
                        }

                        //历史订单
                        List<PayOrderNewBean.BodyBean.NoPayOrderBean> hList = bean.getBody().getNoPayOrder();
                        if (hList.size()>0) {
                            lay_his.setVisibility(View.VISIBLE);
                            hisList.addAll(hList);
                            payOrderHisAdapter.notifyDataSetChanged();
                            //默认选择：非选中状态
                            check_All_his.setChecked(false);
                            txt_all_price_his.setText("总计：0.00元");
                        }else {
                            lay_his.setVisibility(View.GONE);
                        }
                        // When both sections are empty, only nodata is shown inside the content
                        // area. lay_all was made visible above and stays that way.
                        if (nList.size()<=0 && hList.size()<=0){
                            nodata.setVisibility(View.VISIBLE);
                            lay_his.setVisibility(View.GONE);
                            lay_today.setVisibility(View.GONE);
                        }
                    } else {
                        lay_all.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * The total is rebuilt from every row instead of added to the running sum, so rows that were
     * already ticked are not counted twice. For example, rows worth 15, 10 and 5 give 30 whatever
     * was ticked before. The label is rewritten only when the sum is non-empty, so with an empty
     * list it keeps its previous text. notifyDataSetChanged redraws the rows so their boxes show
     * the new flags.
     */
    private void selectAll() {
        allMoney = "";
        for (int i = 0; i < newLsit.size(); i++) {
            newLsit.get(i).isCheck = true;
            String money = newLsit.get(i).getAfterCouponShouldPayMoney();
            String premoney = newLsit.get(i).getPrePayMoney();
            allMoney = MoneyUtil.moneyAdd(allMoney,MoneyUtil.moneySub(money,premoney));
        }
        if (!TextUtils.isEmpty(allMoney)){
            txt_all_price.setText("总计：" + allMoney + "元");
        }
        payOrderNewAdapter.notifyDataSetChanged();
    }

    /**
     * The row flags, the label and allMoney are all reset, so the next ticked row starts from 0.
     */
    private void noneAll() {
        allMoney = "";
        for (int i = 0; i < newLsit.size(); i++) {
            newLsit.get(i).isCheck = false;
        }
        txt_all_price.setText("总计：0.00元");
        payOrderNewAdapter.notifyDataSetChanged();
    }

    /**
     * History counterpart of selectAll, rebuilding allhisMoney from every row in the same way.
     */
    private void selectHisAll() {
        allhisMoney = "";
        for (int i = 0; i < hisList.size(); i++) {
            hisList.get(i).isCheck = true;
            String money = hisList.get(i).getAfterCouponShouldPayMoney();
            String premoney = hisList.get(i).getPrePayMoney();
            allhisMoney = MoneyUtil.moneyAdd(allhisMoney,MoneyUtil.moneySub(money,premoney));
        }
        if (!TextUtils.isEmpty(allhisMoney)){
            txt_all_price_his.setText("总计：" + allhisMoney + "元");
        }
        payOrderHisAdapter.notifyDataSetChanged();
    }

    /**
     * Clears every history flag and the history total, mirroring noneAll, so the next single tick
     * starts a fresh running sum.
     */
    private void noneHisAll() {
        allhisMoney = "";
        for (int i = 0; i < hisList.size(); i++) {
            hisList.get(i).isCheck = false;
        }
        txt_all_price_his.setText("总计：0.00元");
        payOrderHisAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Sets the screen title and a back arrow. Tapping the left text view finishes this
        // activity and returns to the previous screen.
        setTitleMine("我要缴费")
                .setLeftTextViewDrawableLeft(R.drawable.left_arrow);
        getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
