/*
 * Wraps the parking server's HTTP API for the app. Each public request method builds a URL, mostly
 * a GET with query parameters based on getAbsoluteUrl, and starts its own thread; it then hands
 * the parsed result to a ParkClientCallback or, for Alipay, to a Handler.Callback on the main
 * looper. Every request goes through execHttpRequest, which throws on a non-200 HTTP status or a
 * JSON code other than 200, so each method's catch block turns transport errors and server errors
 * alike into a null, false, zero or empty callback value. getSeatFee alone runs on the caller's
 * thread; the coordinate search calls it to add spaces and rates to each park. Shared state is the
 * singleton, its cached bank list, and the UserInformation objects callers pass in, whose token
 * most requests read.
 */
package com.ralvetra.app.park.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralvetra.app.park.ParkApplication;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.model.AliPayBean;
import com.ralvetra.app.park.model.carnum.CarNumModel;
import com.ralvetra.app.park.utils.Logger;
import com.ralvetra.app.park.utils.model.ModelUtil;
import com.google.gson.reflect.TypeToken;
import com.wzn.commonlibrary.util.GsonHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reached through getInstance. The instance itself holds only the bank list cache; every other
 * request works from the arguments it is given.
 */
public class ParkHttpClient {
    /**
     * Read once when the class loads, from the park.server system property with a fixed default,
     * so changing the property later does not affect the URLs built here.
     */
    private static String BASE_URL_URL=System.getProperty("park.server", "http://manager.park.example");
    /**
     * Path suffixes chosen by getAbsoluteUrl: the test one when the application's isDubug flag is
     * set, the other otherwise.
     */
    public static final String B_HOST="/appclient/app/v1";
    public static final String B_HOST_TEST="/appclienttest/app/v1";
    private static String BASE_HOST = BASE_URL_URL + "/appclient/app";
    private static ParkHttpClient mInstance = null;
    /**
     * Bank list cache, filled once by getBankList and then returned as is; reads and fills are
     * guarded by synchronizing on the list itself.
     */
    List<BankInformation>   mBankList = new ArrayList<BankInformation>();

    public static String getAbsoluteUrl(){
        if (ParkApplication.getContext().isDubug){
            return BASE_URL_URL+B_HOST_TEST;
        }else {
            return BASE_URL_URL+B_HOST;
        }
    }
    private ParkHttpClient() {
    }

    /**
     * Lazily creates the instance on first call; later calls return the same object and so share
     * mBankList.
     */
    public static ParkHttpClient getInstance() {
        if (null == mInstance) {
            mInstance = new ParkHttpClient();
        }
        return mInstance;
    }

    /**
     * Request methods call these from the background thread they start, so an implementation that
     * touches views must post to the main thread; getBankList with a filled cache calls back
     * directly on the caller's thread instead. Failures arrive through the same method as success,
     * marked by null, false, 0.0f or an empty string depending on the method.
     */
    public interface ParkClientCallback {
        public void onGetSupportedCityList(List<CityInfomation> cityList);
        public void onGetDistrictInformatio(long cityId, List<DistrictInformation> districtList);
        public void onGetParkList(List<ParkInformation> parkList);
        public void onGetFreeParkSpace(List<String> spaces);
        public void onPaymentCompleted(boolean result);
        public void onQueryAccountCompleted(UserAccountInformation account);
        public void onQueryParkRecordCompleted(List<ParkRecordInformation> recordList);
        public void onQueryUserInformationCompleted(UserInformation userInfo);
        public void onBindPlateNumberComplated(String code, String msg);
        public void onBindBankCardCompleted(boolean result, String msg);
        public void onUnBindBankCardCompleted(boolean result, long id);
        public void onGetBankList(List<BankInformation> bankList);
        public void onGetUserBankCardList(List<UserBankCardInformation> cardList);
        public void onDepositCompleted(String tn);
        public void onQueryDepositRecordCompleted(List<DepostiRecordInfomation> recordList);
        public void onCalcPayFeeCompleted(float fee);
        public void onGetPageCompleted(String link);
        public void onQueryCouponCompleted(List<CouponInformation> couponList);
        public void onChangePwdCompleted(boolean result);
        public void onSendSMSCompleted(boolean result);
    }

    /**
     * Common id, name and coordinates shared by cities, districts, business centres and parks; lng
     * and lat are read as doubles from the server's JSON.
     */
    public static class PositionInformation implements Serializable {
        public long id;
        public String name;
        public double lng;
        public double lat;
    }

    /**
     * districtList is not set by getSupportedCityList; a city's districts come separately through
     * getDistrictInformation.
     */
    public static class CityInfomation extends PositionInformation implements Serializable {
        public List<DistrictInformation> districtList;
    }

    /**
     * businessCenterList is filled by getDistrictInformation from the district's dicList array, as
     * a new list per district.
     */
    public static class DistrictInformation extends PositionInformation implements Serializable {
        public List<BusinessCenterInfomation> businessCenterList;
    }

