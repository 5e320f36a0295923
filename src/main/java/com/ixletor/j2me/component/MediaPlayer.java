/*
 * Wraps one shared MMAPI Player and drives it through a staged countdown. load closes any earlier
 * player and sets stage 200. Each tick then increments stage, and at fixed values it calls
 * advancePlayer, which creates, realizes, prefetches or starts the player, one step per call.
 * player and stage are static, so every instance shares them, and loading or stopping in one
 * instance affects all of them. Player events come back through playerUpdate, which keeps played
 * time and forwards them to the listener. Errors reach the same listener as an "error" event. Once
 * the player has started, updateVideoLayout places the video over this view on the canvas.
 */
package com.ixletor.j2me.component;

import com.ixletor.j2me.app;
import com.ixletor.j2me.data.Media;
import com.ixletor.j2me.toolkit.ui.QPMCanvas;
import com.ixletor.j2me.toolkit.ui.View;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import unnamed.Logger;
import unnamed.PaintContext;

public class MediaPlayer extends View implements PlayerListener {
   private QPMCanvas canvas;
    private PlayerListener listener;
    /**
     * Set to 1 while loading, creating or realizing, 2 on pause or when prefetched without
     * auto-start, 3 when prefetched with auto-start, 4 once started, and 0 on stop or error; paint
     * checks it against 4.
     */
    public int state;
    private boolean autoStart = true;
    public Media media;
    /**
     * Chooses the case in updateVideoLayout's switch.
     */
    private int scaleMode = 0;
    /**
     * Offsets and display size are recomputed by updateVideoLayout, relative to this view's origin
     * and size.
     */
    private int offsetX;
    private int offsetY;
    private int displayWidth;
    private int displayHeight;
    /**
     * Static, so a player created by one instance is seen, sized and closed by every other
     * instance.
     */
    private static Player player;
    /**
     * Wall-clock milliseconds of the last "started" event; playedTime sums earlier played spans in
     * milliseconds.
     */
    private long startTime = 0L;
    private long playedTime = 0L;
    /**
     * Countdown shared by all instances. Trace from load: stage 200 takes five ticks to reach 205,
     * which creates the player and sets 300; the next tick makes 301 and realizes, setting 400;
     * the next makes 401 and prefetches, setting 501; the next makes 502 and starts, setting 600.
     * That is eight ticks from load to start.
     */
    private static int stage;

    /**
     * Closes any shared player, so a new view starts idle; the display size defaults to the view's
     * own size.
     */
    public MediaPlayer(QPMCanvas canvas, PlayerListener listener, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.canvas = canvas;
        this.listener = listener;
        closePlayer();
        this.offsetX = 0;
        this.offsetY = 0;
        this.displayWidth = width;
        this.displayHeight = height;
    }

    public final boolean isPlayingVideo() {
        return isStarted() && this.media.getSubType() == 1;
    }

    public static boolean isStarted() {
        return player != null && player.getState() == Player.STARTED;
    }

    public static boolean isPrefetched() {
        return player != null && player.getState() == Player.PREFETCHED;
    }

    public static boolean isNotPrefetched() {
        int playerState;
        // Both unrealized and realized count as not yet prefetched.
        return player != null && ((playerState = player.getState()) == Player.UNREALIZED || playerState == Player.REALIZED);
    }

    /**
     * Player times are in microseconds, so 2,000,000 is two seconds. With duration 30,000,000 and
     * media time 28,500,000, remain is 1,500,000 and the result is true. An unknown duration (-1)
     * makes remain negative, which gives false.
     */
    public final boolean isNearEnd() {
        if (player == null) {
            return false;
        } else {
            int playerState = player.getState();
            if (playerState != Player.STARTED) {
                return false;
            } else if (this.media.getTypeGroup() != 32) {
                return false;
            } else {
                long remain = player.getDuration() - player.getMediaTime();
                return remain > 0L && remain < 2000000L;
            }
        }
    }

