/*
 * Holds child components in painting order and routes focus, keys, pointer events, layout and
 * painting through them. Keys reach the focused child first, and a direction key it returns
 * unconsumed can move the focus; -9999 marks a consumed key throughout. onShow lays out the
 * children before their parent, then places anchored children and recomputes layoutHeight.
 * Painting and the pointer handlers shift by the insets and by each child's x and y, so every
 * child works in its own local coordinates.
 */
package com.ixletor.j2me.toolkit.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.FocusLayout;
import unnamed.Layout;
import unnamed.PaintContext;
import unnamed.Selectable;
import unnamed.UiComponent;

/**
 * A container. Children sit relative to the inner origin (insetLeft, insetTop). One child at a
 * time holds the focus and gets the keys first; a direction key it does not use moves the focus
 * when the navigator allows it (without a navigator, up and down move between the children).
 * A view created with height 0 sizes its height to its content.
 */
public class View extends UiComponent {
	public Vector children = new Vector();
	public int insetTop, insetBottom, insetLeft, insetRight;
	public int viewportWidth, viewportHeight;
	public boolean hasBackgroundColor = true;
	/**
	 * Counts only children that can take the focus, so it is a rank among focusable children, not
	 * a position in children; -1 while nothing is focused.
	 */
	public int selectedIndex = -1;
	public int scrollOffset;
	/** Height of the laid-out content, insets included. */
	public int layoutHeight;
	private Layout layout;
	private FocusLayout navigator;
	private UiComponent focusedChild;
	/**
	 * A negative value means unset, and the getters then derive the content size from the current
	 * size minus the insets.
	 */
	private int contentWidth = -1, contentHeight = -1;
	private int minWidth;
	private int clipState;

	public View(int x, int y, int width, int height) {
		super(width, height);
		this.x = x;
		this.y = y;
		viewportWidth = width;
		viewportHeight = height;
		// Height 0 sets bit 2 of autoSize, which makes onShow adopt layoutHeight as the height.
		if (height == 0) {
			autoSize = 2;
		}
	}

	public View(int width, int height) {
		this(0, 0, width, height);
	}

	public void setWidth(int width) {
		// The width never drops below minWidth, and the viewport follows the clamped width rather
		// than the argument.
		super.setWidth(Math.max(width, minWidth));
		viewportWidth = this.width;
	}

	public void setHeight(int height) {
		super.setHeight(height);
		viewportHeight = height;
	}

	public void addComponent(UiComponent c) {
		children.addElement(c);
		c.parent = this;
		updateLayout();
	}

	public void removeAll() {
		for (int i = 0; i < children.size(); i++) {
			((UiComponent) children.elementAt(i)).parent = null;
		}
		children.removeAllElements();
		// Clearing the focus here keeps it from pointing at a component whose parent was just set
		// to null.
		focusedChild = null;
		selectedIndex = -1;
		updateLayout();
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}

	public void setNavigator(FocusLayout navigator) {
		this.navigator = navigator;
	}

	/** The navigator, or the layout when that is a FocusLayout. */
	public FocusLayout getNavigator() {
		if (navigator == null && layout instanceof FocusLayout) {
			return (FocusLayout) layout;
		}
		return navigator;
	}

	public void setPadding(int top, int bottom, int left, int right) {
		insetTop = top;
		insetBottom = bottom;
		insetLeft = left;
		insetRight = right;
	}

	public void setLeftInset(int left) {
		insetLeft = left;
	}

	public int getViewWidth() {
		return viewportWidth - insetLeft - insetRight;
	}

	public int getViewHeight() {
		return viewportHeight - insetTop - insetBottom;
	}

	public int getContentWidth() {
		return contentWidth >= 0 ? contentWidth : width - insetLeft - insetRight;
	}

	public int getContentHeight() {
		return contentHeight >= 0 ? contentHeight : height - insetTop - insetBottom;
	}

	public void setContentSize(int width, int height) {
		contentWidth = width;
		contentHeight = height;
	}

	public void setMinWidth(int width) {
		minWidth = width;
		// Only grows the width; a minimum below the current width leaves it as it is.
		if (this.width < width) {
			setWidth(width);
		}
	}

