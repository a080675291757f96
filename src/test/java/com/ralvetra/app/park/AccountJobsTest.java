/*
 * Robolectric tests that drive the account flows from real screens and wait for the test server's
 * answers. The flows are login gating on the dashboard, badges, registration, form checks, login,
 * password reset and change, settings, logout and the about page. Each test gets a freshly set-up
 * dashboard. settingsOf records the My screen in a field so the logout test can check that screen
 * closes too. Multi-step forms reuse one screen through a table of cases, each typed, submitted
 * and checked against the expected toast.
 */
package com.ralvetra.app.park;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralvetra.app.park.activity.AboutUsActivity;
import com.ralvetra.app.park.activity.ChangePasswordActivity;
import com.ralvetra.app.park.activity.ForgetPwdActivity;
import com.ralvetra.app.park.activity.HomeActivity;
import com.ralvetra.app.park.activity.LoginActivity;
import com.ralvetra.app.park.activity.MainActivity;
import com.ralvetra.app.park.activity.MyActivity;
import com.ralvetra.app.park.activity.PageActivity;
import com.ralvetra.app.park.activity.PayOrderNewListActivity;
import com.ralvetra.app.park.activity.RegisterActivity;
import com.ralvetra.app.park.activity.SearchStopCarAddressActivity;
import com.ralvetra.app.park.activity.SetUpActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.utils.SharePerferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the account jobs, each run from the dashboard as a user would. */
public class AccountJobsTest extends AppTestBase {
    /**
     * Rebuilt before every test; loggedIn cycles it through stop and resume.
     */
    private ActivityController<MainActivity> dashboard;
    /**
     * Set only by settingsOf; it is read later to check that logout closes the My screen as well.
     */
    private Activity my;

    /** Each test starts on the dashboard, logged out (AppTestBase gives it fresh preferences). */
    @Before
    public void openTheDashboard() {
        // setup runs create, start and resume, so the dashboard is shown while logged out.
        dashboard = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Logs in and comes back to the dashboard, which refreshes the user. */
    private MainActivity loggedIn(final String phone, String password) {
        // The dashboard is stopped first so that restarting it after login goes through resume
        // again, where it refreshes the user.
        dashboard.pause().stop();
        // Clears earlier toasts, so later toast checks only see what this login and the steps
        // after it show.
        ShadowToast.reset();
        login(phone, password);
        dashboard.restart().start().resume();
        // Login answers arrive later, so this waits until the application's user matches the phone
        // instead of asserting at once.
        waitUntil("the user of " + phone, new Condition() {
            public boolean holds() {
                return ParkApplication.getContext().getUserInfo() != null
                        && phone.equals(ParkApplication.getContext().getUserInfo().phoneNumber);
            }
        });
        return dashboard.get();
    }

    /**
     * Throws a NullPointerException if the id is not in the screen's layout.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Opens settings from the avatar through the My screen. The next call is where My is stored
     * into the my field.
     */
    private SetUpActivity settingsOf(MainActivity main) {
        click(main, R.id.img_user);
        my = next(main);
        click(my, R.id.lay_set);
        return (SetUpActivity) next(my);
    }

    @Test
    public void dashboardAsksForALoginThenShowsTheUserAndTheRedDots() {
        MainActivity main = dashboard.get();
        // Paired by index with screens: while logged out, the billing tile leads to login, and
        // search and map open their own screens.
        int[] tiles = {R.id.lay_jifei, R.id.lay_search, R.id.img_map};
        Class<?>[] screens = {LoginActivity.class, SearchStopCarAddressActivity.class, HomeActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(main, tiles[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // This account has unread notices and unpaid orders on the test server, so both dots
        // should appear.
        loggedIn("13507000001", "a11111");
        // The notice badge has no id of its own; it is the second child of the notice tile's
        // parent.
        final TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.lay_notice).getParent()).getChildAt(1);
        final MainActivity dash = main;
        waitUntil("red dots", new Condition() {
            public boolean holds() {
                return badge.isShown() && shown(dash, R.id.img_order_tips);
            }
        });
        // Expects the unread count, 2 for this account.
        assertEquals("2", badge.getText().toString());
        // Once logged in, the same billing tile that asked for a login now opens the unpaid order
        // list.
        click(main, R.id.lay_jifei);
        assertEquals(PayOrderNewListActivity.class.getName(), startedScreen(main));

        // another account, with nothing unread or unpaid: both dots go
        loggedIn("13507000002", "b22222");
        // The badge view found earlier is reused, so this also checks that the dashboard hides the
        // same views again.
        waitUntil("no red dots", new Condition() {
            public boolean holds() {
                return !badge.isShown() && !shown(dash, R.id.img_order_tips);
            }
        });
    }

    @Test
    public void registerFromTheLoginScreen() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.button_register);
        final RegisterActivity register = (RegisterActivity) next(login);
        type(register, R.id.edit_phone, "13507000050");
        // Asking for a code starts a countdown on the button, and the button stops taking clicks
        // while it runs.
        click(register, R.id.button_code);
        final TextView code = (TextView) register.findViewById(R.id.button_code);
        waitUntil("the countdown", new Condition() {
            public boolean holds() {
                return code.getText().toString().equals("60秒");
            }
        });
        assertFalse(code.isClickable());
        // The code is read back from the test server, so no real SMS is needed.
        type(register, R.id.edit_code, server.getLastCode("13507000050"));
        type(register, R.id.edit_pass, "e55555");
        click(register, R.id.button_register);
        waitUntil("registered", new Condition() {
            public boolean holds() {
                return register.isFinishing();
            }
        });
        // Registration closes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Feeds that OK result back to the login screen, which in turn must close with OK and
        // leave a saved session.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The token must be non-empty and the same in the preferences and the database.
        assertFalse(SharePerferencesUtil.getInstance().getToken().isEmpty());
        assertEquals(SharePerferencesUtil.getInstance().getToken(), ParkDatabase.getInstance().getUserToken());
    }

