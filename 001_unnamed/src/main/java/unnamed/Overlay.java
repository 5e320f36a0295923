package unnamed;

import com.ixletor.j2me.toolkit.ui.QPMMIDlet;
import com.ixletor.j2me.toolkit.ui.View;

/** A layer over the whole canvas. */
public class Overlay extends View {
	private static int[] shade;

	public Overlay() {
		super(QPMMIDlet.canvas.canvasWidth, QPMMIDlet.canvas.canvasHeight);
	}

	/** Dims what lies below with a half-transparent black. */
	public static void drawBackground(PaintContext context) {
		int w = QPMMIDlet.canvas.canvasWidth;
		if (shade == null || shade.length != w) {
			shade = new int[w];
			for (int i = 0; i < w; i++) {
				shade[i] = 0x80000000;
			}
		}
		for (int y = 0; y < QPMMIDlet.canvas.canvasHeight; y++) {
			context.drawRGB(shade, 0, w, 0, y, w, 1, true);
		}
	}
}
