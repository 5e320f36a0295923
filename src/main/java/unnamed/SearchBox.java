/*
 * A search widget that combines a text input with a drawn button. Fire, or a tap on the button
 * part, starts a search once the input has at least two characters. The star key switches the
 * input between modes 2 and 3. The static searchState delays the search: fire sets it to 1, each
 * update raises it by one, the search is issued at 4 and the state returns to 0 at 7. While it
 * counts, further fire presses are swallowed. Because searchState is static, every SearchBox
 * instance shares the same countdown.
 */
package unnamed;

import com.ixletor.j2me.app;
import com.ixletor.j2me.toolkit.ui.QPMMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Search box widget, which includes a text input and a search
 * button. This component fires search when either the button
 * is pressed or the user hits the fire key.
 *
 */
public final class SearchBox extends Colors {
    
    private TextInput input;
    private static Image searchLeftNormal = QPMMIDlet.loadImage("/images/searchLeftNormal.png");
    private static Image searchMiddleNormal = QPMMIDlet.loadImage("/images/searchMiddleNormal.png");
    private static Image searchRightNormal = QPMMIDlet.loadImage("/images/searchRightNormal.png");
    private static Image searchLeftFocused = QPMMIDlet.loadImage("/images/searchLeftFocused.png");
    private static Image searchMiddleFocused = QPMMIDlet.loadImage("/images/searchMiddleFocused.png");
    private static Image searchRightFocused = QPMMIDlet.loadImage("/images/searchRightFocused.png");
    /**
     * The button is the label's width plus 16, computed per instance. The input width, the slice
     * tiling, the divider and the tap test all depend on it.
     */
    private int buttonWidth = app.fontDefaultPlain.measureString(app.getString("BUTTON_SEARCH")) + 16;
    private static int searchState = 0;

    /**
     * Constructor
     *
     * @param width The width of the widget
     */
    public SearchBox(final int width) {
        // The widget's height is taken from the middle slice image.
        super("Search", width, searchMiddleNormal.getHeight());

        // instantiate the text input component
        input = new TextInput(4, 1, width - buttonWidth - 6, 14);
        input.setLocale(app.getLocale());
        input.maxLength = 20;
        input.setMode(2);
        input.setFillColor(-1);
        // The input is centred vertically and then moved down one. For a height of 18 and an input
        // of 14, the result is ((18 - 14) >> 1) + 1 = 3.
        input.setY((height - input.height >> 1) + 1);
        addComponent(input);

        focusMode = 1;
    }

    /**
     * Gets the text from the text field
     */
    public final String getText() {
        return input.getText();
    }

    /**
     * Sets the text of the text field
     */
    public final void setText(final String text) {
        input.setText(text);
    }

    /**
     * @see Colors#handleKey(int)
     */
    public final int handleKey(final int keyCode) {
        int actualKeyCode = keyCode;
        switch (keyCode) {
            case Canvas.FIRE:
                // A search only starts when no countdown is running. A fire pressed during the
                // countdown is consumed without effect.
                if (searchState == 0) {
                    int length = input.getText().length();

                    // Inputs shorter than two characters show a dialog and leave searchState at 0.
                    if (length < 2) {
                        app.showInfoMessage(app.getString("DIALOG_SEARCH_TITLE"), app.getString("DIALOG_SEARCH_INPUT_CONDITION"));
                    } else {
                        searchState = 1;
                    }
                }
                // Fire and star are always replaced with -9999, so the base class sees them as
                // already consumed. Every other key passes through unchanged.
                actualKeyCode = -9999;
                break;
            case Canvas.KEY_STAR:
                // * key toggles the input mode
                if (input.mode == 2) {
                    input.setMode(3);
                } else {
                    input.setMode(2);
                }
                actualKeyCode = -9999;
                break;
        }

        int result = super.handleKey(actualKeyCode);

        // Right coming back from the base class is also reported as consumed.
        if (result == Canvas.RIGHT) {
            // This stops Right from leaving the widget through the caller.
            result = -9999;
        }

        return result;
    }

    /**
     * @see Colors#update()
     */
    public final void update() {
        // After a fire sets the state to 1, the search runs on the third update and the state
        // resets on the sixth.
        if (searchState >= 1) {
            searchState++;

            if (searchState == 4) {
                app.search(input.getText());
            } else if (searchState == 7) {
                searchState = 0;
            }
        }
        super.update();
    }

    /**
     * @see Colors#paint(PaintContext)
     */
    public final void paint(PaintContext context) {

        int i;

        if (selected) {
            int mw = searchMiddleFocused.getWidth();
            int rightEnd = width - buttonWidth;

            // Middle tiles run from the left slice's right edge in steps of the tile width up to
            // the button's start. The last tile may reach past that point, where the right slice
            // covers it.
            for (i = searchLeftFocused.getWidth(); i <= rightEnd; i += mw) {
                context.drawImage(searchMiddleFocused, i, 0, PaintContext.LEFT | PaintContext.TOP);
            }

            // The caps are drawn after the tiles so they cover any tile overlap at either end.
            context.drawImage(searchLeftFocused, 0, 0, PaintContext.LEFT | PaintContext.TOP);
            context.drawImage(searchRightFocused, width - buttonWidth, 0, PaintContext.LEFT | PaintContext.TOP);
            // This copies the right image without its first 6 columns, anchored by its right edge
            // at the widget's right edge, to close the button's far end.
            context.drawRegion(searchRightFocused, 6, 0, searchRightFocused.getWidth() - 6, searchRightFocused.getHeight(), 0, width, 0, PaintContext.RIGHT | PaintContext.TOP);
        } else {
            int mw = searchMiddleNormal.getWidth();
            int rightEnd = width - buttonWidth;


            for (i = searchLeftNormal.getWidth(); i <= rightEnd; i += mw) {
                context.drawImage(searchMiddleNormal, i, 0, PaintContext.LEFT | PaintContext.TOP);
            }

            context.drawImage(searchLeftNormal, 0, 0, PaintContext.LEFT | PaintContext.TOP);
            context.drawImage(searchRightNormal, width - buttonWidth, 0, PaintContext.LEFT | PaintContext.TOP);
            context.drawRegion(searchRightNormal, 6, 0, searchRightNormal.getWidth() - 6, searchRightNormal.getHeight(), 0, width, 0, PaintContext.RIGHT | PaintContext.TOP);
        }

        context.setColor(0xFFFFFFFF);
        context.font = app.fontDefaultPlain;
        // The label is centred on the button, at width minus half the button width.
        context.drawString(app.getString("BUTTON_SEARCH"), width - (buttonWidth >> 1), height >> 1, PaintContext.VCENTER | PaintContext.HCENTER);

        // The borders are drawn after super.paint so they sit on top of whatever it draws.
        super.paint(context);
        context.setColor(0xFFD0D0D0);
        // Light lines run along the top and left of the input area. The dark lines mark the button
        // divider and the outer frame.
        context.drawLine(0, 1, width - buttonWidth, 1);
        context.drawLine(1, 0, 1, height - 1);
        context.setColor(0xFF808080);
        context.drawLine(width - buttonWidth, 0, width - buttonWidth, height - 1);
        context.drawRect(0, 0, width - 1, height - 1);
    }
    
    /**
     * Fires the search when the button part is pressed
     */
    public final boolean onPointerPressed(final int x, final int y) {
        // A tap at or right of the button's left edge acts like fire. Every tap reports true,
        // wherever it lands.
        if (x >= width - buttonWidth) {
            handleKey(Canvas.FIRE);
        }
        return true;
    }


}
