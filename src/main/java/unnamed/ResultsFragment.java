/*
 * Lists match results read from the "ipl_results" node, in reverse of the snapshot's order.
 * onResume shows the loader, clears the shared MatchStore.resultMatches list and registers this
 * fragment as a value listener; onPause removes it. Each onDataChange rebuilds the shared list,
 * taking both team names and flag URLs from the short name, reverses it and attaches a new
 * ResultAdapter. This tab has no empty-state view; failures and cancellations only hide the
 * loader.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valvovo.IPLLiveLine.R;
import com.valvovo.IPLLiveLine.model.Result;
import com.valvovo.IPLLiveLine.model.T20matcheResult;

import java.util.Collections;
import java.util.List;

public class ResultsFragment extends Fragment implements DataChangeListener{
    View rootView;

    RecyclerView recyclerView;


    ProgressBar progressBar;

    ResultAdapter adapter;


    private DataReference defaultQuery;
    private DataReference resultsQuery;

    String tag = this.getClass().getSimpleName();

    public static ResultsFragment newInstance() {
        return new ResultsFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.last7day_fragement, container, false);
        getActivity().getSharedPreferences("GCM", Context.MODE_PRIVATE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_history);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_HistoryLoader);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        AppUtils.initialize(getActivity());
        defaultQuery = DataManager.getInstance().getRootReference();

        return rootView;
    }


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
        MatchStore.resultMatches.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        resultsQuery = DataManager.getInstance().getReference("ipl_results");
        resultsQuery.addValueListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on onResume having set resultsQuery, which is replaced on every resume.
        resultsQuery.removeValueListener(this);
    }


    @Override
    public void onDataChange(DataSnapshot ds) {
        // Each snapshot replaces the whole list, so repeated callbacks never duplicate rows.
        MatchStore.resultMatches.clear();
        if (adapter != null) adapter.notifyDataSetChanged();

        // If the snapshot maps to null, the first call on resultPojo inside the try throws and is
        // caught.
        Result resultPojo = ds.getValue(Result.class);

        try{
            List<T20matcheResult> totalResultObj = resultPojo.getT20Matches();
            for (int i = 0; i < totalResultObj.size(); i++) {
                MatchItem match = new MatchItem();
                match.setVenue(totalResultObj.get(i).getBasics_info().getVenue());
                // A missing msgs object makes getResult throw, which ends the whole loop in the
                // catch.
                match.setResult(totalResultObj.get(i).getMsgs().getResult());
                match.setRelatedName(totalResultObj.get(i).getNames().getRelated_name());
                match.setName(totalResultObj.get(i).getNames().getName());
                match.setShortName(totalResultObj.get(i).getNames().getShort_name());
                match.setTitle(totalResultObj.get(i).getNames().getTitle());
                // Here the short name is split, not the full name. "AAA vs BBB" gives "AAA " and "
                // BBB". Without "vs", teams[1] throws and is caught below
                String[] teams = totalResultObj.get(i).getNames().getShort_name().split("vs");
                match.setPartA(teams[0]);
                // Team names keep the spaces from the split; "AAA vs BBB" gives "AAA " and " BBB".
                match.setCountryName1(teams[0]);
                // The flag file name is the part lower-cased and trimmed; for example, " BBB"
                // becomes "bbb", giving "bbb.png".
                match.setFlag1Url("http://media.example/uploads/iplteamicons/"+teams[0].toLowerCase().trim()+".png");
                match.setPartB(teams[1]);
                match.setCountryName2(teams[1]);
                match.setFlag2Url("http://media.example/uploads/iplteamicons/"+teams[1].toLowerCase().trim()+".png");



                MatchStore.resultMatches.add(match);
            }
            // Reversal happens once the whole list is built, so the snapshot's last entry is shown
            // first.
            Collections.reverse(MatchStore.resultMatches);

            // With no results no new adapter is set, so the list keeps the adapter it already had,
            // now empty
            if (MatchStore.resultMatches.size() > 0) {
                // A new adapter wraps the same static list object on each successful callback.
                adapter = new ResultAdapter(getActivity(), MatchStore.resultMatches);

                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            progressBar.setVisibility(View.GONE);
        }
        catch (Exception ex){
            // A failure on any entry stops the loop and skips the reversal and the new adapter;
            // only the loader is hidden.
            ex.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCancelled(DataError dataError) {
        // A cancelled read only hides the loader; the list stays as onResume cleared it.
        progressBar.setVisibility(View.GONE);

    }


}
