/*
 * Turns a server-built AliPayBean into the key="value" order string the Alipay SDK takes, pairs
 * joined with &. Only the sign goes through URL-encoding; every other bean value is appended
 * exactly as the server sent it. The service, charset and sign_type pairs are fixed here, not
 * taken from the bean.
 */
package com.ralvetra.app.park.utils;

import com.ralvetra.app.park.model.AliPayBean;

import java.net.URLEncoder;

/**
 * Builds the Alipay order string from the server's AliPayBean. The server signs the order; the
 * app only appends its sign, URL-encoded.
 */
public class AliPayHelper {

    public static String getPayInfo(AliPayBean bean) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"").append(bean.partnerId).append("\"");
        sb.append("&out_trade_no=\"").append(bean.orderNo).append("\"");
        sb.append("&subject=\"").append(bean.productName).append("\"");
        sb.append("&body=\"").append(bean.productDetails).append("\"");
        sb.append("&total_fee=\"").append(bean.totalFee).append("\"");
        sb.append("&notify_url=\"").append(bean.payNotifyUrl).append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"").append(bean.paymentType).append("\"");
        sb.append("&_input_charset=\"utf-8\"");
        sb.append("&it_b_pay=\"").append(bean.itBPay).append("\"");
        // A null sign becomes an empty quoted value. A null in any other bean field is appended by
        // StringBuilder as the text null.
        sb.append("&sign=\"").append(encode(bean.sign)).append("\"");
        sb.append("&sign_type=\"RSA\"");
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
