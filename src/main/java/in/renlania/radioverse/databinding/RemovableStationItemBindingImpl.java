/*
 * Binds three strings of a favourite station row into the three labels held by
 * TripleTextItemBaseBinding, with the remove container found by id. Each setter stores its text in
 * the base field, sets its dirty bit, notifies observers and requests a rebind. executeBindings
 * then reads and clears the bits under the lock and writes only the labels whose own bit, or the
 * full-rebind bit, is set. setVariable routes the three variable ids to these setters.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.R;

/**
 * Binds a favourite station row: callsign, genre and location, and a remove container. Dirty bit
 * 1 is the callsign, 2 the genre, 4 the location and 8 a full rebind.
 */
public class RemovableStationItemBindingImpl extends TripleTextItemBaseBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // The remove container goes in slot 4. Slots 1 to 3 are the tagged labels and slot 0 is
        // the root, which gives the 5-slot array.
        viewIdMap.put(R.id.remove, 4);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public RemovableStationItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdMap));
    }

    private RemovableStationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the container first and then the three labels in order, so
        // bindings[4] comes before bindings[1].
        super(bindingComponent, root, 0, (FrameLayout) bindings[4], (TextView) bindings[1],
                (TextView) bindings[2], (TextView) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.primaryLabel.setTag(null);
        this.secondaryLabel.setTag(null);
        this.tertiaryLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone matches each of the three masks in executeBindings, so every label is
            // rewritten.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Stores the text before setting bit 1 and requesting the rebind, so the pass triggered here
     * reads the new callsign.
     */
    public void setCallsign(@Nullable String callsign) {
        this.primaryText = callsign;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setGenre(@Nullable String genre) {
        this.secondaryText = genre;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setLocation(@Nullable String location) {
        this.tertiaryText = location;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(5);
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
            // Reading and clearing in one locked step means a setter that runs during the pass
            // sets its bit again for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each mask pairs one field bit with the full-rebind bit 8: 0x9 for the callsign, 0xa for
        // the genre and 0xc for the location. For example, after only setGenre the flags are 2, so
        // only the secondary label is written.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.primaryLabel, this.primaryText);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.secondaryLabel, this.secondaryText);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.tertiaryLabel, this.tertiaryText);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // ids 4 (fav_callsign), 6 (fav_genre) and 5 (fav_country, the location)
        if (BR.fav_callsign == variableId) {
            // A variable that is not a String throws ClassCastException at this cast; null passes
            // through to the label.
            setCallsign((String) variable);
        } else if (BR.fav_genre == variableId) {
            setGenre((String) variable);
        } else if (BR.fav_country == variableId) {
            setLocation((String) variable);
        } else {
            // An unknown id returns false, so the caller knows the variable was not taken.
            return false;
        }
        return true;
    }
}
