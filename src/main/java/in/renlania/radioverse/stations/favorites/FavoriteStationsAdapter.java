/*
 * Binds favorite-station rows from a cursor supplied through swapCursor, putting callsign, genre
 * and location into a data-binding row layout. Tapping a row reports its station_id, callsign and
 * location to the StationClickListener. Tapping the row's container deletes that favorite by _id,
 * requeries the whole FavStations table and swaps the result in. The cursor is shared by binding
 * and both click handlers, and each of them moves it to the needed position before reading
 * columns.
 */
package in.renlania.radioverse.stations.favorites;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.databinding.TripleTextItemBaseBinding;

public class FavoriteStationsAdapter extends RecyclerView.Adapter<FavoriteStationsAdapter.StationViewHolder> {
    /**
     * Taken from the bound view in onBindViewHolder and used later by the remove handler for
     * content resolver calls.
     */
    private Context context;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private Cursor cursor;
    private StationClickListener clickListener;
    public FavoriteStationsAdapter(StationClickListener listener){
        this.clickListener = listener;
    }

    public class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TripleTextItemBaseBinding binding;

        public StationViewHolder(View itemView) {
            super(itemView);
            // Attaches the generated binding to the already inflated row view.
            binding = DataBindingUtil.bind(itemView);
            itemView.setOnClickListener(this);
        }

        public TripleTextItemBaseBinding getBinding() {
            return binding;
        }

        @Override
        public void onClick(View v) {
            // Reads the holder's current position, so the cursor row read matches the row tapped
            // even after earlier changes.
            int position  = getAdapterPosition();
            cursor.moveToPosition(position);
            clickListener.onStationClick(cursor.getString(cursor.getColumnIndex("station_id")),
                    cursor.getString(cursor.getColumnIndex("callsign")),
                    cursor.getString(cursor.getColumnIndex("location"))
            );
        }
    }

    /**
     * Stores the new cursor without closing the old one and rebinds every row.
     */
    public void swapCursor(Cursor cursor){
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_fav_station, parent, false);
        return new StationViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        if(cursor==null){
            return 0;
        }else{
            return cursor.getCount();
        }
    }

    @Override
    public void onBindViewHolder(StationViewHolder holder, final int position) {
        context = holder.getBinding().getRoot().getContext();
        boolean isTabletLandscape = context.getResources().getBoolean(R.bool.isTabletLandscape);
        // Outside tablet landscape, rows are striped: odd positions such as 3 get lightBg, even
        // ones such as 2 get colorWindowBg.
        if(!isTabletLandscape){
            if (position%2==1){
                holder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.lightBg));
            }else{
                holder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.colorWindowBg));
            }
        }
        
        // Columns are read from the row at this position, so the move must come first.
        cursor.moveToPosition(position);

        // binding variable ids: 4 = callsign, 6 = genre, 5 = location
        holder.getBinding().setVariable(BR.fav_callsign, cursor.getString(cursor.getColumnIndex("callsign")));
        holder.getBinding().setVariable(BR.fav_genre, cursor.getString(cursor.getColumnIndex("genre")));
        holder.getBinding().setVariable(BR.fav_country, cursor.getString(cursor.getColumnIndex("location")));


        // A recycled row may bring the remove control disabled by an earlier tap.
        holder.binding.container.setEnabled(true);
        // The handler captures the position from this bind and reads that row's _id for the
        // delete.
        holder.binding.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursor.moveToPosition(position);
                context.getContentResolver().delete(RadioContract.FavStations.CONTENT_URI, "_id = ?"
                        , new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                // Disabling the control stops repeat taps on the row being removed.
                v.setEnabled(false);
                // Requeries every column and row of FavStations and swaps the result in.
                Cursor cur = context.getContentResolver().query(RadioContract.FavStations.CONTENT_URI,null,null,null,null);
                swapCursor(cur);
            }
        });
        // Applies the new variables right away rather than on the next frame, so a recycled row
        // does not briefly show its previous station.
        holder.getBinding().executePendingBindings();
    }

    public interface StationClickListener{
        void onStationClick(String stationId, String callsign, String location);
    }
}
