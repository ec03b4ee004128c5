/*
 * Shows a list of matches read from the "ipl_schedule" data reference. onResume shows the progress
 * bar, empties the shared MatchStore.matches list and registers this fragment as a value listener;
 * onPause removes it, so updates arrive only while the fragment is resumed. Each onDataChange
 * rebuilds the list from the snapshot, keeping entries with status "3", formats their start times
 * in GMT+5:30, sorts them by those times and hands them to a new UpcomingAdapter. onCreateView
 * must run first, because it looks up the list and progress views that the listener updates.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valvovo.IPLLiveLine.R;
import com.valvovo.IPLLiveLine.model.Schedule;
import com.valvovo.IPLLiveLine.model.T20matche;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MatchHistoryFragment extends Fragment implements DataChangeListener {


    String tag = getClass().getSimpleName();
    View rootView;
    RecyclerView recyclerView;
    /**
     * Stays null until a snapshot yields at least one item; after that it is kept and notified
     * when the list is cleared.
     */
    UpcomingAdapter adapter;
    ProgressBar progressBar;
    private DataReference databaseRef;
    /**
     * Set in onResume and read in onPause, so removal targets the same reference the listener was
     * added to.
     */
    private DataReference scheduleRef;

    public static MatchHistoryFragment newInstance() {
        return new MatchHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.season_fragement, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_history);
        progressBar=(ProgressBar)rootView.findViewById(R.id.progress_HistoryLoader);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        AppUtils.initialize(getActivity());

        databaseRef = DataManager.getInstance().getRootReference();
        return rootView;
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        // MatchStore.matches is a static list that the adapter also wraps, so clearing it and
        // notifying stops a previous visit's items from showing while new data loads.
        MatchStore.matches.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        scheduleRef = DataManager.getInstance().getReference("ipl_schedule");
        scheduleRef.addValueListener(this);
    }

    public void onPause() {
        super.onPause();
        scheduleRef.removeValueListener(this);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Each snapshot replaces the whole list, so repeated updates never pile up duplicate
        // items.
        MatchStore.matches.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        Schedule schedule = dataSnapshot.getValue(Schedule.class);
        try {
            List<T20matche> t20Matches = schedule.getT20Matches();
            for (int i = 0; i < t20Matches.size(); i++) {
                MatchItem item = new MatchItem();
                // status "3" marks the matches listed here
                if (t20Matches.get(i).getBasics_info().getStatus().equals("3")) {

                    item.setVenue(t20Matches.get(i).getBasics_info().getVenue());
                    Long start = t20Matches.get(i).getBasics_info().getStart_date();
                    // start_date is in seconds, and Date wants milliseconds, so 1,000,000 seconds
                    // becomes 1,000,000,000 ms; a null start_date throws on unboxing and ends in
                    // the catch below.
                    Date date = new Date(start * 1000);
                    // The pattern gives a month abbreviation, two-digit day, four-digit year and
                    // 12-hour time with AM/PM, and the fixed GMT+5:30 zone makes the shown time
                    // independent of the device's zone.
                    SimpleDateFormat jdf = new SimpleDateFormat("MMM dd, yyyy h:mm a");
                    jdf.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
                    item.setStartDate(jdf.format(date));
                    item.setRelatedName(t20Matches.get(i).getNames().getRelated_name());
                    item.setName(t20Matches.get(i).getNames().getName());
                    item.setShortName(t20Matches.get(i).getNames().getShort_name());
                    item.setTitle(t20Matches.get(i).getNames().getTitle());
                    String name = t20Matches.get(i).getNames().getName();
                    // "A vs B" splits into "A " and " B", keeping the spaces. A name without "vs"
                    // has no second part, so teams[1] throws and ends in the catch below.
                    String[] teams = name.split("vs");
                    item.setPartA(teams[0]);
                    item.setCountryName1(t20Matches.get(i).getNames().getTeam_a());
                    // The flag image address is the icon folder followed by the team_a code and
                    // ".png"; the team_b address below is built the same way.
                    item.setFlag1Url("http://www.apps.example/uploads/iplteamicons/" + t20Matches.get(i).getNames().getTeam_a() + ".png");
                    item.setPartB(teams[1]);
                    item.setCountryName2(t20Matches.get(i).getNames().getTeam_b());
                    item.setFlag2Url("http://www.apps.example/uploads/iplteamicons/" + t20Matches.get(i).getNames().getTeam_b() + ".png");
                    MatchStore.matches.add(item);
                }
            }
            // Compares the formatted start dates read back as dates. If either date is null or
            // unreadable, the two items count as equal.
            final SimpleDateFormat startFormat = new SimpleDateFormat("MMM dd, yyyy h:mm a");
            // Parsing with the same pattern and zone as the formatter above turns each string back
            // into the instant it came from.
            startFormat.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
            // Sorts ascending, earliest start first; Collections.sort is stable, so items that
            // compare equal keep the order they were added in.
            Collections.sort(MatchStore.matches, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByDate((MatchItem) lhs, (MatchItem) rhs);
                }

                @SuppressWarnings("WeakerAccess")
                public int compareByDate(final MatchItem a, final MatchItem b) {
                    if (a.getStartDate() != null && b.getStartDate() != null) {
                        try {
                            return startFormat.parse(a.getStartDate()).compareTo(startFormat.parse(b.getStartDate()));
                        } catch (ParseException e) {
                            return 0;
                        }
                    }
                    return 0;
                }
            });
            // On an empty result no adapter is created; an adapter from an earlier update stays
            // attached and was already notified of the cleared list.
            if (MatchStore.matches.size() > 0) {
                // A new adapter is built on every non-empty update, each wrapping the same static
                // list.
                adapter = new UpcomingAdapter(getActivity(), MatchStore.matches);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            progressBar.setVisibility(View.GONE);
        }
        catch (Exception e) {
            // Any exception above stops the loop. The list keeps the items added so far, and the
            // progress bar is hidden.
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Nothing is done when reading is cancelled, so the progress bar shown in onResume stays
     * visible if no data has arrived.
     */
    @Override
    public void onCancelled(DataError dataError) {

    }
}
