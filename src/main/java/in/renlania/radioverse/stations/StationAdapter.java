/*
 * Shows NowPlaying entries in a RecyclerView, one data-bound row each, and reports taps through
 * StationClickListener with the row's position. The adapter keeps the very list the constructor
 * receives, so clearItems and replaceItems change the caller's list too, and only clearItems
 * notifies the RecyclerView.
 */
package in.renlania.radioverse.stations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.R;
import in.renlania.radioverse.databinding.StationItemBinding;

import java.util.List;

public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {
  public List<NowPlaying> items;
  private StationClickListener listener;
  private Context context;

  public class StationViewHolder extends RecyclerView.ViewHolder implements
      View.OnClickListener {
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
      // The layout position matches what the user sees even while adapter updates are still
      // pending layout.
      final int position = getLayoutPosition();
      listener.onItemClick(view, position);
    }

  }

  public interface StationClickListener{
    void onItemClick(View view, int position);
  }

  public StationAdapter(List<NowPlaying> items, StationClickListener listener) {
    this.items = items;
    this.listener = listener;
  }

  public void clearItems() {
    final int size = items.size();
    items.clear();
    // Size is read before clear so the removal covers every old row; read afterwards it would be
    // zero.
    notifyItemRangeRemoved(0, size);
  }
  @Override
  public StationAdapter.StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_station, parent, false);
    return new StationViewHolder(view);
  }

  @Override
  public void onBindViewHolder(StationViewHolder holder, int position) {
    context = holder.getBinding().getRoot().getContext();

    if (!context.getResources().getBoolean(R.bool.isTabletLandscape)) {
      // Outside tablet landscape, odd positions such as 3 get lightBg and even ones colorWindowBg;
      // both branches set a colour because recycled rows keep their old background.
      if (position%2 == 1) {
        holder.getBinding().getRoot()
            .setBackgroundColor(context.getResources().getColor(R.color.lightBg));
      } else {
        holder.getBinding().getRoot()
            .setBackgroundColor(context.getResources().getColor(R.color.colorWindowBg));
      }
    }


    NowPlaying station = items.get(position);
    holder.getBinding().setVariable(BR.station, station);

    // Applies the station now rather than next frame, so a recycled row never briefly shows its
    // old entry.
    holder.getBinding().executePendingBindings();
  }

  /**
   * Sends no change notice; passing the adapter's own list empties it, because clear runs before
   * addAll.
   */
  public void replaceItems(List<NowPlaying> items) {
    this.items.clear();
    this.items.addAll(items);
  }

  public List<NowPlaying> getItems() {
    return this.items;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
