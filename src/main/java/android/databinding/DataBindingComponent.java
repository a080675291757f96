package android.databinding;

/**
 * Generated part of the data-binding build: the component interface. This app declares no
 * instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
