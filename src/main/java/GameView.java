/*
 * A full-screen canvas that draws a shared image with at most one overlay chosen from game flags,
 * then clears the redraw flags. Each key press is stored twice, raw in gT and translated in gU.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class GameView extends Canvas {
    private final FifthGrader game;

    GameView(FifthGrader game) {
        this.game = game;
        setFullScreenMode(true);
    }

    /**
     * Uses gS as the height unless it is -1, in which case the canvas's real height is returned.
     */
    public final int getHeight() {
        if (this.game.gS == -1) {
            return super.getHeight();
        }
        return this.game.gS;
    }

    public final void paint(Graphics g) {
        // Draws only while gZ is set. The flags are cleared and fs is reset even when ha is null
        // and nothing is drawn.
        if (this.game.gZ) {
            if (FifthGrader.ha != null) {
                Graphics buffer = this.game.gN;
                buffer.setClip(0, 0, this.game.gO, this.game.gQ);
                g.drawImage(FifthGrader.ha, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Checked in order, so dA wins over the dP == dR case, which wins over dv.
                if (this.game.dA) {
                    this.game.gL.c(g);
                } else if (this.game.dP == this.game.dR) {
                    this.game.gL.a(g);
                } else if (this.game.dv) {
                    this.game.gL.b(g);
                }
            }

            this.game.gY = false;
            this.game.gZ = false;
            this.game.fs = 0L;
        }
    }

    public final void keyPressed(int keyCode) {
        this.game.gT = keyCode;
        this.game.gU = keyCode;
        // Digit keys 2/4/6/8 and the two configured keys keep their raw code
        if (keyCode != KEY_NUM2 && keyCode != KEY_NUM4 && keyCode != KEY_NUM6 && keyCode != KEY_NUM8 && keyCode != this.game.fk && keyCode != this.game.fl) {
            try {
                // Codes that getGameAction rejects are ignored, so gU keeps the raw code.
                this.game.gU = this.getGameAction(keyCode);
            } catch (Exception e) {
            }
        }

        // Configured keys map to the game's own action codes
        if (keyCode == this.game.fg) {
            this.game.gU = 1000;
        }

        if (keyCode == this.game.fh) {
            this.game.gU = 1001;
        }

        // fi and fj both give 1002. If configured keys share a code, the last matching check wins.
        if (keyCode == this.game.fi) {
            this.game.gU = 1002;
        }

        if (keyCode == this.game.fj) {
            this.game.gU = 1002;
        }

        if (keyCode == this.game.fk) {
            this.game.gU = 1004;
        }

        if (keyCode == this.game.fl) {
            this.game.gU = 1004;
        }

    }
}
