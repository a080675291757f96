/*
 * Shows short toasts from any thread by posting them to a handler bound to the main looper, using
 * the application context.
 */
package com.ralvetra.app.park.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralvetra.app.park.ParkApplication;

public class AlertUtils {
    static Handler handler=new Handler(Looper.getMainLooper());
    public static String msg="loading...";
    public static void toast(final String txt) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ParkApplication.getContext(), txt,Toast.LENGTH_SHORT).show();
            }
        });

    }
}
