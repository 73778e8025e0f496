/*
 * Builds the spinner binding from a 2-slot array: slot 0 is the root layout found by its tag and
 * slot 1 is the spinner found by id. No data is bound, so the dirty flags only mark that a pass is
 * pending until executeBindings clears them.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import in.renlania.radioverse.R;

/**
 * Binding of include_spinner. The root layout is the spinnerLayout.
 */
public class SpinnerBindingImpl extends SpinnerBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includes = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.spinner, 1);
    }

    private long dirtyFlags = -1L;

    public SpinnerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the slot count; mapBindings fills both slots before the private constructor casts
        // them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIdMap));
    }

    private SpinnerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Spinner) bindings[1]
                , (LinearLayout) bindings[0]);
        // The tag is cleared through the inherited field, since this class keeps no separate root
        // field.
        this.spinnerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is all the pass does, since no view in this layout takes bound
        // values.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
