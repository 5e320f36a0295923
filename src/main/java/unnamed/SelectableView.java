/*
 * Base view holding a listener and a data object; FIRE calls the listener's onAction with this
 * view and is passed on as -9999 instead of the key.
 */
package unnamed;

import com.ixletor.j2me.toolkit.ui.View;

import javax.microedition.lcdui.Canvas;

public abstract class SelectableView extends View implements Selectable
{
	public ViewListener listener;
	public Object data;

	public SelectableView(Object data, int width, int height) {
		super(0, 0, width, height);
		this.data = data;
		super.needsRepaint = true;
	}

	public final boolean isFocusedVisible() {
		// True only when the view is both enabled and focusable.
		return (((this instanceof Selectable)) && (super.enabled) && (super.focusable));
	}

	public final boolean isActivated() {
		return ((isFocusedVisible()) && (getClipState() == 1));
	}

	public int handleKey(int key)
	{
		int result = key;
		switch (key)
		{
			case Canvas.FIRE:
				notifyOwner();
				// After notifying the listener, -9999 is passed to the base handler in place of
				// FIRE.
				result = -9999;
				break;
		}

		return super.handleKey(result);
	}

	public final void notifyOwner() {
		if (listener != null)
			listener.onAction(this);
	}
}
