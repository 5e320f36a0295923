/*
 * Starts the server and the app once and checks what sign-in loaded against the catalogue. It also
 * checks that the log prints nothing when its level is left unset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.j2me.app;
import com.ixletor.j2me.data.Content;
import com.ixletor.j2me.data.Media;

import org.junit.Test;

/** Start, sign-in and the lists; the log with no level set. */
public class StartTest {

	@Test
	public void signsInLoadsTheListsAndShowsHome() throws Exception {
		// "Log-Level:" alone removes that property from the JAD, and everything the start prints
		// is captured.
		String log = TestApp.output(() -> TestApp.start("Log-Level:"));
		assertTrue(app.isLoadSuccess());
		assertEquals("TV and clips on, radio off, as the server says", 5, app.onOffState);
		assertEquals(5, app.tvList.size);
		assertEquals(4, app.radioList.size);
		Media cafe = (Media) app.tvList.get(4);
		assertEquals("Caf\u00e9 Live", cafe.title);
		assertEquals(17, cafe.type);
		assertEquals("005", cafe.fileCode);
		assertEquals(18, ((Content) app.radioList.get(0)).type);
		// With radio off, only the 5 TV channels are indexed. UnlockTest expects 9, the 5 TV plus
		// the 4 radio channels, once everything is on.
		assertEquals("only the channels of modules that are on", 5, app.channelIndexList.size);
		assertEquals(3, app.clipList.size);
		assertEquals(48, ((Content) app.clipList.get(0)).type);
		assertEquals(3, app.recommendCategory.children.size);
		Content recommended = (Content) app.recommendCategory.children.get(0);
		assertEquals(32, recommended.getTypeGroup());
		assertEquals(app.recommendCategory, recommended.parent);
		assertEquals(1, app.favouriteCategory.children.size);
		assertNotNull(TestApp.canvas().backgroundView);
		assertTrue(((javax.microedition.lcdui.Font) TestApp.field(app.fontDefaultBold, "font")).isBold());
		// (?s) lets the dots span newlines, so any line with a level word followed by " <digits:"
		// anywhere in the output would match.
		assertFalse("no log output without a level", log.matches("(?s).*(SEVERE|WARNING|INFO|FINE) <\\d+:.*"));
	}
}
