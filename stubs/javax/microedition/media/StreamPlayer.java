/*
 * Stand-in for the phone's media device (MMAPI), written for this project's MicroEmulator runs.
 * It shows no picture and plays no sound: realize reads only the WAV header of an http:// stream
 * to learn its duration, and the media time then runs on the real-time clock while started.
 */
package javax.microedition.media;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Player for an http:// WAV stream. State changes happen under the lock on this object. The
 * player's own thread checks for the end of media and delivers the events in their order, without
 * holding that lock.
 */
final class StreamPlayer implements Player {

    private static final long LIVE_DATA_SIZE = 0xFFFFFFFFL;

    private final String locator;
    private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
    private final VolumeControlImpl volumeControl = new VolumeControlImpl();
    private final VideoControlImpl videoControl = new VideoControlImpl();
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "media-player");
        t.setDaemon(true);
        return t;
    });

    private int state = UNREALIZED;
    private long duration = TIME_UNKNOWN;
    /** Media time in microseconds; while started, the time at startNanos. */
    private long mediaTime;
    private long startNanos;

    StreamPlayer(String locator) {
        this.locator = locator;
    }

    // ---- life cycle ----

    public void realize() throws MediaException {
        synchronized (this) {
            checkNotClosed();
            if (state != UNREALIZED) {
                return;
            }
        }
        long d = readDuration();
        synchronized (this) {
            checkNotClosed();
            if (state == UNREALIZED) {
                duration = d;
                state = REALIZED;
            }
        }
    }

    public void prefetch() throws MediaException {
        realize();
        synchronized (this) {
            checkNotClosed();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }
    }

    public void start() throws MediaException {
        prefetch();
        synchronized (this) {
            if (state == PREFETCHED) {
                state = STARTED;
                startNanos = System.nanoTime();
                post(PlayerListener.STARTED, mediaTime);
                scheduleEnd();
            }
        }
    }

    public synchronized void stop() {
        checkNotClosed();
        if (state == STARTED) {
            mediaTime = currentMediaTime();
            state = PREFETCHED;
            post(PlayerListener.STOPPED, mediaTime);
        }
    }

    public void deallocate() {
    }

    public synchronized void close() {
        if (state != CLOSED) {
            state = CLOSED;
            post(PlayerListener.CLOSED, null);
            thread.shutdown();
        }
    }

    public synchronized int getState() {
        return state;
    }

    // ---- time ----

    public synchronized long setMediaTime(long now) {
        mediaTime = now;
        startNanos = System.nanoTime();
        if (state == STARTED) {
            scheduleEnd();
        }
        return now;
    }

    /** In microseconds. */
    public synchronized long getMediaTime() {
        return currentMediaTime();
    }

    /** In microseconds; TIME_UNKNOWN before realize and for a live stream. */
    public synchronized long getDuration() {
        return duration;
    }

    public String getContentType() {
        return "audio/x-wav";
    }

    /** The player always stops at the end of media. */
    public void setLoopCount(int count) {
    }

    // ---- listeners and controls ----

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[] { volumeControl, videoControl };
    }

    public Control getControl(String controlType) {
        checkNotClosed();
        return controlType.equals("VolumeControl") ? volumeControl : controlType.equals("VideoControl") ? videoControl : null;
    }

    // ---- internals; the methods below that touch state are called holding the lock ----

    private void checkNotClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    private long currentMediaTime() {
        long t = state == STARTED ? mediaTime + (System.nanoTime() - startNanos) / 1000 : mediaTime;
        return duration == TIME_UNKNOWN ? t : Math.min(t, duration);
    }

    /** A live stream never ends. A check left over from before a stop or seek finds nothing. */
    private void scheduleEnd() {
        if (duration != TIME_UNKNOWN) {
            thread.schedule(this::endOfMedia, duration - currentMediaTime(), TimeUnit.MICROSECONDS);
        }
    }

    private synchronized void endOfMedia() {
        if (state == STARTED && currentMediaTime() >= duration) {
            mediaTime = duration;
            state = PREFETCHED;
            post(PlayerListener.END_OF_MEDIA, duration);
        }
    }

    private void post(String event, Object data) {
        thread.execute(() -> {
            for (PlayerListener listener : listeners.toArray(new PlayerListener[0])) {
                try {
                    listener.playerUpdate(this, event, data);
                } catch (RuntimeException e) {
                    // a failing listener must not stop the others
                    e.printStackTrace();
                }
            }
        });
    }

    /** Reads the fixed 44-byte WAV header that the server writes: the duration in microseconds. */
    private long readDuration() throws MediaException {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(locator).openConnection();
            try {
                if (c.getResponseCode() >= 400) {
                    throw new MediaException("HTTP " + c.getResponseCode() + " " + c.getResponseMessage() + ": " + locator);
                }
                byte[] header = new byte[44];
                new DataInputStream(c.getInputStream()).readFully(header);
                long size = littleEndian32(header, 40);
                return size == LIVE_DATA_SIZE ? TIME_UNKNOWN : size * 1000000L / littleEndian32(header, 28);
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new MediaException("Cannot read " + locator + ": " + e);
        }
    }

    private static long littleEndian32(byte[] b, int offset) {
        return (b[offset] & 0xFFL) | (b[offset + 1] & 0xFFL) << 8 | (b[offset + 2] & 0xFFL) << 16 | (b[offset + 3] & 0xFFL) << 24;
    }

    // ---- controls ----

    private static final class VolumeControlImpl implements VolumeControl {
        private int level = 100;

        public void setMute(boolean mute) {
        }

        public boolean isMuted() {
            return false;
        }

        /** Clamps to 0..100 and returns the level set. */
        public synchronized int setLevel(int newLevel) {
            level = Math.max(0, Math.min(100, newLevel));
            return level;
        }

        public synchronized int getLevel() {
            return level;
        }
    }

    private static final class VideoControlImpl implements VideoControl {
        private boolean initialized;

        public synchronized Object initDisplayMode(int displayMode, Object arg) {
            if (initialized) {
                throw new IllegalStateException("initDisplayMode has already been called");
            }
            initialized = true;
            return null;
        }

        public void setDisplayLocation(int x, int y) {
        }

        public void setDisplaySize(int width, int height) {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("display size must be positive: " + width + "x" + height);
            }
        }

        public void setVisible(boolean visible) {
        }

        public int getSourceWidth() {
            return 176;
        }

        public int getSourceHeight() {
            return 144;
        }
    }
}
