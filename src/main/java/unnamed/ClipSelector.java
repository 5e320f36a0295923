/*
 * Paints a selectable row with a localized label followed by its clip's title, and reports its
 * actions to the app's midlet as listener.
 */
package unnamed;

import com.ixletor.j2me.app;
import com.ixletor.j2me.data.Media;
import com.ixletor.j2me.toolkit.ui.QPMMIDlet;

/** The row of the current clip: a label, then the clip's title. Fire opens its content menu. */
public final class ClipSelector extends Colors {
	public Media clip;
	private int labelWidth;

	public ClipSelector(Media clip, int x, int y, int width, int height, int labelWidth) {
		super(clip, width, height);
		setPosition(x, y);
		this.clip = clip;
		this.labelWidth = labelWidth;
		listener = (ViewListener) QPMMIDlet.midlet;
	}

	public void paint(PaintContext context) {
		// data is refreshed from clip on every paint, so assigning a new clip also changes what
		// the base class paints.
		data = clip;
		super.paint(context);
		context.font = app.fontDefaultPlain;
		context.setColor(selected ? 0xFFFFFFFF : 0xFF205080);
		String label = app.getString("CLIP_PLAYING");
		context.drawString(label, 4, 1, PaintContext.TOP | PaintContext.LEFT);
		// The title starts after the wider of labelWidth and the measured label plus 8: a 50 px
		// label with labelWidth 40 gives 58, plus 2, so x 60.
		int titleX = Math.max(labelWidth, context.font.measureString(label) + 8) + 2;
		context.drawString(clip.title, titleX, 1, PaintContext.TOP | PaintContext.LEFT);
	}
}
