/*
 * Binds the favourite-stations layout, which wraps an included logo layout that has its own child
 * binding. Each lifecycle call is passed down to that child: invalidating, checking for pending
 * work, setting the lifecycle owner and running bindings all touch logoBinding as well as this
 * binding. With no variables, this binding's own pass only clears its flag.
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
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import in.renlania.radioverse.R;

/**
 * Binding of fragment_fav_stations: the list under the included logo, and the bottom sheet. It
 * has no variables.
 */
public class StationsLayoutBindingImpl extends SongsBaseBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includes = new IncludedLayouts(6);
        // The include sits inside the view at index 1, the content LinearLayout, and mapBindings
        // stores the binding it builds from include_logo at index 2, which the constructor passes
        // up as the IncludeLogoBinding.
        includes.setIncludes(1,
                new String[]{"include_logo"},
                new int[]{2},
                new int[]{R.layout.include_logo});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.recycler_view_stations, 3);
        viewIdMap.put(R.id.bottom_sheet, 4);
        viewIdMap.put(R.id.bottom_sheet_container, 5);
    }

    @NonNull
    private final CoordinatorLayout coordinatorLayout;
    @NonNull
    private final LinearLayout contentLayout;
    private long dirtyFlags = -1L;

    public StationsLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }

    private StationsLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[4]
                , (FrameLayout) bindings[5]
                , (IncludeLogoBinding) bindings[2]
                , (RecyclerView) bindings[3]);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Invalidating the child too makes the next pass rewrite the logo, not only this layout.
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
        // Pending work in the logo counts as pending here, so a caller waiting for a settled state
        // also waits for the child.
        if (logoBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same owner, so its own observers and deferred rebinds follow this
        // screen's lifecycle.
        logoBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // executeBindingsOn runs the child's pass now, inside this one, instead of leaving it to
        // the child's own schedule.
        executeBindingsOn(logoBinding);
    }
}
