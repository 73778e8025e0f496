/*
 * Shows a tabbed ViewPager whose set of pages depends on the "drawer_item" fragment argument. It
 * inflates fragment_viewpager, picks a pager adapter and links the TabLayout to the pager.
 * currentPage holds the selected index: a page-change listener updates it, and the save and
 * restore callbacks store it in the state Bundle under "BUNDLE_PAGE_POSITION". Activity results
 * that reach this fragment are passed on to its child fragments.
 */
package in.renlania.radioverse;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.renlania.radioverse.databinding.TabsPagerBaseBinding;
import in.renlania.radioverse.stations.StationPagerAdapter;
import in.renlania.radioverse.stations.favorites.StationsPagerAdapter;

import java.util.List;

public class DrawerTabFragment extends Fragment {

    private TabsPagerBaseBinding binding;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Read from the arguments in onCreateView before setupAdapter runs. setupAdapter calls equals
     * on it, so it must be non-null by then.
     */
    private String drawerItem;
    private int currentPage;

    private void setupAdapter() {
        // Only "Music" and "Favorites" pick an adapter. Any other value leaves pagerAdapter as it
        // was, which is null on the first view creation.
        if (drawerItem.equals("Music")) {
            pagerAdapter = new StationPagerAdapter(getChildFragmentManager(), getContext());
        } else if (drawerItem.equals("Favorites")) {
            pagerAdapter = new StationsPagerAdapter(getChildFragmentManager(), getContext());
        }
        binding.viewPager.setAdapter(pagerAdapter);

        binding.tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // setupWithViewPager builds the tabs from the adapter's pages, so it must come after
        // setAdapter.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // Intentionally empty.
    public void onTabsReady() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Each non-null child fragment gets the same request code, result code and Intent, so a
        // page that started an activity can handle its result.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_viewpager, container, false);
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("BUNDLE_PAGE_POSITION");
            binding.viewPager.setCurrentItem(currentPage);
        }

        drawerItem = getArguments().getString("drawer_item");
        setupAdapter();
        return binding.getRoot();
    }
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putInt("BUNDLE_PAGE_POSITION", currentPage);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // onViewStateRestored runs after onCreateView, so currentPage again holds the saved
            // index here.
            currentPage = savedInstanceState.getInt("BUNDLE_PAGE_POSITION");
        }
    }
}
