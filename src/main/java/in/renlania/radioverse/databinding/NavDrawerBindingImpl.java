/*
 * Binds the navigation drawer layout. The drawer layout is the root in slot 0, and a content
 * column in slot 1 includes the toolbar at slot 2. The frame container and the navigation view are
 * found by id at slots 3 and 4. The toolbar is local field 0 with dirty bit 0x1, and bit 0x2 marks
 * a full invalidation; pending checks, invalidation, the lifecycle owner and binding passes are
 * also forwarded to the toolbar binding.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.navigation.NavigationView;

import in.renlania.radioverse.R;

public class NavDrawerBindingImpl extends NavDrawerBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout contentLayout;

    static {
        includes = new IncludedLayouts(5);
        // Slot 1 is the content linear layout, and its include of include_toolbar fills slot 2.
        includes.setIncludes(1,
                new String[]{"include_toolbar"},
                new int[]{2},
                new int[]{R.layout.include_toolbar});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.frame_main_container, 3);
                viewIdMap.put(R.id.navigation_view, 4);
    }

    public NavDrawerBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                @NonNull View root) {

        this(bindingComponent, root, mapBindings(bindingComponent,
                root, 5, includes, viewIdMap));
    }

    private NavDrawerBindingImpl(DataBindingComponent bindingComponent,
                                 View root,
                                 Object[] bindings) {

        // The root drawer layout is passed up from slot 0 rather than stored here, so the next
        // line reaches it through the inherited field.
        super(bindingComponent, root, 1,
                (DrawerLayout) bindings[0],
                (FrameLayout) bindings[3],
                (ToolbarBinding) bindings[2],
                (NavigationView)bindings[4]);
        this.drawerLayout.setTag(null);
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
        // Own flags are clear here, so the result rests on whether the toolbar binding has work
        // left.
        return toolbarBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is one bit above the toolbar bit set in onToolbarChanged.
            dirtyFlags = 2;
        }
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the included toolbar on the same owner as this binding.
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        switch (localFieldId) {
            case 0:
                return onToolbarChanged((ToolbarBinding) object, fieldId);
        }
        return false;
    }

    private boolean onToolbarChanged(ToolbarBinding toolbarBinding, int fieldId) {
        // A field id other than 0 leaves the flags untouched and returns false.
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
            // Reset before the toolbar's pass, so a change the toolbar reports meanwhile keeps its
            // bit.
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(toolbarBinding);
    }
}
