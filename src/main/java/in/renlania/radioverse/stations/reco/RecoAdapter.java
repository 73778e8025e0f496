/*
 * Shows recommended stations as data-bound rows and reports a tapped row's fields to a listener.
 * The adapter works on the list it was given, not on a copy, so clear and setItems also change the
 * caller's list. clear refreshes the view itself, while setItems leaves the refresh to the caller.
 * Each row is inflated from one layout, bound through its generated binding, and striped by
 * position except in tablet landscape.
 */
package in.renlania.radioverse.stations.reco;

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

public class RecoAdapter extends RecyclerView.Adapter<RecoAdapter.StationViewHolder> {
  /**
   * The caller's list, held by reference; rows and clicks index into it by position.
   */
  private List<Station> items;
  private OnStationClickListener listener;

  public interface OnStationClickListener {
    void onStationClick(
        String artist,
        String title,
        String callsign,
        String currentlyPlaying,
        String stationId,
        String streamingUrl);
  }

  public class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ViewDataBinding binding;

    /**
     * Binding happens once per inflated view, and the holder itself listens for clicks on the
     * whole row.
     */
    public StationViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);

      binding = DataBindingUtil.bind(view);
    }

    public ViewDataBinding getBinding() {
      return binding;
    }

    @Override
    public void onClick(View view) {
      // The row's position as currently laid out, used to pick the station from items.
      int position = getLayoutPosition();
      String streamingUrl = null;

      if (items.get(position).getUberUrl() != null) {
        streamingUrl = items.get(position).getUberUrl().getUrl();
      }
      // The listener gets the row's fields in the interface's parameter order; the streaming
      // URL is the row's "uberurl", or null.
      listener.onStationClick(
          items.get(position).getSongArtist(),
          items.get(position).getSongTitle(),
          items.get(position).getCallsign(),
          items.get(position).getCurrentlyPlaying(),
          items.get(position).getStationId(),
          streamingUrl);
    }
  }

  public RecoAdapter(List<Station> list, OnStationClickListener listener) {
    items = list;
    this.listener = listener;
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(StationViewHolder viewHolder, int position) {
    Context context = viewHolder.getBinding().getRoot().getContext();
    boolean isTabletLandscape = context.getResources().getBoolean(R.bool.isTabletLandscape);

    if (!isTabletLandscape) {
      // Alternate background color: odd positions get the light background
      if (position % 2 == 1) {
        viewHolder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.lightBg));
      } else {
        viewHolder.getBinding().getRoot().setBackgroundColor(context.getResources().getColor(R.color.colorWindowBg));
      }
    }
    Station item = items.get(position);

    // 12 is the generated data binding variable id for the row item
    viewHolder.getBinding().setVariable(BR.result, item);
    // Binds now instead of on the next frame, so a recycled row never shows its previous station.
    viewHolder.getBinding().executePendingBindings();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public StationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(
        R.layout.row_item_reco, viewGroup, false);

    return new StationViewHolder(view);
  }

  public void setItems(List<Station> list) {
    // No notify here; callers follow with notifyDataSetChanged.
    items.clear();
    items.addAll(list);
  }
}
