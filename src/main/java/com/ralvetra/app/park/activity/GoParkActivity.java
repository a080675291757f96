/*
 * A roadside parking screen where the user picks or types a space number and starts a pre-order
 * for it. On create it loads a list of spaces: the spare spaces of the park passed in when no
 * "isMain" extra is given, otherwise all free spaces. That list fills the wheel picker and
 * mSpaceNums, and choosing a wheel item copies its number into the grid input. Submitting asks the
 * server whether the space code is in use. On code 200 the next step depends on how many plates
 * the user has bound: the bind-plate screen, a direct pre-order, or a dialog to choose a plate.
 * createOreder posts the pre-order and opens the success screen on code 200. User info is
 * refreshed in onResume and re-read on each click, and an EventBus event of type 10 closes the
 * screen.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ralvetra.app.park.Constants;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.dialog.ChooseCarNumDialog;
import com.ralvetra.app.park.even.EvenBean;
import com.ralvetra.app.park.http.ParamsUtil;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.http.RequestResultCallBack;
import com.ralvetra.app.park.model.park.SpareSpaceBean;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.SharePerferencesUtil;
import com.ralvetra.app.park.utils.model.ModelUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.utils.network.MyVolley;
import com.ralvetra.app.park.view.GridPasswordView;
import com.lidroid.xutils.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * @description: 去停车界面
 */
