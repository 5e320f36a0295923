/*
 * Unit checks that build the client's parsers, text conversion, focus navigation and multi-tap
 * input directly and assert on their results. No state is shared between the test methods. The
 * string-to-object cases go through XmlParser first, and the Media, Category and Subscription
 * checks rest on that same element layout.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixletor.j2me.data.Category;
import com.ixletor.j2me.data.Content;
import com.ixletor.j2me.data.Media;
import com.ixletor.j2me.data.Subscription;
import com.ixletor.j2me.toolkit.ui.QPMMIDlet;
import com.ixletor.j2me.toolkit.ui.View;
import com.ixletor.j2me.util.ArrayList;

import org.junit.Test;

/** The rules the jobs rest on that run without the emulator. */
public class RulesTest {

	/**
	 * Runs the parser named by what; any name other than "status" or "objects" goes to
	 * parseFields. fail throws an AssertionError, which is an Error that the catch for Exception
	 * does not swallow, so a parse that succeeds still fails the test.
	 */
	private static void fails(String src, String what) {
		try {
			if (what.equals("status")) {
				XmlParser.parseStatus(src);
			} else if (what.equals("objects")) {
				XmlParser.parseObjects(src);
			} else {
				XmlParser.parseFields(src);
			}
			fail(src);
		} catch (Exception expected) {
		}
	}

	@Test
	public void xmlParserReadsBackToBackElementsAndRejectsTheRest() throws Exception {
		// The status is read even though another element follows right after it.
		assertEquals(1, XmlParser.parseStatus("<status>1</status><obj></obj>"));
		fails("status 1", "status");
		fails("<status>x</status>", "status");
		// An answer with a status but no obj element is expected to be rejected by parseObjects,
		// and so is text left over after the last obj.
		fails("<status>1</status>", "objects");
		fails("<obj>a</obj>x", "objects");
		fails("<fd>a", "fields");
		// The status element is skipped, and each obj's inner text comes back in order.
		assertArrayEquals(new String[] { "a", "b" }, XmlParser.parseObjects("<status>1</status><obj>a</obj><obj>b</obj>"));
		assertArrayEquals(new String[] { "x", "" }, XmlParser.parseFields("<fd>x</fd><fd></fd>"));
	}

	@Test
	public void parseMethodsApplyTheirFieldRules() {
		// The fields are id, file code, title, subtype, an unused "0", free, repeat delay and sort
		// order. The expected values are file code "234" from "1234", type 18 from base 16 with
		// subtype "2", free from "1", and from "-5" no repeat with a delay of 5.
		Media radio = new Media(new String[] { "7", "1234", "Jazz", "2", "0", "1", "-5", "3" }, 16);
		assertEquals("234", radio.fileCode);
		assertEquals(18, radio.type);
		assertTrue(radio.free);
		assertFalse(radio.repeat);
		assertEquals(5, radio.delay);
		assertEquals(3, radio.sortOrder);
		// A record of only three fields is expected to get type 0.
		assertEquals(0, new Media(new String[] { "8", "", "Short" }, 32).type);
		// Status 0 empties the list even though an obj follows.
		assertEquals(0, Media.parseMedia("<status>0</status><obj><fd>1</fd><fd>2</fd><fd>T</fd></obj>").size);
		Category parent = new Category("9", "News");
		// Base 32 with subtype "1" is expected to give type 33. The empty file code field becomes
		// null, not "".
		ArrayList clips = Media.parseMediaList("<status>1</status><obj><fd>1</fd><fd></fd><fd>A</fd><fd>1</fd></obj>", parent);
		Media clip = (Media) clips.get(0);
		assertEquals(33, clip.type);
		assertNull(clip.fileCode);
		assertEquals(parent, clip.parent);

		// These records carry no status element. Each record's second field is compared with the
		// parent's id "9": the first record has 9 and the second has 0.
		ArrayList categories = Category.parseCategories("<obj><fd>1</fd><fd>9</fd><fd>A</fd></obj><obj><fd>2</fd><fd>0</fd><fd>B</fd></obj>", parent);
		assertEquals(2, categories.size);
		assertEquals(parent, ((Content) categories.get(0)).parent);
		assertNull("a mismatching parent is left out", ((Content) categories.get(1)).parent);

		// The second record has only four fields. The fifth field "1" of the first record sets
		// subscribed.
		ArrayList subscriptions = Subscription.parseSubscriptions("<obj><fd>1</fd><fd>P</fd><fd>T</fd><fd>N</fd><fd>1</fd></obj><obj><fd>2</fd><fd>P</fd><fd>T</fd><fd>N</fd></obj>");
		assertEquals("only items of five fields", 1, subscriptions.size);
		assertTrue(((Content) subscriptions.get(0)).subscribed);
	}