    public static class BusinessCenterInfomation extends PositionInformation implements Serializable {

    }

    /**
     * Built by the coordinate search: id comes from carParkId and averageAmount from price. seats
     * and seatFee stay null unless getSeatFee fills them, which happens only when a user is signed
     * in, and the space counts are JSON ints narrowed to short.
     */
    public static class ParkInformation extends PositionInformation implements Serializable {
        public String averageAmount;
        public List<String> seats;
        public List<SeatFee> seatFee;
        public short type;
        public short totalSpaceCount;
        public short freeSpaceCount;
    }

    /**
     * One rate period from a park's rateList, with start, end and price kept as the strings the
     * server sent.
     */
    static class SeatFee implements Serializable {
        public String price;
        public String start;
        public String end;
    }

    /**
     * Filled by queryParkRecord, where field names do not match JSON keys one for one: endTime
     * comes from leaveTime, parkId from carSpaceId, parkSpaceId from carOwnerId, parkAdrees from
     * spaceStr and status from payStatus. parkName is not set there, hint is set to an empty
     * string, and standard holds the rate text built from rateList.
     */
    public static class ParkRecordInformation implements Serializable {
        public long id;
        public String startTime;
        public String endTime;
        public String parkId;
        public String parkName;
        public String parkSpaceId;
        public String parkAdrees;
        public String status;
        public String needPayStr;
        public String noPayMoney;
        public String carSpaceCode;
        public String hint;
        public String standard;
        public String shouldPayMoney;// 应支付金额
        public String backPayMoney;// 返还金额
        public String refundMoney;//退款金额
        public String stopTimestr;//停车时长
        public String realPayMoney;//实付金额
        public String carNum;
    }

    /**
     * Holds only the wallet balance read by queryAccount.
     */
    public static class UserAccountInformation implements Serializable {
        public double balanceMonery;
    }

    /**
     * Built by queryUserInformation with token, phone, plate and car list; bankCardList is filled
     * later by getUserBankCardList and edited by unbindBankCard.
     */
    public static class UserInformation implements Serializable {
        public String token;
        public String phoneNumber;
        public String plateNumber;
        public List<UserBankCardInformation> bankCardList;
        public ArrayList<CarNumModel> carNumList;
    }

    /**
     * id and bankName come from the bank list's id and name keys.
     */
    public static class BankInformation implements Serializable {
        public long id;
        public String bankName;
    }

    /**
     * Made by getUserBankCardList, which gives bankInfo only a bankName, so its id stays 0.
     */
    public static class UserBankCardInformation implements Serializable {
        public long id;
        public String account;
        public BankInformation bankInfo;
    }

    /**
     * tradeNo and id both hold the record's id key, and amount is the recAmt value as text.
     */
    public static class DepostiRecordInfomation implements Serializable {
        public long id;
        public String amount;
        public String status;
        public String time;
        public long tradeNo;
        public String channel;
    }

    /**
     * amount is the amt key narrowed from double to float.
     */
    public static class CouponInformation implements Serializable {
        public long id;
        public float amount;
        public String status;
        public String createTime;
    }

