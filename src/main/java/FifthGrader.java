import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Smallest host for GameView: it owns the back buffer GameView blits and prints each key GameView
 * reports into it.
 */
public final class FifthGrader extends MIDlet implements Runnable {
    /** Height GameView reports: -1 keeps the platform height, any other value replaces it. */
    int gS = -1;
    /** A new frame is in the back buffer; GameView.paint blits it, then clears gZ, gY and fs. */
    boolean gZ;
    boolean gY;
    long fs;
    /** The back buffer, its graphics, width and height. */
    static Image ha;
    Graphics gN;
    int gO;
    int gQ;
    /** Overlay state: paused (dA) -> gL.c, else level done (dP == dR) -> gL.a, else ready (dv) -> gL.b. */
    boolean dA;
    boolean dv;
    int dP;
    int dR = 1;
    GameOverlay gL;
    /** Last raw key code (0 once handled here) and the action code GameView made of it. */
    int gT;
    int gU;
    /** Configured key codes: fg -> 1000, fh -> 1001, fi and fj -> 1002, fk and fl -> 1004. */
    int fg;
    int fh;
    int fi;
    int fj;
    int fk;
    int fl;

    GameView view;
    private Timer timer;

    protected final void startApp() {
        if (this.view == null) {
            this.view = new GameView(this);
            this.gO = this.view.getWidth();
            this.gQ = this.view.getHeight();
            ha = Image.createImage(this.gO, this.gQ);
            this.gN = ha.getGraphics();
            this.gL = new GameOverlay(this.gO, this.gQ);
            // Plain device key codes: left soft key -6, right soft key -7.
            this.fg = -6;
            this.fh = -7;
            this.fi = Canvas.KEY_POUND;
            this.fj = Canvas.KEY_STAR;
            this.fk = Canvas.KEY_NUM0;
            this.fl = Canvas.KEY_NUM1;
            this.show("FifthGrader", "press a key");
        }

        this.timer = new Timer();
        // GameView.keyPressed has no hook: look at gT every 50 ms and, when a key came in, draw it
        // on the event thread, after the key event.
        this.timer.schedule(new TimerTask() {
            public void run() {
                if (FifthGrader.this.gT != 0) {
                    Display.getDisplay(FifthGrader.this).callSerially(FifthGrader.this);
                }
            }
        }, 50L, 50L);
        Display.getDisplay(this).setCurrent(this.view);
    }

    protected final void pauseApp() {
        this.stop();
    }

    protected final void destroyApp(boolean unconditional) {
        this.stop();
    }

    /** Draws the last key GameView reported: its raw code and its action code. */
    public final void run() {
        int key = this.gT;
        if (key == 0) {
            return;
        }

        this.gT = 0;
        int action = this.gU;
        // '0' or '1' pauses, '#' or '*' toggles ready, the left soft key toggles level done.
        if (action == 1004) {
            this.dA = !this.dA;
        } else if (action == 1002) {
            this.dv = !this.dv;
        } else if (action == 1000) {
            this.dP = this.dP == this.dR ? 0 : this.dR;
        }

        this.show("key " + key, "action " + action);
    }

    private void show(String top, String bottom) {
        Graphics g = this.gN;
        g.setColor(0x202040);
        g.fillRect(0, 0, this.gO, this.gQ);
        g.setColor(0xFFFFFF);
        g.drawString(top, 4, 4, Graphics.TOP | Graphics.LEFT);
        g.drawString(bottom, 4, 4 + Font.getDefaultFont().getHeight(), Graphics.TOP | Graphics.LEFT);
        this.fs = System.currentTimeMillis();
        this.gZ = true;
        this.view.repaint();
    }

    private void stop() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
}
