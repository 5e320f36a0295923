/*
 * Reads a flat tag format by string search. parseStatus reads the integer inside a leading status
 * tag. parseObjects splits the text from the first obj tag onward into the contents of consecutive
 * obj elements, and parseFields does the same for fd elements.
 */
package unnamed;

import java.util.Vector;

public final class XmlParser {

	private XmlParser() {
	}

	public static int parseStatus(final String text) throws Exception {
		if (text.startsWith("<status>")) {
			// A missing closing tag makes indexOf return -1, so substring throws. Non-numeric
			// content makes parseInt throw.
			return Integer.parseInt(text.substring(8, text.indexOf("</status>")));
		}
		throw new Exception("Invalid format. Expected <status>");
	}

	public static String[] parseObjects(final String text) throws Exception {
		final int ix = text.indexOf("<obj>");
		if (ix == -1) {
			throw new Exception("Missing <obj>");
		}
		// Anything before the first obj tag is skipped. From there on, the text must consist only
		// of obj elements.
		return extractBetween("<obj>", "</obj>", text.substring(ix));
	}

	public static String[] parseFields(final String text) throws Exception {
		return extractBetween("<fd>", "</fd>", text);
	}

	private static String[] extractBetween(final String startTag, final String endTag, final String text) throws Exception {
		int start, end;
		final int length = text.length();
		int pos = 0;
		final Vector elements = new Vector();
		String element;

		// Elements must follow one another with nothing between them. "<fd>a</fd><fd>b</fd>" gives
		// {"a", "b"}, a space between the elements throws, and empty text gives an empty array.
		while (pos < length) {
			if (!text.substring(pos).startsWith(startTag)) {
				throw new Exception("Missing " + startTag + "[" + pos + "]");
			}
			start = pos + startTag.length();
			// The first end tag closes the element, so nested elements with the same tag cannot be
			// read. Without an end tag the rest is taken, and the check below reports it.
			end = text.indexOf(endTag, start);
			element = text.substring(start, end < 0 ? length : end);
			end = start + element.length();

			if (!text.substring(end).startsWith(endTag)) {
				throw new Exception("Missing " + endTag + "[" + end + "]");
			}

			pos = end + endTag.length();
			elements.addElement(element);
		}

		final String[] result = new String[elements.size()];
		elements.copyInto(result);

		return result;
	}
}
