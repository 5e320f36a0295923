/*
 * UI tests that drive one running app through key codes. NAME_ASCENDING makes a_, b_ and c_ run in
 * that order, and each test starts from the screen the previous one left. a_ starts the app once
 * for all three tests and keeps the search box in the static input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixletor.j2me.AppView;
import com.ixletor.j2me.app;
import com.ixletor.j2me.data.Media;
import com.ixletor.j2me.toolkit.ui.View;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Search from the search box; a digit opens the channel input. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SearchTest {

	/**
	 * The search box that a_ finds, which its later checks read.
	 */
	private static TextInput input;

	/**
	 * Each char widens to an int and is sent as its own key code, one frame at a time.
	 */
	private static void type(String text) throws InterruptedException {
		for (char c : text.toCharArray()) {
			TestApp.key(c);
		}
	}

	private static String dialogText() {
		return TestApp.text(TestApp.dialog()).trim();
	}

	@Test
	public void a_searchBoxSearchesTheCurrentModule() throws Exception {
		TestApp.start();
		View home = TestApp.content();
		TestApp.waitForTvList();
		TestApp.key(1, 1);
		input = (TextInput) TestApp.focused();
		type("x");
		// With only "x" typed, key 8 opens the dialog whose text is DIALOG_SEARCH_INPUT_CONDITION.
		TestApp.key(8);
		assertEquals(app.getString("DIALOG_SEARCH_INPUT_CONDITION"), dialogText());
		TestApp.key(8, 42, 54);
		// The dialog is closed with 8, then '*' (42) is pressed and key 54 gives 'M' after the
		// 'x'.
		assertEquals("'*' switches to capitals", "xM", input.getText());
		// Two presses of -8 empty the box, and '*' is pressed again before "zz" is typed.
		TestApp.key(-8, -8, 42);
		type("zz");
		TestApp.key(8);
		TestApp.waitFor(() -> TestApp.dialog() != null, "the answer");
		assertEquals(app.getString("DIALOG_SEARCH_NO_RESULTS"), dialogText());
		// 8 closes the no-results dialog, and -8 twice removes "zz".
		TestApp.key(8, -8, -8);
		type("news");
		// two fires in a row: the second comes while the first one's cycle runs
		TestApp.canvas().keyPressed(8);
		TestApp.canvas().keyPressed(8);
		TestApp.waitFor(() -> TestApp.content() instanceof ModuleRequest, "the results");
		// The result list is the second child of the results screen.
		ItemList results = (ItemList) TestApp.content().children.elementAt(1);
		assertEquals("the TV module only", 1, results.items.size);
		assertEquals("News 24", ((Media) results.items.get(0)).title);
		// -6 leaves the results and must land on the very home view captured at the start.
		TestApp.key(-6);
		assertSame("the second fire started no second search", home, TestApp.content());
	}

	/**
	 * Opens the menu with -7, follows the given keys to the search box, searches "live", waits for
	 * tab 4 and returns the first result's title.
	 */
	private static String searchFromMenu(int... keysToSearch) throws Exception {
		TestApp.key(-7);
		TestApp.key(keysToSearch);
		type("live");
		TestApp.key(8);
		TestApp.waitFor(() -> ((AppView) TestApp.content()).currentTab == 4, "the results");
		return ((Media) ((ItemList) TestApp.content().children.elementAt(1)).items.get(0)).title;
	}

	@Test
	public void b_aModuleScreenOpenedByTheMenuIsTheModuleSearched() throws Exception {
		TestApp.key(-7, 6, 6, 8);
		// The two menu paths open different module screens. The search from each returns a
		// different first hit, and "Café Live" is a TV channel as StartTest shows.
		assertEquals("Live Session", searchFromMenu(6, 8));
		TestApp.key(-7, 1, 1, 8);
		assertEquals("Café Live", searchFromMenu(6, 6, 8));
	}

	@Test
	public void c_digitOpensTheChannelInputAndOkPlaysThatChannel() throws Exception {
		// Pressing 57 ('9') opens the channel input with "9" already in it.
		TestApp.key(6);
		TestApp.key(57);
		assertEquals("9", ((TextInput) TestApp.focused()).getText());
		TestApp.key(6, 5, 8);
		assertEquals("radio is off", app.getString("DIALOG_CHANNEL_NOT_FOUND"), dialogText());
		// After the dialog is closed, the entry with 53 ('5') plays the channel whose file code is
		// 005.
		TestApp.key(8, 53, 6, 5, 8);
		assertNull(TestApp.dialog());
		assertEquals("005", ((MediaView) TestApp.content()).currentMedia.fileCode);
	}
}
