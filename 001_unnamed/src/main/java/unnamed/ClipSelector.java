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
		data = clip;
		super.paint(context);
		context.font = app.fontDefaultPlain;
		context.setColor(selected ? 0xFFFFFFFF : 0xFF205080);
		context.drawString(app.getString("CLIP_PLAYING"), 4, 1, PaintContext.TOP | PaintContext.LEFT);
		context.drawString(clip.title, labelWidth + 2, 1, PaintContext.TOP | PaintContext.LEFT);
	}
}
