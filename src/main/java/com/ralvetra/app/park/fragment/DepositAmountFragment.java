/*
 * Takes an amount, validates it, and starts one of three payment flows chosen by the "type"
 * argument. TYPE_WX fetches prepay fields over MyVolley and sends a PayReq. TYPE_YL calls
 * ParkHttpClient.deposit, and onDepositCompleted launches the UnionPay screen with the returned
 * tn. TYPE_ZFB calls depositAlipay; its callback reaches onDepositAlipayCompleted, which runs
 * PayTask on a worker thread and posts the result to handler with what 111. payCompleted reads the
 * "pay_result" extra of a returned Intent, and share, buildTransaction and sign are helpers for
 * building WeChat requests.
 */
package com.ralvetra.app.park.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseFragment;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.model.AliPayBean;
import com.ralvetra.app.park.model.pay.WxPayBean;
import com.ralvetra.app.park.utils.AliPayHelper;
import com.ralvetra.app.park.utils.PayResult;
import com.ralvetra.app.park.utils.model.ModelUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.utils.network.MyVolley;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.wzn.commonlibrary.util.MD5Util;

import java.util.TreeMap;

import rx.functions.Action1;

public class DepositAmountFragment extends BaseFragment {

  private EditText mEditText;
  /**
   * Set from the TYPE argument in initData and defaults to TYPE_WX (0) when absent.
   */
  private int mType;
  /**
   * Equals -1 when the "account_id" argument is absent.
   */
  private long mAccountId;
  private int mChannelId;

  public static final int TYPE_WX = 0;
  public static final int TYPE_YL = 1;
  public static final int TYPE_ZFB = 2;
  public static final String TYPE = "type";
  private int mPopCount;
  private ParkHttpClient.UserInformation userInfo;

  /**
   * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
   * that is where the worker thread's payment result is handled.
   */
  private Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // 111 is the what value set by the worker thread in onDepositAlipayCompleted.
        case 111:
          PayResult payResult = new PayResult((String) msg.obj);
          payResult.getResult();

          String resultStatus = payResult.getResultStatus();

