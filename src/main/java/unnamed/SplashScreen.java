/*
 * A full-view message screen: every instance paints the one static message set by showMessage. The
 * message is wrapped to the width less a 4-pixel margin on each side and centred vertically, in
 * white on a blue fill.
 */
package unnamed;

import com.ixletor.j2me.AppView;

/** Shows one message, shared by every splash screen, centred on a blue ground. */
public final class SplashScreen extends AppView {
	static String message = "";

	public SplashScreen(boolean fullScreen) {
		super(fullScreen);
		setFillColor(0xFF055AB4);
		setInkColor(0xFFFFFFFF);
	}

	public static void showMessage(String text) {
		message = text;
	}

	public void paint(PaintContext context) {
		super.paint(context);
		java.util.Vector lines = TextView.wrap(message, font, width - 8);
		context.setColor(getInkColor());
		context.translate(4, 0);
		// Minus binds tighter than the shift, so y is half the space left below the lines; e.g.
		// height 100 and 3 lines of 12 give (100 - 36) >> 1 = 32.
		TextView.drawLines(context, lines, font, height - lines.size() * font.height >> 1);
		context.translate(-4, 0);
	}
}
