package unnamed;

import com.ixletor.j2me.app;
import com.ixletor.j2me.data.Content;
import com.ixletor.j2me.data.Media;

import javax.microedition.lcdui.Image;

/**
 * A row or tile. Style 0 shows a plain label, 1 a bold label, 2 a content item: its icon (asked
 * for when missing), the channel number when it has one, and its title. A cell taller than 20 px
 * is a tile with the icon above the title.
 */
public class DigitCell extends Colors {
	private int style;

	public DigitCell(Object data, int width, int height, int style) {
		super(data, width, height);
		this.style = style;
		if (style == 1) {
			font = app.fontDefaultBold;
		}
	}

	public void paint(PaintContext context) {
		super.paint(context);
		context.font = getFont();
		int fontHeight = context.font.height;
		int textX = 2;
		int textY = height - fontHeight >> 1;
		String text = data.toString();
		if (style == 2 && data instanceof Content) {
			Content content = (Content) data;
			Image icon = content.getIcon();
			if (icon == null && app.contentPendingForIcon == null) {
				app.contentPendingForIcon = content;
				app.iconLoadingFrameCounter = 0;
			}
			if (content instanceof Media && ((Media) content).fileCode != null) {
				text = ((Media) content).fileCode + " " + text;
			}
			if (height > 20) {
				drawIcon(context, icon, 0, 0, width, height - fontHeight);
				textX = Math.max(2, width - context.font.measureString(text) >> 1);
				textY = height - fontHeight;
			} else {
				drawIcon(context, icon, 1, 1, 14, 14);
				textX = 17;
			}
		}
		context.setColor(selected ? 0xFFFFFFFF : getInkColor());
		int cx = context.getClipX(), cy = context.getClipY();
		int cw = context.getClipWidth(), ch = context.getClipHeight();
		context.clipRect(0, 0, width, height);
		context.drawString(text, textX, textY, PaintContext.TOP | PaintContext.LEFT);
		context.setClip(cx, cy, cw, ch);
	}

	private static void drawIcon(PaintContext context, Image icon, int x, int y, int w, int h) {
		if (icon != null) {
			int cx = context.getClipX(), cy = context.getClipY();
			int cw = context.getClipWidth(), ch = context.getClipHeight();
			context.clipRect(x, y, w, h);
			context.drawImage(icon, x + (w >> 1), y + (h >> 1), PaintContext.HCENTER | PaintContext.VCENTER);
			context.setClip(cx, cy, cw, ch);
		}
	}
}
