/*
 * Shows a list of PopularSong rows in a RecyclerView and reports taps to an OnSongClickListener.
 * Each row layout is bound through data binding. The view holder keeps the binding made at
 * creation, onBindViewHolder sets the row's song variable and stripes the background, and a tap
 * reads the song at the holder's position from the same songs list. The constructor keeps the
 * caller's list by reference, so setSongs changes that caller's list too.
 */
package in.renlania.radioverse.stations.t;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.R;

import java.util.List;

public class PopularSongsAdapter extends RecyclerView.Adapter<PopularSongsAdapter.SongViewHolder>{

    public List<PopularSong> songs;
    private OnSongClickListener listener;

    public PopularSongsAdapter(List<PopularSong> songs, OnSongClickListener listener) {
        this.songs = songs;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {

        final Context context = holder.getBinding().getRoot().getContext();
        // Outside tablet landscape, rows are striped by parity: position 3 gives 3 % 2 = 1 and
        // lightBg, while position 4 gives 0 and colorWindowBg. The color is set on every bind
        // because recycled rows keep the last one.
        if (!context.getResources().getBoolean(R.bool.isTabletLandscape)) {
            int evenOdd = position % 2;
            if (evenOdd == 1) {
                holder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.lightBg));
            } else {
                holder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.colorWindowBg));
            }
        }
        PopularSong song = songs.get(position);
        // 22 is the generated binding variable id of the row's song
        holder.getBinding().setVariable(BR.topSong, song);
        // Applies the binding now rather than on the next frame, so a recycled row never briefly
        // shows the previous song.
        holder.getBinding().executePendingBindings();
    }

    /**
     * Copies into the existing list instead of replacing it, so passing that same list would empty
     * it through clear() before addAll runs. This method does not notify the RecyclerView; the
     * caller must call notifyDataSetChanged afterwards.
     */
    public void setSongs(List<PopularSong> songs) {
        this.songs.clear();
        this.songs.addAll(songs);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_popular, parent, false);
                return new SongViewHolder(view);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ViewDataBinding binding;

        public SongViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            binding = DataBindingUtil.bind(itemView);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }

        @Override
        public void onClick(View view) {

            // Uses the position from the last layout pass to pick the tapped song out of the
            // adapter's songs list.
            int adapterPosition = getLayoutPosition();
            String streamUrl = null;
            if (songs.get(adapterPosition).getUberLink() != null) {
                streamUrl = songs.get(adapterPosition).getUberLink().getUrl();
            }

            // The last argument is the stream of the song's station, from its "uberurl", or null.
            listener.onSongClick(
                    songs.get(adapterPosition).getSongArtist(),
                    songs.get(adapterPosition).getSongTitle(),
                    songs.get(adapterPosition).getCallsign(),
                    songs.get(adapterPosition).getCurrentlyPlaying(),
                    songs.get(adapterPosition).getStationId(),
                    streamUrl
            );
        }
    }

    public interface OnSongClickListener {
        void onSongClick(String songArtist, String songTitle, String callsign,
                         String currentlyPlaying, String stationId, String imageUrl);
    }
}
