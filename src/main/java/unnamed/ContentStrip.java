/*
 * Builds the cells for one row of content items inside a container view, choosing a cell type from
 * each item's type group. populateCells first shrinks or grows the strip to fit the cells it will
 * show, then clears and rebuilds the container every time it is called.
 */
package unnamed;

import com.ixletor.j2me.data.Content;
import com.ixletor.j2me.toolkit.ui.View;

public final class ContentStrip extends ItemList {

    public ContentStrip(int x, int y, int width, int height) {
        super(x, y, width, height);
        // Each cell takes 17 units of height, so a height of 50 gives (50 + 1) / 17 = 3 cells per
        // row.
        cellsPerRow = (this.height + 1) / 17;
        scrollOffset = 0;
        setPadding(1, 0, 6, 6);
    }
    
    public final void populateCells(View container, int row, int rowOffset) {
        int firstIndex = row * cellsPerRow;

        if(items != null) {
            // The last row may be short: with 3 cells per row and 7 items, row 2 starts at index 6
            // and gets min(3, 1) = 1 cell.
            int numCells = Math.min(cellsPerRow, items.size - firstIndex);

            int newHeight = 17 * numCells;

            // When the cell count changes, the strip resizes and shows itself again. A ChannelView
            // parent is also shown again and re-laid out so that it picks up the new height.
            if (height != newHeight) {
                setHeight(newHeight);
                onShow();
                if (parent != null && parent instanceof ChannelView) {
                    parent.onShow();
                    ((ChannelView) parent).updateLayout();
                }
            }

            container.removeAll();
            container.setContentSize(getContentWidth(), getContentHeight());
            container.setLayout(new FocusNavigator(2, 1));

            for (int i = 0; i < numCells; i++) {
                UiComponent cell;
                Content content = (Content) items.get(i + firstIndex);
                int typeGroup = content.getTypeGroup();
                if (typeGroup == 48) {
                    cell = new DigitCell(content, container.getContentWidth(), 16, 2);
                } else if (typeGroup == 32) {
                    cell = new SpaceCell(content, container.getContentWidth(), 16);
                } else if (typeGroup == 96 || typeGroup == 112) {
                    cell = new LetterCell(content, container.getContentWidth(), 16);
                } else {
                    // Items of any other type group get no cell, so the container can end up with
                    // fewer than numCells cells.
                    continue;
                }
                container.addComponent(cell);
            }
        }
        container.onShow();
    }
}
