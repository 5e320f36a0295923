/*
 * From home, key 1 then 8 on a block opens that module's list screen, first for TV and then for
 * clips. The test checks the tab, the list's items and the label. It then returns home with key -6
 * and with key 127.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixletor.j2me.AppView;
import com.ixletor.j2me.app;
import com.ixletor.j2me.toolkit.ui.View;

import org.junit.Test;

/** Fire on a module label opens its list screen, kept in the history (back and clear). */
public class ModuleTest {

	@Test
	public void labelsOpenTheirModuleAndBackReturns() throws Exception {
		TestApp.start();
		View home = TestApp.content();
		TestApp.waitForTvList();
		TestApp.key(1, 8);
		ModuleRequest tv = (ModuleRequest) TestApp.content();
		assertEquals(1, tv.currentTab);
		ItemList list = (ItemList) tv.children.elementAt(1);
		assertSame(app.tvList, list.items);
		assertEquals(app.getString("HOME_TV"), ((LabelPanel) tv.children.elementAt(0)).data);
		TestApp.key(-6);
		assertSame(home, TestApp.content());

		// Key 6 is pressed until the focus is in the clips block, and the wait lets it open so
		// that up then reaches the clips label.
		TestApp.key(6, 6, 6, 6, 6, 6);
		TestApp.waitFor(() -> app.clipList.get(0) == ((SelectableView) TestApp.focused()).data, "the clips list");
		TestApp.key(1, 8);
		assertEquals(3, ((AppView) TestApp.content()).currentTab);
		assertSame(app.clipList, ((ItemList) TestApp.content().children.elementAt(1)).items);
		TestApp.key(127);
		assertSame("clear (Delete, through the JAD's Key-Map) goes back too", home, TestApp.content());
	}
}
