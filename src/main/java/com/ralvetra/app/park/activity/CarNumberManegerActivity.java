/*
 * Lists the license plates bound to the logged-in user and lets the user bind a new one or unbind
 * an existing one. Each time the screen resumes, it re-reads the stored token and user info and,
 * when a token exists, loads the plate list from the server. The first successful reply creates
 * the adapter, and later replies swap its data in place. An unbind request posts the selected
 * plate and, on a result of 1, removes that entry from the adapter's list without reloading.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.adapter.CarNumberAdaper;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.model.carnum.CarNumModel;
import com.ralvetra.app.park.model.carnum.CarNumModelBean;
import com.ralvetra.app.park.utils.SharePerferencesUtil;
import com.ralvetra.app.park.utils.model.ModelUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.utils.network.MyVolley;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 车牌管理
 */

public class CarNumberManegerActivity extends BaseTitleBarActivity {

    /**
     * Both values are read again in onResume, so the "+" button and the list load use the login
     * state from when this screen last came back, such as after a login started from "+".
     */
    private String token;
    private ParkHttpClient.UserInformation userInfo;

    /**
     * Filled in findViews; it must be set before the first list reply arrives, because that reply
     * attaches the adapter to it.
     */
    private ListView mListView;

    /**
     * Null until the first usable list reply; after that the same adapter is kept and only its
     * mDatas is replaced.
     */
    private CarNumberAdaper mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSystemBar();

        setContentView(R.layout.fragment_car_number);

        // The same read is repeated in onResume, so these first values only matter until the
        // screen first resumes.
        token = SharePerferencesUtil.getInstance().getToken();
        userInfo = mApplication.getUserInfo();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // The "+" button opens the bind screen only when both a non-empty token and user info are
        // present, and the login screen otherwise. It checks the fields as they were last
        // refreshed, not the live stored values.
        setTitleMine("车牌列表").setLeftTextViewDrawableLeft(R.drawable.left_arrow)
                .setRightTextView("+", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(token) && userInfo != null) {
                            startActivity(new Intent(CarNumberManegerActivity.this, BindLicensePlateActivity.class));
                        } else {
                            startActivity(new Intent(CarNumberManegerActivity.this, LoginActivity.class));
                        }
                    }
                });

        // Enlarges the "+" text; this runs after setRightTextView has installed it.
        getRightTextView().setTextSize(22);

        getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        token = SharePerferencesUtil.getInstance().getToken();
        userInfo = mApplication.getUserInfo();

        // With no token nothing is requested, so a logged-out user sees the list as it was last
        // shown, or empty on first entry.
        if (!TextUtils.isEmpty(token))
            getBindedCar(token);
    }

    /**
     * Requests the plate list for this token, with the loading indicator and lifecycle binding
     * applied, and handles the result on the main thread.
     */
    private void getBindedCar(final String token) {

        MyVolley.request(TAG, CarNumModelBean.class,
                ApiConstants.getAbsoluteUrl("/carUser/queryUserCarInfo.html"),
                ApiConstants.getCommonParams(token))
                .compose(loadingManager())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CarNumModelBean>() {
                    @Override
                    public void call(CarNumModelBean carNumModelJsonBodyModel) {
                        // A reply is used only when ModelUtil.isCanUse accepts it and its body is
                        // non-null; any other reply leaves the list unchanged without a message.
                        if (ModelUtil.isCanUse(carNumModelJsonBodyModel) && carNumModelJsonBodyModel.body != null) {
                            if (mAdapter == null) {
                                mAdapter = new CarNumberAdaper(carNumModelJsonBodyModel.body, CarNumberManegerActivity.this, new CarNumberAdaper.OnUnbindClickListener() {
                                    @Override
                                    public void UnbindClick(CarNumModel model) {
                                        // The token used here is the one this load was made with,
                                        // not whatever onResume stores later.
                                        if (!TextUtils.isEmpty(token)) unBindedCar(model, token);
                                    }
                                });
                                mListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.mDatas = carNumModelJsonBodyModel.body;
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Load failures are only logged; the list keeps its previous contents.
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Posts the plate's plantLicense with the token, then updates the list locally rather than
     * fetching it again.
     */
    private void unBindedCar(final CarNumModel unBindCar, String token) {

        MyVolley.request(TAG, JSONObject.class,
                ApiConstants.getAbsoluteUrl("/carUser/unwrapUserLicense.html"),
                ApiConstants.unBindCar(unBindCar.plantLicense, token))
                .compose(loadingManager())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject reply) {
                        boolean unbound = false;
                        if (reply != null) {
                            JSONObject body = reply.optJSONObject("body");
                            // Success requires a "body" object whose "result" is 1; a missing body
                            // or missing result reads as failure, since optInt returns 0.
                            if (body != null && body.optInt("result") == 1) {
                                if(mAdapter != null) {
                                    // Removal goes through the list's remove, so it drops the
                                    // entry equal to the model the adapter handed to the unbind
                                    // listener.
                                    mAdapter.mDatas.remove(unBindCar);
                                    mAdapter.notifyDataSetChanged();
                                    unbound = true;
                                }
                            }
                        }
                        // Every reply that did not remove an entry, including a success that
                        // arrives with no adapter, shows the same failure toast as a network
                        // error.
                        if (!unbound) {
                            Toast.makeText(CarNumberManegerActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Toast.makeText(CarNumberManegerActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    protected void findViews() {
        super.findViews();

        mListView = (ListView) findViewById(R.id.fra_car_number_listview);
    }

}
