/*
 * Stand-in for the phone's media device (MMAPI), written for this project's MicroEmulator runs.
 * It shows no picture and plays no sound. MicroEmulator has no VideoControl, so this declares the
 * part of it the project uses.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

    int USE_DIRECT_VIDEO = 1;

    /**
     * Sets how the video is shown; the first call returns null, any later call throws
     * IllegalStateException.
     */
    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    /** Throws IllegalArgumentException for a width or height that is not positive. */
    void setDisplaySize(int width, int height) throws MediaException;

    void setVisible(boolean visible);

    int getSourceWidth();

    int getSourceHeight();
}
