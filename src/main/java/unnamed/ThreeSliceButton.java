/*
 * A button painted from left, middle and right image slices, with a shadowed label, using focused
 * or normal images. It starts 64 by 16 and widens to the label width plus 16 when the label would
 * not fit. Fire calls fireAction directly instead of going to the base class.
 */
package unnamed;

import com.ixletor.j2me.app;
import com.ixletor.j2me.toolkit.ui.QPMMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Button drawn from a left, middle and right image slice.
 * 
 */
public final class ThreeSliceButton extends ButtonBase {

    private static Image leftNormal = QPMMIDlet.loadImage("/images/btnLeft.png");
    private static Image middleNormal = QPMMIDlet.loadImage("/images/btnMiddle.png");
    private static Image rightNormal = QPMMIDlet.loadImage("/images/btnRight.png");
    private static Image leftFocused = QPMMIDlet.loadImage("/images/btnLeftFocused.png");
    private static Image middleFocused = QPMMIDlet.loadImage("/images/btnMiddleFocused.png");
    private static Image rightFocused = QPMMIDlet.loadImage("/images/btnRightFocused.png");
    private String label;
    private int labelWidth;

    public ThreeSliceButton(String label) {
        super(64, 16);
        this.label = label;

        font = app.fontDefaultPlain;
        // The label width is measured once, here, and reused by every paint to centre the text.
        labelWidth = app.fontDefaultPlain.measureString(label);

        // A 60-wide label needs 76, which exceeds 64, so the width becomes 76. Labels up to 48
        // wide keep 64.
        if ((labelWidth + 16) > width) {
            setWidth(labelWidth + 16);
        }
    }


    public final int handleKey(int keyCode) {
        switch (keyCode) {
            // Fire acts and is returned as is, without reaching the base class.
            case Canvas.FIRE:
                fireAction();
                return Canvas.FIRE;
        }
        return super.handleKey(keyCode);
    }

    public final void paint(PaintContext g) {

        g.font = getFont();

        if (super.selected) {
            // Middle tiles are placed every 4 from x = 5 while below width minus 5, so a width of
            // 64 gives tiles at 5, 9, ... 57. The caps drawn next cover both ends, and the right
            // cap is anchored by its right edge at width.
            for (int i = 5; i < width - 5; i += 4) {
                g.drawImage(middleFocused, i, 0, PaintContext.LEFT | PaintContext.TOP);
            }
            g.drawImage(leftFocused, 0, 0, PaintContext.LEFT | PaintContext.TOP);
            g.drawImage(rightFocused, width, 0, PaintContext.RIGHT | PaintContext.TOP);
            g.setColor(0xFF1E4D9D);
            // The label is drawn twice, first in dark blue as a shadow and then in the face colour
            // one right and one down. It is centred, so a width of 64 with a 40-wide label puts
            // the copies at x 13 and 14.
            g.drawString(label, (width - labelWidth >> 1) + 1, 0, PaintContext.LEFT | PaintContext.TOP);
            // The focused face colour is yellow, while the normal face below is white.
            g.setColor(0xFFFFF300);
            g.drawString(label, (width - labelWidth >> 1) + 2, 1, PaintContext.LEFT | PaintContext.TOP);

        } else {
            for (int i = 5; i < width - 5; i += 4) {
                g.drawImage(middleNormal, i, 0, PaintContext.LEFT | PaintContext.TOP);
            }
            g.drawImage(leftNormal, 0, 0, PaintContext.LEFT | PaintContext.TOP);
            g.drawImage(rightNormal, width, 0, PaintContext.RIGHT | PaintContext.TOP);
            g.setColor(0xFF1E4D9D);
            g.drawString(label, (width - labelWidth >> 1) + 1, 0, PaintContext.LEFT | PaintContext.TOP);
            g.setColor(0xFFFFFFFF);
            g.drawString(label, (width - labelWidth >> 1) + 2, 1, PaintContext.LEFT | PaintContext.TOP);

        }
    }
}
