/*
 * Fills a popular-song row from one PopularSong variable, writing its title, artist and station
 * callsign into three TextViews. setTopSong and setVariable store the song and raise bit 0x1, and
 * invalidateAll sets bit 0x2. Either bit makes executeBindings rewrite all three texts. The flags
 * live in dirtyFlags under this object's lock and are cleared at the start of each pass.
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
import in.renlania.radioverse.stations.t.PopularSong;

/**
 * Binding of row_item_popular: a top song, its artist and the station playing it.
 */
public class TrackInfoBindingImpl extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = null;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView artistText;
    @NonNull
    private final TextView callsignText;
    @Nullable
    private PopularSong mTopSong;
    /**
     * Starts with all bits set; the constructor's invalidateAll narrows it to 0x2 before any pass
     * runs.
     */
    private long dirtyFlags = -1L;

    public TrackInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root LinearLayout, then title, artist and callsign at 1 to 3,
        // matching the private constructor's casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }

    private TrackInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.titleText = (TextView) bindings[1];
        this.artistText = (TextView) bindings[2];
        this.callsignText = (TextView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.artistText.setTag(null);
        this.callsignText.setTag(null);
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
        // 22 is the id of the topSong variable
        if (BR.topSong == variableId) {
            setTopSong((PopularSong) variable);
            return true;
        }
        return false;
    }

    public void setTopSong(@Nullable PopularSong topSong) {
        this.mTopSong = topSong;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Property listeners on this binding hear of the change before the rebind is scheduled.
        notifyPropertyChanged(22);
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
            // Copying and zeroing together keeps a concurrent setTopSong from being cleared
            // without a pass.
            this.dirtyFlags = 0;
        }
        // Read once, so all three texts come from the same song even if the field is replaced
        // during the pass.
        PopularSong value = mTopSong;
        // The texts are set when the variable changed (0x1) or on a full rebind (0x2).
        if ((dirtyFlags & 0x3L) != 0 && value != null) {
            TextViewBindingAdapter.setText(titleText, value.getSongTitle());
            TextViewBindingAdapter.setText(artistText, value.getSongArtist());
            // If topSong is null, the three views keep whatever they showed before.
            TextViewBindingAdapter.setText(callsignText, value.getCallsign());
        }
    }
}
