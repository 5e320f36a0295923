/*
 * Base screen for media playback. One constructor builds a shared MediaPlayer sized to the canvas,
 * with a control bar under it, for an item chosen from a list by index. Suspend and restore stop
 * or pause playback and reload the current item later. Key handling tracks a pause flag, holds
 * back keys while the player is not ready or near the end, and starts a short tick count. Buffered
 * rendering is turned on when a view is built and off by stop.
 */
package unnamed;

import com.ixletor.j2me.AppView;
import com.ixletor.j2me.app;
import com.ixletor.j2me.component.MediaPlayer;
import com.ixletor.j2me.data.Media;
import com.ixletor.j2me.toolkit.ui.View;
import com.ixletor.j2me.util.ArrayList;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public abstract class MediaView extends AppView
    implements PlayerListener
{

	private int tickCounter;
	public ArrayList mediaList;
	public Media currentMedia;
	public int mediaIndex;
	/**
	 * Static, so the player built last replaces the one in use for every MediaView and for
	 * getPlayer.
	 */
	public static MediaPlayer mediaPlayer;
	private boolean suspended;
	public boolean restored;
	public View controlBar;
	public boolean paused = false;

	public MediaView()
	{
		super(AppView.canvas.canvasWidth <= 176);
		suspended = false;
		restored = false;
		tickCounter = -1;
		AppView.canvas.setBufferedRendering(true);
	}

	public MediaView(ArrayList list, int index)
	{
		super(AppView.canvas.canvasWidth <= 176);
		mediaList = list;
		mediaIndex = index;
		currentMedia = (Media)mediaList.get(mediaIndex);

		MediaPlayer player;
		// Only exactly 176 px wide screens get the smaller player: 158 px tall when the screen is
		// at least 220 px, else 144; any other width gets 240 by 192.
		if (canvas.canvasWidth == 176)
		{
			this.setHeight(canvas.canvasHeight - 13);
			if (canvas.canvasHeight >= 220)
				player = new MediaPlayer(canvas, this, 0, 0, 176, 158);
			else
				player = new MediaPlayer(canvas, this, 0, 0, 176, 144);
		}
		else
		{
			player = new MediaPlayer(canvas, this, 0, 0, 240, 192);
		}

		mediaPlayer = player;
		mediaPlayer.setFillColor(0xff000000);
		mediaPlayer.state = 1;
		suspended = false;
		restored = false;
		// The control bar fills the height left below the player.
		controlBar = new View(0, mediaPlayer.height, this.getViewWidth(), this.getViewHeight() - mediaPlayer.height);
		this.addComponent(mediaPlayer);
		this.addComponent(controlBar);
		tickCounter = -1;
		AppView.canvas.setBufferedRendering(true);
	}

	public final void stop()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.pause();
			mediaPlayer.stop();
			suspended = false;
		}
		AppView.canvas.setBufferedRendering(false);
	}

	public final void suspend()
	{
		// State 4 is the only player state acted on here, but the view is marked suspended in
		// every case.
		if (mediaPlayer != null && mediaPlayer.state == 4)
		{
			// Type group 0x10 is stopped outright, not paused, so restore must load it again.
			if (currentMedia.getTypeGroup() == 0x10)
			{
				mediaPlayer.stop();
			}
			else
			{
				mediaPlayer.getPosition();
				mediaPlayer.pause();
			}
		}
		suspended = true;
	}

	public final void restore()
	{
		paused = false;

		// Only a suspended view reloads the current media; restored tells subclasses a reload took
		// place.
		if (suspended || (suspended && app.isFlipClosePaused))
		{
			if (mediaPlayer != null)
			{
				if (currentMedia.getTypeGroup() == 0x10)
				{
				}
				mediaPlayer.load(currentMedia);
			}
			restored = true;
		}
		app.isFlipClosePaused = false;
		suspended = false;
	}

	public void resetTicks()
	{
		tickCounter = -1;
	}

	public int handleKey(int keyCode)
	{
		if (keyCode == -31)
		{
			paused = true;
			// For type group 0x10 items with delay 2, the key is replaced by -9999 before it is
			// passed on.
			if (mediaPlayer.media.getTypeGroup() == 0x10 && mediaPlayer.media.delay == 2)
				keyCode = -9999;
		}
		
		else if (keyCode == -30)
			paused = false;

		
		// While the player is not prefetched or is near its end, every key is held back here.
		if(mediaPlayer != null && (MediaPlayer.isNotPrefetched() || mediaPlayer.isNearEnd())) {
			return -9999;
		}
		
		// Starts the count that tick advances.
		tickCounter = 0;
		return super.handleKey(keyCode);
	}

	public void tick()
	{
		controlBar.painted = true;
		// The count runs from 0 to 24, then goes back to -1 and stops; it does not advance while a
		// dialog or menu is shown.
		if (tickCounter >= 0)
			if (tickCounter == 24)
			{
				tickCounter = -1;
				resetTicks();
			}
			else
			if (!app.showingDialogOrMenu())
				tickCounter++;

		super.tick();
	}

	public void paint(PaintContext context)
	{
		super.paint(context);
	}

	public static MediaPlayer getPlayer()
	{
		return mediaPlayer;
	}
	
	public abstract void playerUpdate(Player player, String event, Object eventData);

	public boolean isPaused() {
		return this.paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

}