    public static boolean isClosed() {
        // closePlayer keeps the reference, so a closed player counts the same as no player.
        return player == null || player.getState() == Player.CLOSED;
    }

    /**
     * Only resets counters and arms the countdown; the player itself is created later by tick.
     */
    public final void load(Media m) {
        closePlayer();
        this.playedTime = 0L;
        this.state = 1;
        this.media = m;
        if (this.media != null && this.media.url != null) {
            // Without a URL, stage stays 0 and tick never creates a player.
            stage = 200;
        }

    }

    /**
     * The next tick makes stage 502, which calls advancePlayer; that acts on whatever state the
     * player is in and starts it when it is prefetched.
     */
    public static void markReady() {
        stage = 501;
    }

    /**
     * stopPlayer leaves stage at 500, which tick ignores, so playback resumes only after
     * markReady.
     */
    public final void pause() {
        this.state = 2;
        this.stopPlayer();
    }

    /**
     * Stage becomes 0 through closePlayer, so tick stops advancing.
     */
    public final void stop() {
        this.state = 0;
        closePlayer();
    }

    public static Player getPlayer() {
        return player;
    }

    // Moves the player one step forward: create, realize, prefetch, start.
    private void advancePlayer() {
        // Each call does one stage and sets the next, which tick schedules; any failure reports
        // the error and closes the player, leaving stage 0.
        try {
            if (isClosed()) {
                String suffix = null;
                String escaped = null;
                int index = 0;
                String url = this.media.url;
                // A '?' at index 0 is not treated as a query. Example: "a.mp3?f=x.y" becomes
                // "a.mp3?f=x%2Ey".
                if ((index = url.indexOf('?')) > 0) {
                    // Dots in the query string are escaped as %2E.
                    String params = url.substring(index);
                    url = url.substring(0, index);
                    escaped = "";
                    index = 0;
                    int dotIndex;
                    // With no dot, the query is appended back unchanged.
                    if ((dotIndex = params.indexOf('.', 0)) < 0) {
                        suffix = params;
                    } else {
                        while (dotIndex >= 0) {
                            escaped = escaped + params.substring(index, dotIndex) + "%2E";
                            index = dotIndex + 1;
                            dotIndex = params.indexOf('.', index);
                        }

                        suffix = escaped + params.substring(index, params.length());
                    }

                    url = url + suffix;
                }

                // The listener is this instance, so player events go through playerUpdate before
                // reaching the outer listener.
                player = Manager.createPlayer(url);
                player.setLoopCount(1);
                player.addPlayerListener(this);
                stage = 300;
                this.state = 1;
            } else if (player.getState() == Player.UNREALIZED) {
                player.realize();
                // The state is checked after the call, and any other resulting state is turned
                // into an error.
                if (player.getState() != Player.REALIZED) {
                    throw new Exception("MediaPlayer: Player failed to realize.");
                }

                stage = 400;
                this.state = 1;
            } else if (player.getState() == Player.REALIZED) {
                player.prefetch();
                if (player.getState() != Player.PREFETCHED) {
                    throw new Exception("MediaPlayer: Player failed to prefetch.");
                }

                // Without auto-start, stage 500 keeps the prefetched player waiting for
                // markReady.
                if (this.autoStart) {
                    stage = 501;
                    this.state = 3;
                } else {
                    stage = 500;
                    this.state = 2;
                }
            } else if (player.getState() == Player.PREFETCHED) {
                // After a successful start, the video is laid out at once, using the player that
                // has just started.
                player.start();
                if (player.getState() != Player.STARTED) {
                    throw new Exception("MediaPlayer: Player failed to start.");
                }

                this.state = 4;
                stage = 600;
                this.updateVideoLayout();
            }
        } catch (IOException e) {
            // showError runs before closePlayer, so the listener receives the still-open player
            // with the message.
            this.showError(e.getMessage());
            closePlayer();
            Logger.errorWithCause(e.getMessage(), e);
        } catch (MediaException e) {
            this.showError(e.getMessage());
            closePlayer();
            Logger.errorWithCause(e.getMessage(), e);
        } catch (Exception e) {
            this.showError(e.getMessage());
            closePlayer();
            Logger.errorWithCause(e.getMessage(), e);
        } finally {
            // Runs on every call, whether the step succeeded or failed.
            this.canvas.requestQueueReset();
        }

    }

