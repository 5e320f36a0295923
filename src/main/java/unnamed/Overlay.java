/*
 * A view the size of the canvas, with a shared dimming image for drawing beneath it.
 */
package unnamed;

import com.ixletor.j2me.toolkit.ui.QPMMIDlet;
import com.ixletor.j2me.toolkit.ui.View;

import javax.microedition.lcdui.Image;

/** A layer over the whole canvas. */
public class Overlay extends View {
	private static Image shade;

	public Overlay() {
		super(QPMMIDlet.canvas.canvasWidth, QPMMIDlet.canvas.canvasHeight);
	}

	/** Dims what lies below with a half-transparent black image. */
	public static void drawBackground(PaintContext context) {
		int w = QPMMIDlet.canvas.canvasWidth, h = QPMMIDlet.canvas.canvasHeight;
		// The image is rebuilt only when missing or when the canvas size has changed; 0x80000000
		// is black at half alpha.
		if (shade == null || shade.getWidth() != w || shade.getHeight() != h) {
			int[] argb = new int[w * h];
			for (int i = 0; i < argb.length; i++) {
				argb[i] = 0x80000000;
			}
			shade = Image.createRGBImage(argb, w, h, true);
		}
		context.drawImage(shade, 0, 0, PaintContext.TOP | PaintContext.LEFT);
	}
}
