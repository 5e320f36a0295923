package unnamed;

import com.ixletor.j2me.toolkit.ui.View;

import javax.microedition.lcdui.Canvas;

/**
 * A {@link FocusLayout} that positions the focused component inside
 * its container and consumes the direction keys that can still move
 * the focus along the scroll direction.
 *
 */
public final class FocusNavigator extends FocusLayout{

    /**
     * Defaults to vertical scrolling (2) with no padding.
     */
    public FocusNavigator() {
        super(2, 0, 0);
    }

    /**
     * @param forwardScrollDirection The scroll direction (1 horizontal, 2 vertical)
     * @param padding The padding added in both directions
     */
    public FocusNavigator(final int forwardScrollDirection, final int padding) {
        super(forwardScrollDirection, padding, padding);
    }

    public final void focus(final View viewContainer, final UiComponent focusedComponent) {
        scrollInto(viewContainer, focusedComponent, scrollDirection, leftPadding, topPadding);
    }

    public final int navigate(final View viewContainer, final int keyCode) {
        return resolveDirection(viewContainer, keyCode, scrollDirection);
    }

    /**
     * Places the target at offset 0 when no other focusable child comes before it in the container
     * (or it is not a child at all). Otherwise it is placed one viewport length, minus insets,
     * plus padding, further along.
     */
    private static void scrollInto(final View viewContainer, final UiComponent into, final int dir, final int leftPadding, final int topPadding) {
        boolean first = true;
        for (int i = 0; i < viewContainer.children.size(); i++) {
            UiComponent component = (UiComponent) viewContainer.children.elementAt(i);
            if (component.focusable && into != component) {
                first = false;
                break;
            } else if (into == component) {
                first = true;
                break;
            }
        }
        // Any direction other than 1 is handled as vertical.
        if (dir == 1) {
            // scroll horizontally
            into.setX(first  ? 0 : ((viewContainer.viewportWidth - viewContainer.insetLeft - viewContainer.insetRight)) + leftPadding);
            alignHorizontally(viewContainer,into);
        } else {
            // scroll vertically
            into.setY(first  ? 0 : ((viewContainer.viewportHeight - viewContainer.insetTop - viewContainer.insetBottom)) + topPadding);
            alignVertically(viewContainer,into);
        }
    }

    /**
     * Returns -9999 when the key is consumed, otherwise the key itself.
     */
    private static int resolveDirection(final View viewContainer, final int keyCode, final int scrollDirection) {
        // Up and down count only when scrolling vertically, left and right only when scrolling
        // horizontally. Up and left need room backward, right and down need room forward. Any
        // other key is returned unchanged.
        if (keyCode == Canvas.UP) {
            if (scrollDirection == 2 && canMoveBackward(viewContainer)) {
                return -9999;
            }
        } else if (keyCode == Canvas.LEFT) {
            if (scrollDirection == 1 && canMoveBackward(viewContainer)) {
                return -9999;
            }
        } else if (keyCode == Canvas.RIGHT) {
            if (scrollDirection == 1 && canMoveForward(viewContainer)) {
                return -9999;
            }
        } else if (keyCode == Canvas.DOWN) {
            if (scrollDirection == 2 && canMoveForward(viewContainer)) {
                return -9999;
            }
        }
        return keyCode;
    }

}
