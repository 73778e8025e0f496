/*
 * Lists favourite shows from a Cursor, binding each row's name and genre through its
 * DetailBinding, and stripes the rows when the device is not a tablet in landscape. Rows appear
 * only after swapCursor supplies a cursor; with none, getItemCount is 0. A tap on a row passes its
 * show_id and genre to the ClickListener. A tap on the row's frameLayout deletes that favourite
 * through the content resolver, re-queries the whole table and swaps in the new cursor. The cursor
 * and context fields are shared by binding, both listeners and the holder.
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
import in.renlania.radioverse.databinding.DetailBinding;

public class FavoriteShowsAdapter extends RecyclerView.Adapter<FavoriteShowsAdapter.ShowHolder> {

    private Cursor cursor;
    private ClickListener clickListener;
    private Context context;
    public FavoriteShowsAdapter(ClickListener listener) {
        clickListener = listener;
    }

    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final FavoriteShowsAdapter.ShowHolder holder, final int position) {
        // Kept in a field because the delete listener below uses it after binding has returned.
        context = holder.getBinding().getRoot().getContext();
        if (!context.getResources().getBoolean(R.bool.isTabletLandscape)) {
            // Odd positions get lightBg and even ones colorWindowBg, so position 3 is light. On a
            // tablet in landscape the row keeps its layout background.
            if (position % 2 == 1)
                holder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.lightBg));
            else
                holder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.colorWindowBg));
        }

        // The cursor must be moved first, because getString reads its current row.
        cursor.moveToPosition(position);
        holder.getBinding().setVariable(BR.fav_show_name, cursor.getString(cursor.getColumnIndex("show_name")));
        holder.getBinding().setVariable(BR.fav_show_genre, cursor.getString(cursor.getColumnIndex("show_genre")));

        // A recycled row may bring the remove control disabled by an earlier tap.
        holder.binding.frameLayout.setEnabled(true);
        holder.binding.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursor.moveToPosition(position);
                // Uses the position captured at bind time and deletes the favourite whose _id sits
                // at that row of the current cursor.
                context.getContentResolver().delete(RadioContract.FavShows.CONTENT_URI, "_id = ?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                // Blocks further taps on this control until a rebind enables it again.
                v.setEnabled(false);
                // The new cursor replaces the field, and swapCursor then redraws every row.
                cursor = context.getContentResolver().query(RadioContract.FavShows.CONTENT_URI, null, null, null, null);
                swapCursor(cursor);
            }
        });
        // Applies the two variables now, so the row shows them before it is drawn.
        holder.getBinding().executePendingBindings();
    }


    @Override
    public int getItemCount() {
        if (cursor == null) return 0;
        return cursor.getCount();
    }

    @Override
    public ShowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_fav_show, parent, false);
        return new ShowHolder(v);
    }

    public interface ClickListener {
        void onShowSelected(String showId, String showGenre);
    }

    public class ShowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        DetailBinding binding;

        public ShowHolder(View view) {
            super(view);
            binding = (DetailBinding) DataBindingUtil.bind(view);
            view.setOnClickListener(this);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }

        @Override
        public void onClick(View v) {
            // Reads the holder's position at tap time, then moves the shared cursor there before
            // reading show_id and show_genre.
            int pos = getAdapterPosition();
            cursor.moveToPosition(pos);
            clickListener.onShowSelected(cursor.getString(cursor.getColumnIndex("show_id")),
                    cursor.getString(cursor.getColumnIndex("show_genre")));
        }
    }
}
