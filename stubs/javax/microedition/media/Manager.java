/*
 * Stand-in for the phone's media device (MMAPI), written for this project's MicroEmulator runs.
 * It shows no picture and plays no sound. It comes first on the class path and shadows
 * MicroEmulator's own Manager, whose createPlayer(String) returns null.
 */
package javax.microedition.media;

import java.io.IOException;

public final class Manager {

    private Manager() {
    }

    /**
     * Returns a new, unrealized player for an http:// locator; nothing is fetched until realize.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        if (!locator.regionMatches(true, 0, "http://", 0, 7)) {
            int colon = locator.indexOf(':');
            String protocol = colon > 0 ? locator.substring(0, colon) : locator;
            throw new MediaException("Unsupported protocol \"" + protocol + "\": only http:// locators can be played (" + locator + ")");
        }
        return new StreamPlayer(locator);
    }
}
