/*
 * Shows a phone-number and password login form, pre-filled from the values ParkDatabase holds, and
 * sends the credentials to the server. A click on the login button checks the input, stores the
 * user name, clears the stored password and calls doLogin. doLogin hashes the password with MD5
 * and posts it through MyVolley. On a result of 1 the token is saved to both SharePerferencesUtil
 * and ParkDatabase, then the activity returns RESULT_OK to its caller and finishes. A RESULT_OK
 * coming back from RegisterActivity closes this screen the same way, while the back key returns
 * RESULT_CANCELED.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.dialog.LoadingDialog;
import com.ralvetra.app.park.model.login.TokenBean;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.Utils;
import com.ralvetra.app.park.utils.SharePerferencesUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.utils.network.MyVolley;
import com.wzn.commonlibrary.util.MD5Util;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseSecondActivity {

    LoadingDialog dlgLoading = null;

    /**
     * Request code for RegisterActivity; onActivityResult never compares it, so any RESULT_OK
     * result finishes this screen.
     */
    private int REGISTER_ARTIVITY_REQUEST_CODE = 0x0a;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        SpannableString hintUser = new SpannableString(getString(R.string.login_user_hint));

        // The span runs from 0 to the hint's length, so the whole hint is drawn at 11 dip, since
        // the true flag makes the size density-independent.
        hintUser.setSpan(new AbsoluteSizeSpan(11, true), 0, hintUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final EditText mEditUser = (EditText) findViewById(R.id.edit_user);
        mEditUser.setHint(new SpannedString(hintUser));
        String userName = ParkDatabase.getInstance().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            mEditUser.setText(userName);
        }


        SpannableString hintPass = new SpannableString(getString(R.string.login_pass_hint));
        hintPass.setSpan(new AbsoluteSizeSpan(11, true), 0, hintPass.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final EditText mEditPass = (EditText) findViewById(R.id.edit_pass);
        mEditPass.setHint(new SpannedString(hintPass));
        // Pre-fills the password only if one is stored; the login click stores an empty password,
        // so after a login through this screen the field starts empty.
        String password = ParkDatabase.getInstance().getUserPass();
        if (!TextUtils.isEmpty(password)) {
            mEditPass.setText(password);
        }


        Button mButtonLogin = (Button) findViewById(R.id.button_login);
        mButtonLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fields are looked up again so the text is read at click time, not when the
                // screen was created.
                EditText mEditUser = (EditText) findViewById(R.id.edit_user);
                String strUserName = mEditUser.getText().toString();
                EditText mEditPass = (EditText) findViewById(R.id.edit_pass);
                String strUserPass = mEditPass.getText().toString();

                // The length check runs before Utils.isPhone; a 10-character entry gets the
                // phone-number toast without the second check being made.
                if (strUserName.length() != 11){
                    Toast.makeText(LoginActivity.this,"请输入正确的手机号码",Toast.LENGTH_LONG).show();
                }else{
                    if (!Utils.isPhone(strUserName)){
                        Toast.makeText(LoginActivity.this,"请输入正确的手机号码",Toast.LENGTH_LONG).show();
                    }
                    else if (strUserPass.isEmpty()){
                        Toast.makeText(LoginActivity.this,"密码不能为空",Toast.LENGTH_LONG).show();
                    }else {
                        // The user name is saved before the request, so it is pre-filled next time
                        // even if the login fails.
                        ParkDatabase.getInstance().setUserName(strUserName);
                        ParkDatabase.getInstance().setUserPass("");
                        doLogin(strUserName, strUserPass);
                    }
                }


            }
        });

        Button mButtonRegister = (Button) findViewById(R.id.button_register);
        mButtonRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, REGISTER_ARTIVITY_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        findViewById(R.id.button_forgot_password).setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        setTitleMine(R.string.login);
    }

    public void doLogin(String phoneNum, String pwd) {

        // Only the MD5 hash of the password goes into the login parameters.
        String md5String = MD5Util.getMD5String(pwd);

        // The thread switches set the order: loadingManager is applied on the main thread, the
        // token writes in map run on the io scheduler, and the subscriber's toasts and finish run
        // back on the main thread. bindToLifecycle ties the request to this activity's lifecycle.
        MyVolley.request(TAG, TokenBean.class,
                ApiConstants.getAbsoluteUrl("/carUser/login.html"),
                ApiConstants.login(phoneNum, md5String))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(loadingManager())
                .observeOn(Schedulers.io())
                .map(new Func1<TokenBean, TokenBean>() {
                    @Override
                    public TokenBean call(TokenBean tokenJsonBodyModel) {
                        // The token is stored only when the response is non-null and body.result
                        // is 1; any other result passes through unchanged for onNext to report.
                        if (tokenJsonBodyModel != null && tokenJsonBodyModel.body.result == 1) {
                            SharePerferencesUtil.getInstance().saveToken(
                                    tokenJsonBodyModel.body.token);

                            ParkDatabase.getInstance().setUserToken(tokenJsonBodyModel.body.token);
                        }
                        return tokenJsonBodyModel;
                    }
                })
                .compose(LoginActivity.this.<TokenBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TokenBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed, so a network failure shows no toast.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(TokenBean tokenJsonBodyModel) {
                        if (tokenJsonBodyModel != null) {
                            // Result 1 means success; otherwise the server's msg text is shown as
                            // the toast.
                            if (tokenJsonBodyModel.body.result == 1) {
                                AlertUtils.toast("登陆成功");
                                // RESULT_OK tells the screen that started this one that the user
                                // is now logged in.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                AlertUtils.toast(tokenJsonBodyModel.msg);
                            }
                        } else {
                            AlertUtils.toast("登陆失败");
                        }
                    }
                });

    }

    @Override
    public void onBackPressed() {

        // Hides the loading indicator before returning RESULT_CANCELED, even if a request is still
        // running.
        hideLoading();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onFinish() {
        super.onFinish();

        // Hides the loading indicator again whenever the base class calls onFinish.
        hideLoading();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);

        if (v.getId() == R.id.button_forgot_password) {
            // Forgot-password is started without a request code, so its result never reaches
            // onActivityResult.
            this.startActivity(new Intent(this, ForgetPwdActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any RESULT_OK is passed on to this activity's caller; in this code only RegisterActivity
        // is started for a result.
        if (resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
            finish();
        }
    }
}
