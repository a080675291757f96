/*
 * Serializable holder whose public string fields receive the payment parameters from WxPayBean's
 * body, unconverted.
 */
package com.ralvetra.app.park.model.pay;

import java.io.Serializable;

public class WxPayModel implements Serializable {

    public String appId;
    public String nonceStr;
    public String partnerId;
    public String paySignKey;
    public String prepayId;
    public String sign;
    public String timeStamp;
}
