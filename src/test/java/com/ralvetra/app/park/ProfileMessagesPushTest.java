/*
 * Tests the profile screen, the message screen's notices and offers, feedback, and push handling
 * through the Umeng PushAgent. dashboard builds MainActivity before logging in and then pauses and
 * resumes it, so the dashboard reloads and the application holds the user before a test goes on.
 * row here asks the adapter for a new view, so it works for any position, whatever is on screen.
 * Push tests deliver messages by hand, idle the main looper, and read the stored records from
 * ParkDatabase through record, which matches on msg_id.
 */
package com.ralvetra.app.park;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralvetra.app.park.activity.CarNumberManegerActivity;
import com.ralvetra.app.park.activity.CouponDetailActivity;
import com.ralvetra.app.park.activity.FeedbackActivity;
import com.ralvetra.app.park.activity.MainActivity;
import com.ralvetra.app.park.activity.MsgActivity;
import com.ralvetra.app.park.activity.MyWalletActivity1;
import com.ralvetra.app.park.activity.NoticeDetailActivity;
import com.ralvetra.app.park.activity.ParkRecordActivity;
import com.ralvetra.app.park.activity.RechargeHistoryActivity;
import com.ralvetra.app.park.activity.SetUpActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.fragment.ActivityFragment;
import com.ralvetra.app.park.utils.SharePerferencesUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileMessagesPushTest extends AppTestBase {

    /** The dashboard, logged in from it and come back to, once it has the user from the server. */
    private static ActivityController<MainActivity> dashboard(String phone, String password) {
        // The activity is set up first so the dashboard exists logged out. The pause and resume
        // after login make it load the new user.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login(phone, password);
        main.pause().resume();
        waitUntil("the user", () -> app().getUserInfo() != null);
        return main;
    }

    private static ParkApplication app() {
        return (ParkApplication) RuntimeEnvironment.getApplication();
    }

    private static View row(ListView list, int i) {
        // A fresh view from the adapter does not depend on layout or scrolling, unlike reading the
        // list's children.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void profileShowsTheServersPhoneAndPlateAndOpensEachRow() {
        MainActivity main = dashboard("13511000001", "p11001").get();
        click(main, R.id.img_user);
        final Activity my = next(main);
        // The plate and phone shown come from the server's answer, so the screen is polled until
        // the plate arrives.
        waitUntil("the plate", () -> "粤Z11002".equals(text(my, R.id.car_platenumber_textview)));
        assertEquals("13511000001", text(my, R.id.phonenumber_textview));

        // The two arrays are paired by index. Each tap is checked, then getNextStartedActivity
        // takes it from the queue so the next check sees only the next tap. The feedback row is
        // lay_msg_manager.
        int[] rows = {R.id.lay_mywallet, R.id.lay_chongzhi_history, R.id.lay_stopcar_history, R.id.lay_car_manager, R.id.lay_msg_manager, R.id.lay_set};
        Class<?>[] screens = {MyWalletActivity1.class, RechargeHistoryActivity.class, ParkRecordActivity.class, CarNumberManegerActivity.class, FeedbackActivity.class, SetUpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(my, rows[i]);
            assertEquals(screens[i].getName(), startedScreen(my));
            shadowOf(my).getNextStartedActivity();
        }
        // These three rows open nothing and only toast that the feature is coming.
        for (int id : new int[]{R.id.lay_disuo_manager, R.id.lay_youhui_activity, R.id.lay_share}) {
            ShadowToast.reset();
            click(my, id);
            waitForToast("敬请期待");
        }
    }

    @Test
    public void aPlateTheServerHidesIsLeftOut() {
        MainActivity main = dashboard("13511000002", "p11002").get();
        click(main, R.id.img_user);
        final Activity my = next(main);
        // When the server hides this account's plate, the profile shows the unregistered-plate
        // text instead.
        waitUntil("the unregistered text", () -> my.getString(R.string.unregister_platenumber)
                .equals(text(my, R.id.car_platenumber_textview)));
    }

    @Test
    public void aNoticeShowsItsTextAndIsMarkedRead() {
        ActivityController<MainActivity> dash = dashboard("13511000003", "p11003");
        MainActivity main = dash.get();
        // The unread badge is the second child of the notice icon's parent. Two of this account's
        // three notices start unread.
        final TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.lay_notice).getParent()).getChildAt(1);
        waitUntil("badge 2", () -> badge.isShown() && "2".equals(badge.getText().toString()));

        click(main, R.id.img_msg);
        Activity msg = next(main);
        final ListView list = (ListView) msg.findViewById(R.id.listview);
        waitUntil("the notices", () -> list.getAdapter().getCount() == 3);
        View first = row(list, 0);
        // The first notice is dated yesterday at 09:00:00, so the expected text is built from
        // today's date.
        assertEquals(LocalDate.now().minusDays(1) + " 09:00:00", text(first, R.id.txt_time));
        assertEquals("缴费提醒", text(first, R.id.txt_tag));
        assertEquals("您有一笔停车费待缴。", text(first, R.id.txt_info));
        // img_tips marks an unread notice: it is visible on the first row and gone on the third.
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_tips).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.img_tips).getVisibility());

        list.performItemClick(first, 0, 0);
        Activity detail = next(msg);
        assertTrue(detail instanceof NoticeDetailActivity);
        assertEquals("您有一笔停车费待缴。", text(detail, R.id.txt_content));

        // The dashboard is paused and resumed on each poll so it queries the count again, until
        // opening the first notice brings the badge down to 1.
        waitUntil("badge 1", () -> {
            dash.pause().resume();
            return "1".equals(badge.getText().toString());
        });
        final ListView again = (ListView) open(MsgActivity.class).findViewById(R.id.listview);
        waitUntil("the notices again", () -> again.getAdapter().getCount() == 3);
        // In a reopened list the opened notice is read and the second is still unread.
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.img_tips).getVisibility());
        assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.img_tips).getVisibility());
    }

    @Test
    public void noNoticesShowsTheNoDataTextAndAFailedLoadItsMessage() {
        dashboard("13511000004", "p11004");
        final Activity msg = open(MsgActivity.class);
        // This account has no notices, so only the no-data text shows.
        waitUntil("no data", () -> msg.findViewById(R.id.txt_nodata).isShown());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen toasts that the network should be checked, without
        // loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(MsgActivity.class);
        waitForToast("请检查网络是否正常");
    }

    @Test
    public void anOfferOpensItsDetail() {
        MainActivity main = dashboard("13511000004", "p11004").get();
        click(main, R.id.img_msg);
        Activity msg = next(main);
        click(msg, R.id.txt_activity);
        // txt_activity switches to the offers tab, whose list lives in the fragment tagged
        // ActivityFragment.TAG.
        final ListView offers = (ListView) ((FragmentActivity) msg).getSupportFragmentManager()
                .findFragmentByTag(ActivityFragment.TAG).getView().findViewById(R.id.listview);
        waitUntil("the offers", () -> offers.getAdapter().getCount() > 0);
        int i = 0;
        while (!"十一号停车券".equals(text(row(offers, i), R.id.coupon_title))) i++;
        // The offer's rule text is shown in valid_date_textview.
        assertEquals("每周一停车费减2元。", text(row(offers, i), R.id.valid_date_textview));

        offers.performItemClick(row(offers, i), i, i);
        Activity detail = next(msg);
        assertTrue(detail instanceof CouponDetailActivity);
        assertEquals("十一号停车券", text(detail, R.id.txt_tips));
        assertEquals("活动对象：市场部", text(detail, R.id.txt_duixiang));
        assertEquals("每周一停车费减2元。", text(detail, R.id.txt_rouls));
    }

    @Test
    public void feedbackIsRefusedEmptyAndStoredWhenSent() {
        MainActivity main = dashboard("13511000001", "p11001").get();
        click(main, R.id.img_user);
        Activity my = next(main);
        click(my, R.id.lay_msg_manager);
        Activity feedback = next(my);
        click(feedback, R.id.fra_feedback_submit);
        // An empty submission is refused with a toast asking for feedback, and the screen stays
        // open.
        waitForToast("请填写反馈");

        type(feedback, R.id.fra_feedback_edit, " 车位太少 ");
        click(feedback, R.id.fra_feedback_submit);
        waitForToast("反馈成功");
        assertTrue(feedback.isFinishing());
        // The server stores the text trimmed and prefixed with the phone, so the surrounding
        // spaces typed above are gone.
        assertTrue(server.getFeedback().contains("13511000001: 车位太少"));
    }

    @Test
    public void pushSavesTheTokenStoresCustomMessagesShowsItsLayoutAndOpensTheApp() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The device token arrives after setup, and the login request must send it as deviceCode.
        waitUntil("the device token", () -> !app().getDeviceToken().isEmpty());
        assertEquals(app().getDeviceToken(), ApiConstants.login("1", "2").get("deviceCode"));

        PushAgent push = PushAgent.getInstance(app());
        // A custom message's body and extra fields are stored as a notification record. Its type 1
        // gives flag 1.
        push.deliver(new UMessage(new JSONObject("{'msg_id':'m11a','display_type':'custom','body':{'title':'补缴','text':'请补缴'},"
                + "'extra':{'type':'1','orderId':'PK11','money':'5.00','time':'2024-01-01 08:00:00','carSpaceCode':'101001'}}")));
        // This message is not custom and is shown as a notification, so the test checks the last
        // one posted for the notification_view layout.
        push.deliver(new UMessage(new JSONObject("{'msg_id':'m11b','body':{'title':'挪车提醒','text':'请挪车','builder_id':1}}")));
        shadowOf(Looper.getMainLooper()).idle();
        ParkDatabase.NotificationRecord a = record("m11a");
        assertEquals("补缴 请补缴 1 PK11 5.00 2024-01-01 08:00:00 101001 1",
                a.msg_title + " " + a.msg_content + " " + a.type + " " + a.orderId + " " + a.money + " " + a.timestamp + " " + a.carSpaceCode + " " + a.flag);
        List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        RemoteViews look = shown.get(shown.size() - 1).contentView;
        assertEquals(R.layout.notification_view, look.getLayoutId());
        // apply inflates the RemoteViews so the title text can be read like an ordinary view.
        assertEquals("挪车提醒", text(look.apply(app(), null), R.id.notification_title));

        // Opening a message whose after_open is go_custom starts MainActivity from the
        // application.
        push.open(new UMessage(new JSONObject("{'body':{'after_open':'go_custom','custom':'x'}}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecordsFlagIs2ForType3Only() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        PushAgent push = PushAgent.getInstance(app());
        // The key carries a trailing space and the value a leading one, yet the flag is 2. Key and
        // value are trimmed before type 3 is matched. Type 2, and a missing type, give flag 1.
        push.deliver(new UMessage(new JSONObject("{'msg_id':'m11c','display_type':'custom','extra':{'type ':' 3'}}")));
        push.deliver(new UMessage(new JSONObject("{'msg_id':'m11d','display_type':'custom','extra':{'type':'2'}}")));
        push.deliver(new UMessage(new JSONObject("{'msg_id':'m11e','display_type':'custom'}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, record("m11c").flag);
        assertEquals(1, record("m11d").flag);
        assertEquals(1, record("m11e").flag);
    }

    private static ParkDatabase.NotificationRecord record(String msgId) {
        for (ParkDatabase.NotificationRecord r : ParkDatabase.getInstance().queryMessageRecordList())
            if (msgId.equals(r.msg_id)) return r;
        // The test fails with the msg_id it looked for when no stored record has it.
        throw new AssertionError("no record " + msgId);
    }

    @Test
    public void aFailedUserQueryKeepsTheCachedUser() {
        MainActivity main = dashboard("13511000001", "p11001").get();
        // With the token replaced, the profile's user query fails and shows the unregistered-plate
        // text, but the user cached at login keeps its phone number.
        SharePerferencesUtil.getInstance().saveToken("expired");
        click(main, R.id.img_user);
        Activity my = next(main);
        waitUntil("the failed query", () -> my.getString(R.string.unregister_platenumber).equals(text(my, R.id.car_platenumber_textview)));
        assertEquals("13511000001", app().getUserInfo().phoneNumber);
    }
}