    /**
     * Stops the player only if it has started. Stage is set to 500 after the try, so it ends at
     * 500 even when an error path has closed the player.
     */
    private void stopPlayer() {
        try {
            if (player != null && player.getState() == Player.STARTED) {
                try {
                    VideoControl vc = (VideoControl)player.getControl("VideoControl");
                    Logger.warning("Video control object:" + vc);
                    Logger.warning("Video Control setVibile(false) is called.");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                player.stop();
            }
        } catch (MediaException e) {
            this.showError(e.getMessage());
            closePlayer();
            Logger.errorWithCause(e.getMessage(), e);
        } catch (Exception e) {
            this.showError(e.getMessage());
            closePlayer();
            Logger.errorWithCause(e.getMessage(), e);
        }

        stage = 500;
    }

    /**
     * Static, so it resets the player shared by all instances; stage 0 keeps tick idle.
     */
    private static void closePlayer() {
        if (player != null) {
            player.close();
        }

        stage = 0;
    }

    /**
     * Expects a non-null player. Media of every sub-type gets initDisplayMode, but only sub-type 1
     * gets size, position and visibility.
     */
    public final void updateVideoLayout() {
        try {
            VideoControl vc = (VideoControl)player.getControl("VideoControl");
            if (vc != null) {
                try {
                    // A repeated call throws IllegalStateException once the mode is set, e.g. on a
                    // start after a pause, and that is ignored.
                    vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this.canvas);
                } catch (IllegalStateException e) {
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                if (this.media.getSubType() == 1) {
                    this.offsetX = 0;
                    this.offsetY = 0;
                    this.displayWidth = vc.getSourceWidth();
                    this.displayHeight = vc.getSourceHeight();
                    // 0: stretch to view, 1: center at source size, 2: fit keeping aspect ratio
                    switch(this.scaleMode) {
                    case 0:
                        this.displayWidth = this.width;
                        this.displayHeight = this.height;
                        break;
                    case 1:
                        // The shift binds more loosely than the subtraction. A 240x320 view with a
                        // 176x144 source gives offsets (32, 88).
                        this.offsetX = this.width - this.displayWidth >> 1;
                        this.offsetY = this.height - this.displayHeight >> 1;
                        break;
                    case 2:
                        // Compares aspect ratios in integer fixed point scaled by 64. A 320x240
                        // source gives 85 and a 240x320 view gives 48, so width limits: height
                        // becomes 240*240/320 = 180, width 240, offsets (0, 70).
                        if ((this.displayWidth << 6) / this.displayHeight > (this.width << 6) / this.height) {
                            this.displayHeight = this.width * this.displayHeight / this.displayWidth;
                            this.displayWidth = this.width;
                            this.offsetX = this.width - this.displayWidth >> 1;
                            this.offsetY = this.height - this.displayHeight >> 1;
                        } else {
                            this.displayWidth = this.height * this.displayWidth / this.displayHeight;
                            this.displayHeight = this.height;
                            this.offsetY = this.height - this.displayHeight >> 1;
                            this.offsetX = this.width - this.displayWidth >> 1;
                        }
                    }

                    vc.setDisplaySize(this.displayWidth, this.displayHeight);
                    // The video control positions on the canvas, so the view's screen coordinates
                    // are added to the offsets.
                    vc.setDisplayLocation(this.getScreenX() + this.offsetX, this.getScreenY() + this.offsetY);
                    vc.setVisible(true);
                    Logger.warning("Display Size: " + this.displayWidth + ", " + this.displayHeight);
                }
            }
        } catch (MediaException e) {
            this.showError(e.getMessage());
            closePlayer();
            Logger.errorWithCause(e.getMessage(), e);
        }

    }

    /**
     * Sets state 0 and reports an "error" event carrying the shared player and the message.
     */
    private void showError(String s) {
        this.state = 0;
        if (this.listener != null) {
            this.listener.playerUpdate(player, "error", s);
        }

    }

    /**
     * Any Throwable from the outer listener is discarded, so it never propagates back to the
     * Player that raised the event.
     */
    public void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals("stopped") || event.equals("endOfMedia") || event.equals("closed")) {
            this.canvas.resetDirtyRect();
        }

