/*
 * Binds the popular songs screen. The public constructor has mapBindings collect five views: the
 * root CoordinatorLayout and the four views whose ids viewIdMap lists. The private constructor
 * then hands the list, progress bar and bottom sheet to the base class. With no variables to bind,
 * the dirty flags only record whether a rebind is pending: invalidateAll sets them and schedules a
 * rebind, hasPendingBindings reports them, and executeBindings clears them without touching any
 * view.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import in.renlania.radioverse.R;

/**
 * Binding of fragment_popular_songs. It has no variables.
 */
public class ContentBinding extends ContentBindingBase {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so the
        // highest slot is 4 and the array needs five entries.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.recycler_view_songs, 1);
        viewIdMap.put(R.id.progressBar, 2);
        viewIdMap.put(R.id.bottom_sheet, 3);
        viewIdMap.put(R.id.bottom_sheet_container, 4);
    }

    @NonNull
    private final CoordinatorLayout coordinatorLayout;
    /**
     * Starts with every bit set, so the binding counts as pending even before invalidateAll runs;
     * after that the code only ever writes 0x1 or 0.
     */
    private long dirtyFlags = -1L;

    public ContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdMap));
    }

    private ContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[1]
                , (ProgressBar) bindings[2]
                , (LinearLayout) bindings[3]);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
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
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
