/*
 * Shows the rows of a history cursor in reverse order, so the cursor's last row sits at adapter
 * position 0. Each row shows the station callsign, or the show name when the callsign is null,
 * plus the stored timestamp. A tap reads the same reversed row. It reports the row to
 * HistoryRowListener as a show when both show_name and show_id are set, and as a station
 * otherwise. swapCursor replaces the data at any time and redraws every row.
 */
package in.renlania.radioverse.stations.history;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import in.renlania.radioverse.R;
import in.renlania.radioverse.databinding.CallsignTimestampBinding;

/**
 * Populates the RecyclerView in HistoryFragment
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>{
    /**
     * May be null, and then getItemCount reports 0. The adapter only reads it and never closes it.
     */
    private Cursor cursor;
    private HistoryRowListener listener;

    public interface HistoryRowListener {
        /**
         * isShow decides which name and id pair is passed. category is null for stations, and
         * location is null for shows.
         */
        void onRowClick(boolean isShow, String show, String station, String streamUrl, String category, String location);
    }

    /**
     * Replaces the cursor without closing the old one and redraws all rows.
     */
    public void swapCursor(Cursor c) {
        this.cursor = c;
        notifyDataSetChanged();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CallsignTimestampBinding binding;

        public HistoryViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            this.binding = DataBindingUtil.bind(v);
        }

        public CallsignTimestampBinding getBinding() {
            return this.binding;
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getLayoutPosition();

            // Mirrors the reverse mapping in onBindViewHolder. With 10 rows, position 0 reads
            // cursor row 9 and position 9 reads row 0.
            cursor.moveToPosition(cursor.getCount() - adapterPosition - 1);
            String showName = cursor.getString(cursor.getColumnIndex("show_name"));
            String showId = cursor.getString(cursor.getColumnIndex("show_id"));
            String showCategory = cursor.getString(cursor.getColumnIndex("show_category"));
            String stationName = cursor.getString(cursor.getColumnIndex("callsign"));
            String stationId = cursor.getString(cursor.getColumnIndex("station_id"));
            String stationLocation = cursor.getString(cursor.getColumnIndex("station_location"));
            // Both show fields must be non-null for the row to count as a show. Otherwise the
            // station's name and id fill those slots.
            if (showName != null && showId != null) {
                listener.onRowClick(true, showName, showId,
                        cursor.getString(cursor.getColumnIndex("streaming_url")),
                        showCategory, null);
            } else {
                listener.onRowClick(false, stationName, stationId,
                        cursor.getString(cursor.getColumnIndex("streaming_url")),
                        null, stationLocation);
            }
        }

    }

    public HistoryAdapter(Cursor cursor, HistoryRowListener listener) {
        this.cursor = cursor;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        Context context = holder.getBinding().getRoot().getContext();
        // Zebra striping applies only when the isTabletLandscape resource is false, which is when
        // HistoryFragment uses a single-column list.
        boolean isLandscape = context.getResources().getBoolean(R.bool.isTabletLandscape);
        
        if (!isLandscape) {
            // Set zebra stripe
            if (position%2==1) {
                holder.getBinding().getRoot()
                        .setBackgroundColor(context.getResources().getColor(R.color.lightBg));
            } else {
                holder.getBinding().getRoot()
                        .setBackgroundColor(context.getResources().getColor(R.color.colorWindowBg));
            }
        }

        // Handle reversed query results
        cursor.moveToPosition(cursor.getCount() - position - 1);

        String callsign = cursor.getString(cursor.getColumnIndex("callsign"));

        if (callsign != null) {
            // It's a Radio station
            holder.getBinding().callsignText.setText(callsign);
        } else {
            // No callsign, so it's a show
            holder.getBinding().callsignText.setText(cursor.getString(cursor.getColumnIndex("show_name")));
        }

        // The timestamp is shown exactly as stored; HistoryFragment.saveHistory formatted it when
        // writing the row.
        holder.getBinding().timestampText.setText(cursor.getString(cursor.getColumnIndex("timestamp")));
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_history, parent, false);
        return new HistoryViewHolder(v);
    }
}
