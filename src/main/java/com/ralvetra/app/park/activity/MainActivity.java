/*
 * Home screen that works as a menu: each tile opens a feature screen, and most tiles need a login
 * first. The token from SharePerferencesUtil and the user info cached in mApplication are read
 * again on every click. If the token is empty, or for most tiles the user info is null,
 * LoginActivity opens instead. Each onResume with a token does two things: it refreshes the user
 * information through ParkHttpClient, whose callback onQueryUserInformationCompleted stores it in
 * the application, and it requests red-point data that drives the notice badge and the
 * pending-order tip icon.
 */
package com.ralvetra.app.park.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.http.ParamsUtil;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.http.RequestResultCallBack;
import com.ralvetra.app.park.utils.SharePerferencesUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private ImageView img_map;
    private LinearLayout lay_bangding;
    private LinearLayout lay_jifei;
    private LinearLayout lay_stopcar;
    private LinearLayout lay_chongzhi;
    private LinearLayout lay_stop_history;
    private LinearLayout lay_yuyue_stop;
    private LinearLayout lay_search;
    private RelativeLayout lay_top;
    private ImageView img_msg;
    private BadgeView badgeView;
    private ImageView img_user;
    private ImageView img_order_tips;
    /**
     * Cached login state, first set in onCreate and read again at each click in onViewClick.
     */
    private String token;
    private ParkHttpClient.UserInformation userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSystemBar();

        setContentView(R.layout.activity_main);

        // Sets up ParkDatabase before the screens opened from here call ParkDatabase.getInstance.
        ParkDatabase.initialize(this);

        token = SharePerferencesUtil.getInstance().getToken();
        userInfo = mApplication.getUserInfo();

    }

    @Override
    protected void findViews() {
        super.findViews();

    }

    @Override
    protected void initViews() {
        super.initViews();

        img_msg = (ImageView) findViewById(R.id.img_msg);
        img_user = (ImageView) findViewById(R.id.img_user);
        lay_top = (RelativeLayout) findViewById(R.id.lay_top);
        img_map = (ImageView) findViewById(R.id.img_map);
        lay_bangding = (LinearLayout) findViewById(R.id.lay_bangding);
        lay_jifei = (LinearLayout) findViewById(R.id.lay_jifei);
        lay_stopcar = (LinearLayout) findViewById(R.id.lay_stopcar);
        lay_chongzhi = (LinearLayout) findViewById(R.id.lay_chongzhi);
        lay_stop_history = (LinearLayout) findViewById(R.id.lay_stop_history);
        lay_yuyue_stop = (LinearLayout) findViewById(R.id.lay_yuyue_stop);
        lay_search = (LinearLayout) findViewById(R.id.lay_search);


        img_msg.setOnClickListener(this);
        img_user.setOnClickListener(this);
        lay_top.setOnClickListener(this);
        img_map.setOnClickListener(this);
        lay_bangding.setOnClickListener(this);
        lay_jifei.setOnClickListener(this);
        lay_stopcar.setOnClickListener(this);
        lay_chongzhi.setOnClickListener(this);
        lay_stop_history.setOnClickListener(this);
        lay_yuyue_stop.setOnClickListener(this);
        lay_search.setOnClickListener(this);

        img_order_tips = (ImageView) findViewById(R.id.img_order_tips);

        // The badge is attached to lay_notice at its top-right corner with no margin; onResume
        // sets its count and whether it is shown.
        badgeView = new BadgeView(this);
        badgeView.setTargetView(findViewById(R.id.lay_notice));
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        badgeView.setBadgeMargin(0,0,0,0);


    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);

        // Read again at click time, so a login finished in another screen counts without
        // recreating this activity.
        token = SharePerferencesUtil.getInstance().getToken();
        userInfo = mApplication.getUserInfo();

        switch (v.getId()) {
            case R.id.img_msg:
                // Messages need both a token and cached user info; with either one missing the
                // user is sent to log in.
                if (TextUtils.isEmpty(token) || userInfo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Intent intentMsg = new Intent(this, MsgActivity.class);
                    startActivity(intentMsg);
                }

                break;
            case R.id.lay_search:
                // Search opens without a login; the isFrom extra tells the search screen that it
                // was opened from here.
                Intent intent = new Intent(this, SearchStopCarAddressActivity.class);
                intent.putExtra("isFrom","MainActivity");
                startActivity(intent);
                break;
            case R.id.img_user:
                // Only the token is checked here, so a user with a token but no cached user info
                // still reaches MyActivity.
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Intent intentMy = new Intent(this, MyActivity.class);
                    startActivity(intentMy);
                }
                break;
            case R.id.img_map:
                // The map opens without any login check.
                startActivity(new Intent(this, HomeActivity.class));
                break;
            case R.id.lay_bangding:
                if (TextUtils.isEmpty(token) || userInfo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, BindLicensePlateActivity.class));
                }
                break;
            case R.id.lay_jifei:
                if (TextUtils.isEmpty(token) || userInfo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, PayOrderNewListActivity.class));
                }
                break;
            case R.id.lay_stopcar:
                if (TextUtils.isEmpty(token) || userInfo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // The isMain extra tells GoParkActivity that it was opened from the home
                    // screen.
                    startActivity(new Intent(this, GoParkActivity.class).putExtra("isMain", "isMain"));
                }
                break;
            case R.id.lay_chongzhi:
                if (TextUtils.isEmpty(token) || userInfo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, RechargeActivity.class));
                }
                break;
            case R.id.lay_stop_history:
                if (TextUtils.isEmpty(token) || userInfo == null) {
					 startActivity(new Intent(this, LoginActivity.class));
                } else {
					 startActivity(new Intent(this, ParkRecordActivity.class));
                }
                break;
            case R.id.lay_yuyue_stop:
                if (TextUtils.isEmpty(token) || userInfo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, OneKeyMoveCarActivity.class));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        // With more than one back-stack entry, the entry at count minus 2 is the one that will be
        // on top after the pop. For example, with 3 entries, index 1 is used. Its name is used as
        // a fragment tag to find that fragment, which is resumed after popBackStack. With 0 or 1
        // entries the activity finishes.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            fragmentManager = getFragmentManager();
            // 获取返回栈中前一个即将显示的Fragment
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 2).getName());
            fragmentManager.popBackStack();
            if (fragment != null) {
                fragment.onResume();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A local token that hides the field; the field keeps the value from the last click or
        // onCreate.
        String token = SharePerferencesUtil.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            // The result comes back through onQueryUserInformationCompleted.
            ParkHttpClient.getInstance().queryUserInformation(this, token);
            // 获取红点通知的数据
            RequestParams params = ParamsUtil.getInstances().getRedNotice(token);
            mApplication.getmHttpRequest().httpLocalPostStr(this, ApiConstants.getAbsoluteUrl("/parkingRecord/whetherNeedShowRedPoint.html"), params, new RequestResultCallBack() {

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // A failed request hides the badge but leaves the order tip icon as it was.
                    badgeView.setVisibility(View.GONE);

                }

                @Override
                public void onSucess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String responseCode = jsonObject.getString("code");
                        // The code is compared as the string "200"; any other code hides the
                        // badge.
                        if (responseCode.equals("200")) {
                            JSONObject body = jsonObject.getJSONObject("body");
                            String notify = body.getString("notify");
                            String payOrder = body.getString("payOrder");

                            // A notify of "0" hides the badge; any other value is parsed as the
                            // count, so "3" shows a badge of 3. A non-numeric value throws, and
                            // the catch hides the badge before payOrder is handled, leaving the
                            // tip icon unchanged.
                            if ("0".equals(notify)) {
                                badgeView.setVisibility(View.GONE);
                            } else {
                                Integer count = Integer.parseInt(notify);
                                badgeView.setBadgeCount(count);
                                badgeView.setVisibility(View.VISIBLE);
                            }
                            // Any payOrder value other than "0" shows the pending-order tip icon.
                            if ("0".equals(payOrder)) {
                                img_order_tips.setVisibility(View.GONE);
                            } else {
                                img_order_tips.setVisibility(View.VISIBLE);
                            }
                        } else {
                            badgeView.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        badgeView.setVisibility(View.GONE);

                    }

                }
            });
        }
    }

    @Override
    public void onQueryUserInformationCompleted(final ParkHttpClient.UserInformation userInfo) {
        // The save is posted to the UI thread; a null userInfo is ignored, so the previously
        // cached info stays.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (userInfo != null)
                    mApplication.saveUserInfo(userInfo);
            }
        });
    }

}
