/*
 * Binds the countries screen: a coordinator root, a content column holding an included logo
 * layout, a RecyclerView and a bottom sheet. It binds no data of its own. Its job is to keep the
 * logo child binding in step by forwarding invalidation, the lifecycle owner and pending checks to
 * it, and by running it from executeBindings. A whole-object change reported for local field 0
 * sets a dirty bit.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import in.renlania.radioverse.R;

public class CountriesFragmentBinding extends ListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes =
            new ViewDataBinding.IncludedLayouts(6);

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The include sits inside slot 1, the content column, and is given slot 2, so mapBindings
        // builds the logo child binding there.
        includes.setIncludes(1, new String[]{"include_logo"}, new int[]{2},
                new int[]{R.layout.include_logo});
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 5 are found by id; the size 6 given to IncludedLayouts and mapBindings has to
        // cover slots 0 through 5.
        sViewsWithIds.put(R.id.recycler_view_countries, 3);
        sViewsWithIds.put(R.id.bottom_sheet, 4);
        sViewsWithIds.put(R.id.bottom_sheet_container, 5);
    }

    @NonNull
    private final CoordinatorLayout rootCoordinator;
    @NonNull
    private final LinearLayout contentRoot;
    private long dirtyFlags = -1L;

    public CountriesFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, sViewsWithIds));
    }

    private CountriesFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 leaves room for one observed field, local id 0, which
        // onFieldChange hands to the logo handler.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[4]
                , (FrameLayout) bindings[5]
                , (IncludeLogoBinding) bindings[2]
                , (RecyclerView) bindings[3]
        );
        this.rootCoordinator = (CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        this.contentRoot = (LinearLayout) bindings[1];
        this.contentRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 means a full refresh; bit 1 is used only by onLogoChanged.
            dirtyFlags = 2L;
        }
        // The child is invalidated as well, so a full refresh also covers the included layout's
        // views.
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
        // Pending work counts if either this binding or the logo child has any; the child is
        // checked after the lock is released.
        if (logoBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        logoBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any local id other than 0 falls through and returns false, so nothing is marked dirty
        // for it.
        switch (localFieldId) {
            case 0:
                return onLogoChanged((IncludeLogoBinding) object, fieldId);
        }
        return false;
    }

    // field id 0 means every property of the included binding changed
    private boolean onLogoChanged(IncludeLogoBinding ContentIncludeLogoBinding, int fieldId) {
        // Only field id 0 marks the parent dirty; a specific property id returns false and leaves
        // the parent's flags unchanged.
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
            // The flags are cleared without being read, because no view in this layout depends on
            // them.
            this.dirtyFlags = 0;
        }
        // Runs the logo child's pending bindings as part of this pass.
        executeBindingsOn(logoBinding);
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
