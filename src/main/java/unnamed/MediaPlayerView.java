/*
 * A playback screen built on MediaView. The constructor stacks three rows in the control bar: a
 * progress bar, a labelled clip-change row that wraps a ContentStrip over the media list, and a
 * clip selector. It then loads the current media into the player. Key handling defers to the base
 * class, resets ticks while the clip-change row is not selected, and always marks the control bar
 * for repaint. paint draws a black player area with a status line built from the media subtype and
 * the player state. playerUpdate reacts to player events and, at end of media, moves on to the
 * next clip or runs a search.
 */
package unnamed;

import com.ixletor.j2me.AppView;
import com.ixletor.j2me.app;
import com.ixletor.j2me.toolkit.ui.View;
import com.ixletor.j2me.util.ArrayList;

import javax.microedition.media.Player;

public final class MediaPlayerView extends MediaView {

    private MediaProgressBar statusBar;
    private View clipChangeBar;
    private ClipSelector clipSelector;

    public boolean playing = false;

    /**
     * Represents an instance of this class.
     * 
     * @param items The list of items to display in the screen.
     * @param selectedIndex The index of the selected item.
     */
    public MediaPlayerView(final ArrayList items, final int selectedIndex) {
        super(items, selectedIndex);
        this.autoSize = 3;

        // boxes declaration
        statusBar = new MediaProgressBar(mediaPlayer, 0, 1, this.controlBar.getContentWidth(), 13);

        final String clipChangeLabel = app.getString("CLIP_CHANGE");
        // The label's measured width plus 8 becomes the left inset of the clip-change row, and the
        // same width is passed to ClipSelector.
        final int labelWidth = app.fontDefaultPlain.measureString(clipChangeLabel) + 8;

        // The rows sit at y 1, 15 and 32 with heights 13, 16 and 16, so they stack without
        // overlapping.
        clipChangeBar = new View(0, 15, this.controlBar.getContentWidth(), 16) {
            private ContentStrip contentStrip;
            private String labelText;
            {
                labelText = clipChangeLabel;
                setLeftInset(labelWidth);
                // With height 16 the strip gets (16 + 1) / 17 = 1 cell per row, so exactly one
                // clip is visible at a time.
                contentStrip = new ContentStrip(2, 0, getContentWidth() - 3, 16);
                contentStrip.setMargin(0);
                contentStrip.setItems(MediaPlayerView.this.mediaList, MediaPlayerView.this.mediaIndex);
                addComponent(contentStrip);
            }
            // The index is only forwarded when it differs, so repeated calls with the current
            // index leave the strip untouched.
            public final void setSelectedIndex(int index) {
                if (contentStrip.getSelectedIndex() != index) {
                    contentStrip.setSelectedIndex(index);
                }
            }
            public final void paint(PaintContext g) {
                int w = insetLeft;

                if (selected) {
                    // The focused gradient is mirrored about the middle of the 16 rows. Rows 0 to
                    // 7 use indices 0 to 7, and rows 8 to 15 use 7 down to 0, so y = 10 uses index
                    // 5. Only the label area, insetLeft wide, is filled.
                    for (int y = 0; y < 16; ++y) {
                        int gradientIndex;
                        if (y <= 7) {
                            gradientIndex = y;
                        } else {
                            gradientIndex = 15 - y;
                        }
                        g.setColor(Colors.focusedGradient[gradientIndex]);
                        g.drawLine(0, y, w, y);
                    }
                    g.setColor(0xFFFFFFFF);
                } else {
                    // The normal gradient is drawn one row lower, starting at y = 1, for as many
                    // rows as the array holds.
                    for (int y = 0; y < Colors.normalGradient.length; ++y) {
                        g.setColor(Colors.normalGradient[y]);
                        g.drawLine(0, y + 1, w, y + 1);
                    }
                    g.setColor(0xFF205080);
                }
                g.font = app.fontDefaultPlain;
                g.drawString(labelText, 4, 1, PaintContext.TOP | PaintContext.LEFT);
                // The label and background are drawn before super.paint, so the strip and the
                // other children paint over them.
                super.paint(g);
            }
        };

        clipSelector = new ClipSelector(currentMedia, 0, 32, controlBar.getContentWidth(), 16,
                labelWidth);

        // add boxes
        this.controlBar.addComponent(statusBar);
        this.controlBar.addComponent(clipChangeBar);
        this.controlBar.addComponent(clipSelector);
        
        // set default focus to the clip change bar
        setFocusedChild(clipChangeBar);

        // start the player
        mediaPlayer.load(currentMedia);
    }

