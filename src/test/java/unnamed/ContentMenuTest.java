/*
 * Walks the content menu on several kinds of item: a TV channel, a clip, a recommended item and a
 * favourite. For each one it opens the menu with key 8, compares the listed item labels and fires
 * some of them, then checks the favourites category and the home favourites list that follows it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.j2me.AppContentMenu;
import com.ixletor.j2me.AppDialog;
import com.ixletor.j2me.app;
import com.ixletor.j2me.data.Content;
import com.ixletor.j2me.data.Media;
import com.ixletor.j2me.toolkit.ui.View;

import org.junit.Test;

/** The content menu, the items that apply and what they do. */
public class ContentMenuTest {

	/**
	 * The data behind the focused item, or null when the focus is not on a SelectableView; reach
	 * compares this value by identity.
	 */
	private static Object focusedData() {
		UiComponent c = TestApp.focused();
		return c instanceof SelectableView ? ((SelectableView) c).data : null;
	}

	/**
	 * Joins the data of each menu item in the overlay, each followed by a slash, e.g. Play/Info/.
	 */
	private static String items() {
		StringBuilder sb = new StringBuilder();
		for (Object item : TestApp.overlay().children) {
			sb.append(((MenuItem) item).data).append('/');
		}
		return sb.toString();
	}

	/**
	 * Moves the focus with key 6 at most 12 times, pausing 800 ms after each so the scroll can
	 * settle, then fails if the item is still not focused.
	 */
	private static void reach(Object data) throws InterruptedException {
		for (int i = 0; i < 12 && focusedData() != data; i++) {
			TestApp.key(6);
			Thread.sleep(800);
		}
		assertEquals(data, focusedData());
	}

	@Test
	public void menuOffersTheItemsThatApplyAndActsOnThem() throws Exception {
		TestApp.start();
		TestApp.waitFor(() -> focusedData() == app.tvList.get(0), "the TV list");
		TestApp.key(8);
		assertEquals("Play/Info/", items());
		TestApp.key(1);
		assertEquals("up wraps to the last", AppContentMenu.info, TestApp.focused());
		TestApp.key(6);
		assertEquals(AppContentMenu.play, TestApp.focused());
		TestApp.key(-7);
		assertNull(TestApp.overlay());
		// Reopens the menu, steps down to Info and fires it, which shows a dialog with an image
		// and the channel name.
		TestApp.key(8, 6, 8);
		AppDialog info = (AppDialog) TestApp.dialog();
		assertTrue(((View) ((View) info.children.elementAt(0)).children.elementAt(0)).children.elementAt(0) instanceof ImageBox);
		assertEquals("News 24", TestApp.text(info).trim());
		TestApp.key(8);

		reach(app.clipList.get(0));
		TestApp.key(8);
		assertEquals("Select/View all/Info/", items());
		TestApp.key(-6);

		Content recommended = (Content) app.recommendCategory.children.get(0);
		reach(recommended);
		TestApp.key(8);
		assertEquals("a free clip", "Play/Info/Add to favourites/", items());
		// Two steps down from Play reach Add to favourites; the favourites then hold two items.
		TestApp.key(6, 6, 8);
		assertEquals(2, app.favouriteCategory.children.size);

		Content held = (Content) app.favouriteCategory.children.get(0);
		reach(held);
		TestApp.key(8);
		assertEquals("Play/Info/Remove from favourites/Preview/Buy/", items());
		TestApp.key(1, 8);
		assertEquals("the billing stand-in never takes a payment", app.getString("DIALOG_BUY_FAILED"), TestApp.text(TestApp.dialog()).trim());
		TestApp.key(8, 8, 6, 6, 8);
		assertEquals(1, app.favouriteCategory.children.size);
		assertEquals("201", ((Media) app.favouriteCategory.children.get(0)).contentId);
		ItemList favourites = (ItemList) TestApp.field(HomeView.class, "favouriteList");
		assertEquals("the home favourites follow", app.favouriteCategory.children, favourites.items);
	}
}
