package unnamed;

import com.ixletor.j2me.AppView;
import com.ixletor.j2me.app;
import com.ixletor.j2me.util.ArrayList;

/**
 * A list screen under a title: a module's list (1 TV, 2 radio, 3 clip categories), or any other
 * list of contents; tab is its index in the main menu.
 */
public final class ModuleRequest extends AppView {

	public ModuleRequest(int module) {
		this(app.getString(module == 1 ? "HOME_TV" : module == 2 ? "HOME_RADIO" : "HOME_CLIPS"),
				module == 1 ? app.tvList : module == 2 ? app.radioList : app.clipList, module);
		app.setCurrentModule(module == 1 ? 17 : module == 2 ? 18 : 48);
	}

	public ModuleRequest(String title, ArrayList items, int tab) {
		currentTab = tab;
		LabelPanel label = new LabelPanel(title, getViewWidth());
		addComponent(label);
		ItemList list = new ScrollList(0, label.height + 2, getViewWidth(),
				getViewHeight() - label.height - 2);
		list.setItems(items);
		addComponent(list);
		onShow();
	}
}
