/*
 * Holds a text, an index that starts at -1, and a count.
 */
package unnamed;

public final class ListEntry {

    public String text;

    public int index=-1;

    public int count;

    public ListEntry(final String text) {
        this.text = text;
    }

}
