/*
 * Binds a scrolling licenses layout. A static table puts an included toolbar at slot 2 and eight
 * text views at slots 3 to 10, and the constructor hands them to the superclass in its parameter
 * order. The toolbar is registered as local field 0, so its changes set bit 0x1, while
 * invalidateAll sets bit 0x2. Pending checks, invalidation, the lifecycle owner and binding passes
 * are forwarded to the toolbar binding after this binding's own flags.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import in.renlania.radioverse.R;

public class LicensesBindingImpl extends FragmentAboutBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    private long dirtyFlags = -1L;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final LinearLayout contentLayout;

    static {
        // The size 11 matches the slot count given to mapBindings.
        includes = new IncludedLayouts(11);
        // The layout in slot 1, the content linear layout, includes include_toolbar, and that
        // binding lands in slot 2.
        includes.setIncludes(1,
                new String[]{"include_toolbar"},
                new int[]{2},
                new int[]{R.layout.include_toolbar});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.exo_license, 3);
        viewIdMap.put(R.id.mit_license, 4);
        viewIdMap.put(R.id.square_license, 5);
        viewIdMap.put(R.id.square_license_2, 6);
        viewIdMap.put(R.id.greenrobot_license, 7);
        viewIdMap.put(R.id.luizgrp_license, 8);
        viewIdMap.put(R.id.dmitryfab_license, 9);
        viewIdMap.put(R.id.apache_license, 10);
    }

    public LicensesBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                     @NonNull View root) {

        this(bindingComponent, root, mapBindings(bindingComponent,
                root, 11, includes, viewIdMap));
    }

    private LicensesBindingImpl(DataBindingComponent bindingComponent,
                                          View root,
                                          Object[] bindings) {

        // Local field count 1 reserves field 0 for the toolbar. The arguments follow the
        // superclass order, not slot order; for example, bindings[10] is the apache_license view
        // and bindings[2] is the toolbar.
        super(bindingComponent, root, 1,
                (TextView) bindings[10],
                (TextView) bindings[9],
                (TextView) bindings[3],
                (TextView) bindings[7],
                (ToolbarBinding) bindings[2],
                (TextView) bindings[8],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[6]);

        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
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
        // Own flags are clear here, so pending work can only come from the toolbar binding.
        return toolbarBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 sits above the toolbar's bit 0x1, so a full invalidation stays distinct from
            // a toolbar change.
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
        // Only field id 0 marks this binding dirty; any other id is ignored and reported as
        // unhandled.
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
            // Flags are reset before the toolbar runs, so a toolbar change arriving during that
            // pass sets a fresh bit and is not lost.
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(toolbarBinding);
    }
}
