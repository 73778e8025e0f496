/*
 * Binds a removable row with two text views and a container found by id. setTitle and setSubtitle
 * store strings in inherited fields, set a dirty bit and request a rebind. executeBindings writes
 * primaryText into the first text view and secondaryText into the second, each only when its own
 * bit or the full-refresh bit 4 is set. setVariable sends the two variable ids it recognizes to
 * these setters.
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

public class RemovableItemBinding extends DetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The container is the only view located by id, at slot 3; slots 1 and 2 are the text
        // views found through their tags.
        sViewsWithIds.put(R.id.remove, 3);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with all bits set until the constructor's invalidateAll replaces the value with 4.
     */
    private long mDirtyFlags = -1L;

    public RemovableItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 4 must match the highest slot read in the private constructor plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, sViewsWithIds));
    }

    private RemovableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the binding tags left on these views after mapBindings has used them to fill the
        // array.
        this.rootLayout.setTag(null);
        this.firstTextView.setTag(null);
        this.secondTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is outside the setter bits 1 and 2, yet it matches both masks 0x5 and 0x6, so
            // it redraws both text views.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void setSubtitle(@Nullable String Subtitle) {
        this.secondaryText = Subtitle;
        synchronized (this) {
            // Bit 2 drives only the second text view through mask 0x6.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setTitle(@Nullable String Title) {
        this.primaryText = Title;
        synchronized (this) {
            // Bit 1 drives only the first text view through mask 0x5; OR-ing keeps any subtitle
            // bit already pending.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(8);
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
        synchronized (this) {
            // The copy and reset happen together under the lock, so a setter racing with this pass
            // records a new bit rather than losing its update.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmSecondaryText = this.secondaryText;
        java.lang.String vmPrimaryText = this.primaryText;
        // Example: setTitle then setSubtitle before a frame gives flags 3; 3 & 5 and 3 & 6 are
        // both nonzero, so both views are written in one pass.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.firstTextView, vmPrimaryText);
        }
        // Example: straight after construction the flags are 4, so both views are written even if
        // neither setter ran, using whatever the fields hold, possibly null.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.secondTextView, vmSecondaryText);
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Both branches cast without checking, so a non-String value throws ClassCastException;
        // any other id returns false and leaves the fields untouched.
        if (BR.fav_show_name == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BR.fav_show_genre == variableId) {
            setSubtitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
