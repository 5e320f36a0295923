/*
 * Shows a modal box: a title drawn on a frame built from three images, a content view (usually
 * wrapped text) and up to two buttons in a row beneath it. The constructor builds frameView from
 * the content and the button row, then centres it on the canvas or places it below a playing
 * video. handleKey swallows every key; when the focused child hands back the fire key, the dialog
 * stops taking focus and forwards the action to listener. tick() counts frames and, once an
 * auto-close delay is set, triggers that same path by itself.
 */
package com.ixletor.j2me;

import com.ixletor.j2me.toolkit.ui.QPMCanvas;
import com.ixletor.j2me.toolkit.ui.QPMMIDlet;
import com.ixletor.j2me.toolkit.ui.View;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.ButtonBase;
import unnamed.FocusNavigator;
import unnamed.Overlay;
import unnamed.PaintContext;
import unnamed.TextView;
import unnamed.UiComponent;
import unnamed.ViewListener;

public class AppDialog extends Overlay implements ViewListener {

    private static Image dialogTop = QPMMIDlet.loadImage("/images/dlgTop.png");
    private static Image dialogMiddle = QPMMIDlet.loadImage("/images/dlgMiddle.png");
    private static Image dialogBottom = QPMMIDlet.loadImage("/images/dlgBottom.png");
    private static int topImageWidth = dialogTop.getWidth();
    /**
     * On a 176-pixel-wide canvas the dialog is exactly as wide as the top image; on any other
     * width it takes three quarters of the canvas, e.g. 240 gives 180.
     */
    private static final int dialogWidth = (app.getCanvas().canvasWidth == 176 ? dialogTop.getWidth() :
            app.getCanvas().canvasWidth * 3 / 4);
    /**
     * Subtracts 12 pixels of padding on each side, e.g. 180 - 24 = 156.
     */
    private static final int contentWidth = dialogWidth - 12 - 12;
    private View frameView;
    private String title;
    private View contentView;
    public ViewListener listener;
    /**
     * Seconds before the dialog closes by itself; 0 turns auto close off.
     */
    private int autoCloseDelay;
    private int elapsedFrames;

    public AppDialog(String title, String text) {
        this(title, text, null, null);
    }

    public AppDialog(String title, String text, ButtonBase cancelButton) {
        this(title, text, cancelButton, null);
    }

    public AppDialog(String title, String text, ButtonBase cancelButton, ButtonBase confirmButton) {
        this(title, new TextView(text, app.fontDefaultPlain, contentWidth), cancelButton, confirmButton);
    }
    
    public AppDialog(String title, View content, ButtonBase cancelButton,
                     ButtonBase confirmButton) {
        this.title = title;
        font = app.fontDefaultPlain;
        setInkColor(0xFFFFFFFF);
        frameView = new View(10, 0, dialogWidth, 0);
        frameView.setPadding(22, 6, 12, 12);
        frameView.autoSize = 2;
        frameView.needsRepaint = false;
        frameView.setLayout(new FocusNavigator(2, 4));
        frameView.addComponent(content); // add content
        contentView = new View(-2, 0, contentWidth + 2, 0);
        contentView.autoSize = 2;

        int padding = 0;
        
        if (cancelButton != null) {
            contentView.setLayout(new FocusNavigator(1, 0));
            cancelButton.anchor = PaintContext.LEFT;
            contentView.addComponent(cancelButton);
        }
        if (confirmButton != null) {
            // The gap between the buttons is whatever the row width leaves after both buttons,
            // which puts cancel at the left edge and confirm at the right, e.g. a 158-wide row
            // with buttons 50 and 60 wide gives a gap of 48.
            padding = contentView.getWidth() - cancelButton.width - confirmButton.width;
            contentView.setLayout(new FocusNavigator(1, padding));
            confirmButton.anchor = PaintContext.RIGHT;
            contentView.addComponent(confirmButton);
        }
        frameView.addComponent(contentView); // add buttons
        frameView.onShow();

        // move dialog to center
        frameView.anchor = PaintContext.HCENTER;

        // Centres the frame vertically, with 20 pixels added before halving, e.g. a 320-high
        // canvas and a 140-high frame give (320 - 140 + 20) >> 1 = 100.
        int dy = ((AppView.canvas.canvasHeight - frameView.height + 20) >> 1);
        UiComponent video = app.getPlayingVideo();        
        if (video != null) {
            // place the dialog below the playing video
            padding = (video.getScreenY() + video.height);
            // The shift applies to the whole difference, so the frame is centred in the space
            // under the video and clamped to start right below it when it does not fit, e.g. video
            // bottom 150, canvas 320, frame 100 gives 150 + (70 >> 1) = 185.
            dy = padding + Math.max(0, AppView.canvas.canvasHeight - padding - frameView.height >> 1);
        }
        frameView.setY(dy);

        addComponent(frameView);
        autoCloseDelay = 0;
        elapsedFrames = 0;
    } // AppDialog()

    public void setSelected(boolean selected) {
        AppView.canvas.resetDirtyRect();
        super.setSelected(selected);
    }

