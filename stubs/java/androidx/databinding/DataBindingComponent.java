package androidx.databinding;

/**
 * Stand-in for the interface the data-binding compiler generates; the app's layouts use no
 * binding adapters that need component instances, so it has no members.
 */
public interface DataBindingComponent {
}