          // The application context still shows the toast after the user left this screen.
          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(mApplication, "支付成功", Toast.LENGTH_SHORT).show();
          } else if (TextUtils.equals(resultStatus, "8000")) {
            Toast.makeText(mApplication, "支付结果确认中", Toast.LENGTH_SHORT).show();

          } else {
            Toast.makeText(mApplication, "支付失败", Toast.LENGTH_SHORT).show();

          }
          break;
      }
    }
  };

  public DepositAmountFragment() {
    mTitleResId = R.string.pay_money;
  }



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_deposit_amount, container, false);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // These reads need arguments to be set on the fragment; without them getArguments returns null
    // and this line throws.
    mChannelId = getArguments().getInt("channel_id");
    mAccountId = getArguments().getLong("account_id", -1);
    mPopCount = getArguments().getInt("pop_count", 0);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    mType = getArguments().getInt(TYPE, 0);
    userInfo = mApplication.getUserInfo();
  }

  @Override
  protected void findViews() {
    mEditText = (EditText) findViewById(R.id.amount_edittext);
  }

  @Override
  protected void initViews() {
    findViewById(R.id.deposit_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        goPay();
      }
    });
  }

  private boolean check(String amount) {
    // True only for non-empty text that isNumeric accepts.
    if (!TextUtils.isEmpty(amount)&&isNumeric(amount))
      return true;
    return false;
  }

  /**
   * Trims and parses the text as a double, accepting values of at least 1. " 12 " passes, "0.5"
   * shows the minimum-amount toast, and "abc" shows the wrong-amount toast; both failures return
   * false.
   */
  private boolean isNumeric(String str){
    String temp = str.trim ();
    try {
      Double aDouble = Double.valueOf(temp);
      if (aDouble>=1)
        return true;
      else
        Toast.makeText(getActivity().getApplicationContext(), "充值最小金额为1元", Toast.LENGTH_LONG).show();
    } catch (NumberFormatException e) {
      e.printStackTrace();
      Toast.makeText(getActivity().getApplicationContext(), "请输入正确的金额", Toast.LENGTH_LONG).show();
    }
    return false;
  }



  @Override
  public void onDepositCompleted(final String tn) {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A null or empty tn shows the failure toast and does not start the payment screen.
        if ( tn == null || tn.isEmpty() ) {
          Toast.makeText(getActivity() , " 支付失败！ ",1).show();
          return;
        }

        UPPayAssistEx.startPayByJAR(getActivity(), PayActivity.class, null, null, tn, "01");

      }
    });
  }

  public void payCompleted(int requestCode, int resultCode, Intent data) {
    // A missing Intent is ignored, and a pay_result other than success, fail or cancel (compared
    // ignoring case) shows nothing.
    if( data == null ){
      return;
    }
    String str = data.getExtras().getString("pay_result");
    if( str.equalsIgnoreCase("success") ){
      Toast.makeText(getActivity() , " 支付成功！ ",1).show();

      if ( mPopCount != 0 ) {
        String uriString = String.format("pop://%d", mPopCount);
        fireFragmentInteraction(Uri.parse(uriString), null);
      }
    }else if( str.equalsIgnoreCase("fail") ){
      Toast.makeText(getActivity() , " 支付失败！ ",1).show();
    }else if( str.equalsIgnoreCase("cancel") ){
      Toast.makeText(getActivity() , " 你已取消了本次订单的支付！ ",1).show();
    }
  }

  public void goPay() {
    // The raw text goes to the chosen channel; for any channel nothing is sent when userInfo is
    // null.
    String amont = mEditText.getText().toString();
    if (check(amont)){
      switch (mType){
        case TYPE_WX:
          if (userInfo!=null)
            goWXPay(amont,userInfo.token);
          break;
        case TYPE_YL:
          if (userInfo!=null)
            goYLPay(amont,userInfo);
          break;
        case TYPE_ZFB:
          if (userInfo!=null)
            goZFBPay(amont,userInfo);
          break;
      }
    }else if (TextUtils.isEmpty(amont)){
      // isNumeric has already shown its own message for non-empty text.
      Toast.makeText(getActivity(), "请输入正确的金额", Toast.LENGTH_LONG).show();
    }
  }
  private void goWXPay(final String depositCash,String Token) {
    MyVolley.request(TAG,
        WxPayBean.class,
        ApiConstants.getAbsoluteUrl("/pay/wxPay/native.html"),
        ApiConstants.getWXPayInfo(depositCash,Token))
        .subscribe(new Action1<WxPayBean>() {
          @Override
          public void call(WxPayBean wxPayJsonBodyModel) {
            // Continues only when ModelUtil.isCanUse accepts the model and it has a body;
            // otherwise the reply is ignored silently. The app id from the response is registered
            // before the request is sent.
            if (ModelUtil.isCanUse(wxPayJsonBodyModel)&&wxPayJsonBodyModel.body!=null){
              IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), wxPayJsonBodyModel.body.appId, false);
              msgApi.registerApp(wxPayJsonBodyModel.body.appId);
              PayReq req = new PayReq();
              req.appId			= wxPayJsonBodyModel.body.appId;
              req.partnerId		= wxPayJsonBodyModel.body.partnerId;
              req.prepayId		= wxPayJsonBodyModel.body.prepayId;
              req.nonceStr		= wxPayJsonBodyModel.body.nonceStr;
              req.timeStamp		= wxPayJsonBodyModel.body.timeStamp;
              req.packageValue	= "Sign=WXPay";
              req.sign			= wxPayJsonBodyModel.body.sign;


              msgApi.sendReq(req);

            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            throwable.printStackTrace();
            Toast.makeText(mApplication, "支付失败", Toast.LENGTH_SHORT).show();
          }
        });
  }



  /**
   * Sends text as a message request whose transaction id comes from buildTransaction("text"), with
   * scene 0.
   */
  public void share(IWXAPI api, String text) {
    WXTextObject textObj = new WXTextObject();
    textObj.text = text;

    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = textObj;
    msg.description = text;

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
    req.message = msg;
    req.scene = 0;

    api.sendReq(req);
  }

  public String buildTransaction(final String type) {
    // Appends the current millisecond time to the type: "text" at time 12345 gives "text12345",
    // and a null type gives "12345".
    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
  }

  public String sign(PayReq req, String partnerKey) {
    // TreeMap orders the keys alphabetically (appid, noncestr, package, partnerid, prepayid,
    // timestamp). Each pair is joined as "k=v&", "key=partnerKey" is appended last, and the MD5 of
    // that string is uppercased, e.g. "appid=A&noncestr=N&...&timestamp=T&key=K".
    TreeMap<String, String> treeMap = new TreeMap<String, String>();
    treeMap.put("appid", req.appId);
    treeMap.put("partnerid", req.partnerId);
    treeMap.put("prepayid", req.prepayId);
    treeMap.put("noncestr", req.nonceStr);
    treeMap.put("timestamp", req.timeStamp);
    treeMap.put("package", req.packageValue);
    StringBuilder sb = new StringBuilder();
    for(String str : treeMap.keySet()) {
      sb.append(str).append("=").append(treeMap.get(str)).append("&");
    }
    sb.append("key=" + partnerKey);
    String entryString = sb.toString();

    String wxSign = MD5Util.getMD5String(entryString).toUpperCase();

    return wxSign;
  }


  private void goYLPay(String amont,ParkHttpClient.UserInformation userInformation) {
    // parseDouble cannot fail here because check already parsed the same text; this fragment is
    // passed as the result receiver.
    ParkHttpClient.getInstance().deposit(Double.parseDouble(amont),
        mChannelId,
        mAccountId,
        this,
        userInformation);
  }

  private void goZFBPay(String amont,ParkHttpClient.UserInformation userInfo) {
    ParkHttpClient.getInstance().depositAlipay(Double.parseDouble(amont),
        mChannelId,
        mAccountId,
        new Handler.Callback() {
          @Override
          public boolean handleMessage(Message msg) {
            // A message with what 111 carries an AliPayBean in obj; false is returned in both
            // branches.
            if (msg != null && msg.what == 111) {
              AliPayBean model = (AliPayBean) msg.obj;
              onDepositAlipayCompleted(model);
              return false;
            } else {
              return false;
            }
          }
        }, userInfo);
  }
  public void onDepositAlipayCompleted(AliPayBean aliPayBean) {
    // Payment starts only when a bean exists and its sign is not empty.
    if (aliPayBean != null && !TextUtils.isEmpty(aliPayBean.sign)) {
      // 支付
      final String payInfo = AliPayHelper.getPayInfo(aliPayBean);
      // PayTask.pay blocks until the payment flow ends, so it runs off the main thread and hands
      // its result string back through handler.
      new Thread() {
        public void run() {
          super.run();
          PayTask alipay = new PayTask(getActivity());
          String result = alipay.pay(payInfo, true);
          Message msg = new Message();
          msg.what = 111;
          msg.obj = result;
          handler.sendMessage(msg);
        }
      }.start();
    }
  }



}