    public int handleKey(int keyCode) {

        // Marked for repaint while the key is handled. tick() clears the mark once
        // elapsedFrames > 0.
        frameView.painted = false;
        switch (keyCode) {
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
            case -6:
            case -7:
            case -1001:
                // Digits and soft keys become the consumed code -9999 and fall through, so, like
                // the arrow keys, they cancel auto close; the fire key is not listed here and
                // leaves auto close running.
                keyCode = -9999;
                // no break here!

            case Canvas.UP:
            case Canvas.LEFT:
            case Canvas.RIGHT:
            case Canvas.DOWN:
                // cancel auto close
                if (getFocusedChild() != null) {
                    autoCloseDelay = 0;
                }
                break;
        } // switch


        // The fire key coming back means the dialog was actioned: it stops taking focus and
        // notifies the listener.
        // Every key is reported consumed, so nothing reaches the views underneath.
        if (super.handleKey(keyCode) == Canvas.FIRE) {
            // AppView.handleKey forwards keys to canvas.dialogView only while that dialog is
            // focusable.
            focusable = false;
            onAction(this);
        }
        return -9999;
    } // handleKey()

    public final void paint(PaintContext context) {
        drawBackground(context);
        // draw the window frame
        int tx = frameView.x;
        int ty = frameView.y;
        int tw = frameView.width;
        // Row where the bottom image starts; the middle strip is tiled from under the top image
        // down to this row.
        int bottomY = ty + frameView.height - dialogBottom.getHeight();
        int imageHeight = dialogMiddle.getHeight();

        // draw the middle
        for (int y = ty + dialogTop.getHeight(); y <= bottomY; y += 4) {
            // Each image is split into a left slice starting at x 0 and a right slice starting at
            // x 10, both topImageWidth - 10 wide, anchored to the frame's left and right edges so
            // the two slices meet across the frame width.
            context.drawRegion(dialogMiddle, 0, 0, topImageWidth - 10, imageHeight, 0, tx, y,
                    PaintContext.TOP | PaintContext.LEFT);
            context.drawRegion(dialogMiddle, 10, 0, topImageWidth - 10, imageHeight, 0, tx + tw, y,
                    PaintContext.TOP | PaintContext.RIGHT);
        }

        // draw the top
        imageHeight = dialogTop.getHeight();
        context.drawRegion(dialogTop, 0, 0, topImageWidth - 10, imageHeight, 0, tx, ty,
                PaintContext.TOP | PaintContext.LEFT);
        context.drawRegion(dialogTop, 10, 0, topImageWidth - 10, imageHeight, 0, tx + tw, ty,
                PaintContext.TOP | PaintContext.RIGHT);

        // draw the bottom
        imageHeight = dialogBottom.getHeight();
        context.drawRegion(dialogBottom, 0, 0, topImageWidth - 10, imageHeight, 0, tx, bottomY,
                PaintContext.TOP | PaintContext.LEFT);
        context.drawRegion(dialogBottom, 10, 0, topImageWidth - 10, imageHeight, 0, tx + tw, bottomY,
                PaintContext.TOP | PaintContext.RIGHT);

        // draw the title
        context.font = app.fontDefaultBold;

        // Title in the ink colour, drawn over the top image.
        context.setColor(getInkColor());
        context.drawString(title, tx + 12 - 1, ty + 2, PaintContext.TOP | PaintContext.LEFT);
        super.paint(context);
    } // paint()

    public final void tick() {
        if (elapsedFrames > 0) {
            // The repaint mark is cleared only from the second frame on, so a key handled before
            // the first tick still causes a repaint.
            frameView.painted = true;
        }
        if (autoCloseDelay > 0) {
            // The delay is in seconds, e.g. 3 s at 10 fps closes after 30 frames, by simulating
            // the fire key.
            if (elapsedFrames >= (autoCloseDelay *
                    QPMCanvas.getFrameRate())) {
                handleKey(Canvas.FIRE);
                // autoCloseDelay is left as it is, so if the dialog stays on screen after the
                // simulated fire, it fires again after another full delay.
                elapsedFrames = 0;
            }
        }
        elapsedFrames++;
        super.tick();
    }

    public void onAction(UiComponent source) {
        if (listener != null) {
            listener.onAction(source);
        }
    }

    public final void setAutoCloseDelay(int autoCloseDelay) {
        this.autoCloseDelay = autoCloseDelay;
        // Restarting the frame count makes the delay run from this call rather than from when the
        // dialog opened.
        elapsedFrames = 0;
    }

    // -- static methods
    public static int getDialogContentWidth() {
        return contentWidth;
    }

    public static View createSeparator(final int lineOffset, int thickness) {
        // The view is one content width wide and lineOffset + 1 + thickness high, with a light
        // grey line at row lineOffset; thickness only adds space below the line.
        return new View(contentWidth, lineOffset + 1 + thickness) {

            private final int lineY = lineOffset;

            public final void paint(PaintContext context) {
                context.setColor(0xFFD0D0D0);
                context.drawLine(0, lineY, width - 1, lineY);
                super.paint(context);
            }
        };
    }

} // class AppDialog
