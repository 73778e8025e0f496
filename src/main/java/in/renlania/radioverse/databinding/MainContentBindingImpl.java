/*
 * Binds the main screen layout: a coordinator layout root and a content column holding three
 * included layouts (toolbar, spinner, logo) in slots 2 to 4. A list, progress bar, empty text and
 * bottom sheet are mapped by id to slots 5 to 9. Each include is a local field with its own dirty
 * bit (toolbar 0x1, spinner 0x2, logo 0x4), and 0x8 marks a full invalidation. Lifecycle,
 * invalidation, pending checks and binding passes are passed on to all three included bindings in
 * the same order.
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

public class MainContentBindingImpl extends MainContentBinding {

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
        // Ten slots: the root, the content layout, three includes and five id-mapped views.
        includes = new IncludedLayouts(10);
        // Include names, slots and layout ids line up by position: include_toolbar goes to slot 2,
        // include_spinner to 3 and include_logo to 4.
        includes.setIncludes(1,
                new String[]{"include_toolbar", "include_spinner", "include_logo"},
                new int[]{2, 3, 4},
                new int[]{R.layout.include_toolbar, R.layout.include_spinner, R.layout.include_logo});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.recycler_view_stations, 5);
        viewIdMap.put(R.id.progressBar,6);
        viewIdMap.put(R.id.empty_view,7);
        viewIdMap.put(R.id.bottom_sheet, 8);
        viewIdMap.put(R.id.bottom_sheet_container, 9);
    }

    public MainContentBindingImpl(@Nullable DataBindingComponent bindingComponent,
                             @NonNull View root) {

        this(bindingComponent, root, mapBindings(bindingComponent,
                root, 10, includes, viewIdMap));
    }

    private MainContentBindingImpl(DataBindingComponent bindingComponent,
                              View root,
                              Object[] bindings) {

        // Local field count 3 covers the three includes. The casts take slots in superclass
        // parameter order; for example, bindings[8] is the bottom_sheet layout passed as
        // container.
        super(bindingComponent, root, 3,
                (LinearLayout) bindings[8],
                (FrameLayout) bindings[9],
                (TextView) bindings[7],
                (IncludeLogoBinding) bindings[4],
                (SpinnerBinding) bindings[3],
                (ToolbarBinding) bindings[2],
                (ProgressBar) bindings[6],
                (RecyclerView) bindings[5]);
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
        // With own flags clear, any included binding that is still pending makes this one pending,
        // and evaluation stops at the first one that is.
        return toolbarBinding.hasPendingBindings()
                ||spinnerBinding.hasPendingBindings()
                || logoBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-invalidation bit is set; the per-include bits stay clear until a child
            // reports a change.
            dirtyFlags = 0x8L;
        }
        toolbarBinding.invalidateAll();
        spinnerBinding.invalidateAll();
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
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
        spinnerBinding.setLifecycleOwner(lifecycleOwner);
        logoBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        // Field ids match the bit order: 0 is the toolbar, 1 the spinner and 2 the logo; any other
        // id is not handled.
        switch (localFieldId) {
            case 0:
                return onToolbarChanged((ToolbarBinding) object, fieldId);
            case 1:
                return onSpinnerChanged((SpinnerBinding) object, fieldId);
            case 2:
                return onLogoChanged((IncludeLogoBinding) object, fieldId);
        }
        return false;
    }

    private boolean onToolbarChanged(ToolbarBinding toolbarBinding, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }

    private boolean onSpinnerChanged(SpinnerBinding spinnerBinding, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // For example, with flags at 0, a spinner change gives 0x2, and a later logo change
            // makes it 0x6, until executeBindings resets it to 0.
            dirtyFlags |= 0x2L;
        }
        return true;
    }

    private boolean onLogoChanged(IncludeLogoBinding logoBinding, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the children run, so a change raised during their passes sets a new
            // bit that stays set afterwards.
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(toolbarBinding);
        ViewDataBinding.executeBindingsOn(spinnerBinding);
        ViewDataBinding.executeBindingsOn(logoBinding);
    }
}
