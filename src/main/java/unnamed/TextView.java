/*
 * Word-wraps a text once, at construction, to a fixed width and sizes the view to the number of
 * lines times the font height. The static wrap and drawLines are also used by other text
 * components to break a text and paint its lines top-down from a given y.
 */
package unnamed;

import com.ixletor.j2me.toolkit.ui.QPMFont;
import com.ixletor.j2me.toolkit.ui.View;

import java.util.Vector;

/** Text wrapped at word boundaries to its width; its height follows the lines. */
public class TextView extends View {
	Vector lines;

	public TextView(String text, QPMFont font, int width) {
		super(width, 0);
		this.font = font;
		lines = wrap(text, font, width);
		// autoSize 0 turns off sizing to content, so the height set below from the line count is
		// kept.
		autoSize = 0;
		setHeight(lines.size() * font.height);
	}

	/** Breaks at spaces and line breaks; a word wider than the width gets a line of its own. */
	static Vector wrap(String text, QPMFont font, int width) {
		Vector result = new Vector();
		int start = 0;
		// Each pass takes one paragraph up to the next newline. A text ending in a newline yields
		// a trailing empty line, and an empty text yields one empty line.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			String para = text.substring(start, end < 0 ? text.length() : end);
			String line = "";
			int i = 0;
			while (i < para.length()) {
				int space = para.indexOf(' ', i);
				String word = para.substring(i, space < 0 ? para.length() : space);
				String next = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && font.measureString(next) > width) {
					result.addElement(line);
					line = word;
				} else {
					line = next;
				}
				i = space < 0 ? para.length() : space + 1;
			}
			result.addElement(line);
			if (end < 0) {
				break;
			}
			start = end + 1;
		}
		return result;
	}

	static void drawLines(PaintContext context, Vector lines, QPMFont font, int y) {
		context.font = font;
		for (int i = 0; i < lines.size(); i++) {
			context.drawString((String) lines.elementAt(i), 0, y + i * font.height,
					PaintContext.TOP | PaintContext.LEFT);
		}
	}

	public void paint(PaintContext context) {
		super.paint(context);
		context.setColor(getInkColor());
		drawLines(context, lines, font, 0);
	}
}
