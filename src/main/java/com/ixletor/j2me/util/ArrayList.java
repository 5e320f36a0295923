package com.ixletor.j2me.util;

import java.util.Vector;

/** A list with a public size, read by index. */
public final class ArrayList {
	public int size;
	private final Vector elements = new Vector();

	public void add(Object o) {
		elements.addElement(o);
		size = elements.size();
	}

	public Object get(int index) {
		return elements.elementAt(index);
	}
}
