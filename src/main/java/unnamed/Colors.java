package unnamed;

import com.ixletor.j2me.toolkit.ui.QPMMIDlet;

import javax.microedition.lcdui.Image;

/**
 * A selectable view with the toolkit's colours. With focusMode 0 it paints the focus gradient
 * behind its content while it is selected; with 1 the subclass paints its own background.
 */
public abstract class Colors extends SelectableView {
	/** Blue focus gradient, top row to middle; callers mirror it for the lower half. */
	public static int[] focusedGradient = { 0xFF7FB2E8, 0xFF6AA3E0, 0xFF5794D8, 0xFF4585CF,
			0xFF3477C6, 0xFF2469BD, 0xFF155FB8, 0xFF055AB4 };
	public static int[] normalGradient = { 0xFFF4F6F8, 0xFFEEF1F4, 0xFFE8ECF0, 0xFFE2E7EC,
			0xFFDCE2E8, 0xFFD6DDE4, 0xFFD0D8E0, 0xFFCAD3DC, 0xFFC4CED8, 0xFFBEC9D4, 0xFFB8C4D0,
			0xFFB2BFCC, 0xFFACBAC8, 0xFFA6B5C4 };
	public static Image arrowImage = QPMMIDlet.loadImage("/images/arrow.png");
	public int focusMode;

	public Colors(Object data, int width, int height) {
		super(data, width, height);
	}

	/** Runs once a frame. */
	public void update() {
	}

	public void tick() {
		update();
		super.tick();
	}

	public void paint(PaintContext context) {
		if (focusMode == 0 && selected) {
			for (int y = 0; y < height; y++) {
				context.setColor(focusedGradient[Math.min(7, Math.min(y, height - 1 - y))]);
				context.drawLine(0, y, width - 1, y);
			}
		}
		super.paint(context);
	}
}
