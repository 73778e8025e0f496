/*
 * Binds the shows screen that has both an included spinner and an included logo, plus a progress
 * bar, a RecyclerView and a bottom sheet. It binds no data itself: invalidation, pending checks
 * and the lifecycle owner are passed to both children, and executeBindings runs the spinner first,
 * then the logo. Only the spinner is watched as local field 0; a whole-object change there sets
 * bit 1.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import in.renlania.radioverse.R;

public class ShowsWithSpinnerBinding extends ShowsSpinnerBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes =
            new ViewDataBinding.IncludedLayouts(8);

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Both includes sit inside slot 1, the content column: the spinner maps to slot 2 and the
        // logo to slot 3.
        includes.setIncludes(1, new String[]{"include_spinner", "include_logo"}, new int[]{2, 3},
                new int[]{R.layout.include_spinner, R.layout.include_logo});
        sViewsWithIds = new SparseIntArray();
        // Views found by id take slots 4 to 7, so the array size of 8 has to cover slots 0 through
        // 7.
        sViewsWithIds.put(R.id.recycler_view_shows, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
        sViewsWithIds.put(R.id.bottom_sheet, 6);
        sViewsWithIds.put(R.id.bottom_sheet_container, 7);
    }

    @NonNull
    private final CoordinatorLayout rootCoordinator;
    @NonNull
    private final LinearLayout contentRoot;
    /**
     * The logo child is kept here, not in the base class, and is registered as a contained binding
     * in the constructor.
     */
    @Nullable
    private final IncludeLogoBinding logoBinding;
    /**
     * Every bit stays set until invalidateAll stores 2 during construction.
     */
    private long dirtyFlags = -1L;

    public ShowsWithSpinnerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the includes as child bindings and the id-mapped views into an 8-slot
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, sViewsWithIds));
    }

    private ShowsWithSpinnerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base stores the spinner binding from slot 2, the progress bar from slot 5 and the
        // RecyclerView from slot 4.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[6]
                , (FrameLayout) bindings[7]
                , (SpinnerBinding) bindings[2]
                , (ProgressBar) bindings[5]
                , (RecyclerView) bindings[4]
        );
        this.rootCoordinator = (CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        this.contentRoot = (LinearLayout) bindings[1];
        this.contentRoot.setTag(null);
        this.logoBinding = (IncludeLogoBinding) bindings[3];
        // Registering the logo as a contained binding ties it to this parent, the same way the
        // base does for the spinner.
        setContainedBinding(this.logoBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the full-refresh mark; bit 1 is set only by onSpinnerChanged.
            dirtyFlags = 2L;
        }
        // Both children are invalidated, so a full refresh redraws the spinner and logo layouts as
        // well as this one.
        spinnerBinding.invalidateAll();
        logoBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work is reported if this binding or either child has any; the children are
        // checked in the order spinner, logo.
        if (spinnerBinding.hasPendingBindings()) {
            return true;
        }
        if (logoBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both children receive the same owner as this binding.
        spinnerBinding.setLifecycleOwner(lifecycleOwner);
        logoBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0, the spinner, is handled; any other id returns false.
        switch (localFieldId) {
            case 0:
                return onSpinnerChanged((SpinnerBinding) object, fieldId);
        }
        return false;
    }

    // field id 0 means every property of the included binding changed
    private boolean onSpinnerChanged(SpinnerBinding ContentSpinnerBinding, int fieldId) {
        // A field id of 0 means the whole spinner changed and marks this binding dirty; a specific
        // property id returns false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // The spinner's bindings run before the logo's within this single pass.
        executeBindingsOn(spinnerBinding);
        executeBindingsOn(logoBinding);
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
