/*
 * Lets the user top up their account balance by WeChat Pay or Alipay. The radio group sets Flag
 * and moves the check mark, and tapping pay validates the entered amount. For WeChat it asks the
 * server for prepay fields and hands a PayReq to the WeChat SDK. For Alipay it asks ParkHttpClient
 * for an order and runs PayTask on a worker thread, whose result returns through the main-thread
 * handler and is shown as a toast. The user information cached in onCreate is required by both
 * paths, and the screen also closes when an EvenBean of type 1000 arrives on the default EventBus.
 */
package com.ralvetra.app.park.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.even.EvenBean;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.model.AliPayBean;
import com.ralvetra.app.park.model.pay.WxPayBean;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.AliPayHelper;
import com.ralvetra.app.park.utils.PayResult;
import com.ralvetra.app.park.utils.model.ModelUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.utils.network.MyVolley;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

/**
 * 余额充值
 */
public class RechargeActivity extends BaseTitleBarActivity {
    private ImageView img_clear;
    private EditText et_balance;
    private RadioGroup radioGroup;
    private RadioButton rad1, rad2;

    private Button button_pay;

    /**
     * Read once in onCreate; when it is null, a valid pay tap does nothing, because both payment
     * calls are guarded by it.
     */
    private ParkHttpClient.UserInformation userInfo;

    // 1：微信支付，2：支付宝支付
    private int Flag = 1;
    private TextView txt_weixin, txt_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar();
        setContentView(R.layout.fragment_deposit_channel);
        userInfo = mApplication.getUserInfo();
        // Registering here pairs with unregister in onDestroy; without it onEvent would never be
        // called.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        super.findViews();
        txt_weixin = (TextView) findViewById(R.id.txt_weixin);
        txt_pay = (TextView) findViewById(R.id.txt_pay);
        rad1 = (RadioButton) findViewById(R.id.rad1);
        rad2 = (RadioButton) findViewById(R.id.rad2);
        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        et_balance = (EditText) findViewById(R.id.et_balance);
        button_pay = (Button) findViewById(R.id.button_pay);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        // This activity is set as the click listener for all four views.
        txt_pay.setOnClickListener(this);
        txt_weixin.setOnClickListener(this);
        button_pay.setOnClickListener(this);
        img_clear.setOnClickListener(this);
        // Flag follows the checked radio button and rest moves the check-mark drawable to it; an
        // id other than rad1 or rad2 changes nothing. Until the group reports a change, Flag keeps
        // its initial value 1.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rad1:
                        rest(rad1);
                        Flag = 1;
                        break;
                    case R.id.rad2:
                        rest(rad2);
                        Flag = 2;
                        break;
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleMine("账户充值").setLeftTextViewDrawableLeft(R.drawable.left_arrow);
        getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 判断是否为不小于1的有效金额
     *
     * @param etprice 价格
     */
    private boolean check(String etprice) {
        // Empty input is rejected here without a toast, because onViewClick already shows one for
        // that case.
        if (TextUtils.isEmpty(etprice)) {
            return false;
        } else {
            return isNumeric(etprice);
        }
    }

    /**
     * Despite the name, this also enforces the minimum. "0.5" parses to 0.5, which is below 1.00,
     * so it toasts the minimum-amount message and returns false. "abc" throws
     * NumberFormatException and toasts the invalid-amount message. "12.5" returns true. Each
     * rejection shows one toast.
     */
    private boolean isNumeric(String str) {
        String s = str.trim();
        try {
            Double value = Double.valueOf(s);
            if (value >= 1.00) {
                return true;
            }
            AlertUtils.toast("充值最小金额为1元");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AlertUtils.toast("请输入正确的金额");
        }
        return false;
    }


