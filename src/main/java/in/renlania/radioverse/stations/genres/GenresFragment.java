/*
 * Shows the genres from the R.array.genres resource in a two-column grid and hosts a
 * PlaybackFragment in a bottom sheet. onCreateView inflates the binding first, then runs
 * setupRecycler, addPlaybackFragment and setupBottomSheet, all of which need that binding. A genre
 * tap goes to the host activity, which must implement GenreSelectListener, with "genre" as the id
 * argument. Expanding the sheet looks up the last NowPlaying station. It then either asks
 * RadioIntentService to refresh that station's now-playing info or posts a StationsPlaceholder
 * event.
 */
package in.renlania.radioverse.stations.genres;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract.NowPlaying;
import in.renlania.radioverse.databinding.SongsBaseBinding;
import in.renlania.radioverse.f.RadioLog;
import in.renlania.radioverse.rest.RadioIntentService;
import in.renlania.radioverse.stations.PlaybackFragment;
import in.renlania.radioverse.stations.RecyclerDivider;
import in.renlania.radioverse.stations.StationsPlaceholder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Use this fragment to show the list of all the possible Genres in the stations service
 */
public class GenresFragment extends Fragment {

    /**
     * The host activity implements this. If it does not, the cast in setupRecycler throws
     * ClassCastException on the first tap.
     */
    public interface GenreSelectListener {
        void onGenreSelected(String genre, String id);
    }

    /**
     * A modifiable copy of the resource array, shared by reference with the adapter.
     */
    private List<String> genres;
    private GenreAdapter adapter;
    private SongsBaseBinding binding;
    private GridLayoutManager layoutManager;
    private EventBus eventBus = EventBus.getDefault();

    private static final String TAG = RadioLog.tagFor(GenresFragment.class);

    private void addPlaybackFragment() {
        PlaybackFragment pf;
        // Reuses a PlaybackFragment already in the container, such as one restored after
        // recreation, instead of always making a new one. Replace then leaves a single fragment
        // there under the tag PLAYBACK_TAG.
        Fragment f = getChildFragmentManager().findFragmentById(R.id.bottom_sheet_container);

        if (!(f instanceof PlaybackFragment)) {
            pf = new PlaybackFragment();
        } else {
            pf = (PlaybackFragment) f;
        }

        getChildFragmentManager().beginTransaction()
                .replace(R.id.bottom_sheet_container, pf, "PLAYBACK_TAG")
                .commit();
    }

    private void setupBottomSheet() {
        // Tapping the sheet expands it, which in turn fires the state callback below.
        final BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(binding.bottomSheet);
        binding.bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View view, float v) {

            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Refresh the now playing info of the last station, or show the placeholder
                // if no station is known
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Queries only station_id across the NowPlaying table and treats the last row
                    // as the current station.
                    Cursor c = getContext().getContentResolver().query(
                            NowPlaying.CONTENT_URI,
                            new String[]{ "station_id" },
                            null, null, null
                    );
                    // A null cursor or an empty one brings no refresh and no placeholder.
                    if (c != null && c.getCount() > 0) {
                        c.moveToLast();
                        String stId = c.getString(c.getColumnIndex("station_id"));
                        c.close();
                        // A null station_id, as in a row saved for a show by HistoryFragment,
                        // shows the placeholder instead.
                        if(stId != null) {
                            // Attempt to refresh
                            Intent intent1 = new Intent(getContext(), RadioIntentService.class);
                            intent1.putExtra("tag", "nowPlayingInfo");
                            intent1.putExtra("stationId", stId);
                            getContext().startService(intent1);
                        } else {
                            eventBus.post(new StationsPlaceholder());
                        }
                    } else if (c != null) {
                        c.close();
                    }
                }
            }
        });
    }

    private void setupRecycler() {
        String[] genresArray = getContext().getResources().getStringArray(R.array.genres);
        // Copied into a LinkedList because the list from Arrays.asList has a fixed size.
        genres = new LinkedList<>(Arrays.asList(genresArray));
        // Passing false turns off the ad slot, so position 4 becomes the full-width type 3 tile.
        adapter = new GenreAdapter(genres, new GenreAdapter.GenreClickListener() {
            @Override
            public void onGenreClick(String genreName) {
                ((GenresFragment.GenreSelectListener)getActivity()).onGenreSelected(genreName, "genre");
            }
        }, false);

        binding.recyclerView.setAdapter(this.adapter);

        this.layoutManager = new GridLayoutManager(getContext(), 2);
        // Maps view types to columns in the two-column grid: ad rows and the type 3 tile take both
        // columns, and regular genres take one. With the ad slot off, positions 0–3 fill two rows,
        // position 4 spans a full row, and pairs resume at 5.
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                switch (type) {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    case 3:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        // A one-pixel antialiased fill paint in the light divider colour, used by the item
        // decoration.
        Paint dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setColor(getResources().getColor(R.color.light_divider));
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.FILL);

        RecyclerDivider divider = new RecyclerDivider(dividerPaint, RecyclerDivider.HORIZONTAL_OUTLINE);
        binding.recyclerView.addItemDecoration(divider);

        // Tells RecyclerView that item changes do not change the list view's own size, so it can
        // skip a full relayout.
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(this.layoutManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding must exist before the setup calls below, since all of them read from it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_genres, container, false);
        setupRecycler();
        addPlaybackFragment();
        setupBottomSheet();
        return binding.getRoot();
    }
}
