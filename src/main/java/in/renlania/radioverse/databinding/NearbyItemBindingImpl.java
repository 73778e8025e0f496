/*
 * Binds one nearby-station row. setStationDescription, or setVariable with the stationDescription
 * id, stores the station and marks bit 0x1, while invalidateAll marks bit 0x2, and each schedules
 * a rebind. executeBindings takes and clears the flags under the lock. When either bit was set and
 * a station is stored, it loads the image and fills the callsign, dial and location texts; with a
 * null station the views keep what they showed before.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.stations.nearby.StationInfo;

/**
 * Binding of row_item_nearme: the image, callsign, dial and place of a station near the user.
 */
public class NearbyItemBindingImpl extends NearbyItemBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = null;

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public NearbyItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Both maps are null, so mapBindings relies on the layout's view tags to fill the five
        // slots: root, image, callsign, dial and location.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdMap));
    }

    private NearbyItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.image.setTag(null);
        this.callsignText.setTag(null);
        this.dialText.setTag(null);
        this.locationText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 18 is the id of the stationDescription variable
        if (BR.stationDescription == variableId) {
            setStationDescription((StationInfo) variable);
            return true;
        }
        return false;
    }

    public void setStationDescription(@Nullable StationInfo stationDescription) {
        this.mStationDescription = stationDescription;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing while holding the lock means a station set during this pass sets a new bit
            // and schedules another rebind rather than being dropped.
            this.dirtyFlags = 0;
        }
        StationInfo value = mStationDescription;
        // The texts are set when the variable changed (0x1) or on a full rebind (0x2).
        if ((dirtyFlags & 0x3L) != 0 && value != null) {
            StationInfo.loadStationImage(image, value.getStationImage());
            TextViewBindingAdapter.setText(callsignText, value.getCallSign());
            // Joins dial and name with one space; for example, dial 101.1 and name Jazz give
            // "101.1 Jazz".
            TextViewBindingAdapter.setText(dialText, value.getDial() + " " + value.getName());
            String state = value.getState();
            // Adds ", " and the state only when the state is neither null nor empty: city Austin
            // with state TX gives "Austin, TX", and with an empty or null state just "Austin".
            TextViewBindingAdapter.setText(locationText, value.getCity()
                    + (state == null || state.isEmpty() ? "" : ", " + state));
        }
    }
}
