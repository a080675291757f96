/*
 * Displays one coupon passed in the "bean" intent extra, filling the tip, target and rules text
 * views from its name, modifier employee name and content. The back arrow closes the page.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.model.CouponBean;

/**
 * 优惠券详情
 */

public class CouponDetailActivity extends BaseTitleBarActivity {

    private TextView txt_tips;
    private TextView txt_duixiang;
    private TextView txt_rouls;
    private CouponBean.BodyBean.ListBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        // With no "bean" extra this is null, and the three text views keep their layout defaults.
        bean = (CouponBean.BodyBean.ListBean) getIntent().getSerializableExtra("bean");
        txt_tips = (TextView) findViewById(R.id.txt_tips);
        txt_duixiang = (TextView) findViewById(R.id.txt_duixiang);
        txt_rouls = (TextView) findViewById(R.id.txt_rouls);
        if (bean != null) {
            txt_tips.setText(bean.getCouponName());
            txt_duixiang.setText("活动对象：" + bean.getModifyEmployeeName());
            txt_rouls.setText(bean.getContent());
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleMine("活动详情").setLeftTextViewDrawableLeft(R.drawable.left_arrow);
        getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
