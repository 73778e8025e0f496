/*
 * Base row binding that holds the callsign, genre and song TextViews handed in by a subclass, plus
 * a NowPlaying station field; it only keeps references and sets no text itself.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import in.renlania.radioverse.stations.NowPlaying;

/**
 * Views of a station row, bound to the station variable.
 */
public abstract class StationItemBinding extends ViewDataBinding {
    @Bindable
    protected NowPlaying mStation;
    @NonNull
    public final TextView callsignText;
    @NonNull
    public final TextView genreText;
    @NonNull
    public final TextView songText;

    protected StationItemBinding(Object bindingComponent, View root, int localFieldCount, TextView callsignText, TextView genreText, TextView songText) {
        super(bindingComponent, root, localFieldCount);
        this.callsignText = callsignText;
        this.genreText = genreText;
        this.songText = songText;
    }
}
