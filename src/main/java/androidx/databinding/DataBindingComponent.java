package androidx.databinding;

/**
 * The app's binding component, as the data-binding compiler writes it: every binding adapter the
 * layouts use is static, so it has no getters.
 */
public interface DataBindingComponent {
}
