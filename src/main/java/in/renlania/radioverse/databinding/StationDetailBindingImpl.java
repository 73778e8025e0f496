/*
 * Fills a recommended-station row from one Station variable. The public constructor maps the
 * layout into slots, and the private one keeps the views and marks everything dirty. setResult or
 * setVariable stores the station, raises bit 0x1 and schedules a pass. executeBindings then takes
 * and clears the flags under this object's lock and writes the callsign and an "artist - title"
 * line.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.stations.reco.Station;

/**
 * Binding of row_item_reco: a recommended station and the song it plays.
 */
public class StationDetailBindingImpl extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = null;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView callsignText;
    @NonNull
    private final TextView songText;
    @Nullable
    private Station mResult;
    private long dirtyFlags = -1L;

    public StationDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of 3: slot 0 is the root LinearLayout, and slots 1 and 2
        // are the two TextViews, as the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private StationDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.callsignText = (TextView) bindings[1];
        this.songText = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.callsignText.setTag(null);
        this.songText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending 0x1 is dropped; nothing is lost, because
            // 0x2 alone already makes the next pass write both texts.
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
        // 12 is the id of the result variable
        if (BR.result == variableId) {
            setResult((Station) variable);
            return true;
        }
        return false;
    }

    public void setResult(@Nullable Station result) {
        this.mResult = result;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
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
            // Copying and zeroing under one lock means a setResult that lands during the pass
            // leaves its bit for the next pass instead of having it wiped.
            this.dirtyFlags = 0;
        }
        Station value = mResult;
        // The texts are set when the variable changed (0x1) or on a full rebind (0x2).
        if ((dirtyFlags & 0x3L) != 0 && value != null) {
            TextViewBindingAdapter.setText(callsignText, value.getCallsign());
            // A null artist or title shows as the word null, e.g. "null - Title"; a null Station
            // skips both calls and the views keep their earlier text.
            TextViewBindingAdapter.setText(songText, value.getSongArtist() + " - " + value.getSongTitle());
        }
    }
}
