/*
 * Declares the genre cell's image and text views and the bindable genre name they show; a subclass
 * stores the name in mGenreType and reads it back when it rebinds.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a genre cell, bound to the genreType variable.
 */
public abstract class ImageGridItemBinding extends ViewDataBinding {
    /**
     * Starts null, and ImageGridItemBindingImpl leaves the text untouched for as long as it stays
     * null.
     */
    @Bindable
    protected String mGenreType;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView genreText;

    protected ImageGridItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView image, TextView genreText) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.genreText = genreText;
    }
}
