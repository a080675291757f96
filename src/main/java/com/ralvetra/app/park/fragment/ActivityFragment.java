/*
 * Lists the current user's coupons and opens a coupon's detail screen when its row is tapped. When
 * the view is set up, a non-empty token triggers one POST to the coupon endpoint while a loading
 * indicator shows. A "200" reply with items appends them to the list the adapter reads. An empty
 * reply, a non-200 code or a failure hides the list and shows the no-data text instead.
 */
package com.ralvetra.app.park.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.CouponDetailActivity;
import com.ralvetra.app.park.adapter.CouponAdapter;
import com.ralvetra.app.park.fragment.base.LittleBaseFragment;
import com.ralvetra.app.park.http.ParamsUtil;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.http.RequestBeanCallback;
import com.ralvetra.app.park.model.BaseBean;
import com.ralvetra.app.park.model.CouponBean;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.view.InnerListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends LittleBaseFragment {


    public static final String TAG = ActivityFragment.class.getSimpleName();
    private InnerListView listview;
    private CouponAdapter adapter;
    private ParkHttpClient.UserInformation userInfo;
    /**
     * This list is shared with the adapter and the row-click handler, so a click position indexes
     * the same items the adapter shows. Items are only ever appended here; nothing in this class
     * clears the list.
     */
    private List<CouponBean.BodyBean.ListBean> list = new ArrayList<>();

    private TextView txt_nodata;


    @Override
    public int setView() {
        return R.layout.fragment_youhui_activity;
    }

    @Override
    public void findViews(View view) {

        userInfo = this.mApplication.getUserInfo();

        listview = (InnerListView) view.findViewById(R.id.listview);
        txt_nodata = (TextView) view.findViewById(R.id.txt_nodata);

        adapter = new CouponAdapter(activity, list);
        listview.setAdapter(adapter);
        // With an empty token no request is made: the list stays empty and the no-data text is not
        // shown.
        if (!TextUtils.isEmpty(userInfo.token)) {
            initData(userInfo.token);
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter was built on this same list, so the clicked position i maps directly
                // to the bean passed as the "bean" extra.
                CouponBean.BodyBean.ListBean couponBean = list.get(i);
                Intent intent = new Intent(activity, CouponDetailActivity.class);
                intent.putExtra("bean", couponBean);
                startActivity(intent);
            }
        });

    }

    private void initData(String token) {

        // Both callbacks below call hideLoading first, so the indicator closes whatever the
        // outcome.
        this.showLoading();
        RequestParams couponParams = ParamsUtil.getInstances().getCoupon(token);
        this.mApplication.getmHttpRequest().httpLocalPostBean(activity, ApiConstants.getAbsoluteUrl("/coupon/couponInfoNotify.html"), couponParams, CouponBean.class, new RequestBeanCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ActivityFragment.this.hideLoading();
                // On failure the error message is both toasted and written into the no-data text.
                AlertUtils.toast(errorMsg);
                txt_nodata.setVisibility(View.VISIBLE);
                txt_nodata.setText(errorMsg);
                listview.setVisibility(View.GONE);
            }

            @Override
            public void onSucess(BaseBean result) {
                ActivityFragment.this.hideLoading();
                // A result that is not a CouponBean is ignored apart from hiding the loading
                // indicator.
                if (result instanceof CouponBean) {
                    if ("200".equals(result.code)) {
                        CouponBean couponBean = (CouponBean) result;
                        List<CouponBean.BodyBean.ListBean> couponList = couponBean.getBody().getList();
                        // With zero items the no-data text is shown with its layout text, because
                        // setText is not called on this path.
                        if (couponList.size() > 0) {
                            list.addAll(couponList);
                            adapter.notifyDataSetChanged();
                        } else {
                            txt_nodata.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        }
                    } else {
                        // A reply code other than "200" shows the server's msg in place of the
                        // list.
                        txt_nodata.setVisibility(View.VISIBLE);
                        txt_nodata.setText(result.msg);
                        listview.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
