/*
 * Callback through which a component reports an action, passing itself as the source.
 */
package unnamed;

public interface ViewListener {
	void onAction(UiComponent source);
}
