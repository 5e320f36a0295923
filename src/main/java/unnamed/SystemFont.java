/*
 * Adapts the platform's small system font, in a chosen style, to the QPMFont interface. It copies
 * the font's height and baseline into the inherited fields and draws characters through the
 * Graphics held by the paint context.
 */
package unnamed;

import com.ixletor.j2me.toolkit.ui.QPMFont;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SystemFont extends QPMFont {

    private Font font;

    public SystemFont(final int style) {
        super("default-systemFont", style);
        loadFont(style);
    }

    private void loadFont(final int style) {
        font = Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_SMALL);
        // height and baseline are filled from the platform font, so metrics that text layout
        // relies on match what Graphics will draw.
        height = font.getHeight();
        baseline = font.getBaselinePosition();
    }

    public final int getCharAdvance(final char c) {
        return font.charWidth(c);
    }

    public final int getGlyphRow(final char c, final int row) {
        // Every glyph row is reported as 0, since the platform font keeps no bitmap rows here.
        return 0;
    }

    public final void drawChar(final PaintContext context, final char c, final int x, final int y, final int color) {
        final Graphics g = context.graphics;
        // The font and colour are set on every call, because the shared Graphics may have been
        // changed by other drawing since the last call.
        g.setFont(font);
        g.setColor(color);
        g.drawChar(c, x, y, PaintContext.LEFT | PaintContext.TOP);
    }

    public final void drawChars(final PaintContext context, final char[] chars, final int offset, final int length, final int x, final int y, final int color) {
        final Graphics g = context.graphics;
        g.setFont(font);
        g.setColor(color);
        g.drawChars(chars,offset,length, x, y, PaintContext.LEFT | PaintContext.TOP);
    }
}
