/*
 * Base type of the ad row binding. It gives callers the banner view as a public final field,
 * filled in by the subclass from the views it mapped.
 */
package in.renlania.radioverse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;

/**
 * Holds the banner of an ad row.
 */
public abstract class AdBindingBase extends ViewDataBinding {
    @NonNull
    public final AdView adView;

    protected AdBindingBase(Object bindingComponent, View root, int localFieldCount,
            AdView adView) {
        super(bindingComponent, root, localFieldCount);
        this.adView = adView;
    }
}
