/*
 * Builds the app's specific API calls by pairing an absolute URL and a parameter map from
 * ApiConstants with a MyVolley POST request, and returns Observables for callers to subscribe to.
 * The TAG is passed through, so a new call with the same tag cancels the previous one.
 */
package com.ralvetra.app.park.utils.network;

import com.ralvetra.app.park.model.BaseBean;

import org.json.JSONObject;

import rx.Observable;

public class RequestCollections {
    /**
     * The values go to ApiConstants in the order carSpaceCode, plantLicense, token, which is not
     * this method's own parameter order.
     */
    public static Observable<JSONObject> createOreder(final String TAG,
                                                      final String plantLicense,
                                                      final String carSpaceCode,
                                                      final String token) {
        return MyVolley
                .request(TAG,
                        JSONObject.class,
                        ApiConstants.getAbsoluteUrl(ApiConstants.URL_CREATE_ORDER),
                        ApiConstants.createOrder(carSpaceCode,plantLicense,token));
    }
    /**
     * The result type requested is BaseBean rather than a raw JSONObject.
     */
    public static Observable<BaseBean> sendPhoneCode(final String TAG,
                                                     final String type,
                                                     final String phone,
                                                     final String token) {
        return  MyVolley
                .request(TAG,
                        BaseBean.class,
                        ApiConstants.getAbsoluteUrl(ApiConstants.URL_SEND_PHONE_CODE),
                        ApiConstants.sendPhoneNum(type,phone,token));
    }
}
