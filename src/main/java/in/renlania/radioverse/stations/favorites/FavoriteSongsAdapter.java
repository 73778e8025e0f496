/*
 * Binds favorite songs from a FavSongs cursor into rows that show artist and title. Tapping a row
 * passes its artist and title to a SongClickListener. Tapping a row's container deletes that song
 * from the provider and swaps in a freshly queried cursor. The cursor arrives through swapCursor
 * and may be null, which shows an empty list.
 */
package in.renlania.radioverse.stations.favorites;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.databinding.RemovableItemBaseBinding;

public class FavoriteSongsAdapter extends RecyclerView.Adapter<FavoriteSongsAdapter.SongViewHolder>{
    /**
     * Taken from the most recently bound row; delete clicks use it to reach the content resolver.
     */
    private Context context;
    private Cursor cursor;
    private SongClickListener clickListener;
    public FavoriteSongsAdapter(SongClickListener listener){
        this.clickListener = listener;
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RemovableItemBaseBinding binding;

        public SongViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            itemView.setOnClickListener(this);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }

        @Override
        public void onClick(View v) {
            // Moves the shared cursor to this row's current adapter position before reading its
            // columns.
            int position  = getAdapterPosition();
            cursor.moveToPosition(position);
            clickListener.onSongClick(cursor.getString(cursor.getColumnIndex("song_artist")),
                    cursor.getString(cursor.getColumnIndex("song_title")));
        }
    }

    /**
     * Replaces the cursor without closing the old one and redraws every row.
     */
    public void swapCursor(Cursor cursor){
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_fav_song, parent, false);
        return new SongViewHolder(rootView);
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
    public void onBindViewHolder(SongViewHolder holder, final int position) {
        // Striping applies only outside tablet landscape: odd positions get lightBg and even ones
        // colorWindowBg, so position 3 is light and position 4 uses the window background.
        context = holder.getBinding().getRoot().getContext();
        boolean isTabletLandscape = context.getResources().getBoolean(R.bool.isTabletLandscape);
        if(!isTabletLandscape){
            if (position%2==1){
                holder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.lightBg));
            }else{
                holder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.colorWindowBg));
            }
        }
        
        // All rows share one cursor, so it must be positioned before each read.
        cursor.moveToPosition(position);

        // binding variable ids: 3 = artist, 9 = title
        holder.getBinding().setVariable(BR.fav_artist, cursor.getString(cursor.getColumnIndex("song_artist")));
        holder.getBinding().setVariable(BR.fav_title, cursor.getString(cursor.getColumnIndex("song_title")));

        // A recycled row may bring the remove control disabled by an earlier tap.
        holder.binding.container.setEnabled(true);
        // Deletes the song by its _id, disables the control against a second tap, then requeries
        // the whole table and swaps the result in. The position used is the one captured when the
        // row was bound.
        holder.binding.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursor.moveToPosition(position);
                context.getContentResolver().delete(RadioContract.FavSongs.CONTENT_URI, "_id = ?"
                        , new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                v.setEnabled(false);
                Cursor cur = context.getContentResolver().query(RadioContract.FavSongs.CONTENT_URI,null,null,null,null);
                swapCursor(cur);
            }
        });
        holder.getBinding().executePendingBindings();
    }

    public interface SongClickListener{
        void onSongClick(String artist, String title);
    }
}
