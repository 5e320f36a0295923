/*
 * Wraps an LCDUI Graphics, either handed in or taken from a new off-screen image, and forwards
 * drawing to it. Colours arrive as ARGB and lose their alpha before reaching the Graphics. Text is
 * measured and anchored here, then drawn by the toolkit font or by the Graphics' own font.
 */
package unnamed;

import com.ixletor.j2me.toolkit.ui.QPMFont;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing surface of the toolkit: a Graphics, optionally backed by an off-screen image. Text goes
 * through {@link #font} when it is set, else through the Graphics' own font.
 */
public final class PaintContext {
	public static final int TOP = Graphics.TOP;
	public static final int BOTTOM = Graphics.BOTTOM;
	public static final int LEFT = Graphics.LEFT;
	public static final int RIGHT = Graphics.RIGHT;
	public static final int HCENTER = Graphics.HCENTER;
	public static final int VCENTER = Graphics.VCENTER;

	public Graphics graphics;
	public Image image;
	public QPMFont font;

	public PaintContext(Graphics graphics) {
		this.graphics = graphics;
	}

	public PaintContext(int width, int height) {
		// Image.createImage with a size gives a mutable image, which is what allows getGraphics.
		image = Image.createImage(width, height);
		graphics = image.getGraphics();
	}

	public void setColor(int color) {
		// Graphics.setColor takes 24-bit RGB, so the alpha byte is dropped.
		graphics.setColor(color & 0xFFFFFF);
	}

	public void fillRect(int x, int y, int w, int h) {
		graphics.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		graphics.drawRect(x, y, w, h);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		graphics.fillRoundRect(x, y, w, h, arcW, arcH);
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		graphics.drawRoundRect(x, y, w, h, arcW, arcH);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		// A null image is skipped rather than passed to Graphics.drawImage.
		if (img != null) {
			graphics.drawImage(img, x, y, anchor);
		}
	}

	public void drawRegion(Image img, int srcX, int srcY, int w, int h, int transform, int x, int y,
			int anchor) {
		// Regions with zero or negative width or height are skipped as well.
		if (img != null && w > 0 && h > 0) {
			graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y, anchor);
		}
	}

	public void drawRGB(int[] rgb, int offset, int scanLength, int x, int y, int w, int h,
			boolean alpha) {
		graphics.drawRGB(rgb, offset, scanLength, x, y, w, h, alpha);
	}

	public void drawString(String s, int x, int y, int anchor) {
		char[] chars = s.toCharArray();
		drawChars(chars, chars.length, x, y, anchor);
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawChars(new char[] { c }, 1, x, y, anchor);
	}

	private void drawChars(char[] chars, int length, int x, int y, int anchor) {
		Font lcdFont = graphics.getFont();
		// Width and height come from the same font that will draw the text, so the anchoring
		// matches what is drawn.
		int w = font != null ? font.measureChars(chars, 0, length) : lcdFont.charsWidth(chars, 0, length);
		int h = font != null ? font.height : lcdFont.getHeight();
		// Anchors are resolved here, so VCENTER works for text as well.
		if ((anchor & HCENTER) != 0) {
			// Example: a 30 px string anchored HCENTER at x 50 starts at 35.
			x -= w >> 1;
		} else if ((anchor & RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & VCENTER) != 0) {
			y -= h >> 1;
		} else if ((anchor & BOTTOM) != 0) {
			y -= h;
		}
		if (font != null) {
			// The toolkit font receives the current colour with full alpha added back.
			font.drawChars(this, chars, 0, length, x, y, graphics.getColor() | 0xFF000000);
		} else {
			// The position is already resolved above, so TOP | LEFT keeps the Graphics from
			// applying the anchor a second time.
			graphics.drawChars(chars, 0, length, x, y, TOP | LEFT);
		}
	}

	public void translate(int x, int y) {
		graphics.translate(x, y);
	}

	public void clipRect(int x, int y, int w, int h) {
		graphics.clipRect(x, y, w, h);
	}

	public void setClip(int x, int y, int w, int h) {
		graphics.setClip(x, y, w, h);
	}

	public int getClipX() {
		return graphics.getClipX();
	}

	public int getClipY() {
		return graphics.getClipY();
	}

	public int getClipWidth() {
		return graphics.getClipWidth();
	}

	public int getClipHeight() {
		return graphics.getClipHeight();
	}

	public Font getFont() {
		return graphics.getFont();
	}
}
