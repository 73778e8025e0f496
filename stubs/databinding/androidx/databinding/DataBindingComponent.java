/*
 * Stand-in for the data-binding runtime: the component type the bindings are handed (no adapter
 * here is an instance method, so it has no members).
 */
package androidx.databinding;

public interface DataBindingComponent {
}
