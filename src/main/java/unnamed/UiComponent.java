package unnamed;

import com.ixletor.j2me.toolkit.ui.QPMFont;
import com.ixletor.j2me.toolkit.ui.View;

/**
 * Base of every UI element. Positions are relative to the parent's inner (inset) origin.
 * The fill colour fills the area, the ink colour is what text is drawn with; the ink is inherited
 * from the parent.
 */
public class UiComponent {
	public int x, y, width, height;
	public int prevWidth, prevHeight;
	public boolean widthDirty;
	public boolean focusable = true;
	/** false marks the area for repaint; the classes set it back in their tick. */
	public boolean painted = true;
	public boolean enabled = true;
	public boolean selected;
	/** Anchor in the parent: PaintContext's HCENTER, VCENTER, LEFT or RIGHT. */
	public int anchor;
	/** Size to content: 1 width, 2 height. */
	public int autoSize;
	public QPMFont font;
	public boolean needsRepaint;
	public View parent;
	public boolean hasFillColor;
	private int fillColor = 0xFFFFFFFF;
	private int inkColor;
	private boolean hasInk;

	public UiComponent(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getScreenX() {
		return parent == null ? x : parent.getScreenX() + parent.insetLeft + x;
	}

	public int getScreenY() {
		return parent == null ? y : parent.getScreenY() + parent.insetTop + y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setPosition(int x, int y) {
		setX(x);
		setY(y);
	}

	public void setSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	public void setWidth(int width) {
		prevWidth = this.width;
		this.width = width;
	}

	public void setHeight(int height) {
		prevHeight = this.height;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void paint(PaintContext context) {
	}

	public void tick() {
	}

	/** Returns the key when it is not used, -9999 when it is consumed. */
	public int handleKey(int keyCode) {
		return keyCode;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public QPMFont getFont() {
		if (font != null || parent == null) {
			return font;
		}
		return parent.getFont();
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int color) {
		fillColor = color;
		hasFillColor = true;
	}

	public int getInkColor() {
		if (hasInk) {
			return inkColor;
		}
		return parent == null ? 0xFF000000 : parent.getInkColor();
	}

	public void setInkColor(int color) {
		inkColor = color;
		hasInk = true;
	}
}
