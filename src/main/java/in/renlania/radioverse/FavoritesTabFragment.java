/*
 * Shows a tabbed ViewPager of favorites. It inflates fragment_viewpager, always installs a
 * StationsPagerAdapter and links the TabLayout to the pager. currentPage holds the selected page
 * index: a page-change listener updates it, and it is saved to and restored from the state Bundle
 * under "BUNDLE_PAGE_POSITION".
 */
package in.renlania.radioverse;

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
import in.renlania.radioverse.stations.favorites.StationsPagerAdapter;

public class FavoritesTabFragment extends Fragment {

    private TabsPagerBaseBinding binding;
    private FragmentStatePagerAdapter pagerAdapter;
    private int currentPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            getArguments().getString(getResources().getString(R.string.drawer_item));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_viewpager, container, false);
        if (savedInstanceState != null) {
            // Reads the index that onSaveInstanceState wrote, using the same key.
            currentPage = savedInstanceState.getInt("BUNDLE_PAGE_POSITION");
            binding.viewPager.setCurrentItem(currentPage);
        }
        getArguments().getString(getResources().getString(R.string.drawer_item));
        pagerAdapter = new StationsPagerAdapter(getChildFragmentManager(), getContext());
        binding.viewPager.setAdapter(pagerAdapter);

        binding.tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Tabs are built from the adapter's pages, so this call must follow setAdapter.
        // GRAVITY_CENTER, set just above, centers the tab strip.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only a page selection changes currentPage. The scroll callbacks do nothing.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return binding.getRoot();
    }


    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saves the last selected page so that onCreateView and onViewStateRestored can read it
        // back after the fragment is recreated.
        state.putInt("BUNDLE_PAGE_POSITION", currentPage);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after onCreateView and assigns the same saved value again.
            currentPage = savedInstanceState.getInt("BUNDLE_PAGE_POSITION");
        }
    }
}
