/*
 * Checks the app's start-up: the package's launcher intent, resolved by its class name, must open
 * the dashboard with the stop-car tile shown. A tap on the user tile while logged out must then
 * ask for the login screen.
 */
package com.ralvetra.app.park;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvetra.app.park.activity.LoginActivity;
import com.ralvetra.app.park.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {
    @Test
    public void launcherOpensTheDashboardWhoseTilesAskForALogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ParkApplication);
        // The intent comes from the package manager, so the manifest's launcher entry is what is
        // checked, not a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(main instanceof MainActivity);
        assertTrue(main.findViewById(R.id.lay_stopcar).isShown());

        click(main, R.id.img_user);
        // The tests start logged out because the base class clears the preferences singleton
        // before each one.
        assertEquals(LoginActivity.class.getName(), startedScreen(main));
    }
}
