/*
 * Binds a removable list row: two text views show two bindable strings, and a container is looked
 * up by id. Each setter stores its value, sets one bit in dirtyFlags and requests a rebind.
 * executeBindings later takes the flags under the lock and writes only the views whose mask
 * matches. invalidateAll sets a third bit that both masks match, so one call forces a full
 * refresh.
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
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.R;

public class AlternateRemovableItemBinding extends RemovableItemBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the remove container is found by id; it takes slot 3 of the bindings array, after
        // the root (slot 0) and the two text views (slots 1 and 2).
        sViewsWithIds.put(R.id.remove, 3);
    }

    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Every bit is set at first; the constructor's invalidateAll then narrows the value to 4.
     */
    private long dirtyFlags = -1L;

    public AlternateRemovableItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated view tree once and returns a 4-slot array indexed the way
        // the private constructor reads it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, sViewsWithIds));
    }

    private AlternateRemovableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Tags are cleared once mapping is done, so the markers mapBindings used to find these
        // views do not stay on them.
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is neither setter bit (1 or 2), yet it matches both masks in executeBindings
            // (0x5 and 0x6), so this one value refreshes both text views.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized (this) {
            // OR rather than assign, so a title bit set earlier is kept until the pending rebind
            // runs.
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setter that runs while views are
        // being written sets a fresh bit and schedules another pass instead of being wiped.
        synchronized (this) {
                    dirtyFlags = this.dirtyFlags;
                    this.dirtyFlags = 0;
        }
        java.lang.String vmSubtitle = this.subtitle;
        java.lang.String vmTitle = this.title;
        // Example: after setSubtitle alone the flags are 1; 1 & 5 is nonzero and 1 & 6 is zero, so
        // only this first write runs.
        if ((dirtyFlags & 0x5L) != 0) {
                TextViewBindingAdapter.setText(this.titleView, vmSubtitle);
        }
        if ((dirtyFlags & 0x6L) != 0) {
                TextViewBindingAdapter.setText(this.subtitleView, vmTitle);
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The cast is unchecked, so a non-String value throws ClassCastException; an id that
        // matches neither branch returns false and changes nothing.
        if (BR.fav_title == variableId) {
                setSubtitle((java.lang.String) variable);
        }
        else if (BR.fav_artist == variableId) {
                setTitle((java.lang.String) variable);
        }
        else {
                variableSet = false;
        }
        return variableSet;
    }

}
