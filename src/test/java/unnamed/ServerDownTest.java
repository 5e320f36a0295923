/*
 * Starts only the client, with no content server, and checks the failure path from the splash
 * screen to the exit dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixletor.j2me.AppDialog;
import com.ixletor.j2me.app;
import com.ixletor.j2me.toolkit.ui.View;

import org.junit.Test;

/** The start with the server down: the splash says so and any key asks to exit. */
public class ServerDownTest {

	@Test
	public void splashSaysSoAndAnyKeyOpensTheExitConfirmation() throws Exception {
		// Port 1 on localhost, where the test expects the connection to fail.
		TestApp.startClient("Server-URL: http://localhost:1/");
		TestApp.waitFor(() -> SplashScreen.message.equals(app.getString("SPLASH_CONNECTION_FAILED")), "the failure");
		assertTrue(TestApp.content() instanceof SplashScreen);
		assertFalse(app.isLoadSuccess());
		TestApp.key(54);
		View dialog = TestApp.dialog();
		assertTrue(dialog instanceof AppDialog);
		assertTrue(TestApp.text(dialog).startsWith(app.getString("DIALOG_EXIT_TEXT")));
		// The focused button's private label field is read by reflection.
		assertEquals("only the exit button", app.getString("BUTTON_EXIT"), TestApp.field(TestApp.focused(), "label"));
		// Key 5 leaves the focus on the exit button, since there is no other button to move to.
		TestApp.key(5);
		assertEquals(app.getString("BUTTON_EXIT"), TestApp.field(TestApp.focused(), "label"));
	}
}
