/*
 * Lets the user choose a deposit channel and start a top-up. There are two paths. Tapping a WeChat
 * or Alipay row in the list opens DepositAmountFragment with a type code. Alternatively, the user
 * can enter an amount, pick a radio button and press pay, which checks the amount and starts that
 * channel's payment here. The radio group writes Flag, and the pay button reads it. The Alipay
 * path runs in this order: a server deposit call, then onDepositAlipayCompleted, then a worker
 * thread running PayTask, then the handler field, which turns the result status into a toast. The
 * WeChat path posts the amount and token, then hands the returned order fields to the WeChat SDK.
 */
package com.ralvetra.app.park.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseFragment;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 充值渠道
 */
public class DepositChannelFragment extends BaseFragment implements View.OnClickListener{
    private Activity activity;
    private View view;
    private TextView txt_weixin,txt_pay;
    private ImageView img_clear;
    private Button button_pay;
    private EditText et_balance;
    private RadioGroup radioGroup;
    private RadioButton rad1,rad2;
    /**
     * Channel for the pay button: 1 means WeChat and 2 means Alipay. It starts at 1, so WeChat is
     * used until the radio group reports a change.
     */
    private int Flag =1;

    public DepositChannelFragment() {
        mTitleResId = R.string.pay_channel;
    }

