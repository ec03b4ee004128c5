/*
 * Lists the matches from the "ipl_schedule" data node whose status is "1". Each onResume shows the
 * loader, clears the shared MatchStore.liveMatches list and registers this fragment as a value
 * listener on that node; onPause removes the listener. Every onDataChange rebuilds the shared list
 * from the snapshot and wraps it in a new LiveMatchAdapter. It then hides the loader and shows an
 * empty layout when nothing matched or parsing failed. The watch-now button opens LiveMatchTv,
 * passing HomeActivity.liveValue.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvovo.IPLLiveLine.R;
import com.valvovo.IPLLiveLine.activity.HomeActivity;
import com.valvovo.IPLLiveLine.activity.LiveMatchTv;
import com.valvovo.IPLLiveLine.model.Schedule;
import com.valvovo.IPLLiveLine.model.T20matche;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LiveFragment extends Fragment implements DataChangeListener{
    View rootView;

    RecyclerView recyclerView;


    ProgressBar progressBar;

    LiveMatchAdapter adapter;


    private DataReference defaultQuery;
    private DataReference scheduleQuery;

    /**
     * Shown when no entry has status "1", when parsing throws, or when the read is cancelled;
     * hidden at the start of each data callback.
     */
    private LinearLayout emptyLayout;

    String tag = this.getClass().getSimpleName();

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.live_fragement, container, false);
        getActivity().getSharedPreferences("GCM", Context.MODE_PRIVATE);

        AppUtils.initialize(getActivity());
        defaultQuery = DataManager.getInstance().getRootReference();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_history);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_HistoryLoader);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyLayout = (LinearLayout)rootView.findViewById(R.id.ll_oops);
        watchNowButton = (TextView)rootView.findViewById(R.id.watch_now);
        watchNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent live=new Intent(getActivity(), LiveMatchTv.class);
                // Reads the static HomeActivity.liveValue at click time, not when the view is
                // created, and sends it under the key "value".
                live.putExtra("value", HomeActivity.liveValue);
                startActivity(live);
            }
        });

        return rootView;
    }

    private TextView watchNowButton;
    private void initViews() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader stays visible until onDataChange or onCancelled hides it.
        progressBar.setVisibility(View.VISIBLE);

        // The list is static and shared. Clearing it and notifying any existing adapter removes
        // old rows before fresh data arrives.
        MatchStore.liveMatches.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        // scheduleQuery is replaced on every resume, so onPause always removes the listener from
        // the reference registered most recently.
        scheduleQuery = DataManager.getInstance().getReference("ipl_schedule");
        scheduleQuery.addValueListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on onResume having set scheduleQuery. Removing the listener here stops callbacks
        // while the fragment is not in the foreground.
        scheduleQuery.removeValueListener(this);
    }


    @Override
    public void onDataChange(DataSnapshot ds) {
        // Each snapshot replaces the whole list, so repeated callbacks never duplicate rows.
        MatchStore.liveMatches.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(View.GONE);

        // If the snapshot maps to null, the first call on schedulePojo inside the try throws, and
        // the catch shows the empty layout.
        Schedule schedulePojo = ds.getValue(Schedule.class);

        try{
            List<T20matche> totalResultObj = schedulePojo.getT20Matches();
            for (int i = 0; i < totalResultObj.size(); i++) {

                MatchItem match = new MatchItem();
                // Only entries whose status is the string "1" become rows. A null status throws
                // inside the try.
                if (totalResultObj.get(i).getBasics_info().getStatus().equals("1")) {
                    match.setVenue(totalResultObj.get(i).getBasics_info().getVenue());
                    // start_date is in seconds and Date needs milliseconds; for example, 60
                    // becomes 60 * 1000 = 60000 ms.
                    Long timestamp =totalResultObj.get(i).getBasics_info().getStart_date();
                    //Format the date
                    Date date = new Date(timestamp * 1000L);
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy h:mm a");
                    // The fixed GMT+5:30 zone makes the shown time the same whatever the device's
                    // zone is.
                    TimeZone tz = TimeZone.getTimeZone("GMT+5:30");
                    sdf.setTimeZone(tz);
                    String formattedDate = sdf.format(date);

                    match.setDate(formattedDate);
                    match.setRelatedName(totalResultObj.get(i).getNames().getRelated_name());
                    match.setName(totalResultObj.get(i).getNames().getName());
                    match.setShortName(totalResultObj.get(i).getNames().getShort_name());
                    match.setTitle(totalResultObj.get(i).getNames().getTitle());
                    // "AAA vs BBB" splits into "AAA " and " BBB". A name without "vs" leaves one
                    // element, so teams[1] throws, and the catch below shows the empty layout
                    String[] teams = totalResultObj.get(i).getNames().getName().split("vs");
                    match.setPartA(teams[0]);
                    // Flag URLs use the team_a and team_b codes plus ".png", while the displayed
                    // parts come from splitting the name.
                    match.setCountryName1(totalResultObj.get(i).getNames().getTeam_a());
                    match.setFlag1Url("http://media.example/uploads/iplteamicons/"+totalResultObj.get(i).getNames().getTeam_a()+".png");
                    match.setPartB(teams[1]);
                    match.setCountryName2(totalResultObj.get(i).getNames().getTeam_b());
                    match.setFlag2Url("http://media.example/uploads/iplteamicons/"+totalResultObj.get(i).getNames().getTeam_b()+".png");



                    MatchStore.liveMatches.add(match);
                }
            }


            // With no matches no adapter is set. The list keeps its previous adapter, which now
            // points at the cleared shared list, and the empty layout appears.
            if (MatchStore.liveMatches.size() >0) {
                // A new adapter is built on each callback around the same static list object.
                adapter = new LiveMatchAdapter(getActivity(), MatchStore.liveMatches);

                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            else {
                emptyLayout.setVisibility(View.VISIBLE);

            }
            progressBar.setVisibility(View.GONE);
        }

        catch (Exception ex){
            // A failure on any entry stops the loop and skips setting the adapter. The empty
            // layout is then shown even if some entries were already added to the shared list.
            ex.printStackTrace();
            progressBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onCancelled(DataError dataError) {
        // A cancelled read leaves the list as onResume cleared it and shows the empty layout.
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

    }

    }
