/*
 * Opens the main menu with key -7 over the running app and checks which entries are listed and
 * which tab is preselected. It then follows where each chosen entry leads: the TV tab, the
 * subscriptions, help, the exit dialog and the search box on home.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixletor.j2me.AppView;
import com.ixletor.j2me.app;
import com.ixletor.j2me.toolkit.ui.View;

import org.junit.Test;

/** The main menu over any screen and where its items go. */
public class MenuTest {

	private static MenuView open() throws Exception {
		TestApp.key(-7);
		return (MenuView) TestApp.overlay();
	}

	@Test
	public void menuLeavesOutModulesThatAreOffAndGoesToTheChosenOne() throws Exception {
		TestApp.start();
		MenuView menu = open();
		assertArrayEquals("radio is off", new int[] { 0, 1, 3, 4, 5, 6, 7 }, (int[]) TestApp.field(menu, "visibleIndices"));
		assertEquals(0, TestApp.field(menu, "selectedIndex"));
		TestApp.key(6);
		assertEquals("after the scroll animation", 1, TestApp.field(menu, "selectedIndex"));
		TestApp.key(8);
		assertNull(TestApp.overlay());
		assertEquals(1, ((AppView) TestApp.content()).currentTab);
		assertSame(app.tvList, ((ItemList) TestApp.content().children.elementAt(1)).items);

		menu = open();
		assertEquals("the current tab is preselected", 1, TestApp.field(menu, "selectedIndex"));
		TestApp.key(-6);
		assertNull("soft keys close it", TestApp.overlay());

		open();
		// The menu opens on the current tab, at position 1; three steps down reach position 4,
		// whose entry in visibleIndices is 5, the Service tab.
		TestApp.key(6, 6, 6, 8);
		assertEquals("Service: the subscriptions", 5, ((AppView) TestApp.content()).currentTab);
		assertTrue(((View) TestApp.content().children.elementAt(1)).children.elementAt(0) instanceof LetterCell);

		open();
		// The menu now opens on tab 5 at position 4, so one step down reaches help and two steps
		// reach exit.
		TestApp.key(6, 8);
		assertTrue(TestApp.text(TestApp.dialog()).startsWith(app.getString("HELP_TEXT").substring(0, 10)));
		TestApp.key(8);
		open();
		TestApp.key(6, 6, 8);
		assertEquals(app.getString("DIALOG_EXIT_TEXT"), TestApp.text(TestApp.dialog()).trim());
		TestApp.key(8);
		assertNull("cancel", TestApp.dialog());

		open();
		// One step up from position 4 lands on entry 4, which opens home with the search box
		// focused.
		TestApp.key(1, 8);
		assertTrue("Search: home with the search box focused", TestApp.content() instanceof HomeView);
		assertTrue(TestApp.focused() instanceof TextInput);
	}
}
