/*
 * Stand-in for the phone's media device (MMAPI), written for this project's MicroEmulator runs.
 * It shows no picture and plays no sound: realize reads only the WAV header of an http:// stream
 * to learn its duration, and the media time then runs on the real-time clock while started.
 */
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Player for an http:// WAV stream. State changes happen under the lock on this object; events are
 * queued under it too, so their order follows the state changes, but they are delivered by the
 * player's own event thread without holding that lock.
 */
final class StreamPlayer implements Player {

    private static final String CONTENT_TYPE = "audio/x-wav";
    private static final int TIMEOUT_MILLIS = 15000;
    /** Bytes of chunks before the data chunk after which the header is given up on. */
    private static final long MAX_HEADER_BYTES = 1024 * 1024;
    private static final long LIVE_DATA_SIZE = 0xFFFFFFFFL;

    private static int playerCount;

    private final String locator;
    private final int number;
    private final Object realizeLock = new Object();
    private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
    private final VolumeControlImpl volumeControl = new VolumeControlImpl();
    private final VideoControlImpl videoControl = new VideoControlImpl();

    private int state = UNREALIZED;
    private long duration = TIME_UNKNOWN;
    /** Media time in microseconds; while started, the time at startNanos. */
    private long mediaTime;
    private long startNanos;
    /** Bumped on every start, stop, seek and end, so a stale end-of-media check does nothing. */
    private int playGeneration;
    private int loopCount = 1;
    private Timer endTimer;

    /** The connection of a realize in progress, so close and deallocate can break it off. */
    private volatile HttpURLConnection connection;
    private volatile boolean realizeAborted;

    private final LinkedList<Object[]> eventQueue = new LinkedList<Object[]>();
    private Thread eventThread;

    StreamPlayer(String locator) {
        this.locator = locator;
        synchronized (StreamPlayer.class) {
            this.number = ++playerCount;
        }
    }

    // ---- life cycle ----

    public void realize() throws MediaException {
        synchronized (realizeLock) {
            synchronized (this) {
                checkNotClosed();
                if (state != UNREALIZED) {
                    return;
                }
                realizeAborted = false;
            }
            long d = readDuration();
            synchronized (this) {
                if (state == CLOSED || realizeAborted) {
                    throw new MediaException("realize was interrupted by " + (state == CLOSED ? "close" : "deallocate") + ": " + locator);
                }
                if (state == UNREALIZED) {
                    duration = d;
                    state = REALIZED;
                }
            }
        }
    }

    public void prefetch() throws MediaException {
        realize();
        synchronized (this) {
            checkNotClosed();
            if (state == UNREALIZED) {
                throw new MediaException("Player is not realized: " + locator);
            }
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }
    }

    public void start() throws MediaException {
        realize();
        synchronized (this) {
            checkNotClosed();
            updateEnd();
            if (state == STARTED) {
                return;
            }
            if (state == UNREALIZED) {
                throw new MediaException("Player is not realized: " + locator);
            }
            // After the end of media, start plays again from the beginning.
            if (duration != TIME_UNKNOWN && mediaTime >= duration) {
                mediaTime = 0;
            }
            state = STARTED;
            startNanos = System.nanoTime();
            playGeneration++;
            postEvent(PlayerListener.STARTED, Long.valueOf(mediaTime));
            if (!updateEnd()) {
                scheduleEndCheck();
            }
        }
    }

    public synchronized void stop() throws MediaException {
        checkNotClosed();
        updateEnd();
        if (state != STARTED) {
            return;
        }
        mediaTime = currentMediaTime();
        state = PREFETCHED;
        playGeneration++;
        postEvent(PlayerListener.STOPPED, Long.valueOf(mediaTime));
    }

