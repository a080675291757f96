/*
 * Registers a new account from a phone number, an SMS code and a password. The code button
 * validates the phone and asks the server to send a registration code; on success the button locks
 * itself while a 60-second countdown runs. The register button validates all three fields and
 * sends the phone, an MD5 hash of the password and the code. When the server returns result 1, it
 * stores the token in shared preferences and the database, then closes with RESULT_OK. Both
 * requests are bound to the activity lifecycle, and every request failure ends in a toast.
 */
package com.ralvetra.app.park.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvetra.app.park.Constants;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.model.BaseBean;
import com.ralvetra.app.park.model.register.RegisterBean;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.Utils;
import com.ralvetra.app.park.utils.SharePerferencesUtil;
import com.ralvetra.app.park.utils.model.ModelUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.utils.network.MyVolley;
import com.ralvetra.app.park.utils.network.RequestCollections;
import com.wzn.commonlibrary.util.MD5Util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseSecondActivity {
    private ParkHttpClient.UserInformation userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitleLable(R.string.register);
        userInfo = mApplication.getUserInfo();

        findViewById(R.id.button_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkPhone()) {
                    EditText phoneEdit = (EditText) findViewById(R.id.edit_phone);
                    String phone = phoneEdit.getText().toString();
                    // bindToLifecycle ties the request to this activity's lifecycle, and results
                    // are observed on the main thread because both callbacks touch views and show
                    // toasts.
                    RequestCollections.sendPhoneCode(TAG, Constants.SendMsgType.TYPE_REGISTER, phone, "")
                            .compose(loadingManager())
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseBean>() {
                                @Override
                                public void call(BaseBean baseBean) {
                                    if (ModelUtil.isCanUse(baseBean)) {
                                        // The button is made unclickable before the countdown
                                        // starts so a second code cannot be requested;
                                        // showmCountdown makes it clickable again when it
                                        // completes.
                                        findViewById(R.id.button_code).setClickable(false);
                                        showmCountdown();
                                    }
                                    else
                                    {
                                        // A server message is shown when present; otherwise,
                                        // including when baseBean is null, a generic failure toast
                                        // is shown.
                                        if(baseBean!=null && !TextUtils.isEmpty(baseBean.msg))
                                        {
                                            AlertUtils.toast(baseBean.msg);
                                        }
                                        else {
                                            AlertUtils.toast("验证码获取失败");
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                    AlertUtils.toast("验证码获取失败");
                                }
                            });
                }
            }
        });
        findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkParam()) {
                    EditText phoneEdit = (EditText) findViewById(R.id.edit_phone);
                    String phone = phoneEdit.getText().toString();

                    EditText passwordEdit = (EditText) findViewById(R.id.edit_pass);
                    String password = passwordEdit.getText().toString();


                    EditText codeEdit = (EditText) findViewById(R.id.edit_code);
                    String code = codeEdit.getText().toString();


                    doRegister(phone, password, code);

                }
            }
        });
    }

    /**
     * 显示验证码倒计时
     */
    void showmCountdown() {
        // interval emits 0, 1, 2, ... once a second, and map turns these into 60, 59, 58, ...
        // takeUntil passes 0 through and then completes. So the button shows "60秒" after one
        // second and "0秒" after 61 seconds, then doOnCompleted re-enables it and restores its
        // label.
        Observable.interval(1, TimeUnit.SECONDS)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return 60l - aLong;
                    }
                })
                .takeUntil(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return aLong == 0l;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        Button button = (Button) findViewById(R.id.button_code);
                        button.setClickable(true);
                        button.setText(getString(R.string.button_code));
                    }
                })
                .compose(this.<Long>bindToLifecycle())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        {
                            Button button = (Button) findViewById(R.id.button_code);
                            button.setText(String.format("%d秒", aLong));
                        }
                    }
                });
    }

    public void doRegister(String phoneNum, String pwd, String phoneCode){
        // Only the MD5 hash of the password, not the entered text, goes into the request
        // parameters.
        String md5_pwd = MD5Util.getMD5String(pwd);
        MyVolley.request(TAG,RegisterBean.class,ApiConstants.getAbsoluteUrl("/carUser/register.html"),ApiConstants.register(phoneNum, md5_pwd, phoneCode))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<RegisterBean, RegisterBean>() {
                    @Override
                    public RegisterBean call(RegisterBean tokenJsonBodyModel) {

                        // Only result 1 stores the token; the bean is passed on unchanged either
                        // way, so onNext decides the outcome.
                        if (tokenJsonBodyModel != null
                                && tokenJsonBodyModel.body.result== 1) {
                            SharePerferencesUtil.getInstance().saveToken(tokenJsonBodyModel.body.token);
                            ParkDatabase.getInstance().setUserToken(tokenJsonBodyModel.body.token);
                        }
                        return tokenJsonBodyModel;
                    }
                })
                .compose(this.<RegisterBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Loading is hidden in both onError and onNext, because onCompleted does
                        // nothing.
                        hideLoading();
                        AlertUtils.toast("注册失败");
                    }

                    @Override
                    public void onNext(RegisterBean tokenJsonBodyModel) {
                        hideLoading();
                        if(tokenJsonBodyModel!=null){
                            // Result 1 is the same condition that stored the token, so success
                            // reports RESULT_OK to the caller and closes; any other result or a
                            // null bean shows the failure toast.
                            if(tokenJsonBodyModel.body.result == 1){
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                            else
                            {
                                AlertUtils.toast("注册失败");
                            }
                        }
                        else
                        {
                            AlertUtils.toast("注册失败");
                        }
                    }
                });
    }


    /**
     * Checks run in the order phone, code, password and stop at the first failure, so at most one
     * toast appears. Code and password are only tested for being non-empty, so a code of "1234"
     * passes.
     */
    private boolean checkParam(){
        // 检验手机号码
        boolean check = checkPhone();
        if(check) {
            EditText codeEdit = (EditText) findViewById(R.id.edit_code);
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                check = false;
                AlertUtils.toast("请输入正确的验证码");
                return check;
            }
            EditText passwordEdit = (EditText) findViewById(R.id.edit_pass);
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                AlertUtils.toast("请输入正确的密码");
                check = false;
                return check;
            }
        }
        return check;
    }

    /**
     * Returns true only when both the length check and Utils.isPhone pass; either failure shows
     * the same toast.
     */
    private boolean checkPhone()
    {
        boolean check = false;
        EditText phoneEdit = (EditText) findViewById(R.id.edit_phone);
        String phone = phoneEdit.getText().toString();
        // The number must be exactly 11 characters. Utils.isPhone then accepts 13x, 14x, 15x except
        // 154, 17x, 18x and 19x, each followed by 8 digits; other prefixes are rejected.
        if (phone.length() != 11) {
            AlertUtils.toast("请输入正确的手机号码");
        } else {
            if (!Utils.isPhone(phone)) {
                AlertUtils.toast("请输入正确的手机号码");
            } else {
                check = true;
            }
        }
        return check;

    }
}