    @Test
    public void theFormsRefuseAWrongPhoneAnEmptyCodeOrPasswordAndATakenPhone() {
        RegisterActivity register = open(RegisterActivity.class);
        // Each row is phone, code, password and expected toast. A 10-digit number, a 154 number
        // even with a code and a password, an empty code and an empty password are all refused
        // before any request.
        String[][] cases = {{"1350700005", "", "", "请输入正确的手机号码"}, {"15407000005", "1", "p", "请输入正确的手机号码"},
                {"13507000051", "", "p", "请输入正确的验证码"}, {"13507000051", "1", "", "请输入正确的密码"}};
        for (String[] c : cases) {
            type(register, R.id.edit_phone, c[0]);
            type(register, R.id.edit_code, c[1]);
            type(register, R.id.edit_pass, c[2]);
            click(register, R.id.button_register);
            // The phone is passed as the message, so a failure names the row.
            assertEquals(c[0], c[3], toast());
        }
        // A registered phone gets the taken-number toast instead of a code, and the code button
        // stays clickable with no countdown.
        type(register, R.id.edit_phone, "13507000001");
        click(register, R.id.button_code);
        waitForToast("该手机号已注册");
        assertTrue(register.findViewById(R.id.button_code).isClickable());

        LoginActivity login = open(LoginActivity.class);
        // Login applies the same phone rule and keeps the screen open.
        type(login, R.id.edit_user, "15407000001");
        type(login, R.id.edit_pass, "a11111");
        click(login, R.id.button_login);
        assertEquals("请输入正确的手机号码", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logInSavesTheTokenAndIsRefilledNextTime() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_user, "13507000002");
        // A wrong password gives the error toast and saves no token.
        type(login, R.id.edit_pass, "wrong1");
        click(login, R.id.button_login);
        waitForToast("手机号或密码错误");
        assertEquals("", SharePerferencesUtil.getInstance().getToken());

        type(login, R.id.edit_pass, "b22222");
        click(login, R.id.button_login);
        // After success the screen closes and the token is stored in both places.
        waitForToast("登陆成功");
        assertTrue(login.isFinishing());
        String token = SharePerferencesUtil.getInstance().getToken();
        assertFalse(token.isEmpty());
        assertEquals(token, ParkDatabase.getInstance().getUserToken());

        // A new login screen refills the last phone but leaves the password empty.
        login = open(LoginActivity.class);
        assertEquals("13507000002", ((TextView) login.findViewById(R.id.edit_user)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.edit_pass)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsSetAgainWithACode() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.button_forgot_password);
        ForgetPwdActivity forget = (ForgetPwdActivity) next(login);
        type(forget, R.id.act_forgetpwd_phone_num, "13507000003");
        click(forget, R.id.act_forgetpwd_send_verify_code);
        // Waits until the server holds a code for the number, because the code request is
        // asynchronous.
        waitUntil("the code", new Condition() {
            public boolean holds() {
                return server.getLastCode("13507000003") != null;
            }
        });
        type(forget, R.id.act_forgetpwd_verify_code, server.getLastCode("13507000003"));
        type(forget, R.id.act_forgetpwd_pwd, "c99999");
        click(forget, R.id.act_forgetpwd_submit);
        waitForToast("新密码设置成功");
        assertTrue(forget.isFinishing());
        // Logging in with the new password proves the reset reached the server.
        login("13507000003", "c99999");
    }

