/*
 * Drives HomeActivity under Robolectric against the JSON database file and the local API server
 * from AppTestSupport. Each test gets a fresh server and the default database built by schedule,
 * then checks one behaviour: the three tabs, which matches each tab lists and in what order, the
 * clicks that open other screens, how pause and resume affect reloading, and device registration
 * with the live-stream settings. tab finds a page among the DetailsFragment's child fragments, and
 * tabRows lays out its list to read the visible rows.
 */
package com.valvovo.IPLLiveLine.activity;

import static com.valvovo.IPLLiveLine.AppTestSupport.STREAM_URL;
import static com.valvovo.IPLLiveLine.AppTestSupport.TV_URL;
import static com.valvovo.IPLLiveLine.AppTestSupport.changeDatabase;
import static com.valvovo.IPLLiveLine.AppTestSupport.newDatabase;
import static com.valvovo.IPLLiveLine.AppTestSupport.rows;
import static com.valvovo.IPLLiveLine.AppTestSupport.text;
import static com.valvovo.IPLLiveLine.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.valvovo.IPLLiveLine.AppTestSupport;
import com.valvovo.IPLLiveLine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import unnamed.DetailsFragment;
import unnamed.LiveFragment;
import unnamed.MatchHistoryFragment;
import unnamed.MatchStore;
import unnamed.PushRegistrar;
import unnamed.RequestParams;
import unnamed.ResultsFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Builds one match in the single-quoted form newDatabase converts. short_name joins the
     * upper-cased team codes with " vs ", and title is name, a comma and related, so a Mumbai vs
     * Chennai match with related "Match 1" gets short_name "MI vs CSK" and title "Mumbai vs
     * Chennai, Match 1"; venue and result are fixed.
     */
    static String match(String status, String name, String a, String b, long start, String related) {
        return "{'basics_info':{'status':'" + status + "','venue':'Ground','start_date':" + start + "},"
                + "'msgs':{'result':'Won'},'names':{'related_name':'" + related + "','name':'" + name + "',"
                + "'short_name':'" + a.toUpperCase() + " vs " + b.toUpperCase() + "','title':'" + name + ", " + related
                + "','team_a':'" + a + "','team_b':'" + b + "'}}";
    }

    /**
     * Five scheduled matches and two results. The two with status 1 feed the live tab and the
     * three with status 3 feed the upcoming tab. The first live name is a parameter, so a test can
     * drop its "vs".
     */
    static String schedule(String firstLiveName) {
        return "{'ipl_schedule':{'t20Matches':[" + match("1", firstLiveName, "mi", "csk", 1776000000L, "Match 1") + ","
                + match("3", "Delhi vs Punjab", "dc", "pbks", 1776200000L, "Match 3") + ","
                + match("1", "Kolkata vs Gujarat", "kkr", "gt", 1776000000L, "Match 2") + ","
                + match("3", "Rajasthan vs Hyderabad", "rr", "srh", 1776100000L, "Match 4") + ","
                + match("3", "Bengaluru vs Lucknow", "rcb", "lsg", 1773000000L, "Match 6") + "]},"
                + "'ipl_results':{'t20Matches':[" + match("2", "Lucknow vs Bengaluru", "lsg", "rcb", 1775000000L, "Match 0") + ","
                + match("2", "Chennai vs Delhi", "csk", "dc", 1775900000L, "Match 5") + "]}}";
    }

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server and writes a fresh default database before any activity
        // is built, so the activity reads both on creation.
        AppTestSupport.startHost();
        newDatabase(schedule("Mumbai vs Chennai"));
    }

    @After
    public void tearDown() {
        // Stopping also clears api.host, so the next test's startHost publishes its own port.
        AppTestSupport.stopHost();
    }

    private <T extends Fragment> T tab(Class<T> type) {
        // Pages live only as children of the DetailsFragment in the container. A page the pager
        // has not created yet is absent and ends in the AssertionError below.
        for (Fragment fragment : home.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private List<View> tabRows(Class<? extends Fragment> type) {
        return rows((RecyclerView) tab(type).getView().findViewById(R.id.rv_history));
    }

    /**
     * Looks ids up inside the live page only, so an id several pages share, such as rv_history,
     * resolves to the live one.
     */
    private View liveView(int id) {
        return tab(LiveFragment.class).getView().findViewById(id);
    }

    @Test
    public void showsLiveResultsAndUpcomingTabs() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        // The headings given to TabPagerAdapter set both the count and the titles, so three titles
        // mean three pages.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Live", tabs.getTabAt(0).getText());
        assertEquals("Results", tabs.getTabAt(1).getText());
        assertEquals("Upcoming", tabs.getTabAt(2).getText());
    }

    @Test
    public void liveTabListsStatusOneMatchesAndANameWithoutVsShowsTheEmptyLayout() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<View> rows = tabRows(LiveFragment.class);
        // Only the two status-1 entries become rows, in their file order: Mumbai vs Chennai first,
        // then Kolkata vs Gujarat.
        assertEquals(2, rows.size());
        assertEquals("Mumbai vs Chennai", text(rows.get(0), R.id.tv_title));
        assertEquals("MI", text(rows.get(0), R.id.tv_country_name_1));
        assertEquals("CSK", text(rows.get(0), R.id.tv_country_name_2));
        assertEquals("KKR", text(rows.get(1), R.id.tv_country_name_1));
        assertEquals(View.GONE, liveView(R.id.ll_oops).getVisibility());

        // Writing the first live name with "v" instead of "vs" is enough to switch the live tab to
        // its empty layout, although the second live match still has "vs".
        changeDatabase(schedule("Mumbai v Chennai"));
        assertEquals(View.VISIBLE, liveView(R.id.ll_oops).getVisibility());
    }

    @Test
    public void tappingALiveRowOpensTheMatchOnlineAndOnlyToastsOffline() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tabRows(LiveFragment.class).get(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Match_Details_Activity.class.getName(), intent.getComponent().getClassName());
        // season_key carries the first live match's start time as display text, and match_name
        // carries its name.
        assertEquals("Apr 12, 2026 6:50 PM", intent.getStringExtra("season_key"));
        assertEquals("Mumbai vs Chennai", intent.getStringExtra("match_name"));

        // With the active network set to null the device is offline, so the same click must only
        // show the toast and start nothing.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tabRows(LiveFragment.class).get(0).performClick();
        assertEquals("Please Connect Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void watchNowOpensLiveTvOnTheLiveValue() {
        // Setting the static field directly keeps the test independent of the server's answer. The
        // click must pass the field's value on as the "value" extra.
        HomeActivity.liveValue = TV_URL;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        liveView(R.id.watch_now).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveMatchTv.class.getName(), intent.getComponent().getClassName());
        assertEquals(TV_URL, intent.getStringExtra("value"));

        // Building LiveMatchTv from the captured intent checks the other end: its WebView's last
        // loaded URL must be that same extra.
        LiveMatchTv tv = Robolectric.buildActivity(LiveMatchTv.class, intent).setup().get();
        assertEquals(TV_URL, shadowOf((WebView) tv.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void resultsTabListsEveryEntryInReverseOrder() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<View> rows = tabRows(ResultsFragment.class);
        assertEquals(2, rows.size());
        // Results come out in reverse file order, so Chennai vs Delhi, second in the file, is
        // first on screen. Its heading joins the upper-cased first team code and related_name with
        // " ,", and tv_matchwon shows the title.
        assertEquals("CSK ,Match 5", text(rows.get(0), R.id.tv_titel));
        assertEquals("Chennai vs Delhi, Match 5", text(rows.get(0), R.id.tv_matchwon));
        assertEquals("LSG ,Match 0", text(rows.get(1), R.id.tv_titel));
    }

    @Test
    public void upcomingTabListsStatusThreeMatchesSortedByDate() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> rows = tabRows(MatchHistoryFragment.class);
        // The three status-3 matches are sorted by start_date: Bengaluru at 1773000000, then
        // Rajasthan at 1776100000, then Delhi at 1776200000, though the file lists Delhi first.
        assertEquals(3, rows.size());
        assertEquals("RCB", text(rows.get(0), R.id.tv_country_name_1));
        assertEquals("Rajasthan ,Match 4", text(rows.get(1), R.id.tv_titel));
        assertEquals("RR", text(rows.get(1), R.id.tv_country_name_1));
        assertEquals("SRH", text(rows.get(1), R.id.tv_country_name_2));
        // Splitting "Rajasthan vs Hyderabad" around "vs" leaves the spaces on each side, hence
        // "Rajasthan ,Match 4" in the heading and " Hyderabad" here.
        assertEquals(" Hyderabad", text(rows.get(1), R.id.tv_matchovers_a));
        assertEquals("DC", text(rows.get(2), R.id.tv_country_name_1));
    }

    @Test
    public void aPausedHomeHearsNoChangeAndAResumeShowsIt() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        // While paused the activity must not react to the file change, so the shared lists still
        // hold 2 live, 2 result and 3 upcoming entries.
        changeDatabase("{'ipl_schedule':{'t20Matches':[]},'ipl_results':{'t20Matches':[]}}");
        assertEquals(2, MatchStore.liveMatches.size());
        assertEquals(2, MatchStore.resultMatches.size());
        assertEquals(3, MatchStore.matches.size());

        controller.resume();
        // On resume the live list is already empty when laid out, while the empty layout only
        // appears after one more pass of the looper.
        assertEquals(0, tabRows(LiveFragment.class).size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, liveView(R.id.ll_oops).getVisibility());
    }

    @Test
    public void aResumedLiveTabScrollsBeforeItsDataArrives() throws Exception {
        StringBuilder live = new StringBuilder("{'ipl_schedule':{'t20Matches':[");
        // Sixty live entries are far more than fit on the 1920 px test screen, so the list has
        // rows to scroll to.
        for (int i = 0; i < 60; i++) {
            live.append(match("1", "Mumbai vs Chennai", "mi", "csk", 1776000000L, "Match " + i)).append(i < 59 ? "," : "]},'ipl_results':{'t20Matches':[]}}");
        }
        newDatabase(live.toString());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        RecyclerView list = (RecyclerView) liveView(R.id.rv_history);
        rows(list);
        // The scroll runs after the resume but before the looper delivers the reloaded data. The
        // test passes only if that scroll does not throw and all 60 entries then arrive in the
        // store.
        controller.pause().resume();
        list.scrollBy(0, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, MatchStore.liveMatches.size());
    }

    @Test
    public void aNewDetailsFragmentShowsTheLiveTabAgain() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // commitNow swaps in a second DetailsFragment at once, and its new pager must again show
        // the two live rows.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, DetailsFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View pager = home.findViewById(R.id.viewpager);
        assertEquals(2, rows((RecyclerView) pager.findViewById(R.id.rv_history)).size());
    }

    @Test
    public void liveTabWithoutADatabaseFileHidesTheSpinnerAndShowsTheEmptyLayout() {
        // Overrides the path written in setUp with a file that does not exist, so loading finds no
        // data.
        System.setProperty("database.file", new File(System.getProperty("java.io.tmpdir"), "no-such-database.json").getPath());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The spinner must be hidden even though no data came, and the empty layout shown in its
        // place.
        assertEquals(View.GONE, liveView(R.id.progress_HistoryLoader).getVisibility());
        assertEquals(View.VISIBLE, liveView(R.id.ll_oops).getVisibility());
    }

    @Test
    public void startingRegistersTheDeviceAndAResumeReadsTheLiveStreamSettings() throws Exception {
        // These static fields can keep values from an earlier test in the same run, so they are
        // reset to their defaults first.
        HomeActivity.liveStatus = "0";
        HomeActivity.liveStreamUrl = "";
        HomeActivity.liveValue = "";
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final SharedPreferences gcm = controller.get().getSharedPreferences("GCM", Context.MODE_PRIVATE);
        // Registration completes asynchronously, so the test polls the "GCM" preferences for
        // idToken before checking the other stored values.
        waitFor(() -> gcm.contains(RequestParams.idToken));
        assertFalse(gcm.getString(RequestParams.apiKey, "").isEmpty());
        assertFalse(gcm.getString(RequestParams.webKey, "").isEmpty());
        assertEquals("1.5", gcm.getString(RequestParams.appVersion, ""));

        // Only a resume after the key exists sends the live-URL request. startHost gave the server
        // "1", TV_URL and STREAM_URL, which come back as key, value and value2.
        controller.pause().resume();
        waitFor(() -> STREAM_URL.equals(HomeActivity.liveStreamUrl));
        assertEquals("1", HomeActivity.liveStatus);
        assertEquals(TV_URL, HomeActivity.liveValue);
    }

    @Test
    public void aRegistrationTheServerRefusesStoresNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The server started in setUp refuses an empty token. The test waits for the error log,
        // then expects the "GCM" preferences to be entirely empty, so a later launch registers
        // again.
        PushRegistrar.registerDevice(app, "");
        waitFor(() -> !ShadowLog.getLogsForTag("Error").isEmpty());
        assertTrue(app.getSharedPreferences("GCM", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
