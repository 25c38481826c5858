/* Stand-in for androidx.databinding:databinding-runtime (not served): two-way binding callback. */
package androidx.databinding;

public interface InverseBindingListener {
    void onChange();
}
