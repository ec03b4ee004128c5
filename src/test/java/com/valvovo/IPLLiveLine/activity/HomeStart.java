/*
 * Builds HomeActivity under Robolectric, then for each of the three tabs it selects the page, lets
 * the main looper run, finds the tab's fragment among the container fragment's child fragments by
 * its class, and prints one line per row of that fragment's rv_history list. The recursive texts
 * walk joins each row's visible texts into its line. With api.host set, it then polls the GCM
 * preferences until an idToken is stored and prints them all. It asserts nothing, so a run only
 * produces output.
 */
package com.valvovo.IPLLiveLine.activity;

import static com.valvovo.IPLLiveLine.AppTestSupport.rows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvovo.IPLLiveLine.AppTestSupport;
import com.valvovo.IPLLiveLine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LiveFragment;
import unnamed.MatchHistoryFragment;
import unnamed.RequestParams;
import unnamed.ResultsFragment;

/**
 * Starts the app on this machine, whose host is Robolectric: HomeActivity with the database
 * stand-in reading stubs/database.json (or -Ddatabase.file), the API at -Dapi.host when given,
 * and prints what each tab shows. Not part of the test run: mvn test -Dtest=HomeStart
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStart {
    @Test
    public void start() throws Exception {
        // Set only when the property is absent, so a -Ddatabase.file given on the command line
        // wins; it is set before the activity is built.
        if (System.getProperty("database.file") == null) {
            System.setProperty("database.file", "stubs/database.json");
        }
        AppTestSupport.installSignature();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        Class<?>[] tabs = {LiveFragment.class, ResultsFragment.class, MatchHistoryFragment.class};
        for (int page = 0; page < tabs.length; page++) {
            pager.setCurrentItem(page);
            // Runs the tasks that the page change posted to the main thread, so the selected tab's
            // list has its rows before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + pager.getAdapter().getPageTitle(page));
            // The pager also keeps neighbouring pages alive, so several tab fragments can be
            // present at once; the class check below prints only the one for the selected page.
            for (Fragment fragment : home.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
                if (fragment.getClass() == tabs[page]) {
                    for (View row : rows((RecyclerView) fragment.getView().findViewById(R.id.rv_history))) {
                        System.out.println(texts(row, new StringBuilder()));
                    }
                }
            }
        }
        if (System.getProperty("api.host") != null) {
            final SharedPreferences gcm = home.getSharedPreferences("GCM", Context.MODE_PRIVATE);
            // waitFor polls until registration has stored an idToken under the GCM preferences.
            AppTestSupport.waitFor(() -> gcm.contains(RequestParams.idToken));
            System.out.println("== Registered: " + gcm.getAll());
        }
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden group
        // is still printed; a row with visible texts A and B gives " | A | B".
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
