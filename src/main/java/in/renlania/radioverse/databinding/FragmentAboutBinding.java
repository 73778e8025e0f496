/*
 * Holds the about screen's licence text views and the binding of its included toolbar, so a
 * subclass can pass in the views it has mapped and callers can read them as final public fields.
 * The toolbar binding is registered as a contained binding as soon as it is stored, which makes it
 * a child of this binding rather than a standalone one.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the about screen: its toolbar and the licence texts.
 */
public abstract class FragmentAboutBinding extends ViewDataBinding {
    @NonNull
    public final TextView apacheLicense;
    @NonNull
    public final TextView fabLicense;
    @NonNull
    public final TextView exoLicense;
    @NonNull
    public final TextView greenrobotLicense;
    @NonNull
    public final ToolbarBinding toolbarBinding;
    @NonNull
    public final TextView libraryLicense;
    @NonNull
    public final TextView mitLicense;
    @NonNull
    public final TextView squareLicense;
    @NonNull
    public final TextView squareLicense2;

    protected FragmentAboutBinding(Object bindingComponent, View root, int localFieldCount,
            TextView apacheLicense,
            TextView fabLicense,
            TextView exoLicense,
            TextView greenrobotLicense,
            ToolbarBinding toolbarBinding,
            TextView libraryLicense,
            TextView mitLicense,
            TextView squareLicense,
            TextView squareLicense2) {
        super(bindingComponent, root, localFieldCount);
        this.apacheLicense = apacheLicense;
        this.fabLicense = fabLicense;
        this.exoLicense = exoLicense;
        this.greenrobotLicense = greenrobotLicense;
        this.toolbarBinding = toolbarBinding;
        // Must come after the assignment above, because it registers the stored field; from here
        // on the toolbar's rebinds are tied to this binding.
        setContainedBinding(this.toolbarBinding);
        this.libraryLicense = libraryLicense;
        this.mitLicense = mitLicense;
        this.squareLicense = squareLicense;
        this.squareLicense2 = squareLicense2;
    }
}
