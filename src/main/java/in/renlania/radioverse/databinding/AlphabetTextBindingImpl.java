/*
 * Concrete binding for the alphabet text layout: a static table maps the text view's id to slot 1,
 * and the constructor resolves the slots into views once. A single dirty bit drives the rebind
 * cycle. No variables or observed fields exist, so a binding pass only clears the pending flag.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import in.renlania.radioverse.R;

public class AlphabetTextBindingImpl extends AlphabetTextBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;


    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout frameLayout;

    static {
        includes = null;
        // Slot 0 is the root frame layout, and slot 1 is the view with id text_alphabet, which the
        // constructor passes up as textView.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.text_alphabet,1);
    }

    public AlphabetTextBindingImpl(@Nullable DataBindingComponent bindingComponent,
                            @NonNull View root) {

        // The array size 2 must cover every slot used below: the root at 0 and the text view at 1.
        this(bindingComponent, root, mapBindings(bindingComponent,
                root, 2, includes, viewIdMap));
    }

    private AlphabetTextBindingImpl(DataBindingComponent bindingComponent,
                             View root,
                             Object[] bindings) {

        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a pass, so hasPendingBindings reports true until
        // executeBindings runs.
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
