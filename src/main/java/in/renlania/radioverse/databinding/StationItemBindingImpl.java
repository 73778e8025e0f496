/*
 * Fills the three text views of a station row from a NowPlaying value through Android data
 * binding. Setters and invalidateAll record changes in the dirtyFlags bit mask and request a
 * rebind. The framework later runs executeBindings, which takes and clears the mask under the
 * object's lock and writes the texts.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.stations.NowPlaying;

/**
 * Binding of row_item_station: the callsign, genre and current song of a station.
 */
public class StationItemBindingImpl extends StationItemBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = null;

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Bit 0x1 marks a new station and 0x2 a full rebind; the constructor's call to invalidateAll
     * replaces this all-bits start value.
     */
    private long dirtyFlags = -1L;

    public StationItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are mapped: the root layout at index 0 and the three text views at indexes 1
        // to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }

    private StationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, so onFieldChange has nothing to handle.
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.callsignText.setTag(null);
        this.genreText.setTag(null);
        this.songText.setTag(null);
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
        // 17 is the id of the station variable
        if (BR.station == variableId) {
            setStation((NowPlaying) variable);
            return true;
        }
        return false;
    }

    public void setStation(@Nullable NowPlaying station) {
        this.mStation = station;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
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
            // Clearing the mask inside the lock keeps any flag set after this point for the next
            // pass.
            this.dirtyFlags = 0;
        }
        NowPlaying value = mStation;
        // The texts are set when the variable changed (0x1) or on a full rebind (0x2).
        if ((dirtyFlags & 0x3L) != 0 && value != null) {
            TextViewBindingAdapter.setText(callsignText, value.getCallsign());
            TextViewBindingAdapter.setText(genreText, value.getGenre());
            // An artist "A" and a title "B" show as "A - B".
            TextViewBindingAdapter.setText(songText, value.getArtist() + " - " + value.getTitle());
        }
    }
}