    @Test
    public void changePasswordNeedsTheOldOneAndAMatchingConfirmation() {
        SetUpActivity settings = settingsOf(loggedIn("13507000004", "d44444"));
        click(settings, R.id.lay_changepwd);
        ChangePasswordActivity change = (ChangePasswordActivity) next(settings);
        // Rows run in order on one screen. A mismatched confirmation, then a wrong old password,
        // must both fail before the real change. The success row comes last because it closes the
        // screen and changes the password.
        String[][] cases = {{"d44444", "d77777", "d77778", "两次输入的密码不一样"}, {"d00000", "d77777", "d77777", "密码修改失败"},
                {"d44444", "d77777", "d77777", "密码修改成功"}};
        for (String[] c : cases) {
            type(change, R.id.act_change_pwd_old, c[0]);
            type(change, R.id.new_password_edittext, c[1]);
            type(change, R.id.confirm_password_edittext, c[2]);
            click(change, R.id.change_password_button);
            waitForToast(c[3]);
        }
        assertTrue(change.isFinishing());
        // The new password must now work for login.
        login("13507000004", "d77777");
    }

    @Test
    public void settingsAreKeptAndLogOutAsksThenEndsTheSession() {
        MainActivity main = loggedIn("13507000005", "f66666");
        SetUpActivity settings = settingsOf(main);
        // One click each turns both switches off, which shows they start on.
        click(settings, R.id.togg_weizhi);
        click(settings, R.id.togg_tuisong);
        SetUpActivity again = open(SetUpActivity.class);
        // A newly opened settings screen reads the saved state back, so both switches stay off.
        assertFalse(((CompoundButton) again.findViewById(R.id.togg_weizhi)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.togg_tuisong)).isChecked());
        click(again, R.id.togg_weizhi);
        // Turning location back on is also kept for the next screen.
        assertTrue(((CompoundButton) open(SetUpActivity.class).findViewById(R.id.togg_weizhi)).isChecked());

        // The legal entry opens a web page screen, which loads the server's config page with type
        // 2.
        click(settings, R.id.lay_falv);
        final WebView web = (WebView) next(settings).findViewById(R.id.web_page);
        waitUntil("the legal page", new Condition() {
            public boolean holds() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        assertEquals(System.getProperty("park.server") + "/appclient/app/config/page.html?type=2", shadowOf(web).getLastLoadedUrl());

        click(settings, R.id.lay_logout);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog; the session and the settings screen stay.
        ask.findViewById(R.id.cancel_exit_button).performClick();
        assertFalse(ask.isShowing());
        assertFalse(settings.isFinishing());
        click(settings, R.id.lay_logout);
        // Confirming closes settings and the My screen and clears the token in both the
        // preferences and the database.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_exit_button).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(my.isFinishing());
        assertEquals("", SharePerferencesUtil.getInstance().getToken());
        assertEquals("", ParkDatabase.getInstance().getUserToken());
        // With no session left, the avatar leads to login again.
        click(main, R.id.img_user);
        assertEquals(LoginActivity.class.getName(), startedScreen(main));
    }

    @Test
    public void aboutShowsTheVersionAndChecksForAnUpgrade() {
        AboutUsActivity about = open(AboutUsActivity.class);
        // Expects the version label v1.0.
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        click(about, R.id.lay_banben);
        // Checking for an upgrade keeps the about screen open.
        assertFalse(about.isFinishing());
    }

    @Test
    public void a17xNumberRegistersAndLogsInWithAnOkResult() {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.edit_phone, "17707000060");
        click(register, R.id.button_code);
        // The same register flow for a 17x number, with lambdas for the wait conditions.
        waitUntil("the code", () -> server.getLastCode("17707000060") != null);
        type(register, R.id.edit_code, server.getLastCode("17707000060"));
        type(register, R.id.edit_pass, "g77777");
        click(register, R.id.button_register);
        waitUntil("registered", register::isFinishing);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_user, "17707000060");
        type(login, R.id.edit_pass, "g77777");
        click(login, R.id.button_login);
        waitForToast("登陆成功");
        // A successful login closes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
