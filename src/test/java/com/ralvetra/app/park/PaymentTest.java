/*
 * Drives the parking app's payment screens in Robolectric against the server the tests call: the
 * unpaid-order lists with their checkboxes and totals, paying an order by balance, Alipay or
 * WeChat, wallet top-ups, the wallet and balance pages, and the paged recharge and parking-record
 * lists. Each test starts from the dashboard for its own phone and password, so the accounts' data
 * don't mix. It then walks the screens with go, which taps a view and returns the activity that
 * tap started. Rows are read through row, which idles the main looper first so the list has laid
 * out its children; tick and pull build on it to tap a row's checkbox or scroll a pull-to-refresh
 * list to its end.
 */
package com.ralvetra.app.park;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvetra.app.park.activity.MainActivity;
import com.ralvetra.app.park.activity.ParkPayActivity;
import com.ralvetra.app.park.activity.PayOrderNewListActivity;
import com.ralvetra.app.park.activity.RechargeActivity;
import com.ralvetra.app.park.activity.RechargeHistoryActivity;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.model.PayOrderNewBean;
import com.ralvetra.app.park.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: unpaid orders and paying them, top-ups, the wallet, recharge and parking records, paying a record. */
public class PaymentTest extends AppTestBase {

    @Test
    public void unpaidOrdersListTodayAndEarlierAndPayOpensPaymentWithTheTickedOrder() {
        // This account has two orders today and two earlier. Ticking the first of today's rows
        // makes the total 6.00 yuan, the same as that row's should-pay amount.
        Activity list = go(dashboardAs("13510000001", "pay001"), R.id.lay_jifei);
        ListView today = list.findViewById(R.id.list_today), his = list.findViewById(R.id.list_his);
        // The lists fill in only after the server answers, so the counts are polled rather than
        // read at once.
        waitUntil("orders", () -> today.getCount() == 2 && his.getCount() == 2);
        assertEquals("￥6.00", text(row(today, 0), R.id.txt_should_money));
        assertEquals("泊位编号：103005", text(row(his, 0), R.id.txt_bowei_num));
        tick(today, 0);
        assertEquals("总计：6.00元", text(list, R.id.txt_all_price));
        click(list, R.id.btn_pay_list);
        // The adapter's items are CurrentOrderBean objects, so the ticked row's own orderId is
        // what the pay screen must receive.
        assertEquals(((PayOrderNewBean.BodyBean.CurrentOrderBean) today.getItemAtPosition(0)).getOrderId(),
                shadowOf(list).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void totalsFollowTheTickedRowsAfterAllAndNone() {
        dashboardAs("13510000001", "pay001");
        Activity list = open(PayOrderNewListActivity.class);
        ListView today = list.findViewById(R.id.list_today), his = list.findViewById(R.id.list_his);
        waitUntil("orders", () -> today.getCount() == 2 && his.getCount() == 2);
        // Select-all gives 16.00. Unticking the first row (6.00) leaves 10.00, so the second row
        // is 10.00. Unticking everything gives 0.00, and paying with nothing ticked only toasts
        // that an order must be chosen.
        click(list, R.id.check_All);
        assertEquals("总计：16.00元", text(list, R.id.txt_all_price));
        tick(today, 0);
        assertEquals("总计：10.00元", text(list, R.id.txt_all_price));
        click(list, R.id.check_All);
        assertEquals("总计：0.00元", text(list, R.id.txt_all_price));
        click(list, R.id.btn_pay_list);
        waitForToast("请选择一个订单");
        tick(today, 1);
        assertEquals("总计：10.00元", text(list, R.id.txt_all_price));
        // The earlier list keeps its own total: both rows give 13.00, and the first alone gives
        // 4.00, which puts the second at 9.00.
        click(list, R.id.check_All_his);
        assertEquals("总计：13.00元", text(list, R.id.txt_all_price_his));
        click(list, R.id.check_All_his);
        tick(his, 0);
        assertEquals("总计：4.00元", text(list, R.id.txt_all_price_his));
    }

    @Test
    public void anOrderIsNotPaidByAlipayOrWeChatButIsByBalance() {
        MainActivity main = dashboardAs("13510000002", "pay002");
        Activity list = go(main, R.id.lay_jifei);
        ListView his = list.findViewById(R.id.list_his);
        // This account has a single earlier order of 4.00, and it is paid from the earlier list's
        // own pay button.
        waitUntil("orders", () -> his.getCount() == 1);
        tick(his, 0);
        Activity pay = go(list, R.id.btn_pay_list_his);
        waitUntil("fee", () -> "确认支付4.00元".equals(text(pay, R.id.brn_pay)));
        // rad3 below leads to the WeChat screen, so rad2 is the Alipay choice named in the test;
        // here it ends in a failure toast.
        click(pay, R.id.rad2);
        click(pay, R.id.brn_pay);
        waitForToast("支付失败");
        click(pay, R.id.rad3);
        // Clearing the Alipay toast means the failure toast checked after the WeChat screen can
        // only come from WeChat.
        ShadowToast.reset();
        click(pay, R.id.brn_pay);
        waitUntil("WeChat", () -> WXPayEntryActivity.class.getName().equals(startedScreen(pay)));
        // The WeChat result screen is already finishing when it is opened, and it leaves the
        // failure toast behind.
        assertTrue(next(pay).isFinishing());
        assertEquals("支付失败", toast());
        click(pay, R.id.rad1);
        click(pay, R.id.brn_pay);
        waitForToast("支付成功");
        assertTrue(pay.isFinishing());
        // Once the only order is paid by balance, a fresh list shows its no-data view instead of
        // rows.
        Activity again = open(PayOrderNewListActivity.class);
        waitUntil("no orders", () -> again.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        Activity wallet = go(go(main, R.id.img_user), R.id.lay_mywallet);
        waitUntil("balance", () -> "16.00".equals(text(wallet, R.id.balance_textview)));
    }

    @Test
    public void aTopUpReachesWeChatAndAlipayWhichAnswerUnpaid() {
        // No channel is picked before paying, so the default choice is the one that opens the
        // WeChat screen.
        Activity top = go(dashboardAs("13510000003", "pay003"), R.id.lay_chongzhi);
        type(top, R.id.et_balance, "10");
        click(top, R.id.button_pay);
        waitUntil("WeChat", () -> WXPayEntryActivity.class.getName().equals(startedScreen(top)));
        next(top);
        assertEquals("支付失败", toast());
        // The toast is reset so that the wait below sees the Alipay failure, not the WeChat one
        // still recorded.
        ShadowToast.reset();
        click(top, R.id.rad2);
        click(top, R.id.button_pay);
        waitForToast("支付失败");
    }

    @Test
    public void amountsEmptyNotANumberOrUnderOneAreRefused() {
        Activity top = open(RechargeActivity.class);
        // Each pair is an input and the toast it must cause. The single space counts as empty,
        // "abc" is not a number, and 0.99 is below the 1-yuan minimum.
        String[][] cases = {{" ", "请输入金额"}, {"abc", "请输入正确的金额"}, {"0.99", "充值最小金额为1元"}};
        for (String[] c : cases) {
            type(top, R.id.et_balance, c[0]);
            click(top, R.id.button_pay);
            waitForToast(c[1]);
        }
        // None of the refused amounts may start a payment screen.
        assertNull(startedScreen(top));
    }

    @Test
    public void payResultsCloseTheTopUpOnSuccessAndWaitWhileConfirming() throws Exception {
        dashboardAs("13510000003", "pay003");
        Activity top = open(RechargeActivity.class);
        // The handler is private, so reflection reaches it. The test then posts a pay-result
        // message of the kind the screen handles.
        Field field = RechargeActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(top);
        // With this resultStatus the screen toasts that the result is still being confirmed and
        // does not close, as asserted below.
        handler.sendMessage(Message.obtain(handler, 111, "resultStatus={8000};result={};memo={}"));
        waitForToast("支付结果确认中");
        assertFalse(top.isFinishing());
        type(top, R.id.et_balance, "5");
        click(top, R.id.rad2);
        // With PayTask.paid set the Alipay path is expected to succeed and close the top-up. The
        // finally clears the static flag so that later tests still see a failed Alipay payment.
        PayTask.paid = true;
        try {
            click(top, R.id.button_pay);
            waitForToast("支付成功");
        } finally {
            PayTask.paid = false;
        }
        assertTrue(top.isFinishing());
    }

    @Test
    public void theWalletShowsBalanceAndUsableCouponsAndLeadsToATopUp() {
        Activity wallet = go(go(dashboardAs("13510000004", "pay004"), R.id.img_user), R.id.lay_mywallet);
        // The wallet shows the balance with two decimals and counts two usable coupons. The
        // balance page shows the same figure after a yuan sign and a space.
        waitUntil("wallet", () -> "12.50".equals(text(wallet, R.id.balance_textview)) && "2".equals(text(wallet, R.id.coupon_count_textview)));
        Activity balance = go(wallet, R.id.balance_button);
        waitUntil("balance", () -> "￥ 12.50".equals(text(balance, R.id.balance_textview0)));
        click(balance, R.id.deposit_button);
        assertEquals(RechargeActivity.class.getName(), startedScreen(balance));
    }

    @Test
    public void rechargeHistoryListsRecordsAndPullingLoadsTheNextPage() throws Exception {
        MainActivity main = dashboardAs("13510000005", "pay005");
        // Each call makes one more recharge record for the account. With the one record the
        // account already has, that gives 101 records: a first page of 100, and a second pull
        // brings the 101st.
        for (int i = 0; i < 100; i++) serverCall("/pay/wxPay/native.html?tradeType=2&payAmt=1");
        Activity history = go(go(main, R.id.img_user), R.id.lay_chongzhi_history);
        ListView list = list(history);
        waitUntil("page 1", () -> list.getCount() == 100);
        pull(history);
        waitUntil("page 2", () -> list.getCount() == 101);
        // getView builds row 100 fresh from the adapter, since that row may lie outside the
        // visible children.
        View row = list.getAdapter().getView(100, null, list);
        // The row's channel, amount, time and status are joined and matched as one string, so the
        // date part can be anything without spaces.
        assertTrue((text(row, R.id.item_recharge_record_channel) + text(row, R.id.item_recharge_record_money) + text(row, R.id.item_recharge_record_time)
                + text(row, R.id.item_recharge_record_status)).matches("支付宝50.00\\S+ 08:00:00已支付"));
        pull(history);
        // A pull after the last page must toast that there is no more data.
        waitForToast(history.getString(R.string.no_more_data));
    }

    @Test
    public void parkRecordsShowTheirRowsAndFeeHintsExpandAndAnOwedOneOpensPaying() {
        // pay006 has two records. Space 105002 is owed: its fee is 3.00 and 2.00 is paid, so 1.00
        // is due. The other record paid 4.00 of 4.00, so 0.00 is due.
        Activity records = go(dashboardAs("13510000006", "pay006"), R.id.lay_stop_history);
        ListView list = list(records);
        waitUntil("records", () -> list.getCount() == 2);
        View owed = row(list, 0), paid = row(list, 1);
        assertEquals("105002", text(owed, R.id.park_space_id_textview));
        assertEquals("东单北大街停车场 东城区东单北大街", text(owed, R.id.park_address_textview));
        assertTrue(text(owed, R.id.park_time_textview).matches("\\S+ 10:00:00\n\\S+ 11:00:00"));
        assertEquals("00:00~24:00时间内：每小时3元\n", text(owed, R.id.park_fee_standard));
        assertEquals("您已停车1小时0分钟,应收费用为3.00元\n您已缴费2.00元\n您需要补缴：1.00元\n", text(owed, R.id.park_fee_hint));
        assertEquals("您已停车1小时0分钟,应收费用为4.00元\n您已缴费4.00元\n您需要补缴：0.00元\n", text(paid, R.id.park_fee_hint));
        // The detail button toggles the detail layout between VISIBLE and GONE on each tap.
        click(owed.findViewById(R.id.detail_button));
        assertEquals(View.VISIBLE, owed.findViewById(R.id.detail_layout).getVisibility());
        click(owed.findViewById(R.id.detail_button));
        assertEquals(View.GONE, owed.findViewById(R.id.detail_layout).getVisibility());
        // Tapping a record with nothing due starts no screen; tapping the owed one opens
        // ParkPayActivity.
        click(paid);
        assertNull(startedScreen(records));
        click(owed);
        assertEquals(ParkPayActivity.class.getName(), startedScreen(records));
    }

    @Test
    public void parkRecordsPageByHundredsAndSayWhenThereAreNoMore() throws Exception {
        MainActivity main = dashboardAs("13510000009", "pay009");
        // The regex keeps the first quoted six-digit number in the free-spaces reply and uses it
        // as the space code.
        String space = serverCall("/parkManage/allFreeSpaces.html?").replaceAll("(?s).*?\"(\\d{6})\".*", "$1");
        for (int i = 0; i < 100; i++) {
            // The plate holds a Chinese character, so it is URL-encoded. The orderId is cut out of
            // the JSON reply and paid at once, and the loop leaves 100 paid records for this
            // plate.
            String order = serverCall("/pay/pre/gen/orderNo.html?plantLicense=" + URLEncoder.encode("京D10009", "UTF-8") + "&carSpaceCode=" + space).replaceAll("(?s).*\"orderId\":\"(\\w+)\".*", "$1");
            serverCall("/pay/batchOrdersPay.html?orderId=" + order);
        }
        Activity records = go(main, R.id.lay_stop_history);
        ListView list = list(records);
        waitUntil("page 1", () -> list.getCount() == 100);
        pull(records);
        // Exactly one full page exists, so the pull finds nothing more and the count stays at 100.
        waitForToast(records.getString(R.string.no_more_data));
        assertEquals(100, list.getCount());
    }

    @Test
    public void payingAnOwedRecordBuysTheAddedTimeFromTheBalance() {
        // The record costs 3.0 and the coupon covers 2.0, against a wallet of 10.0. Paying it
        // shows how long a stay was bought for the space.
        Activity pay = payRecord("13510000007", "pay007", "105003");
        waitUntil("fee", () -> "3.0".equals(text(pay, R.id.pay_fee_textview)) && "2.0".equals(text(pay, R.id.coupon_fee_textview))
                && "10.0".equals(text(pay, R.id.wallet_remain_textview)));
        click(pay, R.id.payment_button);
        // The paid-time text view does not exist until the payment succeeds, so the test waits for
        // it to appear.
        waitUntil("paid", () -> pay.findViewById(R.id.pay_time_textview) != null);
        assertEquals("已为该车位购买1小时0分钟的停车时长", text(pay, R.id.pay_time_textview));
        assertEquals("105003", pay.findViewById(R.id.space_id_textview).toString());
    }

    @Test
    public void aBalanceTooLowIsRefused() {
        // The wallet holds only 1.0 against a fee of 3.0, so the payment is refused and the
        // paid-time view never appears.
        Activity pay = payRecord("13510000008", "pay008", "105004");
        waitUntil("fee", () -> "3.0".equals(text(pay, R.id.pay_fee_textview)) && "1.0".equals(text(pay, R.id.wallet_remain_textview)));
        click(pay, R.id.payment_button);
        waitForToast("余额不足，请先充值");
        assertNull(pay.findViewById(R.id.pay_time_textview));
    }

    /** From the records: the owed row, the space shown, an hour added, then the pay page. */
    private static Activity payRecord(String phone, String password, String space) {
        // The account must have exactly one record, and tapping it opens the pay page for its
        // space.
        Activity records = go(dashboardAs(phone, password), R.id.lay_stop_history);
        waitUntil("records", () -> list(records).getCount() == 1);
        click(row(list(records), 0));
        Activity pay = next(records);
        assertEquals(space, pay.findViewById(R.id.space_id_edittext).toString());
        ((NumberPicker) pay.findViewById(R.id.pay_hour_numberpicker)).setValue(1);
        // The hour picker is set to 1 before pressing next, so the fee shown is for one hour.
        click(pay, R.id.next_button);
        return pay;
    }

    /** Taps the view and opens the screen it started. */
    private static Activity go(Activity screen, int id) {
        // next returns the activity the tap started, so this works only when the tap opens a
        // screen.
        click(screen, id);
        return next(screen);
    }

    private static void idle(long millis) {
        // This advances the main looper's clock by millis and runs the tasks that fall due, such
        // as list layout and posted results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tick(ListView list, int position) {
        click(row(list, position).findViewById(R.id.txt_checkbox));
    }

    private static View row(ListView list, int position) {
        // getChildAt counts only the rows on screen, so the position is offset by the first
        // visible one. A row that is not on screen comes back null.
        idle(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static ListView list(Activity screen) {
        // The recharge-history and park-record screens both use park_record_listview, so one
        // helper serves both.
        return ((PullToRefreshListView) screen.findViewById(R.id.park_record_listview)).getRefreshableView();
    }

    /** The user scrolls the list to its end. */
    private static void pull(Activity screen) {
        // Selecting the last row and then passing a touch-scroll state to the pull-to-refresh view
        // is what makes these screens load their next page.
        ListView list = list(screen);
        list.setSelection(list.getCount() - 1);
        idle(100);
        ((PullToRefreshListView) screen.findViewById(R.id.park_record_listview)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    @Test
    public void aFailedRechargeHistoryLoadSaysSoAndPullingTriesAgain() {
        // A token the server does not know makes the history query fail, so the screen toasts
        // pull_data_failed.
        ParkHttpClient.UserInformation stale = new ParkHttpClient.UserInformation();
        stale.token = "unknown";
        ParkApplication.getContext().saveUserInfo(stale);
        Activity history = open(RechargeHistoryActivity.class);
        String failed = history.getString(R.string.pull_data_failed);
        waitForToast(failed);
        // Each pass clears the old toast first, so every pull must raise a failure of its own.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            pull(history);
            waitForToast(failed);
        }
    }
}
