/*
 * Shows a notice's text taken from the "content" extra and hides the view when that text is empty.
 * When both the user token and the "id" extra are present, it posts the id to the server to mark
 * the notice as read, and success and failure are both ignored. initData posts an order-detail
 * request through the application's HTTP helper with a loading indicator. A "200" code reads the
 * body, and any other code or a failure shows the server message as a toast.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.http.ParamsUtil;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.http.RequestBeanCallback;
import com.ralvetra.app.park.http.RequestResultCallBack;
import com.ralvetra.app.park.model.BaseBean;
import com.ralvetra.app.park.model.NoticeDetailBean;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.lidroid.xutils.http.RequestParams;

public class NoticeDetailActivity extends BaseTitleBarActivity {

    private TextView txt_content;
    private ParkHttpClient.UserInformation userInfo;
    private String id;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        // The cached user supplies the token for the read-state call below and for initData.
        userInfo = mApplication.getUserInfo();
        content = getIntent().getStringExtra("content");
        id = getIntent().getStringExtra("id");
        initView();
        // An empty or missing content extra hides the text view instead of showing a blank block.
        if (!TextUtils.isEmpty(content)) {
            txt_content.setText(content);
        } else {
            txt_content.setVisibility(View.GONE);
        }

        //回传已读id
        if ((!TextUtils.isEmpty(userInfo.token)) && !TextUtils.isEmpty(id)) {
            updateRed(userInfo.token, id);
        }
    }

    private void initView() {
        txt_content = (TextView) findViewById(R.id.txt_content);
    }


    /**
     * 这里回传一个已经读ID过来
     *
     * @param token
     * @param id
     */
    private void updateRed(String token, String id) {
        // ParamsUtil builds the token and id parameters, and the request goes to
        // updateUserNotifyState.html.
        RequestParams params = ParamsUtil.getInstances().updateNoticeRed(token, id);
        mApplication.getmHttpRequest().httpLocalPostStr(this,
                ApiConstants.getAbsoluteUrl("/userAccount/updateUserNotifyState.html"), params,
                new RequestResultCallBack() {

                    // The reply is not read, so the screen looks the same whether marking succeeds
                    // or fails.
                    @Override
                    public void onSucess(String result) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                    }
                });
    }

    private void initData(String orderId) {
        // Every path through both callbacks calls hideLoading first, so the indicator never stays
        // up after a reply.
        showLoading();
        RequestParams params = ParamsUtil.getInstances().getNoticeDetail(userInfo.token, orderId);
        mApplication.getmHttpRequest().httpLocalPostBean(
                this,
                ApiConstants.getAbsoluteUrl("/parkingRecord/orderDetail.html"), params,
                NoticeDetailBean.class, new RequestBeanCallback() {

                    @Override
                    public void onSucess(BaseBean result) {
                        hideLoading();
                        // Results that are not a NoticeDetailBean are passed over without any
                        // message.
                        if (result instanceof NoticeDetailBean) {
                            NoticeDetailBean bean = (NoticeDetailBean) result;
                            // The status code is compared as the string "200", and any other value
                            // shows the server's msg.
                            if ("200".equals(result.code)) {// 正常数据
                                bean.getBody().getResult();
                            } else {
                                AlertUtils.toast(result.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        hideLoading();
                        // Transport or server failures show errorMsg as a toast.
                        AlertUtils.toast(errorMsg);
                    }
                });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The left title bar text closes the screen.
        setTitleMine("通知详情").setLeftTextViewDrawableLeft(R.drawable.left_arrow);
        getLeftTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();

            }
        });

    }
}
