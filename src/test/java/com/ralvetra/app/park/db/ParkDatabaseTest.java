/*
 * Checks ParkDatabase against a plain Application: notification records found by orderId, and
 * search history kept once per text, newest first, and null once cleared. Each test calls
 * initialize before getInstance, which the singleton needs.
 */
package com.ralvetra.app.park.db;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParkDatabaseTest {
    private ParkDatabase db;

    @Before
    public void setUp() {
        ParkDatabase.initialize(RuntimeEnvironment.getApplication());
        db = ParkDatabase.getInstance();
    }

    @Test
    public void notificationRecordIsFoundByItsOrderId() {
        ParkDatabase.NotificationRecord other = new ParkDatabase.NotificationRecord();
        other.orderId = "A1";
        other.money = "3.00";
        // A second record is stored first, so the lookup must pick B2 out of two, and the count
        // confirms both were kept.
        db.insertNotificationRecord(other);
        ParkDatabase.NotificationRecord nr = new ParkDatabase.NotificationRecord();
        nr.orderId = "B2";
        nr.money = "5.50";
        nr.carSpaceCode = "P-07";
        nr.flag = 2;
        db.insertNotificationRecord(nr);

        ParkDatabase.NotificationRecord found = db.getSingleNotification("B2");
        assertEquals("5.50", found.money);
        assertEquals("P-07", found.carSpaceCode);
        assertEquals(2, found.flag);
        assertEquals(2, db.queryMessageRecordList().size());
    }

    @Test
    public void searchHistoryKeepsOneEntryPerTextNewestFirst() {
        db.addSearchHistory("王府井");
        db.addSearchHistory("西单");
        // Adding 王府井 again moves it to the front instead of making a second entry.
        db.addSearchHistory("王府井");
        assertEquals(Arrays.asList("王府井", "西单"), db.getSearchHistory());

        db.clearSearchHistory();
        // A cleared history comes back null, not as an empty list.
        assertNull(db.getSearchHistory());
    }
}
