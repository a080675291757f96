/*
 * Server response whose body carries the payment parameters as a WxPayModel.
 */
package com.ralvetra.app.park.model.pay;

import com.ralvetra.app.park.model.BaseBean;

/**
 * 微信支付
 */

public class WxPayBean extends BaseBean {

    public WxPayModel body;
}
