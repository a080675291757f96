/*
 * Builds request URLs and the parameter maps sent with each API call. getAbsoluteUrl joins the
 * configurable server root, a base path chosen by the application's debug flag, and one of the
 * endpoint paths declared here. Most builders start from getBaseParams, which fills device,
 * channel, system and token entries, then add their own fields. They usually store a sign entry
 * computed from the map as it stands at that moment. The maps are TreeMaps, so keys always iterate
 * in sorted order.
 */
package com.ralvetra.app.park.utils.network;

import com.ralvetra.app.park.ParkApplication;
import com.umeng.analytics.AnalyticsConfig;
import com.wzn.commonlibrary.util.device.DeviceInfo;

import java.util.TreeMap;

public class ApiConstants {
    public static final String TAG = "ApiConstants";

    /**
     * The server root comes from the park.server system property and falls back to the built-in
     * default when that property is unset. It is read once, when the class loads.
     */
    public static final String ROOT_URL_ONLINE=System.getProperty("park.server", "http://app-server.example");
    /**基础路径**/
    public static final String BASE_HOST="/appclient/app/v1";
    /**
     * Test base path, used instead of BASE_HOST whenever the application reports debug mode in
     * getAbsoluteUrl.
     */
    public static final String BASE_HOST_TEST="/appclienttest/app/v1";

    /**登录**/
    public static final String URL_LOGIN="/carUser/login.html";
    /**注册**/
    public static final String URL_REGISTER="/carUser/register.html";
    /**检查车位号**/
    public static final String URL_CHECK_NUM="/parkManage/fingCarSpaceCodeIsUsed.html";
    /**范围搜索附近停车场**/
    public static final String URL_RANGE="/search/range.html";
    /**停车场空余车位**/
    public static final String URL_SPARE_SPACE="/parkManage/allSpareSpaces.html";
    public static final String URL_FREE_SPARE_SPACE="/parkManage/allFreeSpaces.html";
    /**创建订单号**/
    public static final String URL_CREATE_ORDER="/pay/pre/gen/orderNo.html";
    /**获取微信支付数据**/
    public static final String URL_GET_WXPAY="/pay/wxPay/native.html";
    /**
     * Same path as URL_GET_WXPAY, so either constant reaches the same endpoint.
     */
    public static final String URL_WEINCHAT_PAY="/pay/wxPay/native.html";
    /**获取支付宝支付数据**/
    public static final String URL_PAY="/pay/ailpay/app.html";
    /**得到用户已经绑定的车辆**/
    public static final String URL_USER_BINDED_CAR="/carUser/queryUserCarInfo.html";
    /**解绑车辆**/
    public static final String URL_USER_UNBIND_CAR="/carUser/unwrapUserLicense.html";
    /**上传反馈**/
    public static final String URL_USER_FEEDBACK="/userAdvice/insertUserAdvice.html";
    /**个人信息**/
    public static final String URL_USER_GET_USERINFO="/carUser/getUserInfo.html";
    /**正在停车记录**/
    public static final String URL_PARK_RECORD="/parkingRecord/shouldPayOrder.html";
    public static final String URL_PARK_RECORD_Android="/parkingRecord/androidShouldPayOrder.html";
    /**优惠申报**/
    public static final String URL_COUPON="/coupon/couponInfoNotify.html";
    /**发送短信**/
    public static final String URL_SEND_PHONE_CODE="/carUser/sendPhoneCode.html";
    /**忘记密码**/
    public static final String URL_FORGETPWD="/carUser/forgetPwd.html";
    /**停车费用**/
    public static final String URL_PAY_RELAY_MONEY="/pay/caculate.html";
    /**消息通知**/
    public static final String URL_NOTICE="/userAccount/userNotify.html";
    /**消息通知详情**/
    public static final String URL_NOTICE_DETAIL="/parkingRecord/orderDetail.html";
    /**多笔订单同时支付**/
    public static final String URL_MANY_PAY="/pay/batchOrdersPay.html";
    /**推送**/
    public static final String URL_UMENG_UPLOAD="/userAccount/update.html";
    /**刷新未读消息**/
    public static final String URL_RED_NOTICE="/parkingRecord/whetherNeedShowRedPoint.html";
    public static final String URL_UPDAT_NOPTICE_RED="/userAccount/updateUserNotifyState.html";
    /**挪车**/
    public static final String URL_MOVECAR ="/carUser/moveCar.html";
    /**请求地址   获取完整路径
     * @param restUrl*/
    public static String getAbsoluteUrl(String restUrl) {
        // Example with debug off: getAbsoluteUrl(URL_LOGIN) yields the root followed by
        // /appclient/app/v1/carUser/login.html. With debug on, the middle part becomes
        // /appclienttest/app/v1.
        if (ParkApplication.getContext().isDubug){
            return getRootUrl() + BASE_HOST_TEST + restUrl;
        }else {
            return getRootUrl() + BASE_HOST + restUrl;
        }
    }

    /**请求地址*/
        private static String getRootUrl() {

        // The default root has no trailing slash and both base paths begin with one, so plain
        // concatenation yields exactly one separator.
        return ROOT_URL_ONLINE;
    }

    /**获取所需的参数
     * @param token*/
    private static TreeMap<String,String> getBaseParams(String token) {
        // A TreeMap keeps keys in natural string order, so sign and the map's string form always
        // list entries alphabetically, whatever the insertion order.
        TreeMap<String,String> params=new TreeMap<>();
        params.put("deviceId", DeviceInfo.getDeviceId(ParkApplication.getContext()));
        params.put("sysType","android");
        params.put("channel",AnalyticsConfig.getChannel(ParkApplication.getContext()));
        params.put("sysVersion",DeviceInfo.getOSVersion());
        params.put("imei",DeviceInfo.getIMEI(ParkApplication.getContext()));
        params.put("deviceCode", ParkApplication.getContext().getDeviceToken());
        params.put("sysModel",DeviceInfo.getDeviceModel());
        // login and register pass an empty string here; every other builder that uses this method
        // forwards the caller's token.
        params.put("token",token);
        return params;
    }

