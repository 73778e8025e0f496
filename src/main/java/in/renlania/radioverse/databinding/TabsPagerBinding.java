/*
 * Binds a layout made of a tab strip and a view pager under a root LinearLayout. The root comes
 * from slot 0, and the tabs and pager are found by id at slots 1 and 2; all three go to the base
 * class. No variables are bound, so executeBindings only resets the dirty flags that invalidateAll
 * sets, and pending work only means an invalidation is still waiting.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.renlania.radioverse.R;

public class TabsPagerBinding extends TabsPagerBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The tab strip and the pager are found by id, so unlike the root they carry no binding
        // tag that needs clearing.
        sViewsWithIds.put(R.id.sliding_tabs, 1);
        sViewsWithIds.put(R.id.viewpager, 2);
    }

    private long dirtyFlags = -1L;

    public TabsPagerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 for the root, 1 for the tabs, 2 for the pager.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, sViewsWithIds));
    }

    private TabsPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TabLayout) bindings[1]
                , (LinearLayout) bindings[0]
                , (ViewPager) bindings[2]
        );
        // Only the root is cleared, because it is the one view here mapped through a binding tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag this binding ever sets, so hasPendingBindings is true just
            // while an invalidation is waiting.
            dirtyFlags = 1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    @SuppressWarnings("deprecation")
    protected void executeBindings() {
        synchronized (this) {
            // No view depends on the flags, so executing a binding here only clears them.
            this.dirtyFlags = 0;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
