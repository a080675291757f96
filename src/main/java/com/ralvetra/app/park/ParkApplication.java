/*
 * Application object that, on start, creates a shared HTTP helper, stores a static reference to
 * itself, loads the saved recent-search list, and sets up Bugly upgrade checks and Umeng push.
 * Custom push messages become notification records inserted into ParkDatabase, and push
 * notifications with builder id 1 are drawn with a custom layout. User info, the push device token
 * and search history are persisted through AppConfig under fixed keys. It also keeps a list of
 * activities registered through addActivity and removeActivity so they can be finished together.
 * initUpdate and initPushAgent run from onCreate after the history has been loaded.
 */
package com.ralvetra.app.park;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ralvetra.app.park.activity.MainActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.http.HttpRequest;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.model.HisAddressBean;
import com.ralvetra.app.park.utils.AppConfig;
import com.ralvetra.app.park.utils.DeviceUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkApplication extends MultiDexApplication {
    private static final String TAG = ParkApplication.class.getName();

    /**
     * Created once in onCreate and handed out by getmHttpRequest; it is null until onCreate runs.
     */
    private HttpRequest mHttpRequest;
    /**
     * Activities registered through addActivity; finishAllActivity and onTerminate finish each of
     * them but do not clear the list.
     */
    private List<Activity> activities = new ArrayList<>();

    // 最近搜索的记录
    public List<HisAddressBean> hisList = new ArrayList<>();
    /**
     * Set to this in onCreate and read by getContext, so other code can reach the application
     * statically.
     */
    private static ParkApplication context;
    public boolean isDubug = false;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        mHttpRequest = new HttpRequest();

        context = this;
        DeviceUtils.setContext(this);
        // AppConfig.readObject can give null when no history was saved; the empty list from the
        // field initializer is then kept, so hisList is not replaced by null here.
        List<HisAddressBean> savedHistory = getHisAddress();
        if (savedHistory != null) hisList = savedHistory;
        initUpdate();
        initPushAgent();

    }

    public HttpRequest getmHttpRequest() {
        return mHttpRequest;
    }

    /**
     * Fills in the static Beta upgrade options and only then calls Bugly.init at the end, so every
     * option is already set when Bugly starts; the initial delay works out to 1 × 60 × 1000 =
     * 60000 ms, one minute after start.
     */
    void initUpdate() {
        /***** Beta高级设置 *****/
        /**
         * true表示app启动自动初始化升级模块；
         * false不会自动初始化
         */
        Beta.autoInit = true;
        /**
         * true表示自动检查升级
         * false表示不会自动检查升级，需要手动调用Beta.checkUpgrade()方法
         */
        Beta.autoCheckUpgrade = true;
        /**
         * 自动检查升级延迟时间，单位为毫秒
         */
        Beta.initDelay = 1 * 60 * 1000;

        /**
         * 设置通知图标，并设置sd卡的Download为更新资源保存目录
         */
        Beta.largeIconId = R.drawable.ic_launcher;
        Beta.smallIconId = R.drawable.ic_launcher;
        // Upgrade downloads go to the shared public Downloads directory from Environment, not to
        // app-private storage.
        Beta.storageDir = Environment
                .getExternalStoragePublicDirectory(Environment
                        .DIRECTORY_DOWNLOADS);

        // 设置开启显示打断策略，下载完成后弹框提示用户安装
        Beta.showInterruptedStrategy = true;

        //设置自定义更新对话框
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;

        //设置自定义更新对话框监听器
        Beta.upgradeDialogLifecycleListener = new UILifecycleListener
                <UpgradeInfo>() {
            // Every lifecycle callback of the custom upgrade dialog only logs; none of them
            // touches the view or the upgrade info.
            @Override
            public void onCreate(
                    Context context, View view, UpgradeInfo upgradeInfo) {
                Log.d(TAG, "onCreate");
            }

            @Override
            public void onStart(
                    Context context, View view, UpgradeInfo upgradeInfo) {
                Log.i(TAG, "onStart");
            }

            @Override
            public void onResume(
                    Context context, View view, UpgradeInfo upgradeInfo) {
                Log.i(TAG, "onResume");
            }

            @Override
            public void onPause(
                    Context context, View view, UpgradeInfo upgradeInfo) {
                Log.i(TAG, "onPause");
            }

            @Override
            public void onStop(
                    Context context, View view, UpgradeInfo upgradeInfo) {
                Log.i(TAG, "onStop");
            }

            @Override
            public void onDestroy(
                    Context context, View view, UpgradeInfo upgradeInfo) {
                Log.i(TAG, "onDestory");
            }
        };

        /**
         * WIFI环境下不自动下载新版本
         **/
        Beta.autoDownloadOnWifi = false;

        /**
         * 显示弹窗中的apk信息
         **/
        Beta.canShowApkInfo = true;

        // Runs after all Beta fields above are set; the third argument is Bugly's debug flag,
        // passed as true.
        Bugly.init(this, Constants.Bugly_AppId, true);


    }

    /**
     * Configures the Umeng PushAgent in debug mode with a custom message handler and a
     * notification click handler, then registers the device; the token from a successful
     * registration is stored with saveDeviceToken.
     */
    void initPushAgent() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
