/*
 * Starts the app at INFO with its output captured. It checks that WARNING and INFO lines are
 * printed in the form LEVEL <n:n> message, while FINE lines are not.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The JAD's Log-Level decides what the Logger prints. */
public class LoggingTest {

	@Test
	public void printsAtTheLevelTheJadSets() throws Exception {
		String log = TestApp.output(() -> {
			TestApp.start("Log-Level: INFO");
			Thread.sleep(500);
		});
		assertTrue(log.contains("Log Level set to INFO"));
		assertTrue(log.matches("(?s).*\nWARNING <\\d+:\\d+> configuration @ 20261201.*"));
		assertTrue(log.matches("(?s).*\nINFO <\\d+:\\d+> GET http.*"));
		assertFalse(log.contains("FINE <"));
	}
}