        if (event.equals("started")) {
            // Played time adds up wall-clock milliseconds between each started and its following
            // stopped or end-of-media event.
            this.startTime = System.currentTimeMillis();
        } else if (event.equals("stopped") || event.equals("endOfMedia")) {
            this.playedTime += System.currentTimeMillis() - this.startTime;
        }

        if (this.listener != null) {
            try {
                this.listener.playerUpdate(player, event, eventData);
            } catch (Throwable e) {
            }
        }

    }

    // Counts ticks and advances the player when each stage's delay has elapsed.
    public final void tick() {
        // Only the stage ranges 200-499 and 501-599 count; 0, 500 and 600 leave stage unchanged.
        if (stage >= 200 && stage < 500) {
            if (stage < 300) {
                ++stage;
                if (stage == 205) {
                    this.advancePlayer();
                }
            } else if (stage < 400) {
                ++stage;
                if (stage == 301) {
                    this.advancePlayer();
                }
            } else if (stage < 500) {
                ++stage;
                if (stage == 401) {
                    this.advancePlayer();
                }
            }
        } else if (stage >= 501 && stage < 600) {
            ++stage;
            if (stage == 502) {
                this.advancePlayer();
            }
        }

        // The base view's tick runs on every call, whatever the stage.
        super.tick();
    }

    /**
     * Fills the view with its fill colour except while started (state 4), when nothing is drawn
     * over the video area.
     */
    public final void paint(PaintContext context) {
        if (this.state != 4) {
            context.setColor(this.getFillColor());
            context.fillRect(0, 0, this.width, this.height);
        }
    }

    /**
     * Errors are only logged; a player without a volume control is left unchanged.
     */
    public static void applyVolume(Player p, int vol) {
        try {
            if (p != null) {
                VolumeControl vc = (VolumeControl)p.getControl("VolumeControl");
                if (vc != null) {
                    vc.setLevel(vol);
                }
            }
        } catch (Exception e) {
            Logger.errorWithCause(e.getMessage(), e);
        }

    }

    public static void setVolume(int v) {
        if (player != null) {
            applyVolume(player, v);
        }

    }

    /**
     * Returns 0 when there is no player or no volume control, and on error after reporting it.
     */
    public static int getVolume() {
        int result = 0;

        try {
            if (player != null) {
                VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
                if (vc != null) {
                    result = vc.getLevel();
                }
            }
        } catch (Exception e) {
            app.showExceptionMessage(e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * In microseconds, like the player's own duration.
     */
    public static long getDuration() {
        return player == null ? 0L : player.getDuration();
    }

    // Playback position in microseconds, capped at the duration.
    public final long getPosition() {
        // While prefetched (paused), only the accumulated time counts; otherwise the time since
        // the last start is added. With 4000 ms played and a start 1500 ms ago, the position is
        // 5,500,000 microseconds, which a duration of 5,000,000 caps. An unknown duration of -1
        // makes the result -1.
        long pos = isPrefetched() ? this.playedTime : System.currentTimeMillis() - this.startTime + this.playedTime;
        pos *= 1000L;
        long duration = getDuration();
        return pos > duration ? duration : pos;
    }
}
