/*
 * Wraps the private "user" preferences file in a lazily created singleton that stores the login
 * token and account balance. One editor is created with the instance and shared by every save.
 * Each save calls apply, so the disk write happens in the background while reads see the new value
 * at once.
 */
package com.ralvetra.app.park.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvetra.app.park.ParkApplication;

public class SharePerferencesUtil {
    private static SharePerferencesUtil instance;
    private SharedPreferences userSharedPreferences;
    private SharedPreferences.Editor userCacheEditor;
    private SharePerferencesUtil() {
        userSharedPreferences = ParkApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        userCacheEditor = userSharedPreferences.edit();
    }
    public static SharePerferencesUtil getInstance() {
        if (instance==null){
            synchronized (SharePerferencesUtil.class){
                    instance=new SharePerferencesUtil();
            }
        }
        return instance;
    }
    public void saveToken(String token) {
        userCacheEditor.putString("user_token",token).apply();
    }
    public String getToken() {
       // Returns an empty string when no token has been saved.
       return userSharedPreferences.getString("user_token","");
    }
    public void saveUserMoney(float balanceMonery) {
        userCacheEditor.putFloat("user_money",balanceMonery).apply();
    }
    public float getUserMoeny() {
        // Returns 0 when no balance has been saved.
        return userSharedPreferences.getFloat("user_money",0);
    }
}
