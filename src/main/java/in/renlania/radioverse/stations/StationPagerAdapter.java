/*
 * Supplies a three-page ViewPager with a genres page, a nearby-stations page and a countries page,
 * each titled from a localized string resource. getItem builds a fresh fragment for a position
 * when the base adapter needs one, and instantiateItem stores whichever fragment the base adapter
 * returns, created or restored, in the matching slot of fragments.
 */
package in.renlania.radioverse.stations;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.renlania.radioverse.R;
import in.renlania.radioverse.stations.countries.CountriesFragment;
import in.renlania.radioverse.stations.nearby.NearbyStationsFragment;
import in.renlania.radioverse.stations.genres.GenresFragment;

public class StationPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixes the page count at three, so it has to match the cases handled in getItem and
     * getPageTitle and the length of fragments.
     */
    private static int pageCount = 3;
    private Fragment[] fragments = new Fragment[] {
            new GenresFragment(),
            new NearbyStationsFragment(),
            new CountriesFragment()
    };

    private Context context;

    public StationPagerAdapter(FragmentManager fm, Context c) {
        super(fm);
        context = c;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Positions 0, 1 and 2 map to genres, nearby and countries, the same order getPageTitle uses;
     * any other position yields null.
     */
    @Override
    public Fragment getItem(int pos) {
        switch (pos) {
            case 0:
                return new GenresFragment();
            case 1:
                return new NearbyStationsFragment();
            case 2:
                return new CountriesFragment();
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.genres);
            case 1:
                return context.getString(R.string.nearby);
            case 2:
                return context.getString(R.string.countries);
            default:
                return null;
        }
    }

    /**
     * The base class may hand back a restored fragment instead of one from getItem; position stays
     * within 0 to 2 because getCount returns 3, so the array index is in range.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragments[position] = f;
        return f;
    }


}
