/*
 * Declares a nearby-station row's image and three text views, plus the bindable StationInfo they
 * show; a subclass stores the station in mStationDescription and fills every view from it when it
 * rebinds.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import in.renlania.radioverse.stations.nearby.StationInfo;

/**
 * Views of a nearby station row, bound to the stationDescription variable.
 */
public abstract class NearbyItemBinding extends ViewDataBinding {
    @Bindable
    protected StationInfo mStationDescription;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView callsignText;
    @NonNull
    public final TextView dialText;
    @NonNull
    public final TextView locationText;

    /**
     * The three TextViews come in the order callsign, dial, location; a subclass must match that
     * order, since a swap would still compile.
     */
    protected NearbyItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView image, TextView callsignText, TextView dialText, TextView locationText) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.callsignText = callsignText;
        this.dialText = dialText;
        this.locationText = locationText;
    }
}