    /**
     * EventBus calls this for each posted EvenBean while the activity is registered; only type
     * 1000 closes the screen and other types are ignored.
     */
    public void onEvent(EvenBean book) {
        if (book.getType() == 1000) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.img_clear:
                et_balance.setText("");
                break;
            case R.id.button_pay:
                // The amount is trimmed here, so this trimmed string is what both payment paths
                // send.
                String etprice = et_balance.getText().toString().trim();

                if (TextUtils.isEmpty(etprice)) {
                    AlertUtils.toast("请输入金额");
                    break;
                }

                // check runs the numeric and at-least-1 rules and shows its own toast when they
                // fail.
                if (check(etprice)) {
                    // Flag picks the channel; with a null userInfo neither branch acts and no
                    // message is shown.
                    if(Flag == 1) {
                        if(userInfo != null) {
                            goWXPay(etprice, userInfo.token);
                        }
                    }else if(Flag == 2){
                        if(userInfo != null) {
                            goZFBPay(etprice, userInfo);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Puts the checked drawable on the right of the chosen button and clears the other, so only
     * one shows the mark; a button other than rad1 or rad2 leaves both unchanged.
     */
    void rest(RadioButton radioButton) {
        Drawable draw_pressed = getResources().getDrawable(R.drawable.img_pay_checked);
        if (radioButton == rad1) {
            rad1.setCompoundDrawablesWithIntrinsicBounds(null, null, draw_pressed, null);
            rad2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (radioButton == rad2) {
            rad1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            rad2.setCompoundDrawablesWithIntrinsicBounds(null, null, draw_pressed, null);
        }
    }

    /**
     * 支付宝充值
     */
    private void goZFBPay(String price, ParkHttpClient.UserInformation userInformation) {
        // The amount string was already validated by check, so parseDouble succeeds here. The
        // callback only reacts to what 111, treating obj as an AliPayBean; other codes are
        // ignored.
        ParkHttpClient.getInstance().depositAlipay(Double.parseDouble(price), 0, -1L, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg != null) {
                    switch (msg.what) {
                        case 111:
                            AliPayBean bean = (AliPayBean) msg.obj;
                            onDepositAlipayCompleted(bean);
                            break;
                    }
                }
                return false;
            }
        }, userInformation);
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper. The Alipay worker thread posts through it so that toasts and finish
     * run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    // msg.obj is the raw string returned by PayTask.pay; PayResult extracts the
                    // status code from it.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AlertUtils.toast("支付成功");
                        finish();
                    }
                    else
                    {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            AlertUtils.toast("支付结果确认中");
                        }
                        else
                        {
                            // 其他值判断为支付失败
                            AlertUtils.toast("支付失败");
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Called from the depositAlipay callback in goZFBPay with the order returned by the server.
     */
    public void onDepositAlipayCompleted(AliPayBean bean) {
        // Nothing happens if there is no bean or the sign is empty; no payment page opens.
        if (bean != null && !TextUtils.isEmpty(bean.sign)) {
            // 调起alipay
            final String payInfo = AliPayHelper.getPayInfo(bean);

            // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread. The
            // result is posted back as what 111 for the handler.
            Thread payThread = new Thread() {
                @Override
                public void run() {
                    super.run();

                    PayTask alipay = new PayTask(RechargeActivity.this);
                    String result = alipay.pay(payInfo, true);

                    Message msg = new Message();
                    msg.what = 111;
                    msg.obj = result;

                    handler.sendMessage(msg);
                }
            };
            payThread.start();

        }
    }

    private void goWXPay(String amount, String token) {
        // Requests WeChat prepay fields for the amount and token; the success action fills a
        // PayReq from the response body and sends it to the WeChat app. A request error toasts
        // failure, and the payment outcome itself is not handled in this method.
        MyVolley.request(TAG, WxPayBean.class, ApiConstants.getAbsoluteUrl("/pay/wxPay/native.html"), ApiConstants.getWXPayInfo(amount, token)).subscribe(new Action1<WxPayBean>() {
            @Override
            public void call(WxPayBean wxPayJsonBodyModel) {
                if (ModelUtil.isCanUse(wxPayJsonBodyModel)) {
                    if (wxPayJsonBodyModel != null && wxPayJsonBodyModel.body != null) {
                        // The API object is created and registered with the appId from the
                        // response, the same id placed in the request, before sendReq is called.
                        IWXAPI api = WXAPIFactory.createWXAPI(RechargeActivity.this, wxPayJsonBodyModel.body.appId, false);
                        api.registerApp(wxPayJsonBodyModel.body.appId);
                        PayReq req = new PayReq();
                        req.appId = wxPayJsonBodyModel.body.appId;
                        req.partnerId = wxPayJsonBodyModel.body.partnerId;
                        req.prepayId = wxPayJsonBodyModel.body.prepayId;
                        req.nonceStr = wxPayJsonBodyModel.body.nonceStr;
                        req.timeStamp = wxPayJsonBodyModel.body.timeStamp;
                        // packageValue is fixed rather than taken from the response; every other
                        // request field comes from the body.
                        req.packageValue = "Sign=WXPay";
                        req.sign = wxPayJsonBodyModel.body.sign;
                        api.sendReq(req);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                AlertUtils.toast("支付失败");
            }
        });
    }
}
