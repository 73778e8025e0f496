/*
 * Binds the songs screen: a coordinator root, a content column with an included logo layout, a
 * RecyclerView found by id and a bottom sheet. The class holds no data variables. It passes
 * invalidation, the lifecycle owner and pending-binding queries to the logo child and runs that
 * child from executeBindings. A whole-object change reported on local field 0 sets bit 1 so this
 * binding counts as pending.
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

public class SongsFragmentBinding extends SongsBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes =
            new ViewDataBinding.IncludedLayouts(6);

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The logo layout is included inside slot 1 and gets slot 2 in the bindings array.
        includes.setIncludes(1, new String[]{"include_logo"}, new int[]{2},
                new int[]{R.layout.include_logo});
        sViewsWithIds = new SparseIntArray();
        // The songs RecyclerView, the bottom sheet and its container are found by id at slots 3, 4
        // and 5; the array size of 6 is one above the last slot.
        sViewsWithIds.put(R.id.recycler_view_songs, 3);
        sViewsWithIds.put(R.id.bottom_sheet, 4);
        sViewsWithIds.put(R.id.bottom_sheet_container, 5);
    }

    @NonNull
    private final CoordinatorLayout rootCoordinator;
    @NonNull
    private final LinearLayout contentRoot;
    /**
     * All bits are set until the constructor calls invalidateAll, which leaves only bit 2.
     */
    private long dirtyFlags = -1L;

    public SongsFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, sViewsWithIds));
    }

    private SongsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is reserved; onFieldChange treats local id 0 as the logo binding.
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
        // The first invalidateAll both marks this binding dirty and invalidates the logo child, so
        // the first frame binds both.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        // The logo child is invalidated together with this binding so it is redrawn in the same
        // refresh.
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
        // This binding counts as pending when its own flags are set or the logo child still has
        // work to do.
        if (logoBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Hands the lifecycle owner on so the included logo layout observes the same lifecycle.
        logoBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids other than 0 fall through to false and mark nothing dirty.
        switch (localFieldId) {
            case 0:
                return onLogoChanged((IncludeLogoBinding) object, fieldId);
        }
        return false;
    }

    // field id 0 means every property of the included binding changed
    private boolean onLogoChanged(IncludeLogoBinding ContentIncludeLogoBinding, int fieldId) {
        // Only field id 0, a change to the whole child, sets bit 1 and returns true; other ids
        // return false.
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
            // No view reads the flags, so they are only reset before the child runs.
            this.dirtyFlags = 0;
        }
        // The included logo's pending bindings run within this pass.
        executeBindingsOn(logoBinding);
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
