/*
 * Holds one shared Volley RequestQueue backed by an OkHttp stack, and wraps requests as RxJava
 * Observables. The queue is created by init, or lazily by getRequestQueue from the application
 * context, and every other method reaches the queue through getRequestQueue. When an Observable
 * from request is subscribed, it cancels earlier requests with the same tag, then enqueues a new
 * request with that tag. Unsubscribing cancels by the same tag, so a newer subscription with the
 * same tag cancels the older one.
 */
package com.ralvetra.app.park.utils.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralvetra.app.park.ParkApplication;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class MyVolley {
    /**
     * Static queue shared by all callers; calling init again replaces it rather than reusing it.
     */
    private static RequestQueue mRequestQueue;

    private MyVolley() {
    }

    //用于初始化RequestQueue
    public static void init(Context context) {
        // The old queue is stopped before it is replaced so that its dispatcher threads do not
        // keep running next to the new queue's.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        mRequestQueue = Volley.newRequestQueue(context, new OkHttpStack());
    }

    /**
     * Falls back to lazy initialisation from the application context, and throws
     * IllegalStateException when there is neither a queue nor a context.
     */
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else if (ParkApplication.getContext() != null) {
            init(ParkApplication.getContext());
            if (mRequestQueue != null) {
                return mRequestQueue;
            } else {
                throw new IllegalStateException("RequestQueue not initialized");
            }
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    /**
     * 添加请求到队列
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * 清除请求队列的缓存
     */
    public static void release() {
        // Clears only the response cache; the queue keeps running and pending requests are left
        // alone.
        if (mRequestQueue != null) {
            mRequestQueue.getCache().clear();
        }
    }

    /**
     * Returns the queue so that the caller can chain further calls after cancelling.
     */
    public static RequestQueue cancelTag(String tag) {
        getRequestQueue().cancelAll(tag);
        return getRequestQueue();
    }


    public static <T> Observable<T> request(
            final String tag, final Class<T> tClass,
            final int method, final String url, final Map<String, String> map) {
        return Observable
                .create(new Observable.OnSubscribe<T>() {
                    @Override
                    public void call(final Subscriber<? super T> subscriber) {
                        //取消此前同一标签的请求
                        getRequestQueue().cancelAll(tag);
                        CustomObjectRequest request = new CustomObjectRequest<T>(tClass, method, url, map, new CustomObjectResponse<T>() {
                            @Override
                            public void onSuccess(T model) {
                                subscriber.onNext(model);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                subscriber.onError(error);
                                subscriber.onCompleted();
                            }
                        });
                        // The tag lets the unsubscribe hook, and later subscriptions with the same
                        // tag, cancel this request.
                        getRequestQueue().add(request).setTag(tag);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        getRequestQueue().cancelAll(tag);
                    }
                })
                .subscribeOn(Schedulers.io());
    }



    /**
     * Shortcut that always sends a POST.
     */
    public static <T> Observable<T> request(
            final String tag, final Class<T> tClass,
            final String url, final Map<String, String> map) {
        return request(tag, tClass, Request.Method.POST, url, map);
    }


}
