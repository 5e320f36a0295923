/*
 * Drives the running app with key codes and reads the focused button's label and the canvas state
 * field by reflection to follow the exit dialog from opening to closing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixletor.j2me.app;

import org.junit.Test;

/** With no history left, back asks to exit; -31 quits at once. */
public class BackExitTest {

	private static Object focusedLabel() {
		return TestApp.field(TestApp.focused(), "label");
	}

	@Test
	public void backWithoutHistoryAsksAndQuitKeyQuits() throws Exception {
		TestApp.start();
		TestApp.key(-6);
		assertEquals(app.getString("BUTTON_CANCEL"), focusedLabel());
		TestApp.key(5);
		assertEquals(app.getString("BUTTON_EXIT"), focusedLabel());
		TestApp.key(2, 8);
		assertNull("cancel closes it", TestApp.dialog());
		// After cancel the canvas state is still 1, the value that key -31 below must turn into 3.
		assertEquals(1, TestApp.field(TestApp.canvas(), "state"));
		TestApp.key(-31);
		assertEquals("the loop is dead", 3, TestApp.field(TestApp.canvas(), "state"));
	}
}
