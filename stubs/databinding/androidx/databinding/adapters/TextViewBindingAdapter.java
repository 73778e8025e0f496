/*
 * Stand-in for the data-binding adapters library: the text setter that the bindings call.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0) || TextUtils.equals(text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
