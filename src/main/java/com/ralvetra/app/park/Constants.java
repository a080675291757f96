/*
 * Shared string constants: service app ids, the intent-extra key, a distance value and the
 * verification message type codes.
 */
package com.ralvetra.app.park;

public class Constants {

    public static final String Bugly_AppId = "YOUR_BUGLY_APP_ID";
    /**
     * Intent Extra 中的数据字段
     */
    public static final String INTENT_DATA = "INTENT_DATA";

    public static final String DISTANCE = "5000";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Type codes for verification message requests, kept as strings rather than numbers.
     */
    public static class SendMsgType {
        //注册验证码类型
        public static final String TYPE_REGISTER = "0";
        public static final String TYPE_RESETPWD = "1";
        public static final String TYPE_FORGETPWD = "2";
    }

}
