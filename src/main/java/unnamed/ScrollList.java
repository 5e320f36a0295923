package unnamed;

/** A vertical list of 16-px rows. */
public class ScrollList extends ItemList {

	public ScrollList(int x, int y, int width, int height) {
		super(x, y, width, height);
		vertical = true;
		cellsPerRow = Math.max(1, (getContentHeight() + 1) / 17);
	}
}