	@Test
	public void utf8BecomesLatin1WithTheKnownPunctuationReplaced() throws Exception {
		byte[] utf8 = "Caf\u00e9 \u00a9 \u2019 \u20ac \u2026 \u201c!".getBytes("UTF-8");
		assertEquals("Caf\u00e9 \u00a9 ' \u007f ... !", QPMMIDlet.utf8ToLatin1(utf8));
	}

	@Test
	public void focusNavigatorConsumesOnlyTheKeysThatCanMoveTheFocus() {
		View view = new View(0, 0, 100, 40);
		FocusNavigator navigator = new FocusNavigator(2, 1);
		view.setNavigator(navigator);
		ButtonBase[] buttons = new ButtonBase[3];
		for (int i = 0; i < 3; i++) {
			view.addComponent(buttons[i] = new ButtonBase(100, 16));
		}
		view.setFocusedChild(buttons[0]);
		// -9999 marks a consumed key, and an unconsumed key comes back unchanged. Only a key that
		// can move the focus is consumed, so 1 at the top and 5 in this vertical view are
		// returned.
		assertEquals(-9999, navigator.navigate(view, 6));
		assertEquals(1, navigator.navigate(view, 1));
		assertEquals("a horizontal key in a vertical view", 5, navigator.navigate(view, 5));
		assertEquals(-9999, view.handleKey(6));
		assertEquals(buttons[1], view.getFocusedChild());
		// The second 6 moves the focus to the last button, so a further 6 is no longer consumed.
		view.handleKey(6);
		assertEquals(6, navigator.navigate(view, 6));
		// Three 16-high buttons at a 17-pixel pitch span 50 pixels in a 40-high view. With the
		// last button's bottom at 40, it sits at y 24, the middle one at 7 and the first at -10.
		assertEquals("the focused one is scrolled into the viewport", 40, buttons[2].y + buttons[2].height);
		assertEquals(buttons[1].y + 17, buttons[2].y);
	}

	@Test
	public void textInputMultiTap() {
		TextInput input = new TextInput(0, 0, 100, 14);
		input.setMode(2);
		input.setSelected(true);
		// Three taps on key 50 cycle a, b, c. The letter stays uncommitted until another key is
		// pressed or the 16 ticks pass.
		input.handleKey(50);
		input.handleKey(50);
		input.handleKey(50);
		assertEquals("c", input.getText());
		assertFalse(input.committed);
		input.handleKey(51);
		assertEquals("another key commits the first", "cd", input.getText());
		for (int i = 0; i < 16; i++) {
			input.tick();
		}
		assertTrue("committed after the blink delay", input.committed);
		input.handleKey(51);
		assertEquals("cdd", input.getText());
		input.handleKey(-1001);
		assertEquals("clear drops the letter being composed", "cd", input.getText());
		input.handleKey(-1001);
		assertEquals("c", input.getText());
		// With maxLength 1 and "c" already entered, key 52 adds nothing.
		input.maxLength = 1;
		input.handleKey(52);
		assertEquals("c", input.getText());
		input.maxLength = 9;
		// Under fr-FR, a fourth tap on key 50 reaches ç after a, b and c.
		input.setLocale("fr-FR");
		input.handleKey(50);
		input.handleKey(50);
		input.handleKey(50);
		input.handleKey(50);
		assertEquals("c\u00e7", input.getText());
		input.setMode(4);
		input.handleKey(50);
		assertTrue("numeric mode commits at once", input.committed);
		assertEquals("c\u00e72", input.getText());
	}
}
