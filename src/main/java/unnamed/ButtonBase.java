package unnamed;

/** A component that takes the focus and tells its listener when it is fired. */
public class ButtonBase extends UiComponent implements Selectable {
	public ViewListener listener;

	public ButtonBase(int width, int height) {
		super(width, height);
	}

	public ButtonBase(int x, int y, int width, int height) {
		super(width, height);
		setPosition(x, y);
	}

	public void fireAction() {
		if (listener != null) {
			listener.onAction(this);
		}
	}
}
