/*
 * Splits items into pages of cellsPerRow and keeps only the current page as child cells, building
 * a new page whenever the selection crosses into another one. setSelectedIndex maps an item index
 * to a page and a cell, and handleKey turns direction keys the cells leave unconsumed into steps
 * of that index.
 */
package unnamed;

import com.ixletor.j2me.data.Content;
import com.ixletor.j2me.toolkit.ui.QPMMIDlet;
import com.ixletor.j2me.toolkit.ui.View;
import com.ixletor.j2me.util.ArrayList;

import javax.microedition.lcdui.Canvas;

/**
 * Shows its items a page ("row") of cellsPerRow cells at a time. The focus moves between the
 * cells of the page; beyond its ends the next or previous page is built. The app listens to every
 * cell.
 */
public class ItemList extends View {
	public ArrayList items;
	public int cellsPerRow = 1;
	/** Pages turn with up/down when true, with left/right otherwise. */
	protected boolean vertical;
	protected int cellWidth, cellHeight = 16;
	private int margin = 1;
	/**
	 * -1 means no page is built, which forces the next setSelectedIndex to build one.
	 */
	private int row = -1;

	public ItemList(int x, int y, int width, int height) {
		super(x, y, width, height);
		cellWidth = getContentWidth();
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public void setItems(ArrayList items) {
		setItems(items, 0);
	}

	public void setItems(ArrayList items, int index) {
		this.items = items;
		row = -1;
		setSelectedIndex(index);
	}

	public int getSelectedIndex() {
		// The item index is page times cellsPerRow plus the focused cell's position: with 5 per
		// page, page 2 and cell 3 give 13.
		return Math.max(row, 0) * cellsPerRow + Math.max(children.indexOf(getFocusedChild()), 0);
	}

	public void setSelectedIndex(int index) {
		if (items == null) {
			return;
		}
		// Clamped to the list; an empty list gives 0, builds no cells and focuses nothing.
		index = Math.max(0, Math.min(index, items.size - 1));
		int r = index / cellsPerRow;
		if (r != row) {
			row = r;
			populateCells(this, r, index - r * cellsPerRow);
		}
		if (index - r * cellsPerRow < children.size()) {
			setFocusedChild((UiComponent) children.elementAt(index - r * cellsPerRow));
		}
	}

	public void populateCells(View container, int row, int rowOffset) {
		container.removeAll();
		container.setLayout(new FocusNavigator(vertical ? 2 : 1, margin));
		int first = row * cellsPerRow;
		// The last page may hold fewer than cellsPerRow cells; each item's type group picks its
		// cell class.
		for (int i = first; i < Math.min(first + cellsPerRow, items.size); i++) {
			Content c = (Content) items.get(i);
			int group = c.getTypeGroup();
			if (group == 32) {
				container.addComponent(new SpaceCell(c, cellWidth, cellHeight));
			} else if (group == 96 || group == 112) {
				container.addComponent(new LetterCell(c, cellWidth, cellHeight));
			} else {
				container.addComponent(new DigitCell(c, cellWidth, cellHeight, 2));
			}
		}
		container.onShow();
	}

	public void addComponent(UiComponent c) {
		if (c instanceof SelectableView) {
			((SelectableView) c).listener = (ViewListener) QPMMIDlet.midlet;
		}
		super.addComponent(c);
	}

	public int handleKey(int key) {
		key = super.handleKey(key);
		int index = getSelectedIndex();
		// A direction key still unconsumed after the cells moves the selection by one item,
		// turning the page when needed; at either end of the list the key is returned unchanged.
		if (items != null && key == (vertical ? Canvas.UP : Canvas.LEFT) && index > 0) {
			setSelectedIndex(index - 1);
			key = -9999;
		} else if (items != null && key == (vertical ? Canvas.DOWN : Canvas.RIGHT) && index < items.size - 1) {
			setSelectedIndex(index + 1);
			key = -9999;
		}
		return key;
	}
}
