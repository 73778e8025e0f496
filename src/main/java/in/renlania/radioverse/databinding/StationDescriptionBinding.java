/*
 * Declares the station detail views as final fields, plus mStation, the bindable station that a
 * subclass setter stores and its binding pass reads. The constructor hands the root and binding
 * component to ViewDataBinding first, then assigns each view once from its arguments.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import in.renlania.radioverse.stations.nearby.StationInfo;

/**
 * Views of the station details dialog. The station variable fills them; the location is set by the
 * caller.
 */
public abstract class StationDescriptionBinding extends ViewDataBinding {
    /**
     * Null until a station is set; the binding pass treats a null station as having every value
     * null.
     */
    @Bindable
    protected StationInfo mStation;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView locationText;
    @NonNull
    public final LinearLayout spinnerLayout;
    @NonNull
    public final TextView description;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView slogan;

    /**
     * StationDescriptionBindingImpl passes 0 as localFieldCount, since no observable field of the
     * station is watched.
     */
    protected StationDescriptionBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView image, TextView locationText, LinearLayout spinnerLayout,
            TextView description, TextView subtitle, TextView slogan) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.locationText = locationText;
        this.spinnerLayout = spinnerLayout;
        this.description = description;
        this.subtitle = subtitle;
        this.slogan = slogan;
    }
}
