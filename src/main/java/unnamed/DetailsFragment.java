/*
 * Shows a pager with three tabs titled Live, Results and Upcoming. onCreateView inflates the
 * layout and opens the "GCM" preferences. onActivityCreated then finds the tab strip and pager
 * inside that inflated view, builds a TabPagerAdapter on the child fragment manager and links the
 * tabs to the pages. That step depends on onCreateView having already set rootView.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvovo.IPLLiveLine.R;

public class DetailsFragment extends Fragment{
    View rootView;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    SharedPreferences prefs;

    String tag = this.getClass().getSimpleName();
    private String filter = "";
    public static DetailsFragment newInstance() {
        return new DetailsFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.details_fragement, container, false);
        prefs = getActivity().getSharedPreferences("GCM", Context.MODE_PRIVATE);

        return rootView;
    }

    /**
     * Looks up views in rootView, so it only works after onCreateView has assigned it; before that
     * rootView is null and this throws.
     */
    private void bindViews() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        // The order of this array is the order in which the titles reach TabPagerAdapter.
        String [] headings = {"Live","Results","Upcoming"};
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), headings);
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter; setupWithViewPager builds the tabs from the adapter that is
        // already attached.
        tabLayout.setupWithViewPager(viewPager);


    }

    @Override
    public void onResume() {
        super.onResume();

    }




}
