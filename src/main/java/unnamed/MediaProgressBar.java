/*
 * Draws a frame and, while the player is in state 4 with a positive duration, a filled bar and a
 * position / duration time text.
 */
package unnamed;

import com.ixletor.j2me.app;
import com.ixletor.j2me.component.MediaPlayer;

/** The position of the playing media against its duration; a live stream shows no bar. */
public final class MediaProgressBar extends UiComponent {
	private MediaPlayer player;

	public MediaProgressBar(MediaPlayer player, int x, int y, int width, int height) {
		super(width, height);
		setPosition(x, y);
		this.player = player;
	}

	private static String time(long micros) {
		long s = micros / 1000000L;
		// Whole seconds as minutes and zero-padded seconds: 125,000,000 microseconds give 2:05.
		return s / 60 + (s % 60 < 10 ? ":0" : ":") + s % 60;
	}

	public void paint(PaintContext context) {
		context.setColor(0xFF808080);
		context.drawRect(0, 0, width - 1, height - 1);
		long duration = player.state == 4 ? MediaPlayer.getDuration() : 0;
		if (duration > 0) {
			long position = player.getPosition();
			context.setColor(0xFF055AB4);
			// The product is computed in long before dividing: an inner width of 100 at half the
			// duration fills 50.
			context.fillRect(1, 1, (int) ((width - 2) * position / duration), height - 2);
			context.font = app.fontDefaultPlain;
			context.setColor(0xFF000000);
			context.drawString(time(position) + " / " + time(duration), width >> 1, height >> 1,
					PaintContext.HCENTER | PaintContext.VCENTER);
		}
	}
}
