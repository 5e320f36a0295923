/*
 * Runs playback end to end, with the methods in name order because each one starts where the
 * previous one left the app. It covers clips played in sequence with the clip bar, menu, pause on
 * hide and resume, then a preview leading to a search and an error dialog. It then checks the
 * player's tick stages, near-end check, position and scale modes, and finally a null event with
 * the quit key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixletor.j2me.AppDialog;
import com.ixletor.j2me.app;
import com.ixletor.j2me.component.MediaPlayer;
import com.ixletor.j2me.data.Media;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Playback through the media stand-in, from a list to its end; pause and resume; volume. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlaybackTest {

	/**
	 * The media of the MediaView on screen; the cast throws ClassCastException if another kind of
	 * view is shown.
	 */
	private static Media playing() {
		return ((MediaView) TestApp.content()).currentMedia;
	}

	/**
	 * Waits until a MediaPlayerView plays the given id with the player in state 4, the state
	 * reached at the end of the tick stages checked in c_.
	 */
	private static void waitPlaying(String id) throws InterruptedException {
		TestApp.waitFor(() -> TestApp.content() instanceof MediaPlayerView && playing().contentId.equals(id)
				&& MediaView.mediaPlayer.state == 4, id + " playing");
		// the start clears the keys of its frame
		Thread.sleep(300);
	}

	@Test
	public void a_clipsPlayOneAfterAnotherAndPauseAndResume() throws Exception {
		TestApp.start();
		ModuleRequest comedy = TestApp.openCategory(2);
		TestApp.key(6, 8, 8);
		waitPlaying("210");
		// The focused cell's parent is the clip strip; the playing clip 210 is its entry 1.
		ItemList strip = (ItemList) TestApp.focused().parent;
		assertEquals("the clip bar shows the playing clip", 1, strip.getSelectedIndex());
		TestApp.key(5);
		assertEquals(2, strip.getSelectedIndex());
		TestApp.key(8);
		assertEquals("211", ((Media) TestApp.field(app.class, "menuContent")).contentId);
		// The player's locator still names the stream of 210, checked before waiting for 211 to
		// start.
		TestApp.key(-6);
		assertTrue(((String) TestApp.field(MediaPlayer.getPlayer(), "locator")).endsWith("stream?id=210&f=210%2Ewav"));
		assertEquals(4000000L, MediaPlayer.getDuration());
		MediaPlayer.setVolume(40);
		assertEquals(40, MediaPlayer.getVolume());
		waitPlaying("211");

		TestApp.key(-7);
		assertEquals("the menu stops the player", 2, MediaView.mediaPlayer.state);
		TestApp.key(-6);
		assertTrue(((MediaView) TestApp.content()).restored);
		waitPlaying("211");

		// Hiding the canvas leaves the player prefetched; showing it again resumes 211, which then
		// runs on to 212.
		TestApp.canvas().hideNotify();
		assertTrue(MediaPlayer.isPrefetched());
		TestApp.canvas().showNotify();
		waitPlaying("211");
		waitPlaying("212");
		TestApp.key(-6);
		assertSame("back stops playback", comedy, TestApp.content());
		assertTrue(MediaPlayer.isClosed());
	}

	@Test
	public void b_theLastClipLeadsToItsSearchAndABrokenStreamToTheErrorDialog() throws Exception {
		// Picks up where a_ left the focus, on the Sketch Show entry of the comedy list.
		assertEquals("Sketch Show", ((SelectableView) TestApp.focused()).data.toString());
		TestApp.key(8, 6, 6, 6, 8);
		TestApp.waitFor(() -> TestApp.content() instanceof MediaPlayerView, "the preview");
		assertTrue(MediaView.mediaPlayer.media.url.endsWith("&preview=1"));
		TestApp.waitFor(() -> TestApp.content() instanceof ModuleRequest
				&& ((ModuleRequest) TestApp.content()).currentTab == 4, "the search for the clip");
		ItemList results = (ItemList) TestApp.content().children.elementAt(1);
		assertEquals("Sketch Show", ((Media) results.items.get(0)).title);

		TestApp.key(-7, 1, 8, 6, 8, 8, 6, 6, 6, 8, 8);
		TestApp.waitFor(() -> TestApp.dialog() != null, "the error dialog");
		assertEquals("MediaPlayer Error", TestApp.field(TestApp.dialog(), "title"));
	}

	private static String layout(MediaPlayer player, int scaleMode) throws Exception {
		java.lang.reflect.Field f = MediaPlayer.class.getDeclaredField("scaleMode");
		f.setAccessible(true);
		f.setInt(player, scaleMode);
		player.updateVideoLayout();
		return TestApp.field(player, "offsetX") + "," + TestApp.field(player, "offsetY") + ","
				+ TestApp.field(player, "displayWidth") + "," + TestApp.field(player, "displayHeight");
	}

	@Test
	public void c_tickStagingNearEndPositionAndScaleModes() throws Exception {
		Thread.sleep(300);
		TestApp.key(8, -6);
		Media clip = (Media) ((ItemList) TestApp.content().children.elementAt(1)).items.get(0);
		// A separate player on a 100 by 100 area, ticked by hand so each stage can be observed.
		MediaPlayer player = new MediaPlayer(TestApp.canvas(), null, 0, 0, 100, 100);
		player.load(clip);
		int[] states = new int[8];
		for (int i = 0; i < 8; i++) {
			player.tick();
			states[i] = MediaPlayer.getPlayer().getState();
		}
		assertEquals("created on the 5th tick, then one stage a tick", "0,0,0,0,100,200,300,400", java.util.Arrays.toString(states).replaceAll("[\\[\\] ]", ""));
		assertEquals(4, player.state);

		// One second before the end counts as near the end for a clip of type 33 but not for type
		// 17.
		MediaPlayer.getPlayer().setMediaTime(MediaPlayer.getDuration() - 1000000L);
		assertTrue(player.isNearEnd());
		clip.type = 17;
		assertTrue("only clips lock near their end", !player.isNearEnd());
		clip.type = 33;
		java.lang.reflect.Field start = MediaPlayer.class.getDeclaredField("startTime");
		start.setAccessible(true);
		start.setLong(player, 0L);
		assertEquals(MediaPlayer.getDuration(), player.getPosition());

		// Mode 0 fills the 100 by 100 area. Mode 1 grows to cover it, centred with offsets of
		// minus half the overflow: (100 - 176) / 2 = -38 and (100 - 144) / 2 = -22. Mode 2 fits
		// inside it, centred with (100 - 81) >> 1 = 9 pixels above.
		assertEquals("0,0,100,100", layout(player, 0));
		assertEquals("-38,-22,176,144", layout(player, 1));
		assertEquals("0,9,100,81", layout(player, 2));
		player.stop();
	}

	@Test
	public void d_aNullEventIsHandledAndTheQuitKeyMarksThePlayerPaused() throws Exception {
		// Back in the list, up twice and fire twice start clip 207.
		TestApp.key(1, 1, 8, 8);
		waitPlaying("207");
		MediaPlayerView view = (MediaPlayerView) TestApp.content();
		// A closed event with null data is delivered before the quit key, and the view must keep
		// working afterwards.
		view.playerUpdate(MediaPlayer.getPlayer(), "closed", null);
		TestApp.key(-31);
		assertTrue(view.isPaused());
	}
}
