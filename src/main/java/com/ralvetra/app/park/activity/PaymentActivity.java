/*
 * Runs the payment screen for one order: on creation it asks the server for the amount due, shows
 * it, and lets the user pick one of three payment routes in a radio group. The route held in Flag
 * decides what the pay button does: a single server request, an Alipay order string run through
 * the Alipay SDK on a worker thread, or a WeChat Pay request handed to the WeChat SDK. The amount
 * received is also stored as the amount view's tag, and every payment call reads it from there. A
 * two-minute countdown closes the screen, as does an EventBus event of type 1000. Both the timer
 * and the EventBus subscription are released in onDestroy.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.even.EvenBean;
import com.ralvetra.app.park.http.ParamsUtil;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.http.RequestBeanCallback;
import com.ralvetra.app.park.http.RequestResultCallBack;
import com.ralvetra.app.park.model.AliPayBean;
import com.ralvetra.app.park.model.BaseBean;
import com.ralvetra.app.park.model.pay.WxPayBean;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.AliPayHelper;
import com.ralvetra.app.park.utils.PayResult;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class PaymentActivity extends BaseTitleBarActivity {

    /**
     * Read from the application once at creation; its token goes into every request, but it is
     * only checked for emptiness when the pay button is pressed.
     */
    private ParkHttpClient.UserInformation userInfo;
    private RadioGroup radioGroup;
    private RadioButton rad1;
    private RadioButton rad2;
    private RadioButton rad3;
    private TextView txt_should_money;
    private Button brn_pay;
    private String orderId;
    private TextView txt_tips;
    private Resources res;

    /**
     * Selected route: 1 for rad1 (paySmallChange), 2 for rad2 (Alipay), 3 for rad3 (WeChat). It
     * starts at 1, so if the user never touches the group the button takes the first route.
     */
    private int Flag = 1;

    /**
     * Counts down 120000 ms in 1000 ms steps, showing the remaining seconds in txt_tips and
     * closing the screen when it reaches zero.
     */
    private CountDownTimer timer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 119400 ms left shows "(119s)".
            txt_tips.setText("("+millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Closes the screen when time runs out, whether or not a payment has been started.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Registered here and unregistered in onDestroy, so onEvent only receives events while the
        // activity exists.
        EventBus.getDefault().register(this);
        res = getResources();
        userInfo = mApplication.getUserInfo();
        // getStringExtra gives null when the caller set no "orderId" extra, and that value is
        // passed on unchanged to every request.
        orderId = getIntent().getStringExtra("orderId");
        txt_tips = (TextView) findViewById(R.id.txt_tips);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rad1 = (RadioButton) findViewById(R.id.rad1);
        rad2 = (RadioButton) findViewById(R.id.rad2);
        rad3 = (RadioButton) findViewById(R.id.rad3);
        txt_should_money = (TextView) findViewById(R.id.txt_should_money);
        brn_pay = (Button) findViewById(R.id.brn_pay);
        brn_pay.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each known id updates the check marks through rest and stores the route in Flag.
                // Any other id leaves both unchanged.
                switch (checkedId) {
                    case R.id.rad1:
                        rest(rad1);
                        Flag = 1;
                        break;
                    case R.id.rad2:
                        rest(rad2);
                        Flag = 2;
                        break;
                    case R.id.rad3:
                        rest(rad3);
                        Flag = 3;
                        break;
                    default:
                        break;
                }
            }
        });
        // The countdown starts before the amount request, so time spent waiting for the server
        // counts against the two minutes.
        timer.start();
        getPayMoney(userInfo.token, orderId);
    }

    private void getPayMoney(String token, String orderId) {
        // The loading indicator is hidden in both the failure callback and the success callback.
        showLoading();
        RequestParams params = ParamsUtil.getInstances().getPayMoney(token, orderId);
        mApplication.getmHttpRequest().httpLocalPostStr(PaymentActivity.this, ApiConstants.getAbsoluteUrl("/pay/caculate.html"), params, new RequestResultCallBack() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideLoading();
                AlertUtils.toast(errorMsg);
            }

            @Override
            public void onSucess(String result) {
                hideLoading();
                try {
                    JSONObject root = new JSONObject(result);
                    String code = root.getString("code");
                    // The server reports success with the string code "200" in the JSON. Any other
                    // code shows the server's msg instead.
                    if ("200".equals(code)) {
                        txt_should_money.setVisibility(View.VISIBLE);
                        brn_pay.setVisibility(View.VISIBLE);
                        String payAmt = root.getJSONObject("body").getString("payAmt");
                        txt_should_money.setText("￥"+payAmt);
                        // The raw amount, without the currency sign, is kept as the tag for the
                        // pay calls. For example, payAmt "12.50" shows "￥12.50" in the amount
                        // view, stores "12.50" as the tag and labels the button "确认支付12.50元".
                        txt_should_money.setTag(payAmt);
                        brn_pay.setText("确认支付"+payAmt+"元");
                    } else {
                        String msg = root.getString("msg");
                        AlertUtils.toast(msg);
                    }
                } catch (Exception e) {
                    AlertUtils.toast(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.brn_pay:
                // All three branches make the same token check. An empty token shows a toast,
                // closes all activities through the application and opens LoginActivity.
                if (Flag == 1) {
                    if (!TextUtils.isEmpty(userInfo.token)) {
                        // The tag read here is the one set by a successful getPayMoney.
                        paySmallChange(userInfo.token,  txt_should_money.getTag().toString(), orderId);
                    } else {
                        AlertUtils.toast("用户身份过期，请重新登录");
                        mApplication.finishAllActivity();
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else if (Flag == 2) {
                    if (!TextUtils.isEmpty(userInfo.token)) {
                        // The Alipay route and the WeChat route both pass "1" as tradeType.
                        ZFBPay(userInfo.token, txt_should_money.getTag().toString(), "1", orderId);
                    } else {
                        AlertUtils.toast("用户身份过期，请重新登录");
                        mApplication.finishAllActivity();
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    }

                } else if (Flag == 3) {
                    if (!TextUtils.isEmpty(userInfo.token)) {
                        payWeiChatPay(userInfo.token, txt_should_money.getTag().toString(), "1", orderId);
                    } else {
                        AlertUtils.toast("用户身份过期，请重新登录");
                        mApplication.finishAllActivity();
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    }

                }
                break;
        }
    }

    private void ZFBPay(String token, String payAmt, String tradeType, String orderId) {
        showLoading();
        RequestParams params = ParamsUtil.getInstances().payOrder(token, payAmt, tradeType, orderId);
        mApplication.getmHttpRequest().httpLocalPostStr(PaymentActivity.this, ApiConstants.getAbsoluteUrl("/pay/ailpay/app.html"), params, new RequestResultCallBack() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideLoading();
                AlertUtils.toast(errorMsg);
            }

            @Override
            public void onSucess(String result) {
                hideLoading();
                try {
                    JSONObject root = new JSONObject(result);
                    String code = root.getString("code");
                    if ("200".equals(code)) {
                        // optString returns "" for a missing key, so an absent field becomes an
                        // empty string. An absent body makes optJSONObject return null, and the
                        // catch below turns the resulting exception into a toast.
                        JSONObject body = root.optJSONObject("body");
                        AliPayBean aliPayBean = new AliPayBean();
                        aliPayBean.partnerId = body.optString("partnerId");
                        aliPayBean.orderNo = body.optString("orderNo");
                        aliPayBean.productDetails = body.optString("productDetails");
                        aliPayBean.productName = body.optString("productName");
                        aliPayBean.paymentType = body.optString("paymentType");
                        aliPayBean.sign = body.optString("sign");
                        aliPayBean.rsapublicKey = body.optString("rsapublicKey");
                        aliPayBean.totalFee = body.optString("totalFee");
                        aliPayBean.signType = body.optString("signType");
                        aliPayBean.itBPay = body.optString("itBPay");
                        aliPayBean.payNotifyUrl = body.optString("payNotifyUrl");
                        // Final so the anonymous thread below can capture it. AliPayHelper turns
                        // the bean into the string handed to PayTask.
                        final String payInfo = AliPayHelper.getPayInfo(aliPayBean);
                        // PayTask.pay blocks until the Alipay flow returns, so it runs off the
                        // main thread. Its raw result string is posted back to the handler.
                        Thread payThread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                PayTask alipay = new PayTask(PaymentActivity.this);
                                String result = alipay.pay(payInfo, true);
                                Message msg = new Message();
                                // The handler only reacts to messages with this what value.
                                msg.what = 111;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        };
                        payThread.start();
                    } else {
                        String msg = root.getString("msg");
                        AlertUtils.toast(msg);
                    }
                } catch (Exception e) {
                    AlertUtils.toast(e.getMessage());
                }
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. handleMessage therefore runs on the UI thread and can show toasts and call finish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                // PayResult parses the raw SDK string. The value returned by getResult is
                // discarded, and only the status string decides the outcome.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // "9000" shows a success toast and closes the screen. "8000" shows a pending toast
                // and keeps the screen open. Any other status shows a failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    AlertUtils.toast("支付成功");
                    finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    AlertUtils.toast("支付结果确认中");
                } else {
                    AlertUtils.toast("支付失败");
                }
            }
        }
    };

    private void payWeiChatPay(String token, String payAmt, String tradeType, String orderId) {
        showLoading();
        RequestParams params = ParamsUtil.getInstances().payOrder(token, payAmt, tradeType, orderId);
        // httpLocalPostBean parses the response into a WxPayBean before calling back.
        mApplication.getmHttpRequest().httpLocalPostBean(PaymentActivity.this, ApiConstants.getAbsoluteUrl("/pay/wxPay/native.html"), params, WxPayBean.class, new RequestBeanCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideLoading();
                AlertUtils.toast(errorMsg);
            }

            @Override
            public void onSucess(BaseBean result) {
                hideLoading();
                // If the result is not a WxPayBean, nothing happens beyond hiding the loading
                // indicator.
                if (result instanceof WxPayBean) {
                    WxPayBean bean = (WxPayBean) result;
                    if ("200".equals(result.code)) {
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(PaymentActivity.this, "YOUR_WECHAT_APP_ID", true);
                        // The app id returned by the server is registered before the request is
                        // sent.
                        msgApi.registerApp(bean.body.appId);
                        PayReq req = new PayReq();
                        req.appId = bean.body.appId;
                        req.partnerId = bean.body.partnerId;
                        req.prepayId = bean.body.prepayId;
                        req.nonceStr = bean.body.nonceStr;
                        req.timeStamp = bean.body.timeStamp;
                        // The package value is a fixed string, while every other field comes from
                        // the server's body.
                        req.packageValue = "Sign=WXPay";
                        req.sign = bean.body.sign;
                        // sendReq only hands the request to WeChat and does not wait for the
                        // outcome. The screen stays open until a type 1000 event, the timer, or
                        // the user closes it.
                        msgApi.sendReq(req);
                    }  else {
                        AlertUtils.toast(result.msg);
                    }

                }
            }
        });
    }

    /**
     * EventBus calls this for every posted EvenBean. Only type 1000 closes the screen and stops
     * the countdown; other types are ignored.
     */
    public void onEvent(EvenBean event) {
        if (event.getType() == 1000) {
            finish();
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops onTick from updating views and onFinish from calling finish after the
        // activity is destroyed.
        timer.cancel();
    }


    /**
     * Route 1 is a single POST of token, amount and order id. On code "200" it toasts the server's
     * msg and closes the screen. Otherwise it toasts msg and keeps the screen open.
     */
    private void paySmallChange(String token,  String shouldMoney, String orderId) {
        showLoading();
        RequestParams params = ParamsUtil.getInstances().payOneMoney(token,shouldMoney, orderId);
        mApplication.getmHttpRequest().httpLocalPostBean(PaymentActivity.this, ApiConstants.getAbsoluteUrl("/pay/batchOrdersPay.html"), params, BaseBean.class, new RequestBeanCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideLoading();
                AlertUtils.toast(errorMsg);
            }

            @Override
            public void onSucess(BaseBean result) {
                hideLoading();
                if ("200".equals(result.code)) {
                    AlertUtils.toast(result.msg);
                    finish();
                } else {
                    AlertUtils.toast(result.msg);
                }
            }
        });
    }

    /**
     * Puts the pressed drawable on the right side of the selected button and the normal drawable
     * on the other two. Both drawables are fetched again on each call. A button that is none of
     * the three changes nothing.
     */
    void rest(RadioButton rad) {
        Drawable draw_pressed = res.getDrawable(R.drawable.check_pressed);
        Drawable draw_norml = res.getDrawable(R.drawable.check_normal);
        if (rad == rad1) {
            rad1.setCompoundDrawablesWithIntrinsicBounds(null, null, draw_pressed, null);
            rad2.setCompoundDrawablesWithIntrinsicBounds(null, null, draw_norml, null);
            rad3.setCompoundDrawablesWithIntrinsicBounds(null, null, draw_norml, null);
        } else if (rad == rad2) {
            rad1.setCompoundDrawablesWithIntrinsicBounds(null, null, draw_norml, null);
            rad2.setCompoundDrawablesWithIntrinsicBounds(null, null, draw_pressed, null);
            rad3.setCompoundDrawablesWithIntrinsicBounds(null, null, draw_norml, null);
        } else if (rad == rad3) {
            rad1.setCompoundDrawablesWithIntrinsicBounds(null, null, draw_norml, null);
            rad2.setCompoundDrawablesWithIntrinsicBounds(null, null, draw_norml, null);
            rad3.setCompoundDrawablesWithIntrinsicBounds(null, null, draw_pressed, null);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleMine("我要缴费").setLeftTextViewDrawableLeft(R.drawable.left_arrow);
        // The back arrow closes the screen, and onDestroy then cancels the timer and unregisters
        // from EventBus.
        getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
