/*
 * Declares the binding type for a layout with an image and a text, exposing both as fields;
 * subclasses pass the resolved views to the constructor.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CountryItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView countryText;
    @NonNull
    public final ImageView countryImage;

    /**
     * Arguments come image first, then text, the reverse of the field declarations.
     */
    protected CountryItemBinding(Object bindingComponent, View root, int localFieldCount,
                                 ImageView countryImage, TextView countryText) {
        super(bindingComponent, root, localFieldCount);
        this.countryImage = countryImage;
        this.countryText = countryText;
    }
}
