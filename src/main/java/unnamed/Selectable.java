package unnamed;

/** Marks the components that can take the focus. */
public interface Selectable {
}
