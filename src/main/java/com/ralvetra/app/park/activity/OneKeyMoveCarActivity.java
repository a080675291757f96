/*
 * Lets the user send a move-car request by picking a province and an area in a dialog, typing a
 * space number into the grid input and pressing the button. The dialog's callbacks write the
 * picked values into txt1 and txt2. The click handler reads those back with the grid text, joins
 * them into one string and posts it with the user's token. The reply's code either opens
 * MoveCarResultActivity with "succ" or "error" and closes this screen, or shows the server's
 * message.
 */
package com.ralvetra.app.park.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.dialog.ChooseCarAttributionDialog;
import com.ralvetra.app.park.http.ParamsUtil;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.http.RequestResultCallBack;
import com.ralvetra.app.park.inter.PasswordType;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.view.GridPasswordView;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键挪车
 */
public class OneKeyMoveCarActivity extends BaseTitleBarActivity {
    private TextView txt1;
    private GridPasswordView grid_num;
    private TextView txt2;
    private LinearLayout lay_choose;
    private ChooseCarAttributionDialog dialog;
    private Button button_nuoche;
    /**
     * Read once in onCreate from the application; its token is attached to every move-car request
     * sent from this screen.
     */
    private  ParkHttpClient.UserInformation userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekey_movecar);
        userInfo = mApplication.getUserInfo();
         lay_choose = (LinearLayout) findViewById(R.id.lay_choose);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        grid_num = (GridPasswordView) findViewById(R.id.grid_num);
        // Shown as plain characters and set to the TEXT type, because the grid holds a space
        // number, not a secret.
        grid_num.setPasswordVisibility(true);
        grid_num.setPasswordType(PasswordType.TEXT);
         button_nuoche = (Button) findViewById(R.id.button_nuoche);
        // The activity is the click listener; the button's id is matched in onViewClick below.
        button_nuoche.setOnClickListener(this);

        initListener();
    }

    private void initListener() {
        lay_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and replaces the field. The two TextViews are
                // the only record of the choice, and onViewClick reads them back when the request
                // is sent.
                dialog = new ChooseCarAttributionDialog(OneKeyMoveCarActivity.this, new ChooseCarAttributionDialog.OnChooseItemClickListener() {
                    @Override
                    public void getItemProvice(String province) {
                        txt1.setText(province);
                    }

                    @Override
                    public void getItemArea(String area) {
                        txt2.setText(area);
                    }

                    @Override
                    public void openInputMethod() {
                        // Focus moves to the grid first so the keyboard types into it.
                        // toggleSoftInput flips the keyboard's state, so if the keyboard is
                        // already open this call hides it.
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
         //一键挪车
        setTitleMine("一键挪车").setLeftTextViewDrawableLeft(R.drawable.left_arrow);
        getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title's left arrow closes the screen without sending anything.
                finish();
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()){
            case R.id.button_nuoche:
                //一键挪车
                String province=txt1.getText().toString();
                String area=txt2.getText().toString();
                String spaceNum=grid_num.getPassWord();

                // Checks run in order: province and area first, then the space number. The request
                // goes out only when all three are non-empty, so with area empty only the first
                // toast shows.
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(area)){
                    AlertUtils.toast("请选择省份和地区");
                }else if (TextUtils.isEmpty(spaceNum)){
                    AlertUtils.toast("请输入车位编号");
                }else{
                    //请求接口操作
                    showLoading();
                    // The three parts are joined with no separator: province "P", area "A" and
                    // space "12" give "PA12". A null userInfo would fail here before any request
                    // is sent.
                    RequestParams requestParams = ParamsUtil.getInstances().moveCar(province+area+spaceNum,userInfo.token);
                    // Both callbacks call hideLoading first, so the spinner shown above closes
                    // whether the request fails or succeeds.
                    mApplication.getmHttpRequest().httpLocalPostStr(OneKeyMoveCarActivity.this, ApiConstants.getAbsoluteUrl("/carUser/moveCar.html"),requestParams, new RequestResultCallBack() {
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            hideLoading();
                            AlertUtils.toast(errorMsg);
                        }

                        @Override
                        public void onSucess(String result) {
                            hideLoading();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                // "200" and "201" both open the result screen, carrying "succ" or
                                // "error", and finish this one so Back skips the form. Any other
                                // code shows the reply's msg and keeps the form open. A body that
                                // is not JSON, or lacks code or msg, falls to the catch below.
                                if ("200".equals(code)) {//成功
                                    Intent intent=new Intent(OneKeyMoveCarActivity.this,MoveCarResultActivity.class);
                                    intent.putExtra("result","succ");
                                    startActivity(intent);
                                    finish();


                                } else if ("201".equals(code)) {
                                    Intent intent=new Intent(OneKeyMoveCarActivity.this,MoveCarResultActivity.class);
                                    intent.putExtra("result","error");
                                    startActivity(intent);
                                    finish();

                                }  else {
                                    String msg = jsonObject.getString("msg");
                                    AlertUtils.toast(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Shown when the reply can't be parsed, so the user always gets
                                // feedback.
                                AlertUtils.toast("挪车失败");
                            }
                        }
                    });

                }
                break;
        }

    }
}
