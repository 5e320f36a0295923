/*
 * Paints one text, either as a single line or word-wrapped through TextView.wrap, centred
 * vertically and clipped to the label's own area so it cannot draw past it.
 */
package unnamed;

import com.ixletor.j2me.toolkit.ui.QPMFont;

import java.util.Vector;

/** A text centred vertically in its area, on one line or wrapped. */
public class TextLabel extends UiComponent {
	private String text;
	private boolean wrapped;

	public TextLabel(String text, int x, int y, int width, int height) {
		super(width, height);
		setPosition(x, y);
		this.text = text;
	}

	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}

	public void paint(PaintContext context) {
		QPMFont f = getFont();
		Vector lines = new Vector();
		if (wrapped) {
			lines = TextView.wrap(text, f, width);
		} else {
			lines.addElement(text);
		}
		// The caller's clip is kept here and put back after drawing, so the clip set for this
		// label does not limit what is painted next.
		int clipX = context.getClipX(), clipY = context.getClipY();
		int clipW = context.getClipWidth(), clipH = context.getClipHeight();
		context.clipRect(0, 0, width, height);
		context.setColor(getInkColor());
		// Math.max keeps the top at 0 when the lines are taller than the label, so the first line
		// stays visible and the overflow is clipped below.
		TextView.drawLines(context, lines, f, Math.max(0, height - lines.size() * f.height >> 1));
		context.setClip(clipX, clipY, clipW, clipH);
	}
}
