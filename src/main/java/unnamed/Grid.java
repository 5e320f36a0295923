package unnamed;

/** One row of square tiles, paged with left and right. */
public class Grid extends ItemList {

	public Grid(int x, int y, int width, int height) {
		super(x, y, width, height);
		cellHeight = getContentHeight();
		cellsPerRow = Math.max(1, (getContentWidth() + 1) / (cellHeight + 1));
		cellWidth = (getContentWidth() + 1) / cellsPerRow - 1;
	}
}
