/*
 * Fills a talk-show row from one Talkshow variable. The public constructor maps the three views,
 * and the private one keeps them and calls invalidateAll. setTalkShow stores the show, raises bit
 * 0x1 and schedules a pass. executeBindings then swaps the flags to zero under the lock and writes
 * the show name and category.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.stations.talkshows.Talkshow;

/**
 * Binding of row_item_show: a talk show and its category.
 */
public class TalkshowItemBindingImpl extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = null;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final TextView categoryText;
    @Nullable
    private Talkshow mTalkShow;
    private long dirtyFlags = -1L;

    public TalkshowItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root LinearLayout, 1 the name TextView and 2 the category
        // TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private TalkshowItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.nameText = (TextView) bindings[1];
        this.categoryText = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        this.categoryText.setTag(null);
        setRootTag(root);
        // Called last, once the views are stored, so the first scheduled pass fills both texts.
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
        // 20 is the id of the talkShow variable
        if (BR.talkShow == variableId) {
            setTalkShow((Talkshow) variable);
            return true;
        }
        // Any other id returns false, telling the caller this layout has no such variable.
        return false;
    }

    public void setTalkShow(@Nullable Talkshow talkShow) {
        this.mTalkShow = talkShow;
        synchronized (this) {
            // OR keeps a pending 0x2 from invalidateAll, so a full rebind requested earlier is not
            // narrowed.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        // requestRebind schedules the pass instead of running it, so several calls before the next
        // frame lead to one update.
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Talkshow value = mTalkShow;
        // The texts are set when the variable changed (0x1) or on a full rebind (0x2).
        if ((dirtyFlags & 0x3L) != 0 && value != null) {
            TextViewBindingAdapter.setText(nameText, value.getShowName());
            // A null name or category leaves that view empty; a null Talkshow skips both calls and
            // the old text stays.
            TextViewBindingAdapter.setText(categoryText, value.getCategory());
        }
    }
}
