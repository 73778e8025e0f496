/*
 * Feeds a RecyclerView with Talkshow rows. Each row is inflated from row_item_show and bound
 * through data binding, and a tap passes that row's show id to the listener given at construction.
 * The caller owns the item list: updateItems changes it in place but does not notify the
 * RecyclerView, so the caller must call notifyDataSetChanged afterwards.
 */
package in.renlania.radioverse.stations.talkshows;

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

public class TalkshowAdapter extends RecyclerView.Adapter<TalkshowAdapter.TalkshowViewHolder> {


    public class TalkshowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ViewDataBinding binding;

        public TalkshowViewHolder(View itemView) {
            super(itemView);
            // Attaches the binding generated for the inflated layout; onBindViewHolder later sets
            // its talkShow variable on it.
            binding = DataBindingUtil.bind(itemView);
            itemView.setOnClickListener(this);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }

        @Override
        public void onClick(View view) {
            // The layout position indexes items directly, so the tap maps to the show drawn in
            // that row.
            int adapterPosition = getLayoutPosition();
            listener.onShowClick(items.get(adapterPosition).getShowId());
        }
    }

    public interface OnShowClickListener {
        void onShowClick(String showId);
    }

    /**
     * This is the same list object passed to the constructor, and updateItems changes it in place.
     */
    public List<Talkshow> items;

    private OnShowClickListener listener;

    public TalkshowAdapter(List<Talkshow> items, OnShowClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(TalkshowViewHolder holder, int position) {
        Context context = holder.getBinding().getRoot().getContext();

        // Outside the tablet-landscape layout, rows alternate in colour: odd positions (1, 3, 5)
        // get lightBg and even ones get colorWindowBg. Both branches set a colour because recycled
        // views would otherwise keep the colour of an earlier row.
        if (!context.getResources().getBoolean(R.bool.isTabletLandscape)) {
            if (position % 2 == 1) {
                holder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.lightBg));
            } else{ holder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.colorWindowBg));}
        }
        Talkshow show = items.get(position);

        // 20 is the binding variable id of the show
        holder.getBinding().setVariable(BR.talkShow, show);
        // Applies the new show at once rather than on the next frame, so a recycled row does not
        // briefly show its old show.
        holder.getBinding().executePendingBindings();
    }


    /**
     * With clear false the new items go after the current ones. For example, 3 held plus 4 passed
     * gives 7.
     */
    public void updateItems(List<Talkshow> items, boolean clear) {
        if(clear) {
            this.items.clear();
        }
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TalkshowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_item_show, parent, false);
        TalkshowViewHolder viewHolder = new TalkshowViewHolder(itemView);

        return viewHolder;
    }
}
