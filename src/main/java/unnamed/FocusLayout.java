package unnamed;

import com.ixletor.j2me.toolkit.ui.View;

/**
 * Lays the children out one after another along its direction (1 horizontal, 2 vertical) with
 * its padding between them, and decides how the focus moves.
 */
public abstract class FocusLayout extends Layout {
	public int scrollDirection;
	public int leftPadding;
	public int topPadding;

	public FocusLayout(int scrollDirection, int leftPadding, int topPadding) {
		this.scrollDirection = scrollDirection;
		this.leftPadding = leftPadding;
		this.topPadding = topPadding;
	}

	public abstract void focus(View view, UiComponent focused);

	public abstract int navigate(View view, int keyCode);

	public void layout(View view) {
		super.layout(view);
		if (view.children.size() > 0) {
			UiComponent first = (UiComponent) view.children.elementAt(0);
			if (scrollDirection == 1) {
				alignHorizontally(view, first);
			} else {
				alignVertically(view, first);
			}
		}
	}

	public static void alignHorizontally(View view, UiComponent into) {
		align(view, into, true);
	}

	public static void alignVertically(View view, UiComponent into) {
		align(view, into, false);
	}

	/**
	 * Stacks the other children before and after the given one, then shifts them all so that it
	 * lies inside the viewport, leaving no empty room before the first or after the last. A view
	 * that sizes to its content, or whose content fits, starts at 0.
	 */
	private static void align(View view, UiComponent into, boolean horizontal) {
		int index = view.children.indexOf(into);
		if (index < 0) {
			return;
		}
		FocusLayout nav = view.getNavigator();
		int pad = nav == null ? 0 : horizontal ? nav.leftPadding : nav.topPadding;
		int n = view.children.size();
		int[] pos = new int[n];
		int[] size = new int[n];
		for (int i = 0; i < n; i++) {
			UiComponent c = (UiComponent) view.children.elementAt(i);
			pos[i] = horizontal ? c.x : c.y;
			size[i] = horizontal ? c.width : c.height;
		}
		for (int i = index - 1; i >= 0; i--) {
			pos[i] = pos[i + 1] - pad - size[i];
		}
		for (int i = index + 1; i < n; i++) {
			pos[i] = pos[i - 1] + size[i - 1] + pad;
		}
		int top = pos[0], bottom = pos[n - 1] + size[n - 1];
		int inner = horizontal ? view.viewportWidth - view.insetLeft - view.insetRight
				: view.viewportHeight - view.insetTop - view.insetBottom;
		int shift;
		if ((view.autoSize & (horizontal ? 1 : 2)) != 0 || bottom - top <= inner) {
			shift = -top;
		} else {
			shift = 0;
			if (pos[index] + size[index] > inner) {
				shift = inner - pos[index] - size[index];
			}
			if (pos[index] + shift < 0) {
				shift = -pos[index];
			}
			shift = Math.max(Math.min(shift, -top), inner - bottom);
		}
		for (int i = 0; i < n; i++) {
			UiComponent c = (UiComponent) view.children.elementAt(i);
			if (horizontal) {
				c.setX(pos[i] + shift);
			} else {
				c.setY(pos[i] + shift);
			}
		}
	}

	private static int focusedIndex(View view) {
		return view.children.indexOf(view.getFocusedChild());
	}

	/** Whether a child before the focused one can take the focus. */
	public static boolean canMoveBackward(View view) {
		for (int i = focusedIndex(view) - 1; i >= 0; i--) {
			if (View.canTakeFocus((UiComponent) view.children.elementAt(i))) {
				return true;
			}
		}
		return false;
	}

	public static boolean canMoveForward(View view) {
		for (int i = focusedIndex(view) + 1; i < view.children.size(); i++) {
			if (View.canTakeFocus((UiComponent) view.children.elementAt(i))) {
				return true;
			}
		}
		return false;
	}
}