//        设置通知栏提示音
        mPushAgent.setNotificationPlaySound(1);
//        自定义notificaiton消息，需要继承UmengMessageHandler
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            // Handles custom push messages: it reports a click to UTrack, copies the message into
            // a ParkDatabase.NotificationRecord and inserts that record.
            @Override
            public void dealWithCustomMessage(final Context context, final
            UMessage msg) {
                // new Handler() binds to the Looper of the thread calling dealWithCustomMessage,
                // so the work runs later on that same thread.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // 对自定义消息的处理方式，点击或者忽略
                        boolean isClickOrDismissed = true;
                        if (isClickOrDismissed) {
                            // 自定义消息的点击统计
                            UTrack.getInstance(getApplicationContext())
                                    .trackMsgClick(msg);
                        } else {
                            // 自定义消息的忽略统计
                            UTrack.getInstance(getApplicationContext())
                                    .trackMsgDismissed(msg);
                        }
                        // Id, title and text come straight from the message; the other fields are
                        // filled only when the message carries an extra map.
                        ParkDatabase.NotificationRecord record = new ParkDatabase.NotificationRecord();

                        record.msg_id = msg.msg_id;
                        Map<String, String> extra = msg.extra;
                        record.msg_title = msg.title;
                        record.msg_content = msg.text;

                        // Keys and values are trimmed before lookup, so a key sent as " type "
                        // still matches "type".
                        Map<String, String> trimmedExtra = new HashMap<String,
                                String>();
                        if (extra != null) {
                            for (
                                    Map.Entry<String, String> entry : extra
                                    .entrySet()) {
                                trimmedExtra.put(entry.getKey().trim(), entry
                                        .getValue().trim());
                            }
                            // These three fields get the fixed text backup, and only when extra is
                            // present.
                            record.userId = "backup";
                            record.name = "backup";
                            record.context = "backup";
                            record.type = trimmedExtra.get("type");
                            record.orderId = trimmedExtra.get("orderId");
                            record.minutes = trimmedExtra.get("minutes");
                            record.money = trimmedExtra.get("money");
                            record.dToken = trimmedExtra.get("dToken");
                            record.sName = trimmedExtra.get("sName");
                            // The record's timestamp is read from the extra key time, not taken
                            // from the message itself.
                            record.timestamp = trimmedExtra.get("time");
                            record.carSpaceCode = trimmedExtra.get
                                    ("carSpaceCode");
                        }

                        // Type "3" gives flag 2; any other type gives flag 1, including a null
                        // type when extra is missing. For example, an extra entry type=" 3 " trims
                        // to "3" and yields 2.
                        record.flag = "3".equals(record.type) ? 2 : 1;

                        // Insertion runs inside the posted Runnable, so it happens after
                        // dealWithCustomMessage has already returned.
                        ParkDatabase.getInstance().insertNotificationRecord
                                (record);

                    }
                });
            }

            @Override
            public Notification getNotification(Context context,
                                                UMessage msg) {
                // Only builder_id 1 gets the custom notification_view layout; every other id falls
                // through to the library's default notification.
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = new
                                NotificationCompat.Builder
                                (context);
                        RemoteViews myNotificationView = new RemoteViews
                                (context.getPackageName(),
                                        R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id
                                .notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id
                                .notification_text, msg.text);
                        // Large and small icons come from the UmengMessageHandler helpers
                        // getLargeIcon and getSmallIconId for this message.
                        myNotificationView.setImageViewBitmap(R.id
                                .notification_large_icon, getLargeIcon
                                (context, msg));
                        myNotificationView.setImageViewResource(R.id
                                        .notification_small_icon,
                                getSmallIconId(context, msg));
                        builder.setContent(myNotificationView);
                        builder.setContentTitle(msg.title)
                                .setContentText(msg.text)
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        // The returned notification uses the launcher icon and a single-space
                        // ticker, shows the current time and clears itself when tapped; its body
                        // is the RemoteViews filled above.
                        Notification mNotification = new Notification(
                                R.drawable.ic_launcher, " ", System
                                .currentTimeMillis());
                        // 设置通知的时间
                        mNotification.when = System.currentTimeMillis();
                        // 点击后自动清除该通知
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

                        mNotification.contentView = myNotificationView;
                        return mNotification;
                    default:
                        // 其他builder_id使用默认样式
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

//        从Application启动Activity，需添加Intent.FLAG_ACTIVITY_NEW_TASK
        UmengNotificationClickHandler notificationClickHandler = new
                UmengNotificationClickHandler() {
                    @Override
                    public void dealWithCustomAction(Context context,
                                                     UMessage msg) {
                        // Every custom-action click opens MainActivity, whatever the message
                        // holds.
                        Intent intent = new Intent(context, MainActivity
                                .class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

//        注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {
            // The token is kept in AppConfig so getDeviceToken can return it later; on failure
            // nothing is stored and getDeviceToken keeps its previous or empty value.
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                UmLog.i(TAG, "device token: " + deviceToken);

                saveDeviceToken(deviceToken);

            }

            @Override
            public void onFailure(String s, String s1) {
                UmLog.i(TAG, "register failed: " + s + " " + s1);
            }
        });

    }

    /**
     * Stored as a whole object under key userInfo; getUserInfo casts it back, so both sides must
     * use the same ParkHttpClient.UserInformation type.
     */
    public void saveUserInfo(ParkHttpClient.UserInformation
                                     userInformation) {
        AppConfig.saveObject(this, "userInfo", userInformation);
    }

    public ParkHttpClient.UserInformation getUserInfo() {
        return (ParkHttpClient.UserInformation) AppConfig.readObject(this, "userInfo");
    }

    /**
     * Returns the instance stored in onCreate; if called before that, it constructs a new
     * ParkApplication and keeps it in the static field.
     */
    public static final ParkApplication getContext() {
        if (context == null) {
            context = new ParkApplication();
        }

        return context;
    }

    public void saveDeviceToken(String token) {
        AppConfig.put(this, "deviceToken", token);
    }

    public void saveHisAddress(List<HisAddressBean> list) {
        AppConfig.saveObject(this, "hisAddress", list);
    }

    /**
     * Casts whatever saveHisAddress stored under hisAddress, without a type check; onCreate checks
     * the result for null, which covers the case where nothing was saved.
     */
    public List<HisAddressBean> getHisAddress() {
        return (List<HisAddressBean>) AppConfig.readObject(this, "hisAddress");
    }


    /**
     * Concatenating with an empty string turns AppConfig's stored value into a String; a missing
     * token gives the default empty string.
     */
    public String getDeviceToken() {
        return "" + AppConfig.get(this, "deviceToken", "");
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Walks the current list by index and finishes each activity; entries stay in the list until
     * removeActivity is called.
     */
    public void finishAllActivity() {
        for (int i = 0; i < activities.size(); i++) {
            Activity act = activities.get(i);
            act.finish();
        }
    }

    /**
     * Finishes every registered activity, then ends the process with System.exit(0).
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        for (Activity activity : activities) {
            activity.finish();
        }
        System.exit(0);
    }
}