    /**
     * Read once in onCreateView. When it is null, both pay paths are skipped without any message
     * to the user.
     */
    private ParkHttpClient.UserInformation userInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so findViews can look up the widgets, which means findViews only works after this
        // assignment.
        view = inflater.inflate(R.layout.fragment_deposit_channel, container, false);
        activity=this.getActivity();
        userInfo = mApplication.getUserInfo();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The list is looked up through the activity rather than this fragment's view, so it
        // resolves the first view with this id anywhere in the activity.
        ListView lv=(ListView)getActivity().findViewById(R.id.pay_channel_listview);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("icon", R.drawable.wechat);
        map.put("title", "微信支付");
        list.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("icon", R.drawable.alipay);
        map1.put("title", "支付宝支付");
        list.add(map1);
        // The "icon" and "title" keys line up by position with the image and text view ids, so
        // each row shows its drawable and its label.
        SimpleAdapter adapter=new SimpleAdapter(getActivity(),
                list, R.layout.pay_channel_listview_item, new String[]{"icon", "title"},
                new int[]{R.id.icon_imageview, R.id.title_textview});
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from, so row 0 is
                // WeChat and row 1 is Alipay.
                Map<String,Object> map=list.get(position);
                if(map!=null){
                    Bundle data = new Bundle();
                    switch((String)map.get("title")){
                        case "银联支付":
                            data.putInt("channel_id",14);
                            data.putInt("pop_count",2);
                            fireFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.DepositAmountFragment"), data);
                            break;
                        case "微信支付":
                            // WeChat passes type 0 to DepositAmountFragment.
                            data.putInt("type", 0);
                            fireFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.DepositAmountFragment"), data);
                            break;
                        case "支付宝支付":
                            // Alipay passes type 2.
                            data.putInt("type", 2);
                            fireFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.DepositAmountFragment"), data);
                            break;
                    }
                }
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void findViews() {
        txt_weixin= (TextView) view.findViewById(R.id.txt_weixin);
        txt_pay= (TextView) view.findViewById(R.id.txt_pay);
        rad1= (RadioButton) view.findViewById(R.id.rad1);
        rad2= (RadioButton) view.findViewById(R.id.rad2);
        radioGroup= (RadioGroup) view.findViewById(R.id.radioGroup);
        et_balance= (EditText) view.findViewById(R.id.et_balance);
        button_pay= (Button) view.findViewById(R.id.button_pay);
        img_clear= (ImageView) view.findViewById(R.id.img_clear);

        txt_pay.setOnClickListener(this);
        txt_weixin.setOnClickListener(this);
        button_pay.setOnClickListener(this);
        img_clear.setOnClickListener(this);

        // A selection moves the checkmark drawable through rest and sets Flag to match. Any other
        // id leaves both unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rad1:
                        rest(rad1);
                        Flag=1;
                        break;
                    case R.id.rad2:
                        rest(rad2);
                        Flag=2;
                        break;
                }
            }
        });

    }

    @Override
    protected void initViews() {

    }

    /**
     * Passes only for non-empty text that parses to at least 1. Failures show their own toast
     * inside isNumeric, so callers need not show one.
     */
    private boolean check(String amount) {
        return !TextUtils.isEmpty(amount) && isNumeric(amount);
    }

    /**
     * Double.valueOf accepts forms such as "1e2" (100.0, passes) and "0.5" (fails with the
     * minimum-amount toast). "abc" throws and gets the invalid-amount toast.
     */
    private boolean isNumeric(String amount) {
        String pattern = amount.trim();
        try {
            Double price = Double.valueOf(pattern);
            if(price >= 1){
                return true;
            }else{
                AlertUtils.toast("充值最小金额为1元");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AlertUtils.toast("请输入正确的金额");
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_clear:
                et_balance.setText("");
                break;
            case R.id.button_pay:
                String etprice = et_balance.getText().toString().trim();
                // The empty case is caught first so it gets its own prompt; check would otherwise
                // return false with no toast.
                if(TextUtils.isEmpty(etprice)){
                    AlertUtils.toast("请输入金额");
                    return;
                }
                if (check(etprice)){
                    // Flag chooses the channel. The amount is passed on as the trimmed text that
                    // passed validation.
                    if (Flag == 1){
                        if (userInfo != null) {
                            goWXPay(etprice, userInfo.token);
                        }
                    } else if (Flag == 2){
                        if(userInfo != null){
                            goZFBPay(etprice, userInfo);
                        }
                    }
                }
                break;

        }
    }

    /**
     * Puts the checked drawable on the right of the given button and clears the other button. Any
     * button other than rad1 or rad2 changes nothing.
     */
    void rest(RadioButton radioButton) {
        Drawable draw_pressed = getResources().getDrawable(
                R.drawable.img_pay_checked);
        if (radioButton == rad1) {
            rad1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    draw_pressed, null);
            rad2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else if(radioButton == rad2){
            rad1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            rad2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    draw_pressed, null);
        }
    }

    /**
     * 支付宝充值
     */
    private void goZFBPay(String amount, ParkHttpClient.UserInformation userInformation) {
        // The amount has already passed check, so parseDouble here cannot throw. Only a message
        // with what 111 carries an AliPayBean, and any other message is ignored.
        ParkHttpClient.getInstance().depositAlipay(Double.parseDouble(amount), 0, -1l,
                new android.os.Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        if(message == null){
                            return false;
                        }
                        if(message.what == 111){
                            AliPayBean aliPayBean = (AliPayBean)message.obj;
                            onDepositAlipayCompleted(aliPayBean);
                        }
                        return false;
                    }
                },userInformation);
    }

    /**
     * Builds the order string with AliPayHelper, then calls PayTask.pay on a new thread because
     * that call blocks until the Alipay flow ends.
     */
    public void onDepositAlipayCompleted(AliPayBean aliPayBean) {
        // A null bean or an empty sign ends here and no payment is started.
        if(aliPayBean==null || TextUtils.isEmpty(aliPayBean.sign)){
            return ;
        }
        final String payInfo= AliPayHelper.getPayInfo(aliPayBean);

        new Thread() {
            public void run() {
                super.run();
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(payInfo,true);

                // The result string goes to the handler field with what 111. This is a different
                // handler from the deposit callback, and here obj is a String, not a bean.
                Message msg = new Message();
                msg.what = 111;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==111){
                PayResult payResult = new PayResult((String) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
                payResult.getResult();
                // PayResult splits the raw SDK string. Status 9000 toasts success, 8000 toasts
                // that the result is being confirmed, and anything else, including null, toasts
                // failure.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    AlertUtils.toast("支付成功");
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    if (TextUtils.equals(resultStatus, "8000")) {
                        AlertUtils.toast("支付结果确认中");
                    } else {
                        AlertUtils.toast("支付失败");
                    }
                }
            }
        }
    };

    /**
     * Posts the amount and token to the native WeChat pay endpoint. The response is used only when
     * ModelUtil accepts it and its body is non-null. A request error prints the trace and shows a
     * failure toast.
     */
    private void goWXPay(String etprice, String token) {
        MyVolley.request(TAG,
                WxPayBean.class,
                ApiConstants.getAbsoluteUrl("/pay/wxPay/native.html"),
                ApiConstants.getWXPayInfo(etprice, token))
                .subscribe(new Action1<WxPayBean>() {
                    @Override
                    public void call(WxPayBean wxPayJsonBodyModel) {
                        if (ModelUtil.isCanUse(wxPayJsonBodyModel)) {
                            if(wxPayJsonBodyModel.body==null){
                                return;
                            }
                            // The app id comes from the server response and is registered before
                            // the request is sent.
                            IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(),wxPayJsonBodyModel.body.appId,false);
                            msgApi.registerApp(wxPayJsonBodyModel.body.appId);
                            PayReq req = new PayReq();
                            req.appId = wxPayJsonBodyModel.body.appId;
                            req.partnerId =wxPayJsonBodyModel.body.partnerId;
                            req.prepayId = wxPayJsonBodyModel.body.prepayId;
                            req.nonceStr = wxPayJsonBodyModel.body.nonceStr;
                            req.timeStamp = wxPayJsonBodyModel.body.timeStamp;
                            // Fixed package value required by the WeChat app payment request,
                            // whatever order the server returned.
                            req.packageValue = "Sign=WXPay";
                            req.sign = wxPayJsonBodyModel.body.sign;
                            msgApi.sendReq(req);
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
