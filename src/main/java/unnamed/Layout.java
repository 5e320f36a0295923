package unnamed;

import com.ixletor.j2me.toolkit.ui.View;

/** Leaves the children where they are; records the widest of them. */
public class Layout {
	public int width;

	public void layout(View view) {
		for (int i = 0; i < view.children.size(); i++) {
			width = Math.max(width, ((UiComponent) view.children.elementAt(i)).width);
		}
	}
}
