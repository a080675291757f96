/*
 * Shows a success screen whose tip and title come from the INTENT_DATA extra. When that text is
 * present, a three-step countdown updates a label each second and then either goes back to
 * HomeActivity with the stack cleared or just finishes, depending on the "isMain" extra. Without
 * the text, the page stays as laid out and has no countdown.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralvetra.app.park.Constants;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.wzn.commonlibrary.util.IntentUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 成功页面
 * 若有INTENT_DATA，就显示并倒计时，结束后清除跳至首页（isMain为空时）或关闭页面
 * 若没有INTENT_DATA，就正常显示
 */

public class CommonSuccessActivity extends BaseSecondActivity {

    private TextView mTip;
    private TextView mCountDown;

    private String mTitle;
    private String isMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any non-empty "isMain" value makes the countdown end with finish instead of going to
        // HomeActivity.
        isMain = getIntent().getStringExtra("isMain");
        setContentView(R.layout.activity_common_success);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mTitle = getIntent().getStringExtra(Constants.INTENT_DATA);
    }

    @Override
    protected void findViews() {
        super.findViews();

        mTip = myFindViewById(R.id.act_common_success_tip);
        mCountDown = myFindViewById(R.id.act_common_success_countdown);
    }

    @Override
    protected void initViews() {
        super.initViews();

        if (!TextUtils.isEmpty(mTitle)) {
            mTip.setText(mTitle);

            // interval emits 0, 1, 2 at one-second steps; map turns them into 2, 1, 0, and
            // takeUntil passes the 0 and then completes. The label therefore shows 2, 1 and 0 over
            // about three seconds before the completion action runs.
            Observable.interval(1, TimeUnit.SECONDS)
                    .map(new Func1<Long, Long>() {
                        @Override
                        public Long call(Long aLong) {
                            return 2 - aLong;
                        }
                    })
                    .takeUntil(new Func1<Long, Boolean>() {
                        @Override
                        public Boolean call(Long aLong) {
                            return aLong == 0;
                        }
                    })
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            if(TextUtils.isEmpty(isMain)){
                                startActivity(IntentUtil.getGoHistoryActivityAndClearTopIntent(CommonSuccessActivity.this, HomeActivity.class, null));
                            }else{
                                finish();
                            }
                        }
                    })
                    .compose(this.<Long>bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // For the title "T" and the value 1, the label reads "T, 1后返回首页".
                            mCountDown.setText(mTitle + ", " + aLong + "后返回首页");
                        }
                    });
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        if (!TextUtils.isEmpty(mTitle)) {
            setTitleMine(mTitle);
        }
    }
}
