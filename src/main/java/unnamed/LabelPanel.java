/*
 * Shows a disabled panel holding a word-wrapped text label inset from its edges. When painted, it
 * first draws either a filled, outlined box with dark ink or a mirrored gradient strip with white
 * ink, and then hands painting to the superclass.
 */
package unnamed;

public final class LabelPanel extends Colors {
    private boolean filled;

    public LabelPanel(Object text, int width, boolean filled) {
        this(text, width, 15, filled);
    }

    public LabelPanel(Object text, int width) {
        this(text, width, 15, false);
    }

    /**
     * Both public constructors fix the height at 15. The label starts 4 pixels in and spans width
     * minus 6.
     */
    private LabelPanel(Object text, int width, int height, boolean filled) {
        super(text, width, height);
        this.filled = filled;
        TextLabel label = new TextLabel(text.toString(), 4, 0, width - 6, height);
        label.setWrapped(true);
        this.enabled = false;
        this.addComponent(label);
    }

    public final void paint(PaintContext g) {
        int row;
        if (this.filled) {
            g.setColor(-986896);
            g.fillRect(0, 0, this.width - 1, this.height - 1);
            g.setColor(-11184811);
            g.drawRect(0, 0, this.width - 1, this.height - 1);
            this.setInkColor(-14659456);
        } else {
            // Vertical gradient that mirrors around the middle row
            for (row = 0; row < 16; ++row) {
                // The index is min(row, 15 - row), so it stays between 0 and 7. For example, rows
                // 3 and 12 both use entry 3.
                g.setColor(Colors.focusedGradient[Math.min(row, 15 - row)]);
                g.drawLine(0, row, this.width, row);
            }

            this.setInkColor(-1);
        }

        super.paint(g);
    }
}
