/* Stand-in for the data binding component interface that the data binding compiler generates per app. */
package androidx.databinding;

public interface DataBindingComponent {
}
