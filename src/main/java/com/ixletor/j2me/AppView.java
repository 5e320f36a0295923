/*
 * Base class for the app's screens. It sizes each one to the canvas area between the header and
 * the footer, and sends keys to the view first and then through channel-digit and soft-key
 * handling. Key, frame and paint handling are each wrapped in catch blocks that log the error.
 * tick also paces background icon loading by frames, and taps below the view act as soft keys.
 * canvas is read by the constructor, so it must be set before any view is built.
 */
package com.ixletor.j2me;

import com.ixletor.j2me.data.Content;
import com.ixletor.j2me.toolkit.ui.QPMCanvas;
import com.ixletor.j2me.toolkit.ui.QPMMIDlet;
import com.ixletor.j2me.toolkit.ui.View;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.Logger;
import unnamed.PaintContext;
import unnamed.UiComponent;

public abstract class AppView extends View {

    public static Image headerImage = QPMMIDlet.loadImage("/images/header.png");
    public static int headerHeight = headerImage.getHeight();  
    public static int footerHeight = 13;
    public static QPMCanvas canvas;
    public static AppUserAgent userAgent;
    public int offsetY;
    public int pageIndex = 1;
    public int currentTab;

    public AppView() {
        this(false);
    } // AppView()

    public AppView(boolean fullScreen) {
        super(canvas.canvasWidth, canvas.canvasHeight);

        if (!fullScreen) {
            // Non-full-screen views leave a 1-pixel border and sit between the header and the
            // 13-pixel footer, e.g. a 240x320 canvas with a 30-pixel header gives a view at (1,
            // 31) sized 238x275.
            setPosition(1, headerHeight + 1);
            setSize(width - 2, height - headerHeight - footerHeight - 2);
        }
        font = app.fontDefaultPlain;
    } // AppView()

    public int handleKey(int keyCode) {

        try {			
            // -31 exits the app in any state, because it is checked before the load check below.
            if (keyCode == -31) {
                QPMMIDlet.exitApp();
            }	
            // Until loading has succeeded, keys go only to a focusable dialog; any other real key
            // opens the exit confirmation and is reported as consumed.
            if (!app.isLoadSuccess()) {
                final UiComponent dlg;
                if ((dlg = canvas.dialogView) != null &&
                        dlg.focusable) {
                    return super.handleKey(keyCode);
                }

                if (keyCode != -9999) {
                    app.showConfirmExitDialog(false);
                }
                return -9999;
            }

            // let the view handle the key first
            keyCode = super.handleKey(keyCode);
            // Runs after the view has handled the key, so a view that consumes digits keeps them
            // from opening the channel input.
            keyCode = AppView.handleChannelKey(keyCode);
            switch (keyCode) {
                // --- back
                case -1001:
                case -6:
                    app.goBack();
                    keyCode = -9999;
                    break;

                // --- menu
                case -7:
                    app.showMenu();
                    keyCode = -9999;
                    break;
            } // switch
        } catch (Exception e) {
            Logger.errorWithCause("Exception onKeyPressed: " + e.getMessage(), e);
        }

        return keyCode;
    } // handleKey()

    public static int handleChannelKey(int keyCode) {
        // show channel input dialog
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
                // The key is turned into its digit value, e.g. KEY_NUM5 passes 5.
                app.showChannelInputDialog(keyCode - Canvas.KEY_NUM0);
                keyCode = -9999;
                break;
        } // switch
        return keyCode;
    }

    public void tick() {
        try {
            if (app.contentPendingForIcon != null) {
                app.iconLoadingFrameCounter++;
                // The icon is requested only when the counter equals the delay, and the pending
                // slot is cleared first so the same content is requested once.
                if (app.iconLoadingFrameCounter == app.delayBetweenIconLoading) {
                    Content content = app.contentPendingForIcon;
                    app.contentPendingForIcon = null;
                    AppView.userAgent.loadIcon(content);
                }
            }
            super.tick();
        } catch (Exception e) {
            Logger.errorWithCause("Exception onNextFrame: " + e.getMessage(), e);
        }
    } // tick()

    public void paint(PaintContext context) {
        try {
            super.paint(context);
        } catch (Exception e) {
            Logger.errorWithCause("Exception onPaint: " + e.getMessage(), e);
        }
    } // paint()

    public final boolean onPointerReleased(int x, int y) {
        System.out.println("AppView - onPointerReleased (" + x + "," + y + ")" +
                " - width :" + width + ", height:" + height);

        if (y > height) {
            View currentView;

            if ((currentView = canvas.contentView) == null) {
                return false;
            }

            // a tap in the right or left quarter below the view acts as a soft key
            if (x > width - (width >> 2)) {
                currentView.handleKey(-7);
            } else if (x < width >> 2) {
                currentView.handleKey(-6);
            }
        }
        return super.onPointerReleased(x, y);
    } // onPointerReleased()
} // class AppView
