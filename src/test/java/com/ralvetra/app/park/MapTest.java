/*
 * Drives the map screen the way a user would, against the in-process server. It opens the map from
 * the dashboard and waits for the park markers that the server returns around the map centre. It
 * then pans the map, taps markers and list rows, and runs the address and place searches. Results
 * are checked through the views' texts, the markers' tags and icons, the started intents and the
 * app's stored history. Every map screen opened through the map helper is recorded in a shared
 * list and destroyed after each test.
 */
package com.ralvetra.app.park;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.help.Tip;
import com.ralvetra.app.park.activity.FirstHelpActivity;
import com.ralvetra.app.park.activity.GoParkActivity;
import com.ralvetra.app.park.activity.HomeActivity;
import com.ralvetra.app.park.activity.LoginActivity;
import com.ralvetra.app.park.activity.MainActivity;
import com.ralvetra.app.park.activity.ParkNaviActivity;
import com.ralvetra.app.park.activity.SearchActivity;
import com.ralvetra.app.park.activity.SearchStopCarAddressActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.model.HisAddressBean;
import com.ralvetra.app.park.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: map, park panel, park list, navigation, address and place search (parks 801-803 of data.txt lie in Guangzhou). */
public class MapTest extends AppTestBase {
    /**
     * The position the map is expected to show as its own after opening; every navigation checked
     * here must start from it.
     */
    static final double FIX_LAT = 39.908823, FIX_LNG = 116.397470;

    /**
     * Controllers of the map screens opened in the current test, kept so they can be taken down
     * afterwards.
     */
    private final List<ActivityController<?>> maps = new ArrayList<>();

    @After
    public void closeMaps() {
        // Each controller runs the same pause, stop and destroy order that Android uses, so no map
        // screen stays running into the next test.
        for (ActivityController<?> map : maps) map.pause().stop().destroy();
    }

    /** Opens the map that the given screen started, as Android would (it is closed after the test). */
    HomeActivity map(Activity from) {
        // getNextStartedActivity consumes the intent, so a later startedScreen call on the same
        // screen sees only what was started after this point.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, shadowOf(from).getNextStartedActivity());
        maps.add(c);
        return c.setup().get();
    }

