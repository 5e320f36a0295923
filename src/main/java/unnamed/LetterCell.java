package unnamed;

import com.ixletor.j2me.app;
import com.ixletor.j2me.data.Content;

/** The cell of a subscription: whether it is held shows at its right end. */
public class LetterCell extends DigitCell {

	public LetterCell(Content content, int width, int height) {
		super(content, width, height, 2);
	}

	public void paint(PaintContext context) {
		super.paint(context);
		String held = app.getString(((Content) data).subscribed ? "SERVICE_HELD" : "SERVICE_NOT_HELD");
		context.drawString(held, width - 2, height - context.font.height >> 1,
				PaintContext.TOP | PaintContext.RIGHT);
	}
}
