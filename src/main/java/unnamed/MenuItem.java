package unnamed;

/** One row of a content menu; the menu paints the selection behind it. */
public class MenuItem extends SelectableView {

	public MenuItem(String label) {
		super(label, 0, 11);
	}

	public void paint(PaintContext context) {
		context.font = getFont();
		context.setColor(selected ? 0xFFFFFFFF : getInkColor());
		context.drawString(data.toString(), 0, 0, PaintContext.TOP | PaintContext.LEFT);
	}
}