    /**
     * Returns the map's string form at the moment of the call, with entries in key order, for
     * example {channel=…, deviceId=…, …}. The sign entry itself is not yet in the map when this
     * runs.
     */
    private static String sign(TreeMap<String,String> params) {
        StringBuilder sb=new StringBuilder();
        for (String s : params.keySet()) {
            sb.append(s);
            sb.append(params.get(s));
        }
        return params.toString();
    }


    /**登录
     * @param name
     * @param pwd*/

    public static TreeMap<String, String> login(String name, String pwd) {
        TreeMap<String, String> map = getBaseParams("");
        map.put("userName",name);
        map.put("userPwd",pwd);
        // sign is computed after userName and userPwd are added, so both appear in its text.
        map.put("sign",sign(map));
        return map;
    }

    /**注册
     * @param name
     * @param pwd
     * @param phoneCode*/
    public static TreeMap<String, String> register(String name, String pwd, String phoneCode) {
        TreeMap<String, String> map = getBaseParams("");
        map.put("phoneNum",name);
        map.put("userPwd",pwd);
        // As in login, the sign text covers the three fields put above it along with the base
        // entries.
        map.put("phoneCode",phoneCode);
        map.put("sign",sign(map));
        return map;
    }
    /**范围查找停车场
     * @param lng
     * @param lat
     * @param distance
     * @param token*/
    public static TreeMap<String, String> getRange(double lng, double lat, String distance, String token) {
        TreeMap<String, String> map = getBaseParams(token);
        map.put("lng",String.valueOf(lng));
        map.put("lat",String.valueOf(lat));
        map.put("distance",distance);
        // Asks for the first page with up to 1000 parks; parks beyond that count are not fetched
        // by this map.
        map.put("pageNo","1");
        map.put("pageSize","1000");
        map.put("sign",sign(map));
        return map;
    }

    /**查询停车场空余车位
     * @param parkId
     * @param token*/
    public static TreeMap<String, String> getSpareSpaces(String parkId,String token) {
        TreeMap<String, String> map = getBaseParams(token);
        map.put("parkId",parkId);
        map.put("sign",sign(map));
        return map;
    }

    /**
     * Unlike the other builders, this map carries only the token: it has no device fields and no
     * sign entry.
     */
    public static TreeMap<String, String> getALLSpareSpaces(String userToken) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("token",userToken);
        return map;
    }


    /**创建订单号
     * @param carSpaceCode
     * @param plantLicense
     * @param token*/
    public static TreeMap<String, String> createOrder(String carSpaceCode, String plantLicense, String token) {
        TreeMap<String, String> map = getBaseParams(token);
        map.put("carSpaceCode",carSpaceCode);
        map.put("plantLicense",plantLicense);
        map.put("sign",sign(map));
        return map;
    }

    /**获取微信支付数据
     * @param payAmt
     * @param token*/
    public static TreeMap<String, String> getWXPayInfo(String payAmt, String token) {
        TreeMap<String, String> map = getBaseParams(token);
        map.put("payAmt",payAmt);
        map.put("sign",sign(map));
        // tradeType is added after sign, so it is not part of the sign text computed one line
        // earlier.
        map.put("tradeType","2");
        return map;
    }


    /**
     * 解绑车辆
     * @param licenseNo
     * @param token
     * @return
     */
    public static TreeMap<String,String> unBindCar(String licenseNo,String token) {
        TreeMap<String, String> map = getBaseParams(token);
        map.put("plantLicense",licenseNo);
        map.put("sign",sign(map));
        return map;
    }

    /**
     * 意见反馈
     * @param phone
     * @param advice
     * @return
     */
    public static TreeMap<String,String> feedBack(String phone, String advice,String token) {
        TreeMap<String, String> map = getBaseParams(token);
        map.put("contact",phone);
        map.put("advice",advice);
        map.put("sign",sign(map));
        return map;
    }

    /**
     * 个人信息
     * @param token
     * @return
     */
    public static TreeMap<String,String> getUserInfo(String token) {
        TreeMap<String, String> map = getBaseParams(token);
        // getBaseParams has already stored the same token under this key, so this put leaves the
        // map unchanged.
        map.put("token",token);
        map.put("sign",sign(map));
        return map;
    }

    /**
     * 发送短信
     * @param type
     * @param phoneNum
     * @return
     */
    public static TreeMap<String,String> sendPhoneNum(String type,String phoneNum,String token) {
        TreeMap<String, String> map = getBaseParams(token);
        // The type argument is sent under the key messageCode and the phone number under phoneNo.
        map.put("messageCode",type);
        map.put("phoneNo",phoneNum);
        map.put("sign",sign(map));
        return map;
    }

    /**
     * 忘记密码
     * @param code
     * @param phone
     * @return
     */
    public static TreeMap<String,String> forgetPwd(String code,String phone,String newPwd,String token) {
        TreeMap<String, String> map = getBaseParams(token);
        map.put("validateCode",code);
        map.put("phone",phone);
        map.put("newPwd",newPwd);
        map.put("sign",sign(map));
        return map;
    }
    /**网络请求通用的必传参数*/

    public static TreeMap<String, String> getCommonParams(String token) {
        // Returns the base entries only, without a sign entry.
        return getBaseParams(token);
    }

}
