import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

public class GameViewTest {
    private static final int MARK = 0xFF123456;
    private static FifthGrader game;
    private static GameView view;

    @BeforeClass
    public static void startMidlet() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "FifthGrader"});
        game = (FifthGrader) MIDletBridge.getCurrentMIDlet();
        view = game.view;
        for (int i = 0; i < 300 && !view.isShown(); i++) Thread.sleep(10);
        assertTrue("GameView shown", view.isShown());
    }

    @Test
    public void keysGiveActionCodesAndPaintBlitsBufferAndOverlay() throws Exception {
        // configured keys give the game's action codes, digits 2/4/6/8 stay raw, others go
        // through getGameAction; each key is drawn by the host and shown by the emulator
        assertEquals(1000, press(game.fg));
        assertEquals(1001, press(game.fh));
        assertEquals(1002, press(game.fi));
        assertEquals(1002, press(game.fj));
        assertEquals(1004, press(game.fk));
        assertEquals(1004, press(game.fl));
        for (int digit = '2'; digit <= '8'; digit += 2) assertEquals(digit, press(digit));
        assertEquals(Canvas.FIRE, press(view.getKeyCode(Canvas.FIRE)));

        game.gN.setColor(MARK);
        game.gN.fillRect(3, 3, 1, 1);
        Image blank = Image.createImage(game.gO, game.gQ);
        game.gZ = false;
        view.paint(blank.getGraphics());
        assertArrayEquals("no pending frame, no blit", frame('-'), rgb(blank, game.gQ));
        int[] plain = paint(false, false, false);
        assertArrayEquals("buffer, no overlay", frame(' '), plain);
        assertEquals(MARK, plain[3 * game.gO + 3]);
        assertArrayEquals("dA -> c", frame('c'), paint(true, true, true));
        assertArrayEquals("dP == dR -> a", frame('a'), paint(false, true, true));
        assertArrayEquals("dv -> b", frame('b'), paint(false, false, true));
    }

    @Test
    public void heightOverride() {
        game.gS = 100;
        assertEquals(100, view.getHeight());
        game.gS = -1; // the platform height, full screen
        assertEquals(DeviceFactory.getDevice().getDeviceDisplay().getFullHeight(), view.getHeight());
    }

    /** Presses a key and waits for the host to draw it and for the emulator's paint to show it. */
    private static int press(int keyCode) throws InterruptedException {
        game.gN.setColor(MARK);
        game.gN.fillRect(0, 0, game.gO, game.gQ);
        view.keyPressed(keyCode);
        int action = game.gU;
        int rows = game.gQ / 4; // the host's text, above the overlay band
        for (int i = 0; i < 300 && !(game.gT == 0 && Arrays.equals(screen(rows), rgb(FifthGrader.ha, rows))); i++) {
            Thread.sleep(10);
        }
        assertNotEquals("host drew key " + keyCode, MARK, rgb(FifthGrader.ha, 1)[0]);
        assertArrayEquals("gZ set, frame shown for key " + keyCode, rgb(FifthGrader.ha, rows), screen(rows));
        return action;
    }

    /** GameView.paint with a pending frame and the given flags; it must clear gZ, gY and fs. */
    private static int[] paint(boolean dA, boolean levelDone, boolean dv) {
        game.dA = dA;
        game.dP = levelDone ? game.dR : game.dR + 1;
        game.dv = dv;
        game.gZ = game.gY = true;
        game.fs = 42L;
        Image image = Image.createImage(game.gO, game.gQ);
        view.paint(image.getGraphics());
        assertFalse(game.gZ || game.gY);
        assertEquals(0L, game.fs);
        return rgb(image, game.gQ);
    }

    /** The expected picture: '-' a blank image, else the buffer, then overlay a, b, c or none. */
    private static int[] frame(char overlay) {
        Image image = Image.createImage(game.gO, game.gQ);
        Graphics g = image.getGraphics();
        if (overlay != '-') g.drawImage(FifthGrader.ha, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (overlay == 'a') game.gL.a(g);
        if (overlay == 'b') game.gL.b(g);
        if (overlay == 'c') game.gL.c(g);
        return rgb(image, game.gQ);
    }

    private static int[] rgb(Image image, int rows) {
        int[] rgb = new int[game.gO * rows];
        image.getRGB(rgb, 0, game.gO, 0, 0, game.gO, rows);
        return rgb;
    }

    /** The top rows of the emulator's headless screen. */
    private static int[] screen(int rows) {
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        BufferedImage screen = (BufferedImage) ((J2SEMutableImage) display.getDisplayImage()).getImage();
        return screen.getRGB(0, 0, game.gO, rows, null, 0, game.gO);
    }
}
