// Stand-in for Umeng push's PushAgent: register answers onSuccess on the main thread with a device token
// made here (random hex, kept for the process). deliver and open are the push service's part: they hand a
// message that arrived, or that the user opened, to the handlers set here.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.security.SecureRandom;

public class PushAgent {

    private static PushAgent instance;

    private Context context;
    private String deviceToken;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private int notificationId;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void register(final IUmengRegisterCallback callback) {
        synchronized (this) {
            if (deviceToken == null) {
                byte[] bytes = new byte[22];
                new SecureRandom().nextBytes(bytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
                deviceToken = sb.toString();
            }
        }
        final String token = deviceToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    /**
     * Push service's part: a message arrived. A custom message goes to the message handler's
     * dealWithCustomMessage; any other is shown as the handler's getNotification. Runs on the main thread.
     */
    public void deliver(final UMessage msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
                    messageHandler.dealWithCustomMessage(context, msg);
                    return;
                }
                Notification n = messageHandler.getNotification(context, msg);
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (n != null) nm.notify(++notificationId, n);
            }
        });
    }

    /**
     * Push service's part: the user opened a shown message. One with a custom action goes to the click
     * handler's dealWithCustomAction; any other opens the app. Runs on the main thread.
     */
    public void open(final UMessage msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (UMessage.AFTER_OPEN_GO_CUSTOM.equals(msg.after_open)) {
                    clickHandler.dealWithCustomAction(context, msg);
                    return;
                }
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launch);
                }
            }
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
