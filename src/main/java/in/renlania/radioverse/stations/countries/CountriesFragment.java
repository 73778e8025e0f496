/*
 * Shows every country from the country_names and country_codes resource arrays as an alphabetical
 * list, with one lettered section per initial, and reports a tapped country's code and name to the
 * host activity. onCreateView inflates the layout, builds the sections, attaches a playback
 * fragment to the bottom sheet and then wires the sheet, and each later step needs the binding
 * from the first. When the bottom sheet is expanded, the fragment reads the last now-playing
 * station from the content provider. It then either asks RadioIntentService for that station's
 * details or posts a StationsPlaceholder event.
 */
package in.renlania.radioverse.stations.countries;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.databinding.ListBinding;
import in.renlania.radioverse.f.RadioLog;
import in.renlania.radioverse.rest.RadioIntentService;
import in.renlania.radioverse.stations.PlaybackFragment;
import in.renlania.radioverse.stations.StationsPlaceholder;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CountriesFragment extends Fragment {

    private static final String LOG_TAG = RadioLog.tagFor(CountriesFragment.class);

    private EventBus eventBus = EventBus.getDefault();
    private ListBinding binding;
    /**
     * Maps each country name to the code at the same index. Every countriesStartingWith call
     * rebuilds it, so after setupCountryList it holds the map from the final call, which still
     * contains every name; a duplicate name keeps the later code.
     */
    private LinkedHashMap<String, String> countryCodesByName;

    private SectionedRecyclerViewAdapter alphabetAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Parallel arrays: the name at index i pairs with the code at index i, so countryCodes needs
     * at least as many entries as countryNames.
     */
    private String[] countryNames;
    private String[] countryCodes;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = (ListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_countries, container, false);

        setupCountryList();

        attachPlaybackFragment();

        setupBottomSheet();

        return binding.getRoot();

    }

    private void setupCountryList() {
        alphabetAdapter = new SectionedRecyclerViewAdapter();
        countryNames = getResources().getStringArray(R.array.country_names);
        countryCodes = getResources().getStringArray(R.array.country_codes);

        // Only uppercase A to Z initials get a section, and the match is case-sensitive, so a name
        // starting with any other character appears in no section. Letters with no countries are
        // skipped, so no empty header is added.
        for (char ch = 'A'; ch <= 'Z'; ch++) {
            List<String> countriesByLetter = countriesStartingWith(ch);
            if (countriesByLetter.size() > 0) {
                // Each section gets the map built during its own countriesStartingWith call, plus
                // the shared adapter, which it uses to turn an adapter position into a position
                // within the section.
                alphabetAdapter.addSection(new CountrySectionAdapter(
                        String.valueOf(ch),
                        countriesByLetter,
                        countryCodesByName,
                        alphabetAdapter,
                        new CountrySectionAdapter.CountryClickListener() {
                            // Casts the host activity to CountrySelectionListener, so an activity
                            // that does not implement it throws ClassCastException on tap; passes
                            // the code, the name and the fixed criteria "country".
                            @Override
                            public void onCountryClick(String country) {
                                ((CountrySelectionListener) getActivity()).onCountrySelected(countryCodesByName.get(country), country, "country");
                            }
                        }));
            }
        }

        binding.recyclerView.setAdapter(alphabetAdapter);

        // Landscape uses two columns. Section headers span both columns, and every other item
        // takes one.
        if (getResources().getBoolean(R.bool.isLandscape)) {
            gridLayoutManager = new GridLayoutManager(getContext(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Header rows return 2 and fill a whole row, so a section with three countries
                    // takes a full-width header row and then two rows below it, the last one
                    // half-filled.
                    if (alphabetAdapter.getSectionItemViewType(i) != SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER) {
                        return 1;
                    }
                    return 2;
                }
            });
            binding.recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            linearLayoutManager = new LinearLayoutManager(getContext());
            binding.recyclerView.setLayoutManager(linearLayoutManager);
        }

    }

    /**
     * Every letter triggers a full pass over all names, so the 26 letters cost 26 passes. For 'B'
     * with names Belgium, Brazil and Chile, it returns [Belgium, Brazil] in resource order.
     */
    private List<String> countriesStartingWith(char ch) {

        List<String> countriesStartingWith = new ArrayList<>();
        countryCodesByName = new LinkedHashMap<>();
        for (int ii = 0; ii < countryNames.length; ii++) {
            countryCodesByName.put(countryNames[ii], countryCodes[ii]);
            if (countryNames[ii].charAt(0) == ch) {
                countriesStartingWith.add(countryNames[ii]);
            }
        }
        return countriesStartingWith;
    }

    /**
     * Reuses a PlaybackFragment already in the container, as after the child fragment manager
     * restores state, and otherwise creates one. commit is asynchronous, so the fragment is not
     * yet attached when this method returns.
     */
    private void attachPlaybackFragment() {

        Fragment playbackFragment = getChildFragmentManager().findFragmentById(R.id.bottom_sheet_container);
        if (!(playbackFragment instanceof PlaybackFragment)) {
            playbackFragment = new PlaybackFragment();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.bottom_sheet_container, playbackFragment, "PLAYBACK_TAG").commit();
    }

    private void setupBottomSheet() {
        // binding.container has to sit in a CoordinatorLayout with a bottom-sheet behavior, or
        // BottomSheetBehavior.from throws IllegalArgumentException.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(binding.container);
        binding.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {

                // Only the expanded state triggers work; collapsing, dragging and hiding are
                // ignored, and onSlide does nothing.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    Cursor c = getContext().getContentResolver().query(RadioContract.NowPlaying.CONTENT_URI, new String[]{"station_id"}, null, null, null);
                    if (c != null && c.getCount() > 0) {
                        // Takes the final row the provider returns, so with rows for stations a, b
                        // and c, the id of c is used.
                        c.moveToLast();
                        String stationId = c.getString(c.getColumnIndex("station_id"));
                        // Closed as soon as the id is read; the empty-cursor branch below closes
                        // it too, so every non-null cursor is closed.
                        c.close();
                        if (stationId != null) {
                            Intent infoIntent = new Intent(getContext(), RadioIntentService.class);
                            infoIntent.putExtra("tag", "nowPlayingInfo");
                            infoIntent.putExtra("stationId", stationId);
                            getContext().startService(infoIntent);
                        } else {

                            // A null station_id posts StationsPlaceholder on the default EventBus
                            // instead of starting the service.
                            eventBus.post(new StationsPlaceholder());

                        }
                    } else if (c != null) {
                        c.close();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });
    }

    /**
     * Implemented by the host activity; onCountrySelected receives the code from country_codes,
     * the display name as title, and "country" as criteria.
     */
    public interface CountrySelectionListener {
        void onCountrySelected(String code, String title, String criteria);
    }

}
