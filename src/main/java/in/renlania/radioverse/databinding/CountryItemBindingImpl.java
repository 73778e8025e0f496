/*
 * Concrete binding for the country item layout: a static id table assigns the image to slot 1 and
 * the text to slot 2, and the constructor resolves them once from the inflated root. One dirty bit
 * tracks whether a binding pass is pending. There are no variables or observed fields, so a pass
 * only resets that bit.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import in.renlania.radioverse.R;

public class CountryItemBindingImpl extends CountryItemBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;


    /**
     * Starts with every bit set, so a fresh binding counts as pending even before invalidateAll
     * narrows it to 0x1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout contentLayout;

    static {
        includes = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.image_country,1);
        viewIdMap.put(R.id.text_country,2);
    }

    public CountryItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                  @NonNull View root) {

        // Three slots: the root linear layout at 0 and the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent,
                root, 3, includes, viewIdMap));
    }

    private CountryItemBindingImpl(DataBindingComponent bindingComponent,
                                             View root,
                                             Object[] bindings) {

        // The casts depend on the slot numbers in the static table, so changing an id's slot there
        // means changing the index here too.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                ,(TextView) bindings[2]);
        this.contentLayout = (LinearLayout) bindings[0];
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
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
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
