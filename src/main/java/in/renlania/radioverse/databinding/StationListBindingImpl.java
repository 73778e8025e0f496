/*
 * Binds the station list layout: a coordinator layout root and a content column that includes the
 * logo layout at slot 2. The list, progress bar, empty text, bottom sheet and its container are
 * found by id at slots 3 to 7. The logo binding is local field 0 with dirty bit 0x1, and bit 0x2
 * marks a full invalidation. Pending checks, invalidation, the lifecycle owner and binding passes
 * all reach the logo binding after this binding's own state.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import in.renlania.radioverse.R;

public class StationListBindingImpl extends StationListBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    private long dirtyFlags = -1L;
    @NonNull
    private final CoordinatorLayout coordinatorLayout;
    @NonNull
    private final LinearLayout contentLayout;

    static {
        // Eight slots, the same count given to mapBindings below.
        includes = new IncludedLayouts(8);
        includes.setIncludes(1,
                new String[]{"include_logo"},
                new int[]{2},
                new int[]{R.layout.include_logo});
        viewIdMap = new SparseIntArray();
        // The list view here has id recycler_view_reco and goes to slot 3, which the constructor
        // passes as recyclerView.
        viewIdMap.put(R.id.recycler_view_reco, 3);
        viewIdMap.put(R.id.progressBar,4);
        viewIdMap.put(R.id.empty_view,5);
        viewIdMap.put(R.id.bottom_sheet, 6);
        viewIdMap.put(R.id.bottom_sheet_container, 7);
    }

    public StationListBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                       @NonNull View root) {

        this(bindingComponent, root, mapBindings(bindingComponent,
                root, 8, includes, viewIdMap));
    }

    private StationListBindingImpl(DataBindingComponent bindingComponent,
                                             View root,
                                             Object[] bindings) {

        // Arguments follow the superclass order; for example, slot 6 (bottom_sheet) becomes
        // container and slot 7 its frame container. Field count 1 reserves field 0 for the logo.
        super(bindingComponent, root, 1,
                (LinearLayout) bindings[6],
                (FrameLayout) bindings[7],
                (TextView) bindings[5],
                (IncludeLogoBinding) bindings[2],
                (ProgressBar) bindings[4],
                (RecyclerView) bindings[3]);
        // The root and the content layout are kept only here, as private fields the superclass
        // does not expose.
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are clear here, so pending state depends on the logo binding alone.
        return logoBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // For example, a logo change after this gives 0x2 | 0x1 = 0x3 until a pass clears it.
            dirtyFlags = 2;
        }
        logoBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        logoBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        switch (localFieldId) {
            case 0:
                return onLogoChanged((IncludeLogoBinding) object, fieldId);
        }
        return false;
    }

    private boolean onLogoChanged(IncludeLogoBinding logoBinding, int fieldId) {
        // Field id 0 is the only one that marks this binding dirty.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared first, so a logo change during the logo's own pass still leaves bit 0x1 set.
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(logoBinding);
    }
}
