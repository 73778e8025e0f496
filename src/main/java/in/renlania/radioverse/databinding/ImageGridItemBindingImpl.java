/*
 * Binds one genre cell. setGenreType, or setVariable with the genreType id, stores the name and
 * marks bit 0x1, while invalidateAll marks bit 0x2, and each schedules a rebind. executeBindings
 * then takes and clears the flags under the lock. If either bit was set and the name is not null,
 * it writes the name into the text view; the image view is mapped but never written here.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import in.renlania.radioverse.BR;

/**
 * Binding of row_item_genre: the genre name under its icon, which the adapter loads.
 */
public class ImageGridItemBindingImpl extends ImageGridItemBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = null;

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public ImageGridItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // With both maps null, mapBindings relies on the views' layout tags to fill the three
        // slots: root, image and text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private ImageGridItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.image.setTag(null);
        this.genreText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 11 is the id of the genreType variable
        if (BR.genreType == variableId) {
            setGenreType((String) variable);
            return true;
        }
        return false;
    }

    public void setGenreType(@Nullable String genreType) {
        this.mGenreType = genreType;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing inside one lock means a setGenreType arriving during the rebind
            // sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Example: after construction the flags are 0x2; setGenreType("Rock") makes them 0x3, and
        // the next pass writes "Rock" and leaves 0. If the name is null, the text keeps whatever
        // it showed before.
        String value = mGenreType;
        // The texts are set when the variable changed (0x1) or on a full rebind (0x2).
        if ((dirtyFlags & 0x3L) != 0 && value != null) {
            TextViewBindingAdapter.setText(genreText, value);
        }
    }
}