public class GoParkActivity extends BaseSecondActivity {
    /**
     * The intent extra key for the park id. That park's spare spaces are listed when isMain is
     * empty.
     */
    public static final String PARK_ID = "park_id";
    private GridPasswordView grid_num;
    /**
     * Holds the same list that was given to the picker, so a picker position indexes straight into
     * it. Both are replaced together in the load callbacks.
     */
    private List<String> mSpaceNums = new ArrayList<>();
    private WheelPicker act_gopark_picker;
    private Button act_gopark_submit;
    private String mParkId;
    /**
     * Cached user info, re-read from mApplication in onResume and on every click. Its token goes
     * with every request sent from this screen.
     */
    private ParkHttpClient.UserInformation userInfo;
    /**
     * Only emptiness matters here. Empty or missing selects the park-specific list, and any other
     * value selects all free spaces. The value is passed on unchanged to the bind-plate and
     * success screens.
     */
    private String isMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives EvenBean posts only
        // while this activity exists.
        EventBus.getDefault().register(this);
        userInfo = mApplication.getUserInfo();
        isMain = getIntent().getStringExtra("isMain");
        setContentView(R.layout.activity_gopark);
        grid_num = (GridPasswordView) findViewById(R.id.grid_num);
        act_gopark_picker = (WheelPicker) findViewById(R.id.act_gopark_picker);
        act_gopark_submit = (Button) findViewById(R.id.act_gopark_submit);
        // getAllSpareSpaces needs mParkId, which is set in initData, and it sends nothing while
        // mParkId is empty. getAllFreeSpareSpaces needs no park id.
        if (TextUtils.isEmpty(isMain)){
            getAllSpareSpaces();
        }else{
            getAllFreeSpareSpaces();
        }
        // The grid is a password-style input used for the space number. Visibility is turned on so
        // its digits are shown rather than masked.
        grid_num.setPasswordVisibility(true);
        act_gopark_submit.setOnClickListener(this);
        act_gopark_picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Copies the chosen space number into the grid, so submit reads the number from
                // the grid whether it was typed or picked.
                grid_num.setPassword(mSpaceNums.get(position));
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mParkId = getIntent().getStringExtra(PARK_ID);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh is sent only when a token is stored. Its result arrives through
        // onQueryUserInformationCompleted, and the read below takes whatever the application holds
        // at this moment.
        String token = SharePerferencesUtil.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            ParkHttpClient.getInstance().queryUserInformation(this, token);
        }
        userInfo = mApplication.getUserInfo();
        if (userInfo != null) {
            if (userInfo != null && !TextUtils.isEmpty(userInfo.phoneNumber)) {
                ParkDatabase.getInstance().setUserPhone(userInfo.phoneNumber);
            }
            if (userInfo != null && !TextUtils.isEmpty(userInfo.plateNumber)) {
                ParkDatabase.getInstance().setUserPlate(userInfo.plateNumber);
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleMine("路侧停车");
    }

    /**
     * callback of query user information
     */
    @Override
    public void onQueryUserInformationCompleted(final ParkHttpClient.UserInformation userInfo) {
        // The work is posted to the UI thread, so saving and database writes happen there. Null
        // info leaves the saved info untouched. An empty phone or plate leaves the database's
        // previous value in place.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userInfo != null)
                    mApplication.saveUserInfo(userInfo);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.phoneNumber)) {
                    ParkDatabase.getInstance().setUserPhone(userInfo.phoneNumber);
                }
                if (userInfo != null && !TextUtils.isEmpty(userInfo.plateNumber)) {
                    ParkDatabase.getInstance().setUserPlate(userInfo.plateNumber);
                }
            }
        });

    }

    private void getAllSpareSpaces() {
        if (!TextUtils.isEmpty(mParkId)) {
            MyVolley
                    .request(TAG, SpareSpaceBean.class, ApiConstants.getAbsoluteUrl("/parkManage/allSpareSpaces.html"), ApiConstants.getSpareSpaces(mParkId, userInfo.token))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(loadingManager())
                    .compose(bindToLifecycle())
                    .subscribe(new Action1<SpareSpaceBean>() {

                        @Override
                        public void call(SpareSpaceBean s) {
                            if (ModelUtil.isCanUse(s)) {
                                // An empty or missing list leaves the picker and mSpaceNums as
                                // they were. Otherwise both get the same list and position 0 is
                                // selected, so the grid starts with the first space, e.g. the
                                // first entry of ["A01","A02"].
                                if (s.body != null && s.body.size() > 0) {
                                    act_gopark_picker.setData(s.body);
                                    act_gopark_picker.setSelectedItemPosition(0);
                                    mSpaceNums.clear();
                                    mSpaceNums.addAll(s.body);
                                    grid_num.setPassword(mSpaceNums.get(0));
                                    act_gopark_picker.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Failures are only logged. No message is shown and the picker is left
                        // unchanged.
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    private void getAllFreeSpareSpaces(){
        MyVolley
                .request(TAG, SpareSpaceBean.class, ApiConstants.getAbsoluteUrl("/parkManage/allFreeSpaces.html"), ApiConstants.getALLSpareSpaces(userInfo.token))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(loadingManager())
                .compose(bindToLifecycle())
                .subscribe(new Action1<SpareSpaceBean>() {

                    @Override
                    public void call(SpareSpaceBean s) {
                        // Same handling as in getAllSpareSpaces: the picker and mSpaceNums are
                        // filled only from a usable, non-empty list.
                        if (ModelUtil.isCanUse(s)) {
                            if (s.body != null && s.body.size() > 0) {
                                act_gopark_picker.setData(s.body);
                                act_gopark_picker.setSelectedItemPosition(0);
                                mSpaceNums.clear();
                                mSpaceNums.addAll(s.body);
                                grid_num.setPassword(mSpaceNums.get(0));
                                act_gopark_picker.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 创建预  订单
     *
     * @param strCarNo  车牌号
     * @param carNumber 车位号
     * @param token     token
     */
    private void createOreder(String strCarNo, String carNumber, String token) {
        // The loading indicator is shown before the post and hidden in both callbacks, whatever
        // the outcome.
        showLoading();
        RequestParams p = ParamsUtil.getInstances().createOreder(strCarNo, carNumber, token);
        mApplication.getmHttpRequest().httpLocalPostStr(GoParkActivity.this
                , ApiConstants.getAbsoluteUrl("/pay/pre/gen/orderNo.html")
                , p
                , new RequestResultCallBack() {

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        hideLoading();
                        AlertUtils.toast(errorMessage);
                    }

                    @Override
                    public void onSucess(String result) {
                        hideLoading();

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");

                            // The code is compared as the string "200". On success the screen
                            // opens CommonSuccessActivity with a message and isMain, then closes.
                            // Other codes show the server's msg. A missing code or msg field
                            // throws a JSONException, which is only logged, so no message appears.
                            if ("200".equals(code)) {
                                Intent intent = new Intent(GoParkActivity.this, CommonSuccessActivity.class);
                                intent.putExtra(Constants.INTENT_DATA, "创建订单成功");
                                intent.putExtra("isMain",isMain);
                                startActivity(intent);
                                finish();
                            } else {
                                AlertUtils.toast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void onEvent(EvenBean bean) {
        // Only type 10 closes this screen; other types are ignored. With this EventBus library, a
        // method named onEvent is found by its name and runs on the posting thread.
        if (bean.getType() == 10) {
            finish();
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        int id = v.getId();
        // Re-read on each click so the checks below use the latest saved info, including info
        // saved by onQueryUserInformationCompleted.
        userInfo = mApplication.getUserInfo();
        if (id == R.id.act_gopark_submit) {
            try {
                // Declared final so the request callbacks below can still use it after the reply
                // arrives.
                final String spaceNum = grid_num.getPassWord();
                if (TextUtils.isEmpty(spaceNum)) {
                    AlertUtils.toast("请输入车位编号");
                } else {
                    showLoading();
                    /*
                        验证车位是否被占用
                     */
                    RequestParams params = ParamsUtil.getInstances().checkNum(userInfo.token, spaceNum);
                    mApplication.getmHttpRequest().httpLocalPostStr(GoParkActivity.this
                            , ApiConstants.getAbsoluteUrl("/parkManage/fingCarSpaceCodeIsUsed.html")
                            , params
                            , new RequestResultCallBack() {

                                @Override
                                public void onFailure(int code, String errorMessage) {
                                    hideLoading();
                                    AlertUtils.toast(errorMessage);
                                }

                                @Override
                                public void onSucess(String result) {
                                    hideLoading();
                                    String code, msg;
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        code = jsonObject.getString("code");
                                        msg = jsonObject.getString("msg");
                                        // With no plates bound, the user goes to
                                        // BindLicensePlateActivity carrying the space code, and
                                        // this screen stays open. With exactly one plate, the
                                        // order is created for that plate straight away. With more
                                        // than one, a dialog lets the user choose a plate, and the
                                        // order is created with the chosen plate on confirm.
                                        if (code.equals("200")) {
                                            if (userInfo.carNumList == null || userInfo.carNumList.size() == 0) {
                                                Intent intent = new Intent(GoParkActivity.this, BindLicensePlateActivity.class);
                                                intent.putExtra("carCode", spaceNum);
                                                intent.putExtra("isMain",isMain);
                                                startActivity(intent);
                                            } else {
                                                if (userInfo.carNumList.size() == 1) {
                                                    if (userInfo != null) {
                                                        createOreder(userInfo.carNumList.get(0).plantLicense, spaceNum, userInfo.token);
                                                    }
                                                } else {
                                                    ChooseCarNumDialog chooseCarNumDialog = new ChooseCarNumDialog(GoParkActivity.this);
                                                    chooseCarNumDialog.setOnConfirmClickListener(new ChooseCarNumDialog.OnConfirmClickListener() {

                                                        @Override
                                                        public void onConfirmClick(String content) {
                                                            if (userInfo != null) {
                                                                createOreder(content, spaceNum, userInfo.token);
                                                            }
                                                        }
                                                    });
                                                    chooseCarNumDialog.show();
                                                }
                                            }
                                        } else {
                                            AlertUtils.toast(msg);
                                        }
                                    } catch (Exception e) {
                                        AlertUtils.toast(e.getMessage());
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