    public final void onShow() {
        clipSelector.clip = currentMedia;
    }

    public final void resetTicks() {
        // The strip's selection is brought back to mediaIndex before the base class resets its
        // ticks.
        clipChangeBar.setSelectedIndex(mediaIndex);
       super.resetTicks();
    }

    public final int handleKey(int keyCode) {
        int result = super.handleKey(keyCode);

        // Ticks are reset after every key while focus is away from the clip-change row.
        if (!clipChangeBar.selected) {
            resetTicks();
        }
        // The content panel is marked for repaint after every key, whatever the result.
        controlBar.painted = false;
        return result;
    }

    public final void paint(PaintContext g) {
        super.paint(g);
        
        g.setColor(0xFF000000);
        g.fillRect(mediaPlayer.x, mediaPlayer.y, mediaPlayer.width, mediaPlayer.height);

        if (mediaPlayer != null) {
            // status label: media type followed by the player mode
            String status = "";

            // Subtype 1 adds the video label and subtype 2 the audio label. Any other subtype adds
            // no prefix.
            if (this.currentMedia.getSubType() == 1) {
                status += app.getString("PLAYER_VIDEO")+" ";
            } else if (this.currentMedia.getSubType() == 2) {
                status += app.getString("PLAYER_AUDIO")+" ";
            }

            // States 0 to 3 append stopped, starting or restarting, paused and streaming. State 1
            // chooses restarting when the base class reports the view as restored.
            switch (mediaPlayer.state) {
                case 0:
                    status += app.getString("PLAYER_STOPPED");
                    break;
                case 1:
                    status += app.getString(super.restored ? "PLAYER_RESTARTING" : "PLAYER_STARTING");
                    break;
                case 2:
                    status += app.getString("PLAYER_PAUSED");
                    break;
                case 3:
                    status += app.getString("PLAYER_STREAMING");
                    break;
                case 4:
                    // In state 4 a video clip clears the whole status, so an empty string is
                    // drawn; any other clip shows streaming.
                    if (this.currentMedia.getSubType() == 1) {
                        status = "";
                    } else {
                        status += app.getString("PLAYER_STREAMING");
                    }
                    break;
            }

            g.setColor(0xFFFFFFFF);
            g.font = app.fontDefaultPlain;
            // The text is centred horizontally by its measured width. Its top edge is placed at
            // the vertical midpoint, so the text sits just below the centre.
            g.drawString(status, mediaPlayer.x + ((mediaPlayer.width - app.fontDefaultPlain.measureString(status)) >> 1),
                    mediaPlayer.y + (mediaPlayer.height >> 1), PaintContext.TOP | PaintContext.LEFT);
        }
    }
    

    /**
	 * Handles the events of the {@link Player}.
	 * 
	 * @param player The {@link Player} object.
	 * @param event The player's event.
	 * @param eventData The event's data which is depending of the event.
	 */
    public final void playerUpdate(final Player player, final String event, final Object eventData) {
        Logger.warning("ClipPLayer Event: " + event + "(" + eventData + ")");

        // On start, a clip with video sets the canvas dirty rect to begin at the last row of the player
        // box.
        if (event.equals("started")) {

           if (this.currentMedia.getSubType() == 1) {
               AppView.canvas.setDirtyRect(
                   0,
                   mediaPlayer.getScreenY() + mediaPlayer.height - 1,
                   240,
                   200
               );
               Logger.warning("clip:(" + AppView.canvas.dirtyX + "," + AppView.canvas.dirtyY + "," + AppView.canvas.dirtyWidth + "," + AppView.canvas.dirtyHeight + ")");
           }

        } else if (event.equals("stopped")) {

        } else if (event.equals("endOfMedia")) {

                // The media is closed and the menu hidden before autoPlayNext is tried. If that
                // returns false, a search for the current media runs instead.
                app.closeMedia();
                // hide menu
                app.hideMenu();

                // play the next clip, otherwise search for the current one
                if (!app.autoPlayNext()) {
                    app.search(this.currentMedia);
                }

        } else if (event.equals("closed")) {

        } else if (event.equals("error")) {

            // The event data is shown through String.valueOf, so null data appears as "null".
            app.showInfoMessage("MediaPlayer Error", String.valueOf(eventData));

        }
    }

    /**
     * @return the value of {@link #paused}
     */            
    public final boolean isPaused() {
        // The paused field is inherited; these accessors only read and write it.
        return this.paused;
    }
    
    /**
	 * Sets {@link #paused}.
	 */
    public final void setPaused(final boolean paused) {
        this.paused = paused;
    }
}