    public void deallocate() {
        synchronized (this) {
            checkNotClosed();
            updateEnd();
            if (state == STARTED) {
                mediaTime = currentMediaTime();
                state = PREFETCHED;
                playGeneration++;
                postEvent(PlayerListener.STOPPED, Long.valueOf(mediaTime));
            }
            if (state == PREFETCHED) {
                state = REALIZED;
                return;
            }
            if (state != UNREALIZED) {
                return;
            }
            realizeAborted = true;
        }
        abortConnection();
    }

    public void close() {
        synchronized (this) {
            if (state == CLOSED) {
                return;
            }
            state = CLOSED;
            playGeneration++;
            realizeAborted = true;
            if (endTimer != null) {
                endTimer.cancel();
                endTimer = null;
            }
            postEvent(PlayerListener.CLOSED, null);
        }
        abortConnection();
    }

    public synchronized int getState() {
        updateEnd();
        return state;
    }

    // ---- time ----

    public synchronized long setMediaTime(long now) throws MediaException {
        checkNotClosed();
        updateEnd();
        long t = now < 0 ? 0 : now;
        if (duration != TIME_UNKNOWN && t > duration) {
            t = duration;
        }
        mediaTime = t;
        if (state == STARTED) {
            startNanos = System.nanoTime();
            playGeneration++;
            if (!updateEnd()) {
                scheduleEndCheck();
            }
        }
        return t;
    }

    /** In microseconds. */
    public synchronized long getMediaTime() {
        checkNotClosed();
        updateEnd();
        return currentMediaTime();
    }

    /** In microseconds; TIME_UNKNOWN before realize and for a live stream. */
    public synchronized long getDuration() {
        checkNotClosed();
        return duration;
    }

    public synchronized String getContentType() {
        checkNotClosed();
        return CONTENT_TYPE;
    }

    /** Only stored: the player always stops at the end of media. */
    public synchronized void setLoopCount(int count) {
        checkNotClosed();
        loopCount = count;
    }

    // ---- listeners and controls ----

