import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The overlay GameView draws over the blitted back buffer: a coloured band across the middle of
 * the screen with one word. GameView picks c (paused), else a (level done), else b (ready).
 */
final class GameOverlay {
    private final int width;
    private final int height;

    GameOverlay(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Level done (dP == dR). */
    final void a(Graphics g) {
        this.band(g, 0x008000, "LEVEL");
    }

    /** Ready (dv). */
    final void b(Graphics g) {
        this.band(g, 0x0060C0, "READY");
    }

    /** Paused (dA). */
    final void c(Graphics g) {
        this.band(g, 0xC00000, "PAUSED");
    }

    private void band(Graphics g, int colour, String word) {
        int bandHeight = Font.getDefaultFont().getHeight() + 8;
        int y = (this.height - bandHeight) / 2;
        g.setColor(colour);
        g.fillRect(0, y, this.width, bandHeight);
        g.setColor(0xFFFFFF);
        g.drawString(word, this.width / 2, y + 4, Graphics.TOP | Graphics.HCENTER);
    }
}
