/*
 * Fills a RecyclerView with either StationInfo rows or NowPlaying station rows, never both at
 * once. Whenever nearbyStations is non-empty, every row uses view type 0 and that list; otherwise
 * every row uses type 1 and stations. getItemCount, getItemViewType, onBindViewHolder and the
 * click handlers therefore all pick the same list. Unless isTabletLandscape is true, rows
 * alternate between two background colours, and a tap reports the row's call sign and station id
 * to StationClickListener.
 */
package in.renlania.radioverse.stations.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.R;
import in.renlania.radioverse.databinding.NearbyItemBinding;
import in.renlania.radioverse.databinding.StationItemBinding;
import in.renlania.radioverse.stations.NowPlaying;

import java.util.List;

public class NearbyStationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * updateLists fills both lists in place, so they need to be non-null and mutable, and the
     * caller's own list objects are changed.
     */
    public List<StationInfo> nearbyStations = null;
    public List<NowPlaying> stations = null;
    private StationClickListener listener;
    private Context context;

    public NearbyStationsAdapter(List<StationInfo> nearbyList, List<NowPlaying> stationList, StationClickListener listener) {
        this.nearbyStations = nearbyList;
        this.stations = stationList;
        this.listener = listener;
    }

    /**
     * A null or empty replacement is ignored and the current rows stay. Replacing stations leaves
     * nearbyStations untouched, so station rows show only while nearbyStations is empty. Nothing
     * here notifies the RecyclerView of the change.
     */
    public void updateLists(List<StationInfo> nearbyList, List<NowPlaying> stationList, boolean shouldUseStations) {

        if (shouldUseStations) {
            if (stationList != null && stationList.size() > 0) {
                stations.clear();
                stations.addAll(stationList);
            }
        } else {
            if (nearbyList != null && nearbyList.size() > 0) {
                nearbyStations.clear();
                nearbyStations.addAll(nearbyList);
            }
        }
    }

    @Override
    public int getItemCount() {

        List<?> targetList;
        // With nearbyStations empty, stations has to be non-null, or size() throws
        // NullPointerException.
        if (nearbyStations != null && nearbyStations.size() > 0) {
            targetList = nearbyStations;
        } else {
            targetList = stations;
        }

        return targetList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on which list is active, not on position, so all rows share one
        // type at any moment.
        if (nearbyStations != null && nearbyStations.size() > 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder vh = null;

        // getItemViewType produces only types 0 and 1; any other value leaves vh null.
        switch (viewType) {
            case 0:
                View nearbyItem = LayoutInflater.from(context).inflate(R.layout.row_item_nearme, parent, false);
                vh = new NearbyViewHolder(nearbyItem);
                break;
            case 1:
                View stationItem = LayoutInflater.from(context).inflate(R.layout.row_item_station, parent, false);
                vh = new StationViewHolder(stationItem);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {

            case 0:

                NearbyViewHolder nearbyViewHolder = (NearbyViewHolder) holder;

                context = nearbyViewHolder.getBinding().getRoot().getContext();
                if (!context.getResources().getBoolean(R.bool.isTabletLandscape)) {
                    // Odd positions get lightBg and even ones colorWindowBg, e.g. rows 0, 1, 2 are
                    // window, light, window. The colour is set on every bind because a recycled
                    // row keeps its previous background.
                    if (position % 2 == 1) {
                        nearbyViewHolder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.lightBg));
                    } else {
                        nearbyViewHolder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.colorWindowBg));
                    }
                }

                StationInfo stationInfo = nearbyStations.get(position);
                // executePendingBindings applies the new variable immediately instead of on the
                // next frame, so the row shows the right station before it is drawn.
                nearbyViewHolder.getBinding().setVariable(BR.stationDescription, stationInfo);
                nearbyViewHolder.getBinding().executePendingBindings();
                break;
            case 1:
                StationViewHolder stationViewHolder = (StationViewHolder) holder;

                context = stationViewHolder.getBinding().getRoot().getContext();
                if (!context.getResources().getBoolean(R.bool.isTabletLandscape)) {
                    if (position % 2 == 1) {
                        stationViewHolder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.lightBg));
                    } else {
                        stationViewHolder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.colorWindowBg));
                    }
                }

                NowPlaying np = stations.get(position);

                stationViewHolder.getBinding().setVariable(BR.station, np);
                stationViewHolder.getBinding().executePendingBindings();
                break;

        }

    }

    /**
     * Both row types call this with the call sign first and the station id second.
     */
    public interface StationClickListener {
        void onStationClick(String name, String id);
    }

    public class NearbyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private NearbyItemBinding binding;

        public NearbyViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            binding = DataBindingUtil.bind(itemView);
        }

        public NearbyItemBinding getBinding() {
            return binding;
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition indexes nearbyStations, the list this row type was bound from.
            int pos = getLayoutPosition();
            listener.onStationClick(nearbyStations.get(pos).getCallSign(), nearbyStations.get(pos).getStationId());
        }
    }

    public class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private StationItemBinding binding;

        public StationViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            binding = DataBindingUtil.bind(itemView);
        }

        public StationItemBinding getBinding() {
            return binding;
        }

        @Override
        public void onClick(View view) {
            // Indexes stations, matching view type 1; NowPlaying exposes getCallsign, spelled
            // differently from StationInfo's getCallSign.
            int pos = getLayoutPosition();

            listener.onStationClick(stations.get(pos).getCallsign(), stations.get(pos).getStationId());


        }
    }
}
