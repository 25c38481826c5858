/* Stand-in for androidx.databinding:databinding-adapters (not served): the TextView setters, getter and watcher that bindings call. */
package androidx.databinding.adapters;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;
import androidx.databinding.InverseBindingListener;

public class TextViewBindingAdapter {
    private static final java.util.Map<TextView, TextWatcher> WATCHERS = new java.util.WeakHashMap<>();

    public interface BeforeTextChanged {
        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }

    public interface OnTextChanged {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface AfterTextChanged {
        void afterTextChanged(Editable s);
    }

    /** Sets the text unless it is already shown (so that a two-way binding does not loop). */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) return;
        // Spanned text is set again unless it is the very same object, unlike the library, which
        // also skips Spanned text equal to the text already shown.
        if (text != null && !(text instanceof Spanned) && text.toString().contentEquals(old)) return;
        view.setText(text);
    }

    public static String getTextString(TextView view) {
        return view.getText().toString();
    }

    public static void setTextWatcher(TextView view, final BeforeTextChanged before, final OnTextChanged on,
            final AfterTextChanged after, final InverseBindingListener textAttrChanged) {
        TextWatcher old = WATCHERS.remove(view);
        if (old != null) view.removeTextChangedListener(old);
        if (before == null && after == null && on == null && textAttrChanged == null) return;
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int a) {
                if (before != null) before.beforeTextChanged(s, start, count, a);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int b, int count) {
                if (on != null) on.onTextChanged(s, start, b, count);
                if (textAttrChanged != null) textAttrChanged.onChange();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (after != null) after.afterTextChanged(s);
            }
        };
        WATCHERS.put(view, watcher);
        view.addTextChangedListener(watcher);
    }
}