	/** A component can take the focus when it is Selectable, or a view holding one. */
	public static boolean canTakeFocus(UiComponent c) {
		// The recursion makes a view focusable when any descendant, at any depth, is an enabled,
		// focusable Selectable; a disabled or unfocusable view blocks its whole subtree.
		if (!c.enabled || !c.focusable) {
			return false;
		}
		if (c instanceof Selectable) {
			return true;
		}
		if (c instanceof View) {
			Vector v = ((View) c).children;
			for (int i = 0; i < v.size(); i++) {
				if (canTakeFocus((UiComponent) v.elementAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		focusChild(index);
	}

	/** Focuses the n-th child that can take the focus, whatever a subclass makes of setSelectedIndex. */
	private void focusChild(int index) {
		for (int i = 0; i < children.size(); i++) {
			UiComponent c = (UiComponent) children.elementAt(i);
			// The post-decrement counts down only on focusable children, so index 0 picks the
			// first focusable child and 1 the second; an index past the last does nothing.
			if (canTakeFocus(c) && index-- == 0) {
				setFocusedChild(c);
				return;
			}
		}
	}

	public UiComponent getFocusedChild() {
		return focusedChild;
	}

	/** Focuses a child, or the child holding the given descendant and that descendant in it. */
	public void setFocusedChild(UiComponent c) {
		UiComponent direct = c;
		// Climbs from the descendant to the ancestor whose parent is this view; a component
		// outside this view ends at null and is ignored.
		while (direct != null && direct.parent != this) {
			direct = direct.parent;
		}
		if (direct == null) {
			return;
		}
		if (focusedChild != direct) {
			if (focusedChild != null) {
				focusedChild.setSelected(false);
			}
			focusedChild = direct;
			// Example: children label, button, label, button, with only the buttons focusable;
			// focusing the second button counts one focusable child before it, giving 1.
			selectedIndex = 0;
			for (int i = 0; i < children.indexOf(direct); i++) {
				if (canTakeFocus((UiComponent) children.elementAt(i))) {
					selectedIndex++;
				}
			}
			// The new child shows as selected only while this view is itself selected, so focus
			// inside an unselected view stays invisible.
			if (selected) {
				direct.setSelected(true);
			}
			FocusLayout nav = getNavigator();
			if (nav != null) {
				nav.focus(this, direct);
			}
		}
		// Repeats the same walk one level down until the requested descendant itself holds the
		// focus.
		if (direct != c) {
			((View) direct).setFocusedChild(c);
		}
	}

	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// On gaining the selection without a valid focused child, the first focusable child takes
		// the focus.
		if (selected && (focusedChild == null || focusedChild.parent != this)) {
			focusedChild = null;
			focusChild(0);
		}
		if (focusedChild != null) {
			focusedChild.setSelected(selected);
		}
	}

	/** Lays out the children, then this view: layout, navigator, anchors, size to content. */
	public void onShow() {
		// Nested views are laid out first, so their sizes, including heights taken from their
		// content, are final before this view places them.
		for (int i = 0; i < children.size(); i++) {
			Object c = children.elementAt(i);
			if (c instanceof View) {
				((View) c).onShow();
			}
		}
		if (layout != null) {
			layout.layout(this);
		}
		FocusLayout nav = getNavigator();
		if (nav != null && children.size() > 0) {
			nav.focus(this, focusedChild != null ? focusedChild : (UiComponent) children.elementAt(0));
		}
		for (int i = 0; i < children.size(); i++) {
			UiComponent c = (UiComponent) children.elementAt(i);
			if ((c.anchor & PaintContext.HCENTER) != 0) {
				// The subtraction binds before the shift: content width 100 and child width 40
				// give x 30.
				c.setX(getContentWidth() - c.width >> 1);
			} else if ((c.anchor & PaintContext.LEFT) != 0) {
				c.setX(0);
			} else if ((c.anchor & PaintContext.RIGHT) != 0) {
				c.setX(getContentWidth() - c.width);
			}
			if ((c.anchor & PaintContext.VCENTER) != 0) {
				c.setY(getContentHeight() - c.height >> 1);
			}
		}
		updateLayout();
		// Runs after updateLayout, so the height matches the final child positions.
		if ((autoSize & 2) != 0) {
			setHeight(layoutHeight);
		}
		if ((autoSize & 1) != 0) {
			int w = 0;
			for (int i = 0; i < children.size(); i++) {
				UiComponent c = (UiComponent) children.elementAt(i);
				w = Math.max(w, c.x + c.width);
			}
			setWidth(w + insetLeft + insetRight);
		}
	}

	/** Recomputes {@link #layoutHeight} after a child changed its height. */
	public void updateLayout() {
		// top and bottom start at 0, so the range always includes the origin and widens only for a
		// child at a negative y or reaching further down. Example: children at y 0 and y 17, each
		// 16 high, with insets 2 and 2 give 33 plus 4, that is 37.
		int top = 0, bottom = 0;
		for (int i = 0; i < children.size(); i++) {
			UiComponent c = (UiComponent) children.elementAt(i);
			top = Math.min(top, c.y);
			bottom = Math.max(bottom, c.y + c.height);
		}
		layoutHeight = bottom - top + insetTop + insetBottom;
	}

	/** 1: fully inside the rectangle, 2: partly, 0: outside. */
	public void updateClipState(int cx, int cy, int cw, int ch) {
		int sx = getScreenX(), sy = getScreenY();
		// The view's own bounds are taken in screen coordinates, so the rectangle must be given in
		// screen coordinates too.
		if (sx >= cx && sy >= cy && sx + width <= cx + cw && sy + height <= cy + ch) {
			clipState = 1;
		} else if (sx < cx + cw && sy < cy + ch && sx + width > cx && sy + height > cy) {
			clipState = 2;
		} else {
			clipState = 0;
		}
	}

	public int getClipState() {
		return clipState;
	}

	public int handleKey(int key) {
		// A key that is already -9999 is not passed down; one the child handles comes back as
		// -9999 and skips the focus move below.
		if (focusedChild != null && key != -9999) {
			key = focusedChild.handleKey(key);
		}
		if (key == Canvas.UP || key == Canvas.LEFT || key == Canvas.RIGHT || key == Canvas.DOWN) {
			FocusLayout nav = getNavigator();
			boolean back = key == Canvas.UP || key == Canvas.LEFT;
			boolean move;
			if (nav != null) {
				// With a navigator, the focus moves only when navigate returns -9999; without one,
				// only up and down move it, and only when a focusable child lies in that
				// direction.
				move = nav.navigate(this, key) == -9999;
			} else {
				move = key == Canvas.UP && FocusLayout.canMoveBackward(this)
						|| key == Canvas.DOWN && FocusLayout.canMoveForward(this);
			}
			if (move) {
				int i = children.indexOf(focusedChild);
				// Steps past the children that cannot take the focus until it reaches one that
				// can.
				do {
					i += back ? -1 : 1;
				} while (!canTakeFocus((UiComponent) children.elementAt(i)));
				setFocusedChild((UiComponent) children.elementAt(i));
				key = -9999;
			}
		}
		return key;
	}

	public void tick() {
		for (int i = 0; i < children.size(); i++) {
			((UiComponent) children.elementAt(i)).tick();
		}
	}

	public void paint(PaintContext context) {
		// The background is filled before the clip is narrowed, in this view's own coordinates.
		if (hasBackgroundColor && hasFillColor) {
			context.setColor(getFillColor());
			context.fillRect(0, 0, width, height);
		}
		int cx = context.getClipX(), cy = context.getClipY();
		int cw = context.getClipWidth(), ch = context.getClipHeight();
		// The caller's clip, saved above, is restored at the end and each translation is undone,
		// so painting the children leaves the context as the caller set it.
		context.clipRect(0, 0, width, height);
		context.translate(insetLeft, insetTop);
		for (int i = 0; i < children.size(); i++) {
			UiComponent c = (UiComponent) children.elementAt(i);
			context.translate(c.x, c.y);
			c.paint(context);
			context.translate(-c.x, -c.y);
		}
		context.translate(-insetLeft, -insetTop);
		context.setClip(cx, cy, cw, ch);
	}

	private UiComponent childAt(int px, int py) {
		// Scans from the last child back, so the child painted last, which lies on top, wins where
		// children overlap.
		for (int i = children.size() - 1; i >= 0; i--) {
			UiComponent c = (UiComponent) children.elementAt(i);
			if (px >= c.x && px < c.x + c.width && py >= c.y && py < c.y + c.height) {
				return c;
			}
		}
		return null;
	}

	/** Focuses what lies under the pointer; coordinates are relative to this view. */
	public boolean onPointerPressed(int px, int py) {
		// Removing the insets matches the children's coordinates; a nested view then gets the
		// point relative to its own origin.
		UiComponent hit = childAt(px - insetLeft, py - insetTop);
		if (hit == null) {
			return false;
		}
		if (canTakeFocus(hit)) {
			setFocusedChild(hit);
		}
		if (hit instanceof View) {
			((View) hit).onPointerPressed(px - insetLeft - hit.x, py - insetTop - hit.y);
		}
		return true;
	}

	public boolean onPointerDragged(int px, int py) {
		return false;
	}

	/** Returns false so that the canvas fires the pointer target when the release lies on it. */
	public boolean onPointerReleased(int px, int py) {
		// Only nested views are asked; a release on a leaf or on empty space returns false.
		UiComponent hit = childAt(px - insetLeft, py - insetTop);
		if (hit instanceof View) {
			return ((View) hit).onPointerReleased(px - insetLeft - hit.x, py - insetTop - hit.y);
		}
		return false;
	}

	/** The focused leaf. */
	public UiComponent getPointerTarget() {
		// Follows the focus chain down; a view with no focused child is its own target.
		if (focusedChild instanceof View) {
			return ((View) focusedChild).getPointerTarget();
		}
		return focusedChild != null ? focusedChild : this;
	}
}
