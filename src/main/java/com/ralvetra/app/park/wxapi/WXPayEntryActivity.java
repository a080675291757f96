/*
 * Has no screen of its own. It hands each intent WeChat sends to the SDK, which calls back onResp.
 * Only pay responses are acted on, and the activity finishes after every response.
 */
package com.ralvetra.app.park.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvetra.app.park.Constants;
import com.ralvetra.app.park.even.EvenBean;
import com.ralvetra.app.park.utils.AlertUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat starts this screen with the result of a payment. A success is posted as EvenBean 1000,
 * which closes the screens waiting for it (Payment, Recharge); a failure is toasted. No layout.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the first handleIntent and reused by onNewIntent, which relies on
        // onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 is the only success. Any other code, including a cancel, gets the failure
            // toast.
            if (resp.errCode == 0) {
                EvenBean bean = new EvenBean();
                bean.setType(1000);
                EventBus.getDefault().post(bean);
            } else {
                AlertUtils.toast("支付失败");
            }
        }
        // Runs for every response type, because the screen has nothing to show.
        finish();
    }
}