    /** The dashboard's map, once the parks near the fix are shown (screens started before are dropped). */
    HomeActivity openMap() {
        MainActivity main = open(MainActivity.class);
        // Drops anything the dashboard started while it was being created, so the map intent is
        // the next one taken.
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.img_map);
        final HomeActivity home = map(main);
        waitUntil("the parks near the fix", new Condition() {
            public boolean holds() {
                // This park lies near the fix, so its marker shows that the first search around
                // the centre has been answered.
                return marker(home, "天安门东停车场") != null;
            }
        });
        return home;
    }

    /** The last marker whose title starts with the text. */
    static TextView marker(Activity home, String title) {
        // Markers are found as children of the map view: TextViews whose tag is their Marker.
        ViewGroup map = (ViewGroup) home.findViewById(R.id.mapview);
        TextView found = null;
        for (int i = 0; i < map.getChildCount(); i++) {
            View v = map.getChildAt(i);
            // The loop keeps going after a match, so the last marker wins; a short prefix such as
            // 花城 matches two of the Guangzhou parks.
            if (v.getTag() instanceof Marker && ((TextView) v).getText().toString().startsWith(title)) found = (TextView) v;
        }
        return found;
    }

    static void assertOwnPosition(final Activity home, final double lat, final double lng) {
        waitUntil("当前位置 at " + lat + "," + lng, new Condition() {
            public boolean holds() {
                TextView own = marker(home, "当前位置");
                LatLng at = own == null ? null : ((Marker) own.getTag()).getPosition();
                // Compared with ==, so the marker must sit exactly on the given coordinates, not
                // merely near them.
                return at != null && at.latitude == lat && at.longitude == lng;
            }
        });
    }

    static String icon(TextView marker) {
        // Index 1 of the compound drawables is the top one; the shadow bitmap's description
        // carries the name of the resource it was loaded from.
        return shadowOf(((BitmapDrawable) marker.getCompoundDrawables()[1]).getBitmap()).getDescription();
    }

    /** Pans the map, as a user's drag would end, and waits for the parks there (none: null). */
    static void pan(final Activity home, double lat, double lng, final String park) {
        ((MapView) home.findViewById(R.id.mapview)).getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
        // With no park given, the wait ends only when both the Beijing park and the 花城 parks have
        // left the map, meaning the new area has no parks.
        waitUntil("parks around the centre", new Condition() {
            public boolean holds() {
                return park == null ? marker(home, "天安门东停车场") == null && marker(home, "花城") == null : marker(home, park) != null;
            }
        });
    }

    /**
     * The first opening starts the help screen, a second opening starts nothing, and panning
     * triggers a fresh park search at the new centre.
     */
    @Test
    public void mapCentresOnTheFixAndSearchesAgainWhereItIsMoved() {
        final HomeActivity home = openMap();
        assertEquals(FirstHelpActivity.class.getName(), startedScreen(home));
        assertOwnPosition(home, FIX_LAT, FIX_LNG);
        assertEquals("北京市", text(home, R.id.txt_address));

        // Moves from the fix in Beijing to Guangzhou; the Beijing park's marker must disappear
        // once the new results arrive.
        pan(home, 23.1190, 113.3300, "花城广场东停车场");
        assertNull(marker(home, "天安门东停车场"));
        waitUntil("the city, not the province", new Condition() {
            public boolean holds() {
                return "广州市".equals(text(home, R.id.txt_address));
            }
        });
        // free share 4/5 = 0.8 is green, 3/10 = 0.3 yellow (type 1: the img_di_ icons), 1/4 red
        assertTrue(icon(marker(home, "花城广场东停车场")).contains("img_ce_green"));
        assertTrue(icon(marker(home, "花城汇地下停车场")).contains("img_di_yellow"));
        assertTrue(icon(marker(home, "珠江新城路侧停车")).contains("img_ce_red"));

        // A second map opened from the dashboard starts no help screen.
        assertNull(startedScreen(openMap()));
    }

    /**
     * The panel buttons depend on login state: logged out they open login, logged in they open the
     * park screen with the park id.
     */
    @Test
    public void parkPanelGoesToParkOrToLoginAndNavigates() {
        HomeActivity home = openMap();
        // Drops the help screen started on opening, so startedScreen below reflects only the
        // button tap.
        shadowOf(home).clearNextStartedActivities();
        pan(home, 23.1190, 113.3300, "花城广场东停车场");
        // performClick is called directly rather than through click, so no second of looper time
        // passes first.
        marker(home, "花城广场东停车场").performClick();
        assertTrue(home.findViewById(R.id.park_info_layout).isShown());
        assertEquals("花城广场东停车场", text(home, R.id.park_name_textview));
        // The free and total counts, 4 of 5, give the 0.8 share behind this marker's green icon.
        assertEquals("空余车位: 4个", text(home, R.id.free_park_space_textview));
        assertEquals("总车位: 5个", text(home, R.id.total_park_space_textview));
        assertEquals("每小时5元", text(home, R.id.park_fee));

        click(home, R.id.pay_button0);
        assertEquals(LoginActivity.class.getName(), startedScreen(home));
        shadowOf(home).clearNextStartedActivities();
        // The login runs on its own screen but writes the shared preferences, so the same map now
        // treats the user as logged in.
        login("13508000001", "map801");
        click(home, R.id.pay_button0);
        assertEquals(GoParkActivity.class.getName(), startedScreen(home));
        // Consuming this intent leaves the navigation intent as the next one that assertNavigation
        // opens.
        assertEquals("801", shadowOf(home).getNextStartedActivity().getStringExtra("park_id"));

        click(home, R.id.navi_button);
        // The end point is this park's coordinates, which differ slightly from where the map was
        // panned.
        assertNavigation(home, 23.1195, 113.3310);
    }

    static void assertNavigation(Activity from, double lat, double lng) {
        final Activity navi = next(from);
        assertTrue(navi instanceof ParkNaviActivity);
        Intent i = navi.getIntent();
        // A missing extra reads as 0 and fails the list comparison.
        assertEquals(Arrays.asList(FIX_LAT, FIX_LNG, lat, lng), Arrays.asList(i.getDoubleExtra("start_lat", 0),
                i.getDoubleExtra("start_lng", 0), i.getDoubleExtra("end_lat", 0), i.getDoubleExtra("end_lng", 0)));
        // The navigation screen closes itself when it arrives, and the arrival toast is checked
        // once it is finishing.
        waitUntil("arrival", new Condition() {
            public boolean holds() {
                return navi.isFinishing();
            }
        });
        assertTrue(ShadowToast.showedToast("已经到达目的地。"));
    }

    /**
     * The list screen shows one row per park around the map centre, and an empty area yields a
     * toast instead of rows.
     */
    @Test
    public void parkListShowsFreeSpacesAndDistanceAndNavigates() {
        HomeActivity home = openMap();
        shadowOf(home).clearNextStartedActivities();
        pan(home, 23.1190, 113.3300, "珠江新城路侧停车");
        click(home, R.id.txt_add_list);
        Activity list = next(home);
        ListView rows = (ListView) list.findViewById(R.id.myList);
        // Makes the ListView create its row views, which otherwise would not exist without a
        // layout pass.
        shadowOf(rows).populateItems();
        // Three rows, one for each Guangzhou park around the pan point.
        assertEquals(3, rows.getChildCount());
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("珠江新城路侧停车".equals(((TextView) rows.getChildAt(i).findViewById(R.id.txt_name)).getText().toString())) row = rows.getChildAt(i);
        // The lot number column shows the free spaces: 1 of 4 for this park.
        assertEquals("1", ((TextView) row.findViewById(R.id.lot_num)).getText().toString());
        // The distance is measured from the fix, not from the panned centre, and printed in whole
        // metres with the 米 suffix.
        assertEquals(Utils.getDistance(FIX_LAT, FIX_LNG, 23.1210, 113.3270) + "米", ((TextView) row.findViewById(R.id.txt_distance)).getText().toString());
        row.findViewById(R.id.btn_qu).performClick();
        assertNavigation(list, 23.1210, 113.3270);

        // 30°N 100°E has no parks, so the pan waits until none of the known markers are left.
        pan(home, 30.0, 100.0, null);
        click(home, R.id.txt_add_list);
        next(home);
        // The list screen is opened but reports the empty area with a toast.
        assertEquals("该区域暂无车位", toast());
    }

    /** Types into the address search, once it has its city, and picks the tip of that name. */
    static void pick(Activity search, String text, String name) {
        // Running the queued main-looper work first lets the search screen finish setting up its
        // city before text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(search, R.id.edit_search, text);
        final ListView tips = (ListView) search.findViewById(R.id.inputlist);
        waitUntil("tips for " + text, new Condition() {
            public boolean holds() {
                return tips.getCount() > 0;
            }
        });
        // The loop does not stop at the first match, so every tip with that name is clicked.
        for (int i = 0; i < tips.getCount(); i++)
            if (name.equals(((Tip) tips.getItemAtPosition(i)).getName())) tips.performItemClick(null, i, 0);
    }

    static List<String> history() {
        List<String> names = new ArrayList<>();
        // Reads the address history held by the application object, in its stored order.
        for (HisAddressBean b : ((ParkApplication) RuntimeEnvironment.getApplication()).getHisAddress()) names.add(b.name);
        return names;
    }

    /** Hands the closed screen's result back to the map, as Android would. */
    static void returnTo(HomeActivity home, Intent asked, Activity screen) {
        assertTrue(screen.isFinishing());
        // Delivers the finished screen's result code and data to the map as the answer to the
        // original request intent.
        shadowOf(home).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * A search picked from the dashboard opens a new map at the place; a search picked from a map
     * returns its result to that map. Each picked name is added once to a history that survives a
     * restart and can be cleared.
     */
    @Test
    public void addressSearchMovesTheMapAndKeepsItsHistory() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.lay_search);
        Activity search = next(main);
        pick(search, "国贸", "国贸停车场");
        // Picking a tip from the dashboard's search starts a map centred on the tip's location.
        assertOwnPosition(map(search), 39.9085, 116.4588);
        assertEquals(Arrays.asList("国贸停车场"), history());

        // a restarted app reads the history back
        ParkApplication app = (ParkApplication) RuntimeEnvironment.getApplication();
        // Emptying the in-memory list and running onCreate again makes the application reload the
        // history from storage.
        app.hisList = new ArrayList<>();
        app.onCreate();
        HomeActivity home = openMap();
        click(home, R.id.lay_search);
        // This intent is kept as the request, so the search result can be handed back to this same
        // map.
        Intent asked = shadowOf(home).getNextStartedActivity();
        search = open(SearchStopCarAddressActivity.class, asked);
        // The history section is shown because the history reloaded from storage is not empty.
        assertTrue(search.findViewById(R.id.lay_his).isShown());
        pick(search, "国贸", "国贸大厦");
        returnTo(home, asked, search);
        // The map recentres on the second tip's location through the returned result.
        assertOwnPosition(home, 39.909, 116.45944);
        assertEquals(Arrays.asList("国贸停车场", "国贸大厦"), history());

        click(home, R.id.lay_search);
        search = next(home);
        pick(search, "国贸停车", "国贸停车场");
        // Picking a name already in the history leaves it unchanged: no duplicate is added and the
        // order is kept.
        assertEquals(Arrays.asList("国贸停车场", "国贸大厦"), history());
        click(search, R.id.txt_clear);
        // Clearing empties the history and hides its section.
        assertEquals(Arrays.asList(), history());
        assertFalse(search.findViewById(R.id.lay_his).isShown());
    }

    /**
     * A keyword search returns places; picking the first one recentres the map there, and the
     * keyword is saved in the database's search history.
     */
    @Test
    public void placeSearchMovesTheMapAndKeepsItsKeywords() {
        HomeActivity home = openMap();
        shadowOf(home).clearNextStartedActivities();
        click(home, R.id.button_search_content);
        Intent asked = shadowOf(home).getNextStartedActivity();
        Activity search = open(SearchActivity.class, asked);
        // On the search screen this id belongs to the field that takes the keyword.
        type(search, R.id.button_search_content, "天安门");
        click(search, R.id.fuzzy_search_button);
        final ListView results = (ListView) search.findViewById(R.id.fuzzy_search_result_listview);
        waitUntil("places", new Condition() {
            public boolean holds() {
                return results.getCount() > 0;
            }
        });
        results.performItemClick(null, 0, 0);
        returnTo(home, asked, search);
        assertOwnPosition(home, 39.903740, 116.397827);
        // The newest keyword comes first in the stored search history.
        assertEquals("天安门", ParkDatabase.getInstance().getSearchHistory().get(0));
    }

    @Test
    public void distanceIsTheGreatCircleInMetres() {
        // a degree of latitude; a degree of longitude at 60° is half as long
        assertEquals(111195, Utils.getDistance(39.9, 116.4, 40.9, 116.4));
        // 111195 m matches 6,371,000 m × π / 180, one degree of arc. At 60° the cosine is 0.5,
        // giving about 55597.5 m along the parallel; the great circle is slightly shorter, so
        // 55597 is expected.
        assertEquals(55597, Utils.getDistance(60, 10, 60, 11));
    }
}
