/*
 * Supplies the home screen's tab pages. getItem builds a new fragment for a position, while
 * headings alone decide how many pages exist and what each is titled.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pages of the home screen's tabs: Live, Results and Upcoming, titled by headings.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private String[] headings;

    public TabPagerAdapter(FragmentManager fm, String[] headings) {
        super(fm);
        this.headings = headings;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return LiveFragment.newInstance();
            case 1:
                return ResultsFragment.newInstance();
            // Any position past 1 gets the upcoming page, so extra headings would all show that
            // same kind of fragment.
            default:
                return MatchHistoryFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return headings.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside the headings array throws ArrayIndexOutOfBoundsException.
        return headings[position];
    }
}
