/*
 * Shows the favorite songs stored at the FavSongs content URI in a RecyclerView, and hosts a
 * PlaybackFragment inside a bottom sheet below the list. onCreateView builds the list, the
 * playback child and the sheet. The loader started in onActivityCreated then hands each cursor to
 * the shared adapter through the loader callbacks. Expanding the sheet reads the last station_id
 * from NowPlaying and either starts RadioIntentService with the "nowPlayingInfo" tag or posts a
 * StationsPlaceholder event. Song taps are forwarded to the host activity through
 * SongSelectionListener, and the first visible row is saved and restored when the fragment is
 * recreated.
 */
package in.renlania.radioverse.stations.favorites;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.greenrobot.eventbus.EventBus;

import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.databinding.SongsBaseBinding;
import in.renlania.radioverse.rest.RadioIntentService;
import in.renlania.radioverse.stations.PlaybackFragment;
import in.renlania.radioverse.stations.RecyclerDivider;
import in.renlania.radioverse.stations.StationsPlaceholder;
import in.renlania.radioverse.f.RadioLog;

public class FavoriteSongsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{
    static {
        RadioLog.tagFor(FavoriteSongsFragment.class);
    }

    private SongsBaseBinding binding;
    private FavoriteSongsAdapter songAdapter;
    /**
     * Latest cursor from the loader, reused in onCreateView when the view is rebuilt from saved
     * state.
     */
    private Cursor cursor;
    /**
     * Created in setupRecyclerView as either a grid or a linear manager; onSaveInstanceState reads
     * the first visible row from it.
     */
    private RecyclerView.LayoutManager layoutManager;
    private int scrollPosition;


    /**
     * Receives the StationsPlaceholder event posted when the now-playing row has no station id.
     */
    private EventBus eventBus = EventBus.getDefault();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 with no arguments; initLoader reuses an existing loader with that id, so
        // after a configuration change the last cursor can be delivered again without a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = null;
        String selection= null;
        String[] selectionArgs=null;
        String sortOrder=null;
        // All nulls mean every column and every row, in the provider's default order.
        return new CursorLoader(getActivity(), RadioContract.FavSongs.CONTENT_URI, projection, selection, selectionArgs,sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        cursor = data;
        // The adapter is attached only when rows exist. It gets every new cursor, an empty one
        // too, since the loader closes the one it replaces.
        if (cursor!=null && cursor.getCount()>0){
            binding.recyclerView.setAdapter(songAdapter);
        }
        songAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference so it stops reading a cursor the loader is about to
        // release.
        songAdapter.swapCursor(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // GridLayoutManager extends LinearLayoutManager, so one cast serves both layouts.
        outState.putInt("BUNDLE_SCROLL_POSITION", ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_fav_songs, container, false);
        // Must run before the restore block below, which uses the songAdapter and layoutManager
        // created here.
        setupRecyclerView();
        showPlaybackFragment();
        setupBottomSheet();
        // On recreation the saved first-visible position, e.g. 12, is passed to scrollToPosition
        // so row 12 is brought back into view.
        if(savedInstanceState!=null) {
            binding.recyclerView.setAdapter(songAdapter);
            songAdapter.swapCursor(cursor);
            scrollPosition = savedInstanceState.getInt("BUNDLE_SCROLL_POSITION");
            layoutManager.scrollToPosition(scrollPosition);
        }
        return binding.getRoot();
    }

    // callback interface implemented in parent activity.
    public interface SongSelectionListener{
        /**
         * Receives the artist and title exactly as the adapter reported them for the tapped row.
         */
        void onSongSelected(String artist, String title);
    }

    private void showPlaybackFragment() {
        // An existing PlaybackFragment in the container is reused; anything else there is replaced
        // by a new one, committed under the tag "PLAYBACK_TAG".
        Fragment playbackFragment = getChildFragmentManager().findFragmentById(R.id.bottom_sheet_container);
        if (playbackFragment==null || !(playbackFragment instanceof PlaybackFragment)){
            playbackFragment = new PlaybackFragment();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.bottom_sheet_container, playbackFragment, "PLAYBACK_TAG").commit();
    }

    private void setupBottomSheet() {
        // BottomSheetBehavior.from throws IllegalArgumentException unless the view's layout params
        // carry a BottomSheetBehavior.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(binding.bottomSheet);
        binding.bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding the sheet leads to the STATE_EXPANDED branch of the callback below,
                // which refreshes now-playing info.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Only the station_id column is requested from NowPlaying.
                    Cursor cursor = getContext().getContentResolver().query(
                            RadioContract.NowPlaying.CONTENT_URI,
                            new String[]{"station_id"},
                            null,
                            null,
                            null
                    );
                    if (cursor!=null && cursor.getCount()>0){
                        // The last row is taken as the current station.
                        cursor.moveToLast();
                        String stationId = cursor.getString(cursor.getColumnIndex("station_id"));
                        cursor.close();
                        if (stationId!=null){
                            Intent intent = new Intent(getContext(), RadioIntentService.class);
                            intent.putExtra("tag", "nowPlayingInfo");
                            intent.putExtra("stationId", stationId);
                            getContext().startService(intent);
                        }else{
                            // A row without a station id makes subscribers show a placeholder
                            // instead of starting the service.
                            eventBus.post(new StationsPlaceholder());
                        }
                    }else if (cursor!=null){
                        cursor.close();
                    }
                }
            }
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
    }

    private void setupRecyclerView(){
        // The cast requires the host activity to implement SongSelectionListener; otherwise a tap
        // throws ClassCastException.
        songAdapter = new FavoriteSongsAdapter(new FavoriteSongsAdapter.SongClickListener() {
            @Override
            public void onSongClick(String artist, String title) {
                SongSelectionListener listener = (SongSelectionListener) getActivity();
                listener.onSongSelected(artist,title);
            }
        });
        // One-pixel, filled, anti-aliased paint shared by the divider decoration.
        Paint dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setColor(getResources().getColor(R.color.light_divider));
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.FILL);
        RecyclerDivider dividerItemDecoration;
        // Tablet landscape gets a two-column grid, everything else a single column.
        if (getResources().getBoolean(R.bool.isTabletLandscape)){
            layoutManager = new GridLayoutManager(getContext(),2);
            dividerItemDecoration = new RecyclerDivider(
                    dividerPaint,
                    RecyclerDivider.HORIZONTAL_OUTLINE);
        }else{
            layoutManager = new LinearLayoutManager(getContext());
            dividerItemDecoration = new RecyclerDivider(
                    dividerPaint,
                    RecyclerView.HORIZONTAL);
        }
        binding.recyclerView.addItemDecoration(dividerItemDecoration);
        binding.recyclerView.setHasFixedSize(true);
        // This manager is the one cast to LinearLayoutManager on save, which works for both
        // branches above.
        binding.recyclerView.setLayoutManager(layoutManager);
    }
}
