/*
 * Types the unlock code into the home search box and checks the reload that follows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.ixletor.j2me.app;
import com.ixletor.j2me.data.Media;
import com.ixletor.j2me.toolkit.ui.View;

import org.junit.Test;

/** The unlock code turns every module on and reloads the lists through the splash. */
public class UnlockTest {

	@Test
	public void unlockCodeTurnsEveryModuleOn() throws Exception {
		TestApp.start();
		View home = TestApp.content();
		TestApp.waitForTvList();
		// Letters go in as their char codes. Four taps on 53 or 52 and two on 48 are expected to
		// give the digits 5, 4 and 0, as the checked text shows.
		TestApp.key(1, 1, 'j', 53, 53, 53, 53, 'n', 52, 52, 52, 52, 's', 48, 48, 'i', 50, 50, 50, 50, 'm', 53, 53, 53, 53);
		assertEquals("j5n4s0i2m5", ((TextInput) TestApp.focused()).getText());
		TestApp.key(8);
		// Waits for a HomeView other than the first, proving that the home screen was rebuilt.
		TestApp.waitFor(() -> TestApp.content() instanceof HomeView && TestApp.content() != home, "the new home");
		assertEquals(7, app.onOffState);
		// 9 is the 5 TV plus the 4 radio channels.
		assertEquals(9, app.channelIndexList.size);
		View blocks = (View) TestApp.content().children.elementAt(1);
		assertEquals(app.getString("HOME_RADIO"), ((ChannelView) ((View) blocks.children.elementAt(1)).children.elementAt(0)).channelLabel.data);
	}
}
