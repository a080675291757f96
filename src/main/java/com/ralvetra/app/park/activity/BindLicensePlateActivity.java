/*
 * Screen for binding a licence plate: the user picks a province and area in
 * ChooseCarAttributionDialog and types the rest into a GridPasswordView, and the joined plate is
 * sent through ParkHttpClient.bindPlateNumber. The result comes back to
 * onBindPlateNumberComplated, which saves the plate in ParkDatabase. When a car space code was
 * passed in the intent, it then creates an order through createOreder. A successful order opens
 * CommonSuccessActivity, posts an EvenBean of type 10 on EventBus and closes this screen.
 */
package com.ralvetra.app.park.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetra.app.park.Constants;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.dialog.ChooseCarAttributionDialog;
import com.ralvetra.app.park.even.EvenBean;
import com.ralvetra.app.park.http.ParamsUtil;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.http.RequestResultCallBack;
import com.ralvetra.app.park.inter.PasswordType;
import com.ralvetra.app.park.utils.A2bigA;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.view.GridPasswordView;
import com.lidroid.xutils.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class BindLicensePlateActivity extends BaseTitleBarActivity {

    private EditText et;
    /**
     * Set when the bind button is pressed and read again when the bind result arrives, so the
     * saved plate matches the one that was sent.
     */
    private String mPlateNumber;
    public static final String CARSPACECODE = "carSpaceCode";
    /**
     * Read from intent extra carCode; when it is empty, a successful bind just goes back instead
     * of creating an order.
     */
    private String carSpaceCode;
    private ParkHttpClient.UserInformation userInfo;

    private LinearLayout lay_choose;
    private GridPasswordView grid_num;
    private TextView txt1, txt2;
    private ChooseCarAttributionDialog dialog;
    /**
     * Intent extra passed on unchanged to CommonSuccessActivity.
     */
    private String isMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSystemBar();
        isMain = getIntent().getStringExtra("isMain");

        setContentView(R.layout.activity_bing_licenceplate);
        et = (EditText) findViewById(R.id.platenumber_edittext);
        carSpaceCode = getIntent().getStringExtra("carCode");

        // May be null; in that case a successful bind with a car space code creates no order.
        userInfo = mApplication.getUserInfo();
        TextView tv = (TextView) findViewById(R.id.platenumber_edittext);
        // Prefills the text field with the plate saved by an earlier bind, if there is one.
        if (ParkDatabase.getInstance().getUserPlate() != null && !ParkDatabase.getInstance().getUserPlate().isEmpty()) {
            tv.setText(ParkDatabase.getInstance().getUserPlate());
        }
        findViewById(R.id.bind_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String province = txt1.getText().toString();
                String area = txt2.getText().toString();
                String spaceNum = grid_num.getPassWord();

                // Province and area are set only through the dialog callbacks, so both stay empty
                // until the user has picked them.
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(area)) {
                    AlertUtils.toast("请选择省份和地区");
                    return;
                }
                if (TextUtils.isEmpty(spaceNum)) {
                    AlertUtils.toast("请输入车位编号");
                    return;
                }

                showLoading();
                // Example: province "X", area "A" and grid input "12345" give "XA12345". The
                // loading indicator shown here is hidden in onBindPlateNumberComplated.
                mPlateNumber = province + area + spaceNum;
                // Passes this activity as the target that receives the bind result.
                ParkHttpClient.getInstance().bindPlateNumber(mPlateNumber, BindLicensePlateActivity.this,
                        userInfo);
            }
        });

        findViewById(R.id.img_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et.setTransformationMethod(new A2bigA());

        inivView();
    }

    private void inivView() {
        lay_choose = (LinearLayout) findViewById(R.id.lay_choose);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        grid_num = (GridPasswordView) findViewById(R.id.grid_num);
        // The grid shows its characters in the clear and takes input of PasswordType.TEXT.
        grid_num.setPasswordVisibility(true);
        grid_num.setPasswordType(PasswordType.TEXT);
        lay_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new ChooseCarAttributionDialog(BindLicensePlateActivity.this,
                        new ChooseCarAttributionDialog.OnChooseItemClickListener() {
                            @Override
                            public void getItemProvice(String provice) {
                                txt1.setText(provice);
                            }

                            @Override
                            public void getItemArea(String area) {
                                txt2.setText(area);
                            }

                            // After a choice in the dialog, focus moves to the grid and the soft
                            // keyboard is toggled so typing can continue.
                            @Override
                            public void openInputMethod() {
                                grid_num.requestFocus();
                                InputMethodManager imm = (InputMethodManager) grid_num.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        });
                dialog.show();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleMine("绑定车牌").setLeftTextViewDrawableLeft(R.drawable.left_arrow);
        getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Posts the plate, car space code and user token to the pre-order endpoint; every parsed reply
     * ends this screen, while an unparsable one only prints the stack trace and leaves the screen
     * open.
     */
    private void createOreder(String plantLicense, String carSpaceCode, String token) {
        showLoading();
        RequestParams params = ParamsUtil.getInstances().createOreder(plantLicense, carSpaceCode, token);
        mApplication.getmHttpRequest().httpLocalPostStr(this, ApiConstants.getAbsoluteUrl("/pay/pre/gen/orderNo.html"), params,
                new RequestResultCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        AlertUtils.toast(msg);
                    }

                    @Override
                    public void onSucess(String result) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            // The code is read with getString and compared as text, so a numeric
                            // 200 in the JSON still matches.
                            if ("200".equals(code)) {
                                Intent intent = new Intent(BindLicensePlateActivity.this, CommonSuccessActivity.class);
                                intent.putExtra(Constants.INTENT_DATA, "创建订单成功");
                                intent.putExtra("isMain", isMain);
                                startActivity(intent);

                                EvenBean evenBean = new EvenBean();
                                // Posted after the success screen is started and before finish();
                                // subscribers receive an EvenBean whose type is 10.
                                evenBean.setType(10);
                                EventBus.getDefault().post(evenBean);

                                finish();

                            } else {
                                AlertUtils.toast(jsonObject.getString("msg"));
                                finish();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onBindPlateNumberComplated(final String code, final String msg) {
        hideLoading();
        // runOnUiThread runs the block at once when already on the UI thread and posts it there
        // otherwise, so the toast and navigation work from any calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("200".equals(code)) {
                    ParkDatabase.getInstance().setUserPlate(mPlateNumber);
                    AlertUtils.toast("绑定成功");
                    // With a car space code, the order is created using the token from userInfo,
                    // so it is skipped when userInfo is null.
                    if (TextUtils.isEmpty(carSpaceCode)) {
                        // 未指定车位时直接返回
                        onBackPressed();
                    } else {
                        if (userInfo != null) {
                            createOreder(mPlateNumber, carSpaceCode, userInfo.token);
                        }
                    }
                } else {
                    AlertUtils.toast(msg);
                }
            }
        });
    }

}