    public synchronized void addPlayerListener(PlayerListener listener) {
        checkNotClosed();
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public synchronized void removePlayerListener(PlayerListener listener) {
        checkNotClosed();
        listeners.removeElement(listener);
    }

    public synchronized Control[] getControls() {
        checkNotClosed();
        return new Control[] { volumeControl, videoControl };
    }

    /**
     * Takes "VolumeControl" or "VideoControl", with or without the package
     * javax.microedition.media.control; anything else gives null.
     */
    public synchronized Control getControl(String controlType) {
        checkNotClosed();
        if (controlType == null) {
            throw new IllegalArgumentException("controlType is null");
        }
        if (controlType.equals("VolumeControl") || controlType.equals("javax.microedition.media.control.VolumeControl")) {
            return volumeControl;
        }
        if (controlType.equals("VideoControl") || controlType.equals("javax.microedition.media.control.VideoControl")) {
            return videoControl;
        }
        return null;
    }

    public String toString() {
        return "StreamPlayer#" + number + "[" + locator + "]";
    }

    // ---- internals; the methods below that touch state are called holding the lock ----

    private void checkNotClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    private long currentMediaTime() {
        if (state != STARTED) {
            return mediaTime;
        }
        long t = mediaTime + (System.nanoTime() - startNanos) / 1000;
        if (duration != TIME_UNKNOWN && t > duration) {
            t = duration;
        }
        return t;
    }

    /** Ends a started player whose media time has reached the duration; true if it did. */
    private boolean updateEnd() {
        if (state != STARTED || duration == TIME_UNKNOWN) {
            return false;
        }
        if (mediaTime + (System.nanoTime() - startNanos) / 1000 < duration) {
            return false;
        }
        mediaTime = duration;
        state = PREFETCHED;
        playGeneration++;
        postEvent(PlayerListener.END_OF_MEDIA, Long.valueOf(duration));
        return true;
    }

    private void scheduleEndCheck() {
        if (duration == TIME_UNKNOWN) {
            return;
        }
        long delay = (duration - currentMediaTime() + 999) / 1000;
        if (endTimer == null) {
            endTimer = new Timer("media-end-" + number, true);
        }
        final int generation = playGeneration;
        endTimer.schedule(new TimerTask() {
            public void run() {
                endCheck(generation);
            }
        }, delay < 0 ? 0 : delay);
    }

    private synchronized void endCheck(int generation) {
        if (generation != playGeneration || state != STARTED) {
            return;
        }
        // The timer may wake a little early: check again later.
        if (!updateEnd()) {
            scheduleEndCheck();
        }
    }

    private void postEvent(String event, Object data) {
        synchronized (eventQueue) {
            eventQueue.addLast(new Object[] { event, data });
            eventQueue.notifyAll();
            if (eventThread == null) {
                eventThread = new Thread(new Runnable() {
                    public void run() {
                        dispatchEvents();
                    }
                }, "media-events-" + number);
                eventThread.setDaemon(true);
                eventThread.start();
            }
        }
    }

    /** Runs on the event thread until the closed event has been delivered. */
    private void dispatchEvents() {
        while (true) {
            Object[] item;
            synchronized (eventQueue) {
                while (eventQueue.isEmpty()) {
                    try {
                        eventQueue.wait();
                    } catch (InterruptedException e) {
                        // keep waiting: the thread ends only after the closed event
                    }
                }
                item = eventQueue.removeFirst();
            }
            String event = (String) item[0];
            PlayerListener[] targets;
            synchronized (listeners) {
                targets = new PlayerListener[listeners.size()];
                listeners.copyInto(targets);
            }
            for (int i = 0; i < targets.length; i++) {
                try {
                    targets[i].playerUpdate(this, event, item[1]);
                } catch (Throwable t) {
                    // a failing listener must not stop the others or the event thread
                    t.printStackTrace();
                }
            }
            if (PlayerListener.CLOSED.equals(event)) {
                listeners.removeAllElements();
                return;
            }
        }
    }

    private void abortConnection() {
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    // ---- reading the stream header; called without the lock on this object ----

    private long readDuration() throws MediaException {
        URL url;
        try {
            url = new URL(locator);
        } catch (MalformedURLException e) {
            throw new MediaException("Malformed URL " + locator + ": " + e.getMessage());
        }
        if (!"http".equalsIgnoreCase(url.getProtocol())) {
            throw new MediaException("Unsupported protocol " + url.getProtocol() + ": " + locator);
        }
        HttpURLConnection c = null;
        InputStream in = null;
        try {
            URLConnection uc = url.openConnection();
            if (!(uc instanceof HttpURLConnection)) {
                throw new MediaException("Not an HTTP connection: " + locator);
            }
            c = (HttpURLConnection) uc;
            connection = c;
            if (realizeAborted) {
                throw new MediaException("realize was interrupted: " + locator);
            }
            c.setConnectTimeout(TIMEOUT_MILLIS);
            c.setReadTimeout(TIMEOUT_MILLIS);
            c.setUseCaches(false);
            int status = c.getResponseCode();
            if (status < 0) {
                throw new MediaException("Not a valid HTTP response from " + locator);
            }
            if (status >= 400) {
                String message = c.getResponseMessage();
                throw new MediaException("HTTP " + status + (message != null ? " " + message : "") + ": " + locator);
            }
            in = new BufferedInputStream(c.getInputStream());
            return parseWavHeader(in);
        } catch (IOException e) {
            String message = e.getMessage();
            throw new MediaException("Cannot read " + locator + ": " + e.getClass().getName() + (message != null ? ": " + message : ""));
        } catch (RuntimeException e) {
            // e.g. a port out of range, only found out when connecting
            throw new MediaException("Cannot open " + locator + ": " + e);
        } finally {
            connection = null;
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /** Reads up to the data chunk and returns the duration in microseconds. */
    private long parseWavHeader(InputStream in) throws IOException, MediaException {
        byte[] b = new byte[16];
        readFully(in, b, 12);
        if (!chunkId(b, 0).equals("RIFF") || !chunkId(b, 8).equals("WAVE")) {
            throw new MediaException("Not a WAV (RIFF/WAVE) stream: " + locator);
        }
        long byteRate = 0;
        long scanned = 12;
        while (true) {
            readFully(in, b, 8);
            String id = chunkId(b, 0);
            long size = littleEndian32(b, 4);
            if (id.equals("data")) {
                if (byteRate <= 0) {
                    throw new MediaException("WAV stream without a usable fmt chunk before its data: " + locator);
                }
                if (size == LIVE_DATA_SIZE) {
                    return TIME_UNKNOWN;
                }
                return size * 1000000L / byteRate;
            }
            scanned += 8 + size;
            if (scanned > MAX_HEADER_BYTES) {
                throw new MediaException("WAV header too long or no data chunk: " + locator);
            }
            long rest = size + (size & 1);
            if (id.equals("fmt ")) {
                if (size < 16) {
                    throw new MediaException("WAV fmt chunk too short: " + locator);
                }
                readFully(in, b, 16);
                byteRate = littleEndian32(b, 8);
                rest -= 16;
            }
            skipFully(in, rest);
        }
    }

    private static String chunkId(byte[] b, int offset) {
        char[] c = new char[4];
        for (int i = 0; i < 4; i++) {
            c[i] = (char) (b[offset + i] & 0xFF);
        }
        return new String(c);
    }

    private static long littleEndian32(byte[] b, int offset) {
        return (b[offset] & 0xFFL) | (b[offset + 1] & 0xFFL) << 8 | (b[offset + 2] & 0xFFL) << 16 | (b[offset + 3] & 0xFFL) << 24;
    }

    private static void readFully(InputStream in, byte[] b, int length) throws IOException {
        int done = 0;
        while (done < length) {
            int n = in.read(b, done, length - done);
            if (n < 0) {
                throw new EOFException("stream ended inside the WAV header");
            }
            done += n;
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long n = in.skip(count);
            if (n <= 0) {
                if (in.read() < 0) {
                    throw new EOFException("stream ended inside the WAV header");
                }
                n = 1;
            }
            count -= n;
        }
    }

    // ---- controls ----

    private static final class VolumeControlImpl implements VolumeControl {
        private int level = 100;
        private boolean muted;

        public synchronized void setMute(boolean mute) {
            muted = mute;
        }

        public synchronized boolean isMuted() {
            return muted;
        }

        /** Clamps to 0..100 and returns the level set. */
        public synchronized int setLevel(int newLevel) {
            level = newLevel < 0 ? 0 : newLevel > 100 ? 100 : newLevel;
            return level;
        }

        public synchronized int getLevel() {
            return level;
        }
    }

    private static final class VideoControlImpl implements VideoControl {
        private static final int SOURCE_WIDTH = 176;
        private static final int SOURCE_HEIGHT = 144;

        private boolean initialized;
        private int mode;
        private int x;
        private int y;
        private int width = SOURCE_WIDTH;
        private int height = SOURCE_HEIGHT;
        private boolean visible;

        public synchronized Object initDisplayMode(int displayMode, Object arg) {
            if (initialized) {
                throw new IllegalStateException("initDisplayMode has already been called");
            }
            initialized = true;
            mode = displayMode;
            return null;
        }

        public synchronized void setDisplayLocation(int newX, int newY) {
            x = newX;
            y = newY;
        }

        public synchronized void setDisplaySize(int newWidth, int newHeight) throws MediaException {
            if (newWidth <= 0 || newHeight <= 0) {
                throw new IllegalArgumentException("display size must be positive: " + newWidth + "x" + newHeight);
            }
            width = newWidth;
            height = newHeight;
        }

        public synchronized void setVisible(boolean show) {
            visible = show;
        }

        public int getSourceWidth() {
            return SOURCE_WIDTH;
        }

        public int getSourceHeight() {
            return SOURCE_HEIGHT;
        }
    }
}
