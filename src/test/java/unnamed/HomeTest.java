/*
 * Exercises the home screen: its search box and four channel blocks, and the focus moving down
 * through the TV list into the clips block and back up. It also covers footer taps on the menu and
 * back zones, a tap on a list cell, a double paint of the canvas, and the block count built under
 * another on/off state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixletor.j2me.AppContentMenu;
import com.ixletor.j2me.AppDialog;
import com.ixletor.j2me.AppView;
import com.ixletor.j2me.app;
import com.ixletor.j2me.toolkit.ui.View;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The home screen's blocks, the focus moving through them, header, footer and taps. */
public class HomeTest {

	/**
	 * The i-th channel block: the home's second child holds one panel per block, and each panel's
	 * first child is the ChannelView.
	 */
	private static ChannelView block(View home, int i) {
		View panel = (View) ((View) home.children.elementAt(1)).children.elementAt(i);
		return (ChannelView) panel.children.elementAt(0);
	}

	@Test
	public void blocksOpenAndCloseAsTheFocusMovesAndTapsAct() throws Exception {
		TestApp.start();
		View home = TestApp.content();
		assertTrue(home.children.elementAt(0) instanceof SearchBox);
		String[] labels = { "HOME_TV", "HOME_CLIPS", "HOME_WE_RECOMMEND", "HOME_FAVOURITES" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals("radio is off", app.getString(labels[i]), block(home, i).channelLabel.data);
		}
		assertEquals(4, ((View) home.children.elementAt(1)).children.size());
		ChannelView tv = block(home, 0), clips = block(home, 1);
		TestApp.waitFor(() -> tv.itemList.selected, "the TV list to take the focus once open");
		// An open block is as tall as its layout height; a closed one shrinks to its label's
		// height, as the waits below check.
		assertEquals(tv.layoutHeight, tv.height);
		assertEquals(app.tvList.get(0), ((SelectableView) TestApp.focused()).data);
		TestApp.key(6, 6, 6, 6);
		assertEquals(app.tvList.get(4), ((SelectableView) TestApp.focused()).data);
		TestApp.key(6);
		assertTrue(clips.selected);
		TestApp.waitFor(() -> tv.height == tv.channelLabel.height, "the TV block to close");
		TestApp.waitFor(() -> clips.itemList.selected, "the clips block to open");
		assertEquals(app.clipList.get(0), ((SelectableView) TestApp.focused()).data);
		TestApp.key(1, 1);
		assertTrue("up leaves the clips block", tv.selected);

		// The middle of the footer band, measured up from the bottom of the canvas.
		int footerY = TestApp.canvas().canvasHeight - AppView.footerHeight / 2;
		tap(TestApp.canvas().canvasWidth - 5, footerY);
		assertTrue("the right quarter of the footer is the menu key", TestApp.overlay() instanceof MenuView);
		TestApp.key(-7);
		assertNull(TestApp.overlay());
		tap(5, footerY);
		assertTrue("the left quarter is back; with no history, the exit confirmation",
				TestApp.dialog() instanceof AppDialog);
		TestApp.key(8);
		assertNull(TestApp.dialog());
		assertSame(home, TestApp.content());

		TestApp.waitFor(() -> tv.height == tv.layoutHeight, "the TV block to open");
		// The first TV item is focused, so the tap on child 1 shows that the focus moves there
		// before the item fires.
		tv.itemList.setSelectedIndex(0);
		UiComponent cell = (UiComponent) tv.itemList.children.elementAt(1);
		tap(cell.getScreenX() + 20, cell.getScreenY() + 4);
		assertSame("a tap focuses the item and fires it", cell, tv.itemList.getFocusedChild());
		assertTrue(TestApp.overlay() instanceof AppContentMenu);

		Image first = Image.createImage(TestApp.canvas().canvasWidth, TestApp.canvas().canvasHeight);
		Image second = Image.createImage(TestApp.canvas().canvasWidth, TestApp.canvas().canvasHeight);
		// The loop is paused so it cannot paint in between; the second image is then sampled at
		// the footer's centre for the footer fill.
		TestApp.canvas().pauseLoop();
		TestApp.canvas().paint(first.getGraphics());
		TestApp.canvas().paint(second.getGraphics());
		TestApp.canvas().startLoop();
		int[] pixel = new int[1];
		second.getRGB(pixel, 0, 1, TestApp.canvas().canvasWidth / 2, footerY, 1, 1);
		assertEquals("each paint draws on its own Graphics", 0x205080, pixel[0] & 0xFFFFFF);

		// A HomeView built while onOffState is 3 must hold two blocks in its block panel; the
		// state is set to 5 right after.
		app.onOffState = 3;
		View tvAndRadio = (View) new HomeView().children.elementAt(1);
		app.onOffState = 5;
		assertEquals("each block once with clips off", 2, tvAndRadio.children.size());
	}

	/**
	 * Presses and releases at one point, then waits 400 ms for the app to act on the tap.
	 */
	private static void tap(int x, int y) throws InterruptedException {
		TestApp.canvas().pointerPressed(x, y);
		TestApp.canvas().pointerReleased(x, y);
		Thread.sleep(400);
	}
}
