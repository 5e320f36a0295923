/*
 * Starts the app with JAD lines for the key map, screen size and full-screen mode. It then checks
 * the canvas size, how keyPressed turns codes into currentKeyCode, and how unionDirtyRect grows
 * and clips the dirty rectangle.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.ixletor.j2me.toolkit.ui.QPMCanvas;

import org.junit.Test;

/** Key-Map, Screen-Size and Fullscreen from the JAD; the key map and the dirty-rect union. */
public class DeviceSettingsTest {

	private static int translated(int key) {
		TestApp.canvas().keyPressed(key);
		return TestApp.canvas().currentKeyCode;
	}

	@Test
	public void jadPropertiesActOnTheCanvas() throws Exception {
		TestApp.start("Key-Map: 51=8,junk,-7=-6,-7=1,7=x", "Screen-Size: 160x200", "Fullscreen: OFF");
		QPMCanvas canvas = TestApp.canvas();
		assertEquals(160, canvas.getWidth());
		assertEquals(200, canvas.getHeight());
		assertEquals(false, TestApp.field(canvas, "fullScreenMode"));
		assertEquals("mapped", 8, translated(51));
		assertEquals("the first row wins", -6, translated(-7));
		assertEquals("a malformed row maps nothing", 7, translated(7));
		assertEquals(-1001, translated(-8));
		assertEquals(8, translated(-5));
		assertEquals("negative keys go through getGameAction", 1, translated(-1));
		assertEquals(48, translated(48));

		// The union covers both rectangles and is clipped to the 160-pixel canvas. Here 10..30 and
		// 25..525 become 10..160, width 150; y 10..30 and 5..15 become 5..30, height 25. A
		// rectangle starting at -5 then pulls x to 0.
		synchronized (canvas) {
			canvas.setDirtyRect(0, 0, 0, 0);
			canvas.unionDirtyRect(10, 10, 20, 20);
			int[] first = { canvas.dirtyX, canvas.dirtyY, canvas.dirtyWidth, canvas.dirtyHeight };
			canvas.unionDirtyRect(25, 5, 500, 10);
			int[] second = { canvas.dirtyX, canvas.dirtyY, canvas.dirtyWidth, canvas.dirtyHeight };
			canvas.unionDirtyRect(-5, 0, 1, 1);
			assertEquals("10,10,20,20", first[0] + "," + first[1] + "," + first[2] + "," + first[3]);
			assertEquals("10,5,150,25", second[0] + "," + second[1] + "," + second[2] + "," + second[3]);
			assertEquals(0, canvas.dirtyX);
			assertEquals(160, canvas.dirtyWidth);
		}
	}
}
