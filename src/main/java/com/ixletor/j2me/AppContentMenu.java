package com.ixletor.j2me;

import javax.microedition.lcdui.Canvas;

import unnamed.MenuItem;
import unnamed.PaintContext;
import unnamed.UiComponent;

/**
 * Popup list of content actions. The items are shared static instances, not per menu.
 */
public class AppContentMenu extends AppView {

    static {
        // the close item is created but not kept
        new MenuItem(app.getString("CONTENT_MENU_CLOSE"));
    }

    public static MenuItem play = new MenuItem(app.getString("CONTENT_MENU_PLAY"));
    public static MenuItem select = new MenuItem(app.getString("CONTENT_MENU_SELECT"));
    public static MenuItem viewAll = new MenuItem(app.getString("CONTENT_MENU_VIEW_ALL"));
    public static MenuItem info = new MenuItem(app.getString("CONTENT_MENU_INFO"));
    public static MenuItem addToFavourites =
            new MenuItem(app.getString("CONTENT_MENU_ADD_TO_FAVOURITES"));
    public static MenuItem removeFromFavourites = 
            new MenuItem(app.getString("CONTENT_MENU_REMOVE_FROM_FAVOURITES"));
    public static MenuItem preview = new MenuItem(app.getString("CONTENT_MENU_PREVIEW"));
    public static MenuItem buy = new MenuItem(app.getString("CONTENT_MENU_BUY"));
    public static MenuItem details = new MenuItem(app.getString("CONTENT_MENU_INFO"));

    public AppContentMenu() {
    }

    public final int handleKey(int key) {
        // Marked for repaint while the key is handled. tick() clears the mark on the next frame.
        painted = false;
        switch (key) {
            case Canvas.UP:
                // wrap around to the last item
                if (selectedIndex == 0) {
                    setSelectedIndex(children.size() - 1);
                    key = -9999;
                }
                break;

            case Canvas.DOWN:
                // wrap around to the first item
                if (selectedIndex == children.size() - 1) {
                    setSelectedIndex(0);
                    key = -9999;
                }
                break;
            case Canvas.FIRE:
                // Closes the menu but still passes the fire key on, so the focused item can act on
                // it.
                app.hideMenu();
                break;
            case -1001:
            case -7:
            case -6:
                // These keys only close the menu and are consumed.
                app.hideMenu();
                key = -9999;
                break;
            default:
                // Every other key is swallowed, so super sees -9999.
                key = -9999;
                break;
        } // switch
        return super.handleKey(key);
    } // handleKey()

    public final void paint(PaintContext context) {
        context.setColor(0xFFD0D0D0);
        context.fillRoundRect(0, 1, 6, height - 2, 2, 2);

        context.setColor(0xFF808080);
        context.drawRoundRect(1, 1, width - 2, height - 2, 2, 2);
        // Grip ticks on the left strip every 20 px, from 18 down.
        for (int y = 18; y < height; y += 20) {
            context.drawLine(1, y, 5, y);
        }
        context.drawLine(6, 0, 6, height - 1);
        context.setColor(0xFFE0E0E0);
        for (int y = 6; y < height; y += 20) {
            context.drawLine(2, y, 5, y);
        }
        context.setColor(0xFFFFFFFF);
        context.drawLine(7, 0, 7, height - 2);

        context.setColor(0xFFFFF300); // face background
        context.fillRoundRect(7, 1, width - 8, height - 3, 2, 2);

        // draw border
        context.setColor(0xFF205080);
        context.drawRoundRect(0, 0, width - 2, height - 2, 2, 2);

        UiComponent focusedMenuItem = getFocusedChild();

        // draw a marker on every row
        context.setColor(0xFF555555);
        // A grey marker every 11 px from y=7, drawn whatever the item count.
        for (int y = 7; y < height; y += 11) {
            context.fillTriangle(12, y, 9, y - 3, 9, y + 3);
        }

        // draw selection
        context.setColor(0xFF055AB4);
        context.fillRect(8, focusedMenuItem.y + scrollOffset, width - 11, focusedMenuItem.height);

        context.setColor(0xFFFFFFFF);
        // Repaints the focused row's marker in white over the grey one.
        int y = focusedMenuItem.y + scrollOffset + 7;
        context.fillTriangle(12, y, 9, y - 3, 9, y + 3);
        super.paint(context);
    } // paint()

    public final void tick() {
        // Clears the repaint mark set in handleKey().
        painted = true;
        super.tick();
    }
} // class AppContentMenu
