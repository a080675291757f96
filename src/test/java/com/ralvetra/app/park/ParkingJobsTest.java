/*
 * Exercises the parking jobs for logged-in users against the in-process server: starting a parking
 * order for a space, binding and unbinding plates, and asking an owner to move a car. Each test
 * logs in as its own numbered user, so their plates and orders stay separate. Plates are entered
 * through the province dialog and the code grid, and outcomes are checked on the screens that
 * follow, through toasts, and with direct server calls made as that user.
 */
package com.ralvetra.app.park;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ralvetra.app.park.activity.BindLicensePlateActivity;
import com.ralvetra.app.park.activity.CarNumberManegerActivity;
import com.ralvetra.app.park.activity.CommonSuccessActivity;
import com.ralvetra.app.park.activity.GoParkActivity;
import com.ralvetra.app.park.activity.HomeActivity;
import com.ralvetra.app.park.activity.LoginActivity;
import com.ralvetra.app.park.activity.MainActivity;
import com.ralvetra.app.park.activity.MoveCarResultActivity;
import com.ralvetra.app.park.activity.OneKeyMoveCarActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.view.GridPasswordView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ParkingJobsTest extends AppTestBase {

    /** Picks province 琼 and letter J in the attribution dialog, then types the number in the grid. */
    private static void plate(Activity screen, String number) {
        // The province and letter choice lives in a dialog, so the latest dialog shown is the one
        // this tap opened.
        click(screen, R.id.lay_choose);
        Dialog d = ShadowDialog.getLatestDialog();
        ((AdapterView<?>) d.findViewById(R.id.g_province)).performItemClick(null, 30, 30);
        ((AdapterView<?>) d.findViewById(R.id.g_eara)).performItemClick(null, 9, 9);
        // Confirming closes the dialog and applies the choice before the number is typed; an empty
        // number still leaves the province set.
        d.findViewById(R.id.btn_confirm).performClick();
        ((GridPasswordView) screen.findViewById(R.id.grid_num)).setPassword(number);
    }

    /** The space code grid, once the listed spaces have arrived (the first one fills it). */
    private static GridPasswordView spacesLoaded(Activity go) {
        final GridPasswordView grid = (GridPasswordView) go.findViewById(R.id.grid_num);
        waitUntil("spaces", new Condition() {
            public boolean holds() {
                // The grid stays empty until the listed spaces arrive, because the first space
                // fills it.
                return !grid.getPassWord().isEmpty();
            }
        });
        return grid;
    }

    private static void waitFinished(final Activity screen) {
        waitUntil(screen + " to close", new Condition() {
            public boolean holds() {
                return screen.isFinishing();
            }
        });
    }

    private static void waitCount(final AdapterView<?> list, final int count) {
        waitUntil(count + " rows", new Condition() {
            public boolean holds() {
                // The adapter is null until the first reply, so a count is only read once an
                // adapter is attached.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /**
     * Depth-first search that returns the first TextView, the view itself included, whose whole
     * text equals the given one; null if there is none.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A user with a single plate gets no plate dialog: submitting creates the order straight away.
     */
    @Test
    public void goParkFromAParkOnTheMapCreatesTheOrderForTheOnlyPlate() throws Exception {
        dashboardAs("13509000002", "900002");
        GoParkActivity go = open(GoParkActivity.class, new Intent().putExtra(GoParkActivity.PARK_ID, "9"));
        GridPasswordView grid = spacesLoaded(go);
        WheelPicker picker = (WheelPicker) go.findViewById(R.id.act_gopark_picker);
        int row = 0;
        while (!"109002".equals(picker.getItemAtPosition(row))) row++;
        picker.performItemClick(null, row, row);
        assertEquals("109002", grid.getPassWord());
        click(go, R.id.act_gopark_submit);
        waitFinished(go);
        final Activity success = next(go);
        assertEquals("创建订单成功", ((TextView) success.findViewById(R.id.act_common_success_tip)).getText().toString());
        // The server's pending orders for this user must contain the chosen space and the user's
        // plate.
        assertTrue(serverCall("/parkingRecord/androidShouldPayOrder.html").contains("\"carSpaceCode\":\"109002\",\"carNum\":\"琼J90002\""));
        // The success screen moves on to the map by itself, so the test waits until it has started
        // the map.
        waitUntil("back to the map", new Condition() {
            public boolean holds() {
                return HomeActivity.class.getName().equals(startedScreen(success));
            }
        });
    }

    /**
     * A user without a plate is sent to the bind screen after submitting. Binding a plate there
     * closes both screens, saves the plate locally and creates the order with it.
     */
    @Test
    public void goParkWithNoPlateBindsTheTypedPlateAndOrdersWithIt() throws Exception {
        MainActivity main = dashboardAs("13509000001", "900001");
        click(main, R.id.lay_stopcar);
        GoParkActivity go = (GoParkActivity) next(main);
        spacesLoaded(go).setPassword("109003");
        click(go, R.id.act_gopark_submit);
        // The bind screen is started only after the server replies, so the test waits for it.
        waitUntil("bind screen", new Condition() {
            public boolean holds() {
                return startedScreen(go) != null;
            }
        });
        BindLicensePlateActivity bind = (BindLicensePlateActivity) next(go);
        plate(bind, "90001");
        click(bind, R.id.bind_button);
        waitFinished(bind);
        // The parking screen has already closed when binding finishes, not only the bind screen.
        assertTrue(go.isFinishing());
        assertEquals("琼J90001", ParkDatabase.getInstance().getUserPlate());
        assertTrue(serverCall("/parkingRecord/androidShouldPayOrder.html").contains("\"carSpaceCode\":\"109003\",\"carNum\":\"琼J90001\""));
        Activity success = next(bind);
        assertTrue(success instanceof CommonSuccessActivity);
        // The success screen closes itself.
        waitFinished(success);
    }

    /**
     * The list shows the user's two plates; unbinding one removes it on the server, and the plus
     * button binds a new one.
     */
    @Test
    public void plateListUnbindsAPlateAndBindsAnother() throws Exception {
        MainActivity main = dashboardAs("13509000004", "900004");
        click(main, R.id.img_user);
        Activity my = next(main);
        click(my, R.id.lay_car_manager);
        CarNumberManegerActivity list = (CarNumberManegerActivity) next(my);
        ListView rows = (ListView) list.findViewById(R.id.fra_car_number_listview);
        waitCount(rows, 2);
        assertEquals("琼J90004", ((TextView) withText(rows, "琼J90004")).getText().toString());
        // The first row is the one holding 琼J90004; after its unbind the list reloads with a
        // single row.
        rows.getChildAt(0).findViewById(R.id.btn_car_num_unbind).performClick();
        waitCount(rows, 1);
        assertTrue(withText(rows, "琼J90004") == null);
        // The server no longer lists the unbound plate for this user.
        assertFalse(serverCall("/carUser/queryUserCarInfo.html").contains("琼J90004"));
        list.getRightTextView().performClick();
        BindLicensePlateActivity bind = (BindLicensePlateActivity) next(list);
        plate(bind, "90024");
        click(bind, R.id.bind_button);
        waitFinished(bind);
        assertEquals("绑定成功", toast());
        // A fresh list screen is opened so the newly bound plate is loaded from the server.
        rows = (ListView) open(CarNumberManegerActivity.class).findViewById(R.id.fra_car_number_listview);
        waitCount(rows, 2);
        assertTrue(withText(rows, "琼J90024") != null);
    }

    /**
     * Entering another user's plate and asking to move the car leads to a result screen that
     * reports the text message was sent, and then closes itself.
     */
    @Test
    public void moveCarTextsTheOwnerOfAUsersPlate() {
        MainActivity main = dashboardAs("13509000005", "900005");
        click(main, R.id.lay_yuyue_stop);
        Activity move = next(main);
        plate(move, "90003");
        click(move, R.id.button_nuoche);
        waitFinished(move);
        Activity result = next(move);
        assertTrue(result instanceof MoveCarResultActivity);
        assertEquals("短信发送成功", ((TextView) result.findViewById(R.id.txt_res_msg)).getText().toString());
        waitFinished(result);
    }

    /**
     * Covers the entry checks on the parking screen, then on the bind and move-car screens. It
     * also covers the plate dialog shown to a user with several plates, and an unknown plate in
     * move-car.
     */
    @Test
    public void goParkAndPlateEntryRules() throws Exception {
        dashboardAs("13509000003", "900003");
        GoParkActivity go = open(GoParkActivity.class, new Intent().putExtra(GoParkActivity.PARK_ID, "9"));
        GridPasswordView grid = spacesLoaded(go);
        grid.setPassword("");
        click(go, R.id.act_gopark_submit);
        // An empty code is rejected before any request, so the toast is already there without
        // waiting.
        assertEquals("请输入车位编号", toast());
        grid.setPassword("109004");
        click(go, R.id.act_gopark_submit);
        // An occupied space is refused by the server, so this toast arrives later.
        waitForToast("该车位已被占用");
        grid.setPassword("109005");
        click(go, R.id.act_gopark_submit);
        // A free space for a user with several plates opens a dialog for choosing the plate,
        // recognised by its confirm button text.
        waitUntil("plate dialog", new Condition() {
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), "去停车") != null;
            }
        });
        View choose = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The wheel is found as the parent of a plate's text; row 1 holds the plate that the order
        // must then carry.
        WheelPicker plates = (WheelPicker) withText(choose, "琼J90013").getParent();
        plates.performItemClick(null, 1, 1);
        withText(choose, "去停车").performClick();
        waitFinished(go);
        assertTrue(serverCall("/parkingRecord/androidShouldPayOrder.html").contains("\"carSpaceCode\":\"109005\",\"carNum\":\"琼J90013\""));

        Activity bind = open(BindLicensePlateActivity.class);
        Activity move = open(OneKeyMoveCarActivity.class);
        // Both screens apply the same two checks in order: a province first, then a non-empty
        // number.
        for (Activity screen : new Activity[]{bind, move}) {
            click(screen, screen == bind ? R.id.bind_button : R.id.button_nuoche);
            assertEquals("请选择省份和地区", toast());
            plate(screen, "");
            click(screen, screen == bind ? R.id.bind_button : R.id.button_nuoche);
            assertEquals("请输入车位编号", toast());
        }
        plate(move, "99999");
        click(move, R.id.button_nuoche);
        waitFinished(move);
        // A plate with no registered owner still closes the screen, and the result screen states
        // that the owner is not a user.
        assertEquals("该车主还不是畅停e行用户哦", ((TextView) next(move).findViewById(R.id.txt_res_info)).getText().toString());
    }

    /**
     * Logged out, the list's plus button opens login. After logging in elsewhere, bringing the
     * list back to the front loads its plates and makes the plus button open the bind screen.
     */
    @Test
    public void plateListLoadsAfterALoginFromItsPlus() {
        ActivityController<CarNumberManegerActivity> c = Robolectric.buildActivity(CarNumberManegerActivity.class).setup();
        c.get().getRightTextView().performClick();
        assertTrue(next(c.get()) instanceof LoginActivity);
        // Pausing and stopping mirror the list being covered by the login screen.
        c.pause().stop();
        dashboardAs("13509000002", "900002");
        // Restarting and resuming bring the list back as returning to it would, which is when it
        // loads the logged-in user's single plate.
        c.restart().start().resume();
        waitCount((ListView) c.get().findViewById(R.id.fra_car_number_listview), 1);
        c.get().getRightTextView().performClick();
        assertEquals(BindLicensePlateActivity.class.getName(), startedScreen(c.get()));
    }

    /**
     * Confirming a plate from the dialog must dismiss it.
     */
    @Test
    public void choosingAPlateClosesThePlateDialog() {
        dashboardAs("13509000004", "900004");
        GoParkActivity go = open(GoParkActivity.class, new Intent().putExtra(GoParkActivity.PARK_ID, "7"));
        spacesLoaded(go).setPassword("107005");
        click(go, R.id.act_gopark_submit);
        waitUntil("plate dialog", () -> ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去停车") != null);
        Dialog plates = ShadowDialog.getLatestDialog();
        // Goes through the click helper, which lets a second pass first, so the screen's drop of
        // taps within a second does not swallow this tap.
        click(withText(plates.getWindow().getDecorView(), "去停车"));
        assertFalse(plates.isShowing());
    }
}