    /**
     * 请求短信
     */
    public void sendSMSToPhone(final String phoneNo, final ParkClientCallback callback){
        // Only success or failure is reported; the reply is parsed by execHttpRequest for its code
        // and otherwise ignored.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                String url = String.format("%s/carUser/sendPhoneCode.html?phoneNo=%s", getAbsoluteUrl(), phoneNo);
                try {
                    execHttpRequest(url);
                    callback.onSendSMSCompleted(true);
                }catch (Exception e) {
                    callback.onSendSMSCompleted(false);
                }
            }
        });
        thread.start();
    }

    public void getSupportedCityList(final ParkClientCallback callback){
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run(){
                // Asks for one page of up to 1000 cities and reads body.result.list. A missing key
                // or a non-object entry fails the whole call, which then reports null rather than
                // a partial list.
                String url = String.format("%s/search/allCity.html?pageNo=1&pageSize=1000", getAbsoluteUrl());
                try{
                    JSONObject root = execHttpRequest(url);
                    ArrayList<CityInfomation>   result = new ArrayList<CityInfomation>();
                    JSONArray array = root.getJSONObject("body").getJSONObject("result").getJSONArray("list");
                    for(int i = 0; i < array.length(); ++i){
                        JSONObject obj  = (JSONObject)array.get(i);
                        CityInfomation cityinfo = new CityInfomation();
                        cityinfo.id = obj.getLong("id");
                        cityinfo.lng = obj.getDouble("lng");
                        cityinfo.lat = obj.getDouble("lat");
                        cityinfo.name = obj.getString("name");
                        result.add(cityinfo);
                    }
                    callback.onGetSupportedCityList(result);
                }
                catch(Exception e){
                    callback.onGetSupportedCityList(null);
                }
            }
        });
        thread.start();
    }

    /**
       获取区域信息
     */
    public void getDistrictInformation(final long cityId, final ParkClientCallback callback){

        // Each district must carry a dicList array of business centres; one without it makes
        // getJSONArray throw and the whole call reports null. cityId is passed back in both
        // outcomes so the caller can tell which request finished.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run(){
                String url = String.format("%s/search/city.html?cityId=%d&pageNo=1&pageSize=1000", getAbsoluteUrl(), cityId);
                try{
                    JSONObject root = execHttpRequest(url);
                    List<DistrictInformation> result = new ArrayList<DistrictInformation>();
                    JSONArray array = root.getJSONObject("body").getJSONObject("result").getJSONArray("list");
                    for(int i = 0; i < array.length(); ++i){
                        JSONObject obj  = (JSONObject)array.get(i);
                        DistrictInformation distictInfo = new DistrictInformation();
                        distictInfo.id = obj.getLong("id");
                        distictInfo.lat = obj.getDouble("lat");
                        distictInfo.lng = obj.getDouble("lng");
                        distictInfo.name = obj.getString("name");

                        JSONArray bcArray = obj.getJSONArray("dicList");
                        distictInfo.businessCenterList = new ArrayList<BusinessCenterInfomation>();
                        for(int j = 0; j < bcArray.length(); j++){
                            JSONObject bcObj  = (JSONObject)bcArray.get(j);
                            BusinessCenterInfomation bcInfo = new BusinessCenterInfomation();
                            bcInfo.id = bcObj.getLong("id");
                            bcInfo.lat = bcObj.getDouble("lat");
                            bcInfo.lng = bcObj.getDouble("lng");
                            bcInfo.name = bcObj.getString("name");

                            distictInfo.businessCenterList.add(bcInfo);
                        }

                        result.add(distictInfo);
                    }

                    callback.onGetDistrictInformatio(cityId, result);
                }
                catch(Exception e){
                    callback.onGetDistrictInformatio(cityId, null);
                }

            }
        });
        thread.start();
    }

    // Fills the park's spaces and rate list; a part that fails to parse is left as it was.
    public void getSeatFee(long parkId, ParkInformation mCurPark, UserInformation userInfo){
        // Runs on the caller's thread, unlike the other requests, because the coordinate search
        // calls it from its own worker thread for each park; it needs the signed-in user's token.
        String url = String.format("%s/parkManage/allSpaces.html?token=%s&parkId=%d&pageNo=1&pageSize=1000", getAbsoluteUrl(), userInfo.token, parkId);
        JSONObject root;
        try{
            // A failed request returns at once, leaving seats and seatFee untouched.
            root = execHttpRequest(url);
        } catch (Exception e3) {
            return;
        }

         // Spaces and rates are parsed in separate try blocks so a bad rateList does not cost the
         // seats. Each list is replaced before its loop, so a failure midway keeps the entries
         // read before it.
         try{
             JSONArray array = root.getJSONObject("body").getJSONArray("result");
             mCurPark.seats = new ArrayList<String>();
             for(int i = 0; i < array.length(); ++i){
                 String num = array.getString(i);
                 mCurPark.seats.add(num);
             }
         }catch(Exception e2){

         }

        try{
            JSONArray array = root.getJSONObject("body").getJSONArray("rateList");
            mCurPark.seatFee = new ArrayList<SeatFee>();
            for(int i = 0; i < array.length(); ++i){
                SeatFee fee = new SeatFee();
                // Each rate entry is read as text and parsed again, so it works whether the server
                // sends it as a JSON object or as a string holding one.
                JSONObject feeObject= new JSONObject(array.getString(i));
                fee.start = feeObject.getString("startTime");
                fee.end = feeObject.getString("endTime");
                fee.price = feeObject.getString("price");
                mCurPark.seatFee.add(fee);
            }
        }catch(Exception e){

        }

    }

    public void getParkListFormCoordinate(final double lng, final double lat,  final ParkClientCallback callback){
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run()
            {
                // Locale.US keeps a decimal point in %f whatever the device locale, and %f prints
                // six decimals, e.g. lng 120.5 becomes 120.500000. The search radius is read from
                // ParkDatabase at request time.
                String url = String.format(Locale.US, "%s/search/range.html?lng=%f&lat=%f&distance=%d&pageNo=1&pageSize=1000", getAbsoluteUrl(), lng, lat, ParkDatabase.getInstance().getSearchDistance());
                try{
                    JSONObject root = execHttpRequest(url);
                    ArrayList<ParkInformation>   result = new ArrayList<ParkInformation>();
                    JSONArray array = root.getJSONObject("body").getJSONArray("result");
                    for(int i = 0; i < array.length(); ++i){
                        JSONObject obj  = (JSONObject)array.get(i);
                        ParkInformation parkinfo = new ParkInformation();
                        // Most fields use opt getters and fall back to 0, NaN or an empty string.
                        // surplusCarSize and type use getInt, so one park lacking either fails the
                        // whole search with null.
                        parkinfo.id = obj.optLong("carParkId");
                        parkinfo.lat = obj.optDouble("lat");
                        parkinfo.lng = obj.optDouble("lng");
                        parkinfo.name = obj.optString("name");
                        // Narrowing to short keeps the low 16 bits, so a count of 40000 would
                        // become -25536.
                        parkinfo.totalSpaceCount = (short)obj.optInt("carSpaceSize");
                        parkinfo.freeSpaceCount = (short)obj.getInt("surplusCarSize");
                        parkinfo.type = (short)obj.getInt("type");
                        parkinfo.averageAmount = obj.optString("price");

                        // Spaces and rates are fetched only for a signed-in user, one extra
                        // synchronous request per park in turn, so n parks cost n+1 requests
                        // before the callback fires.
                        UserInformation userInfo = ParkApplication.getContext().getUserInfo();
                        if(null != userInfo)
                            getSeatFee(parkinfo.id, parkinfo, userInfo);

                        result.add(parkinfo);
                    }
                    callback.onGetParkList(result);
                } 	catch (Exception ex){
                    callback.onGetParkList(null);
                }

            }
        });
        thread.start();
    }
    public void deposit(final double amount ,final int channelId,final long  accountId,  final ParkClientCallback callback,final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url;
                // An accountId of -1 leaves quickPayId out of the URL; any other value is sent as
                // quickPayId. With amount 50 the payAmt text is 50.000000.
                if (accountId==-1){
                    url = String.format(Locale.US, "%s/pay/ucacp/prepaid.html?token=%s&payAmt=%f&payChanel=%d", getAbsoluteUrl(), mUserInfo.token, amount,channelId);
                }else{
                    url =   String.format(Locale.US, "%s/pay/ucacp/prepaid.html?token=%s&payAmt=%f&payChanel=%d&quickPayId=%d", getAbsoluteUrl(), mUserInfo.token, amount,channelId,accountId);
                }
                try {
                    JSONObject jsonObject =execHttpRequest(url);
                    // body.result is passed on as the tn string; any failure passes null instead.
                    String tn = jsonObject.getJSONObject("body").getString("result");
                    callback.onDepositCompleted(tn);
                } catch (Exception e) {
                    callback.onDepositCompleted(null);
                }
            }
        });
        thread.start();
    }
    public void depositAlipay(final double amount ,final int channelId, final long  accountId, final Handler.Callback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = String.format(Locale.US, "%s/pay/ailpay/app.html?token=%s&payAmt=%f&tradeType=%s", getAbsoluteUrl(), mUserInfo.token, amount,"2");
                try {
                    JSONObject jsonObject = execHttpRequest(url);
                    if (jsonObject.optInt("code")==200){
                        // Each Alipay field is copied with optString, so a missing key becomes an
                        // empty string rather than an error. If body itself is missing, data is
                        // null and the next line throws into the failure path.
                        JSONObject data = jsonObject.optJSONObject("body");
                        AliPayBean aliPayBean = new AliPayBean();
                        aliPayBean.partnerId = data.optString("partnerId");
                        aliPayBean.orderNo = data.optString("orderNo");
                        aliPayBean.productDetails = data.optString("productDetails");
                        aliPayBean.productName = data.optString("productName");
                        aliPayBean.paymentType = data.optString("paymentType");
                        aliPayBean.sign = data.optString("sign");
                        aliPayBean.rsapublicKey = data.optString("rsapublicKey");
                        aliPayBean.totalFee = data.optString("totalFee");
                        aliPayBean.signType = data.optString("signType");
                        aliPayBean.itBPay = data.optString("itBPay");
                        aliPayBean.payNotifyUrl = data.optString("payNotifyUrl");
                        // The bean travels as message.obj with what set to 111, and handleMessage
                        // is posted to the main looper so the callback can drive the UI directly.
                        final Message message = new Message();
                        message.obj = aliPayBean;
                        message.what = 111;
                    Handler  handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleMessage(message);
                        }
                    });
                    }
                } catch (Exception e) {
                    // a failed order reaches the callback too, as a 111 without a bean
                    new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(111);
                }
            }
        });
        thread.start();

    }

    public  List<ParkInformation> getParkListFromPlaceName(String placeName){

        return new ArrayList<ParkInformation>();
    }

    public void getFreeParkSpace(final long parkId, final ParkClientCallback callback, final UserInformation mUserInfo) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Same endpoint as getSeatFee, but only body.result is read here and the list goes
                // to the callback; each entry is taken as a string whatever its JSON type.
                String url = String.format("%s/parkManage/allSpaces.html?token=%s&parkId=%d&pageNo=1&pageSize=1000", getAbsoluteUrl(), mUserInfo.token, parkId);
                try {
                    JSONObject root = execHttpRequest(url);
                    JSONArray array = root.getJSONObject("body").getJSONArray("result");
                    List<String> result = new ArrayList<String>();
                    for(int i = 0; i < array.length(); i++){
                        String num = array.getString(i);
                        result.add(num);
                    }
                    callback.onGetFreeParkSpace(result);

                } catch (Exception e) {
                    callback.onGetFreeParkSpace(null);
                }
            }
        });
        thread.start();
    }

    public void payment(final String spaceId, final int minutes, final double amount, final ParkClientCallback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // channelCode and remark are fixed values in the URL. minutes and amount come from
                // the caller, amount with six decimals under Locale.US; only success or failure is
                // reported.
                String url = String.format(Locale.US, "%s/pay/wallet/normal/payment.html?token=%s&carSpaceCode=%s&minutes=%d&channelCode=14&payAmt=%f&remark=12", getAbsoluteUrl(), mUserInfo.token, spaceId, minutes, amount);
                try {
                    execHttpRequest(url);
                    callback.onPaymentCompleted(true);
                }catch (Exception e) {
                    callback.onPaymentCompleted(false);
                }
            }
        });
        thread.start();
    }
    public void repayment(final String orderNo,final String  reMoney, final ParkClientCallback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // reMoney is sent in the form the caller formatted it, unlike payment's %f amount.
                // The result is reported through onPaymentCompleted, the same callback that
                // payment and appendpay use.
                String url = String.format("%s/pay/wallet/retPay/payment.html?token=%s&orderNo=%s&money=%s", getAbsoluteUrl(), mUserInfo.token, orderNo, reMoney);
                try {
                    execHttpRequest(url);
                    callback.onPaymentCompleted(true);
                }catch (Exception e) {
                    callback.onPaymentCompleted(false);
                }
            }
        });
        thread.start();
    }
    public void appendpay(final String orderNo,final int mMinutes, final ParkClientCallback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends only the order number and a minute count, with no amount, and reports
                // through onPaymentCompleted.
                String url = String.format("%s/pay/wallet/refill/payment.html?token=%s&orderNo=%s&minutes=%d", getAbsoluteUrl(), mUserInfo.token, orderNo, mMinutes);
                try {
                    execHttpRequest(url);
                    callback.onPaymentCompleted(true);
                }catch (Exception e) {
                    callback.onPaymentCompleted(false);
                }
            }
        });
        thread.start();
    }
    public void queryAccount(final ParkClientCallback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = String.format("%s/userAccount/info.html?token=%s", getAbsoluteUrl(), mUserInfo.token);
                try {
                    JSONObject root = execHttpRequest(url);
                    UserAccountInformation info = new UserAccountInformation();
                    // optDouble yields NaN if result is missing, while a missing body throws and
                    // the caller gets null.
                    info.balanceMonery = root.getJSONObject("body").optDouble("result");
                    callback.onQueryAccountCompleted(info);
                }catch (Exception e) {
                    callback.onQueryAccountCompleted(null);
                }
            }
        });
        thread.start();

    }
    public void queryParkRecord(final int pageNo, final int pageSize, final ParkClientCallback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = String.format("%s/parkingRecord/list.html?token=%s&pageNo=%d&pageSize=%d", getAbsoluteUrl(), mUserInfo.token, pageNo, pageSize);
                // the query string carries the token, so only the path is logged
                Logger.i("url=="+url.split("\\?")[0]);
                try {
                    JSONObject root = execHttpRequest(url);
                    List<ParkRecordInformation> result = new ArrayList<ParkRecordInformation>();
                    // Records sit directly in body.list here, not in body.result.list as with
                    // cities, deposits and coupons.
                    JSONArray array = root.getJSONObject("body").getJSONArray("list");
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ParkRecordInformation info = new ParkRecordInformation();
                        // The getString keys are required: one record missing any of them fails
                        // the whole page with null. The optString keys default to empty strings.
                        info.id = obj.getLong("id");
                        info.startTime = obj.getString("startTime");
                        info.endTime = obj.getString("leaveTime");
                        info.parkId = obj.getString("carSpaceId");
                        info.parkSpaceId = obj.getString("carOwnerId");
                        info.parkAdrees = obj.getString("spaceStr");
                        info.status = obj.getString("payStatus");
                        info.needPayStr = obj.getString("needPayStr");
                        info.noPayMoney = obj.getString("noPayMoney");
                        info.carSpaceCode = obj.getString("carSpaceCode");
                        info.shouldPayMoney = obj.optString("shouldPayMoney");
                        info.backPayMoney = obj.optString("backPayMoney");
                        info.refundMoney = obj.optString("refundMoney");
                        info.stopTimestr = obj.optString("stopTimestr");
                        info.realPayMoney = obj.optString("realPayMoney");
                        info.carNum = obj.optString("carNum");
                        info.hint = "";
                        JSONArray jarray;
                        StringBuilder sb = new StringBuilder();
                        // The rate text is built in its own try block, so a malformed rateList
                        // only shortens standard and the record is still kept.
                        try {
                            // isNull is true both for an absent key and for JSON null; either way
                            // standard ends up empty.
                            if(!obj.isNull("rateList")){
                                jarray = obj.getJSONArray("rateList");
                                if((null != jarray) && (0 != jarray.length())){
                                    int count = jarray.length();
                                    for(int x = 0; x < count;x++){
                                        JSONObject jobject = jarray.getJSONObject(x);
                                        String startTime = jobject.getString("startTime");
                                        String endTime = jobject.getString("endTime");
                                        String perPrice = jobject.getString("price");
                                        // Both branches append the same line, one per rate period,
                                        // each ending in a newline; e.g. startTime 08:00, endTime
                                        // 20:00 and price 2 give 08:00~20:00时间内：每小时2元.
                                        if(x==0){
                                            sb.append(startTime+"~"+endTime+"时间内：每小时"+perPrice+"元").append('\n');
                                        }else {
                                            sb.append(startTime+"~"+endTime+"时间内：每小时"+perPrice+"元").append('\n');
                                        }
                                    }
                                }

                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }


                        info.standard = sb.toString();
                        result.add(info);
                    }
                    callback.onQueryParkRecordCompleted(result);
                }catch (Exception e) {
                    callback.onQueryParkRecordCompleted(null);
                }
            }
        });
        thread.start();
    }

    public void queryUserInformation(final ParkClientCallback callback, final String token){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = String.format("%s/carUser/getUserInfo.html?token=%s", getAbsoluteUrl(), token);
                try {
                    JSONObject root = execHttpRequest(url);
                    // userCarInfo is read from body as text and parsed with Gson into a list of
                    // CarNumModel.
                    String userCarInfo = root.getJSONObject("body").optString("userCarInfo");
                    UserInformation mUserInfo = new UserInformation();
                    if (!TextUtils.isEmpty(userCarInfo)){
                        ArrayList<CarNumModel> carNumModelList = GsonHelper.getGson().fromJson(userCarInfo,new TypeToken<ArrayList<CarNumModel>>(){}.getType());
                        if (carNumModelList!=null&&carNumModelList.size()>0){
                            // Cars with carStatus 0 are dropped through the iterator, which allows
                            // removal while walking, and the first remaining car gives
                            // plateNumber. E.g. statuses [0, 1, 1] leave two cars, and the plate
                            // comes from what was the second entry.
                            Iterator<CarNumModel> iterator = carNumModelList.iterator();
                            while (iterator.hasNext()){
                                CarNumModel carNumModel = iterator.next();
                                if (carNumModel.carStatus==0){
                                    iterator.remove();
                                }
                            }
                            if (carNumModelList.size()>0){
                                mUserInfo.plateNumber = carNumModelList.get(0).plantLicense;
                            }else{
                                mUserInfo.plateNumber = null;
                            }
                            mUserInfo.carNumList = carNumModelList;
                        }
                    }else{
                        // An empty userCarInfo leaves carNumList and plateNumber null. A list that
                        // parses as empty also leaves both unset.
                        mUserInfo.carNumList = null;
                    }
                    // phone is required: a reply without body.userInfo.phone reports null even
                    // when the cars parsed.
                    mUserInfo.phoneNumber = root.getJSONObject("body").getJSONObject("userInfo").getString("phone");
                    // The token is copied from the argument, not from the reply, so the returned
                    // object can be used directly for later requests.
                    mUserInfo.token = token;
                    callback.onQueryUserInformationCompleted(mUserInfo);
                } 	catch (Exception ex) {
                    callback.onQueryUserInformationCompleted(null);
                }
            }
        });
        thread.start();
    }
    public void bindPlateNumber(final String plateNumber, final ParkClientCallback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the token and the plate number vary; the other query values are fixed
                // literals.
                String url = String.format("%s/carUser/addUserCarInfo.html?token=%s&travelCard=d88888888&plantLicense=%s&plantColor=1&carColor=red&remark=this-is-remark",
                       getAbsoluteUrl(), mUserInfo.token, plateNumber);
                try {
                    JSONObject root = execHttpRequest(url);
                    // Reached only after execHttpRequest accepted code 200, so code holds that
                    // value and msg the server's text. Failures report code 1000 with the
                    // exception's message, which is either the server's msg or the network error
                    // text.
                    String code = root.getString("code");
                    String msg = root.getString("msg");
                    callback.onBindPlateNumberComplated(code, msg);
                }catch (Exception e) {
                    callback.onBindPlateNumberComplated("1000", e.getMessage());
                }
            }
        });
        thread.start();
    }
    public void bindBankCard(final String account, final long bankId, final ParkClientCallback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Success reports an empty message. Failure passes the exception's message, which
                // is the server's msg when the reply code was not 200.
                String url = String.format("%s/wallet/cardBind.html?token=%s&account=%s&bankId=%d", getAbsoluteUrl(), mUserInfo.token, account, bankId);
                try {
                    execHttpRequest(url);
                    callback.onBindBankCardCompleted(true, "");
                }catch (Exception e) {
                    callback.onBindBankCardCompleted(false, e.getMessage());
                }
            }
        });
        thread.start();
    }

    public void unbindBankCard(final long id, final ParkClientCallback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = String.format("%s/wallet/unBind.html?token=%s&id=%d", getAbsoluteUrl(), mUserInfo.token, id);
                try {
                    execHttpRequest(url);
                    // The callback runs before the local list is updated, so it still sees the
                    // removed card in mUserInfo.bankCardList.
                    callback.onUnBindBankCardCompleted(true, id);
                    // Removes the first card with this id. The break is needed because a removal
                    // inside a for-each loop would make its next step throw
                    // ConcurrentModificationException.
                    for(UserBankCardInformation card : mUserInfo.bankCardList){
                        if(card.id == id){
                            mUserInfo.bankCardList.remove(card);
                            break;
                        }
                    }
                }catch (Exception e) {
                    callback.onUnBindBankCardCompleted(false, id);
                }
            }
        });
        thread.start();
    }

    public void getBankList(final ParkClientCallback callback, final UserInformation mUserInfo){
        // A filled cache answers at once on the caller's thread with no request. Only an empty
        // cache starts a worker thread, and the callback then runs on that thread.
        synchronized (mBankList){
            if(mBankList.size() > 0){
                callback.onGetBankList(mBankList);
                return;
            }
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = String.format("%s/wallet/bankList.html?token=%s", getAbsoluteUrl(), mUserInfo.token);
                try {
                    JSONArray array = execHttpRequest(url).getJSONObject("body").getJSONArray("result");
                    // Entries are appended under the lock, and the callback is handed the shared
                    // cached list itself.
                    synchronized (mBankList) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            BankInformation info = new BankInformation();
                            info.id = obj.getLong("id");
                            info.bankName = obj.getString("name");
                            mBankList.add(info);
                        }
                    }
                    callback.onGetBankList(mBankList);
                }catch (Exception e) {
                    callback.onGetBankList(null);
                }
            }
        });
        thread.start();

    }

    public void getUserBankCardList(final ParkClientCallback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = String.format("%s/wallet/cardList.html?token=%s&pageNo=1&pageSize=1000", getAbsoluteUrl(), mUserInfo.token);
                try {
                    JSONArray array = execHttpRequest(url).getJSONObject("body").getJSONArray("result");
                    // The user's card list is replaced before parsing, so a failure midway leaves
                    // it partly filled while the callback gets null.
                    mUserInfo.bankCardList = new ArrayList<UserBankCardInformation>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        UserBankCardInformation info = new UserBankCardInformation();
                        info.bankInfo = new BankInformation();
                        info.id = obj.getLong("id");
                        info.account = obj.getString("account");
                        info.bankInfo.bankName = obj.getString("bankName");
                        mUserInfo.bankCardList.add(info);
                    }
                    callback.onGetUserBankCardList(mUserInfo.bankCardList);
                }catch (Exception e) {
                    callback.onGetUserBankCardList(null);
                }
            }
        });
        thread.start();

    }

    public void queryDepositRecord(final int pageNo, final int pageSize, final ParkClientCallback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = String.format("%s/userRecharge/list.html?token=%s&pageNo=%d&pageSize=%d", getAbsoluteUrl(), mUserInfo.token, pageNo, pageSize);
                try {
                    JSONObject root = execHttpRequest(url);
                    List<DepostiRecordInfomation> result = new ArrayList<DepostiRecordInfomation>();
                    JSONArray array = root.getJSONObject("body").getJSONObject("result").getJSONArray("list");
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        DepostiRecordInfomation info = new DepostiRecordInfomation();
                        // id and tradeNo both come from the id key. createTime, feeChannelStr and
                        // payStatusStr are optional and default to empty strings.
                        info.tradeNo = info.id = obj.getLong("id");
                        info.amount = obj.getString("recAmt");
                        info.time = obj.optString("createTime");
                        info.channel = obj.optString("feeChannelStr");
                        info.status = obj.optString("payStatusStr");
                        result.add(info);
                    }
                    callback.onQueryDepositRecordCompleted(result);
                }catch (Exception e) {
                    callback.onQueryDepositRecordCompleted(null);
                }
            }
        });
        thread.start();
    }

    public void calcPayFee(final String spaceId, final int minutes, final ParkClientCallback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = String.format("%s/rate/find.html?token=%s&carSpaceCode=%s&minutes=%d", getAbsoluteUrl(), mUserInfo.token, spaceId, minutes);
                try {
                    JSONObject root = execHttpRequest(url);
                    // body.result is read as a double and narrowed to float. A failure reports
                    // 0.0f, the same value as a zero fee.
                    float fee = (float)root.getJSONObject("body").getDouble("result");
                    callback.onCalcPayFeeCompleted(fee);
                } catch (Exception e) {
                    callback.onCalcPayFeeCompleted(0.0f);
                }
            }
        });
        thread.start();
    }

    public void getPage(final String type, final ParkClientCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Built on BASE_HOST rather than getAbsoluteUrl, so it sends no token and ignores
                // the debug path; type goes into the query string unchanged. A failure reports an
                // empty link.
                String url = String.format("%s/config/list.html?type=%s", BASE_HOST, type);
                try {
                    JSONObject root = execHttpRequest(url);
                    String link = root.getJSONObject("body").getString("result");
                    callback.onGetPageCompleted(link);
                } catch (Exception e) {
                    callback.onGetPageCompleted("");
                }
            }
        });
        thread.start();
    }

    /**
     * 查询优惠券
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void queryCoupon(final int pageNo, final int pageSize, final ParkClientCallback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = String.format("%s/userCoupon/list.html?token=%s&pageNo=%d&pageSize=%d", getAbsoluteUrl(), mUserInfo.token, pageNo, pageSize);
                try {
                    JSONObject root = execHttpRequest(url);
                    List<CouponInformation> result = new ArrayList<CouponInformation>();
                    JSONArray array = root.getJSONObject("body").getJSONObject("result").getJSONArray("list");
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        CouponInformation info = new CouponInformation();
                        info.id = obj.getLong("id");
                        info.amount = (float)obj.getDouble("amt");
                        info.status = obj.getString("status");
                        info.createTime = obj.getString("createTime");
                        result.add(info);
                    }

                    callback.onQueryCouponCompleted(result);
                }catch (Exception e) {
                    callback.onQueryCouponCompleted(null);
                }
            }
        });
        thread.start();
    }

    public void changePwd(final String oldPwd, final String newPwd, final ParkClientCallback callback, final UserInformation mUserInfo){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // the token and passwords go in the POST body, not in the address
                String url = String.format(Locale.CHINA,"%s/carUser/resetPwd.html", getAbsoluteUrl());
                try {
                    HttpPost httpPost = new HttpPost(url);
                    // The form fields are URL-encoded as UTF-8. phoneNum is taken from
                    // mUserInfo.phoneNumber, which queryUserInformation sets.
                    httpPost.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("token", mUserInfo.token),
                            new BasicNameValuePair("phoneNum", mUserInfo.phoneNumber), new BasicNameValuePair("newPwd", newPwd),
                            new BasicNameValuePair("oldPwd", oldPwd)), "UTF-8"));
                    JSONObject root = execHttpRequest(httpPost);
                    boolean flag = false;
                    // Only a body.result of 1 counts as success; any other value, or a reply that
                    // ModelUtil.isCanUse rejects, reports false.
                    if (ModelUtil.isCanUse(root)){
                        int result = root.optJSONObject("body").optInt("result");
                        if (result == 1){
                            flag = true;
                        }else{
                            flag =false;
                        }
                    }
                    callback.onChangePwdCompleted(flag);
                }catch (Exception e) {
                    callback.onChangePwdCompleted(false);
                }
            }
        });
        thread.start();
    }
    /**
     * Wraps the URL in a GET. Every request except changePwd goes through here.
     */
    private JSONObject execHttpRequest(String url) throws Exception{
        return execHttpRequest(new HttpGet(url));
    }

    /**
     * Every request ends here. It creates a fresh DefaultHttpClient for each call and then applies
     * two checks that both throw: one on a non-200 HTTP status, using a fixed network error text,
     * and one on a reply code other than 200, using the server's msg. Callers rely on this and
     * treat any returned object as success.
     */
    private JSONObject execHttpRequest(HttpUriRequest request) throws Exception{
        // the query string carries tokens, so only the path is logged
        Logger.i("请求url==="+request.getURI().toString().split("\\?")[0]);
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = client.execute(request);
        if(response.getStatusLine().getStatusCode() != 200){
            throw new Exception("网络错误！");
        }
        InputStream stream = response.getEntity().getContent();
        // The whole body must be one JSON object with a code readable as an int; anything else
        // throws from the constructor or from getInt.
        JSONObject root = new JSONObject(inputStreamToString(stream));
        if(root.getInt("code") != 200){
            throw new Exception(root.getString("msg"));
        }
        return root;
    }

    /**
     * Copies the stream into memory in 32 KB chunks, then decodes the bytes with the platform
     * default charset.
     */
    private String inputStreamToString(InputStream inStream) throws Exception {
        final int BUFFER_SIZE = 1024 * 32;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        // read returns -1 at end of stream. Only the count each read actually returned is written,
        // so a short last chunk is copied exactly.
        while ((count = inStream.read(data, 0, BUFFER_SIZE)) != -1) {
            outStream.write(data, 0, count);
        }
        String result= new String(outStream.toByteArray());
        // responses can hold keys and user data, so only the length is logged
        Logger.i("请求结果==="+result.length());
        return result;
    }
}
