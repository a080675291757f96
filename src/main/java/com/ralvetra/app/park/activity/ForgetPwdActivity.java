/*
 * A password-reset screen in two steps: the user asks for an SMS code for a phone number, then
 * submits that code with a new password. Sending the code checks the number, requests a code of
 * the forget-password type, and on an accepted reply locks the send label and runs a 60-second
 * countdown that unlocks it again. Submitting checks all fields, then posts the code, phone, MD5
 * hash of the new password and the login token read in onCreate to the forgetPwd endpoint. The
 * screen closes only when the reply's body.result is 1. Both tappable views report to onViewClick,
 * which picks the action by view id.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetra.app.park.Constants;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.ralvetra.app.park.model.BaseBean;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.SharePerferencesUtil;
import com.ralvetra.app.park.utils.Utils;
import com.ralvetra.app.park.utils.model.ModelUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.utils.network.MyVolley;
import com.ralvetra.app.park.utils.network.RequestCollections;
import com.wzn.commonlibrary.util.MD5Util;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Des : 找回密码
 */
public class ForgetPwdActivity extends BaseSecondActivity {

    /**
     * Tapping it starts sendSmsVerifyCode. It is made unclickable once a code has been sent, and
     * is made clickable again with the button_code text when the countdown completes.
     */
    private TextView mSendVerifyCode;// 发送验证码
    private EditText newPwd;
    private EditText ed_phone;
    private EditText ed_code;
    private Button btn_submit;
    /**
     * Read only once, in onCreate, and sent with the reset request. A token stored later while
     * this screen is open is not picked up.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);

        token=SharePerferencesUtil.getInstance().getToken();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mSendVerifyCode = (TextView) findViewById(R.id.act_forgetpwd_send_verify_code);
        newPwd = (EditText) findViewById(R.id.act_forgetpwd_pwd);
        ed_phone = (EditText) findViewById(R.id.act_forgetpwd_phone_num);
        ed_code = (EditText) findViewById(R.id.act_forgetpwd_verify_code);
        btn_submit = (Button) findViewById(R.id.act_forgetpwd_submit);
        // The submit button is wired the same way in initViews, so both clicks arrive in
        // onViewClick.
        mSendVerifyCode.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleMine("找回密码");
    }

    //计时器
    void showmCountdown() {
        // Observable.interval runs on RxJava's computation scheduler by default and emits 0, 1, 2,
        // … one second apart. map turns these into 60, 59, …, and takeUntil passes 0 and then
        // completes. So the label shows 60秒 after the first second and counts down to 0秒, about 61
        // seconds in all, before doOnCompleted restores the button text.
        Observable.interval(1, TimeUnit.SECONDS)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return 60 - aLong;
                    }
                })
                .takeUntil(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return aLong == 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        mSendVerifyCode.setClickable(true);
                        mSendVerifyCode.setText(getString(R.string.button_code));
                    }
                })
                .compose(this.<Long>bindToLifecycle())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        mSendVerifyCode.setText(String.format(Locale.CHINA, "%d秒", aLong));
                    }
                });
    }

    //获取验证码
    public void sendSmsVerifyCode() {
        // An empty number is checked before the format so the user gets the more specific message.
        // No request is sent if either check fails.
        String phoneNum = ed_phone.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            AlertUtils.toast("手机号码不能为空");
            return;
        }
        if (!Utils.isPhone(phoneNum)) {
            AlertUtils.toast("请输入正确的手机号码");
            return;
        }
        // TYPE_FORGETPWD marks the code as one for a password reset. The last argument is passed
        // as an empty string.
        RequestCollections
                .sendPhoneCode(TAG, Constants.SendMsgType.TYPE_FORGETPWD, phoneNum, "")
                .compose(loadingManager())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseBean>() {
                               @Override
                               public void call(BaseBean baseBean) {
                                   // On an accepted reply, the label is locked and the countdown
                                   // starts. On a rejected reply, the server's msg is shown when
                                   // present, otherwise a generic failure toast. Network or parse
                                   // errors reach the second handler and show the same generic
                                   // toast.
                                   if (ModelUtil.isCanUse(baseBean)) {
                                       mSendVerifyCode.setClickable(false);
                                       showmCountdown();
                                   } else {
                                       if (baseBean != null && !TextUtils.isEmpty(baseBean.msg)) {
                                           Toast.makeText(getApplicationContext(), baseBean.msg, Toast.LENGTH_SHORT).show();
                                       } else {
                                           Toast.makeText(getApplicationContext(), "验证码获取失败", Toast.LENGTH_SHORT).show();
                                       }
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                Toast.makeText(getApplicationContext(), "验证码获取失败", Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        int id = v.getId();
        if (id == R.id.act_forgetpwd_send_verify_code) {
            //发送验证码
            sendSmsVerifyCode();
        } else if (id == R.id.act_forgetpwd_submit) {
            //忘记密码->重新获取密码
            String phoneNum = ed_phone.getText().toString().trim();
            String code = ed_code.getText().toString().trim();
            String password = newPwd.getText().toString().trim();
            // The checks run in this order and only the first failing one is reported: password,
            // phone, code, then phone format.
            if (TextUtils.isEmpty(password)) {
                AlertUtils.toast("新密码不能为空");
            } else if (TextUtils.isEmpty(phoneNum)) {
                AlertUtils.toast("电话号码不能为空");
            } else if (TextUtils.isEmpty(code)) {
                AlertUtils.toast("验证码不能为空");
            } else if (!Utils.isPhone(phoneNum)) {
                AlertUtils.toast("请输入正确的手机号码");
            } else {
                // The new password leaves the device only as the MD5 hash of its trimmed text,
                // sent together with the token read in onCreate.
                MyVolley
                        .request(TAG, JSONObject.class, ApiConstants.getAbsoluteUrl("/carUser/forgetPwd.html"), ApiConstants.forgetPwd(code, phoneNum, MD5Util.getMD5String(password),token))
                        .subscribe(new Action1<JSONObject>() {
                                       @Override
                                       public void call(JSONObject jsonObject) {
                                           boolean succeeded = false;
                                           if (ModelUtil.isCanUse(jsonObject)) {
                                               // Only a result of 1 counts as success. Any other
                                               // value counts as failure and keeps the screen open,
                                               // including a missing field, for which optInt gives
                                               // 0.
                                               int result = jsonObject.optJSONObject("body").optInt("result");
                                               succeeded = (result == 1);
                                           }
                                           if (succeeded) {
                                               showToast("新密码设置成功");
                                               finish();
                                           } else {
                                               showToast("新密码设置失败");
                                           }
                                       }
                                   }
                                , new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                        showToast("新密码设置失败");
                                    }
                                });
            }
        }
    }
}
