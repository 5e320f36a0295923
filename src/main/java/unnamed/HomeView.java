/*
 * Builds the home screen from a search box and a scrolling panel of sections for TV, radio, clips,
 * recommendations and favourites. Each section is a ChannelView wrapped in its own parent view and
 * expanded at build time. A section whose app flag disables it is left out. The first built
 * section title gets focus at start; if no section is built, the search box gets it. FIRE on the
 * search box can switch the enabled set and reload the app. FIRE on the TV, radio or clips title
 * opens that module. After every key the focused title sets the current module.
 */
package unnamed;

import com.ixletor.j2me.AppView;
import com.ixletor.j2me.app;
import com.ixletor.j2me.toolkit.ui.View;

import javax.microedition.lcdui.Canvas;

public final class HomeView extends AppView
{
	private SearchBox searchBox;
	private DigitCell defaultFocus;
	private DigitCell tvLabel;
	private DigitCell radioLabel;
	private DigitCell clipLabel;
	private View contentPanel;

	/**
	 * Static so refreshFavourites can update the grid without a HomeView reference; it is replaced
	 * each time a HomeView is built.
	 */
	private static ItemList favouriteList;

	public HomeView()
	{
		currentTab = 0;
		buildLayout();
	}

	private void buildLayout()
	{
		searchBox = new SearchBox(getViewWidth());
		addComponent(searchBox);
		int offsetY = searchBox.height;

		contentPanel = new View(0, offsetY, getViewWidth(), getViewHeight() - offsetY);
		Layout layout = new Layout();
		contentPanel.setLayout(layout);
		contentPanel.setMinWidth(layout.width);
		contentPanel.hasBackgroundColor = false;
		contentPanel.setNavigator(new FocusNavigator(2, 1));
		// Set by the first section actually built, so the order of the blocks below decides the
		// starting focus.
		defaultFocus = null;

		View parentView;
		ChannelView channelView;
		ItemList itemList;

		// A holder created before any section, so the checks after the clips and recommend blocks
		// have a view to test even when every section is disabled.
		parentView = new View(0, 0, contentPanel.getViewWidth(), 0);
		parentView.setNavigator(new FocusNavigator(2, 1));

		if (!app.tvDisabled())
		{
			parentView = new View(0, 0, contentPanel.getViewWidth(), 0);
			parentView.setNavigator(new FocusNavigator(2, 1));

			// TV BROADCASTS
			tvLabel = new DigitCell(app.getString("HOME_TV"), contentPanel.getViewWidth(), 16, 1);
			// TV always uses the short 42 px list.
			itemList = new ScrollList(0, 18, contentPanel.getViewWidth() - 2, 42);
			itemList.anchor = PaintContext.HCENTER;
			itemList.setItems(app.tvList);

			parentView.addComponent(channelView = new ChannelView(tvLabel, itemList, true));

			if (defaultFocus == null)
				defaultFocus = tvLabel;

			channelView.expand();

			if (parentView.children.size() > 0)
				contentPanel.addComponent(parentView);
		}

		int widescreenOffset;
		// Screens wider than 176 px fit one more item in the short list before the taller one is
		// needed.
		if (AppView.canvas.canvasWidth > 176)
			widescreenOffset = 4;
		else
			widescreenOffset = 3;

		// RADIO BROADCASTS
		if (!app.radioDisabled())
		{
			parentView = new View(0, 0, contentPanel.getViewWidth(), 0);
			parentView.setNavigator(new FocusNavigator(2, 1));

			// RADIO BROADCASTS
			radioLabel = new DigitCell(app.getString("HOME_RADIO"), contentPanel.getViewWidth(), 16, 1);
			// The list grows to 90 px when there are more items than fit: on a wide screen, 4
			// radio items keep 42, 5 give 90.
			itemList = new ScrollList(0, 18, contentPanel.getViewWidth() - 2, app.radioList.size > widescreenOffset ? 90 : 42);
			itemList.anchor = PaintContext.HCENTER;
			itemList.setItems(app.radioList);

			parentView.addComponent(channelView = new ChannelView(radioLabel, itemList, true));

			if (defaultFocus == null)
				defaultFocus = radioLabel;

			channelView.expand();

			if (parentView.children.size() > 0)
				contentPanel.addComponent(parentView);
		}

		if (!app.clipDisabled())
		{
			parentView = new View(0, 0, contentPanel.getViewWidth(), 0);
			parentView.setNavigator(new FocusNavigator(2, 1));

			// CLIPS CATEGORIES
			clipLabel = new DigitCell(app.getString("HOME_CLIPS"), contentPanel.getViewWidth(), 16, 1);
			itemList = new ScrollList(0, 18, contentPanel.getViewWidth() - 2, app.clipList.size > widescreenOffset ? 90 : 42);
			itemList.anchor = PaintContext.HCENTER;
			itemList.setItems(app.clipList);

			parentView.addComponent(channelView = new ChannelView(clipLabel, itemList));

			if (defaultFocus == null)
				defaultFocus = clipLabel;

			channelView.expand();
		}

		// The parent check matters when clips are disabled: parentView then still holds the radio
		// holder, which was already added and must not be added twice.
		if (parentView.children.size() > 0 && parentView.parent == null)
			contentPanel.addComponent(parentView);

		// "WE RECOMMEND" CATEGORY
		if (!app.clipDisabled())
		{
			parentView = new View(0, 0, contentPanel.getViewWidth(), 0);
			parentView.setNavigator(new FocusNavigator(2, 1));
			parentView.setFillColor(-1);

			// WE RECOMMEND
			DigitCell recommendLabel = new DigitCell(app.getString("HOME_WE_RECOMMEND"), contentPanel.getViewWidth(), 16, 0);
			// Recommendations use a grid directly under a 16 px title, not the 18 px offset of the
			// lists.
			itemList = new Grid(0, 16, contentPanel.getViewWidth() - 2, 51);
			itemList.anchor = PaintContext.HCENTER;
			itemList.setItems(app.recommendCategory.children);

			parentView.addComponent(channelView = new ChannelView(recommendLabel, itemList));

			if (defaultFocus == null)
				defaultFocus = recommendLabel;

			channelView.expand();
		}

		if (parentView.children.size() > 0 && parentView.parent == null)
			contentPanel.addComponent(parentView);

		// FAVOURITES
		if (!app.clipDisabled())
		{
			parentView = new View(0, 0, contentPanel.getViewWidth(), 0);
			parentView.setNavigator(new FocusNavigator(2, 1));
			parentView.setFillColor(-1);

			DigitCell favouriteLabel = new DigitCell(app.getString("HOME_FAVOURITES"), contentPanel.getViewWidth(), 16, 0);
			favouriteList = new Grid(0, 16, contentPanel.getViewWidth() - 2, 51);
			favouriteList.anchor = PaintContext.HCENTER;
			favouriteList.setItems(app.favouriteCategory.children);

			parentView.addComponent(channelView = new ChannelView(favouriteLabel, favouriteList));
			channelView.expand();
			// Added without the emptiness check, since this holder always has its ChannelView.
			contentPanel.addComponent(parentView);
		}

		this.addComponent(contentPanel);
		onShow();
		// updateFocus runs after the panel is attached, so the chosen title is already in the
		// tree.
		updateFocus();
	}

	public static void refreshFavourites()
	{
		if (favouriteList != null)
		{
			favouriteList.setItems(app.favouriteCategory.children);
			ChannelView channelView;
			// The parent is the ChannelView that took the grid as its child; an unfocused section
			// is collapsed after its items change.
			if ((channelView = (ChannelView)favouriteList.parent) != null && !channelView.selected)
				channelView.collapse();
		}
	}

	private void updateFocus()
	{
		// Clears any search or code text left from an earlier visit.
		searchBox.setText("");

		if (defaultFocus == null)
			setFocusedChild(searchBox);
		else
			setFocusedChild(defaultFocus);
	}

	public final int handleKey(int key)
	{
		if (key == Canvas.FIRE)
		{
			// handle PIN code/search
			if (searchBox.selected)
			{
				// The state stays as it is unless the text matches the fixed code, which sets all
				// three low bits that MenuView tests per entry.
				int onOffState = app.onOffState; // default

				String pinCode = searchBox.getText();

				if (pinCode.equals("j5n4s0i2m5"))
					onOffState = 7;

				// Nothing happens when the code was already active; otherwise the cached lists are
				// dropped, the splash is shown and login runs again to rebuild everything.
				if (app.onOffState != onOffState)
				{
					app.onOffState = onOffState;

					app.tvList = null;
					app.radioList = null;
					app.channelIndexList = null;
					app.clipList = null;

					// force refresh of the module list
					SplashScreen.showMessage(app.getString("SPLASH_LOADING"));
					canvas.setContentView(new SplashScreen(false));
					app.onLoginSuccess();
					// Returns at once, so the key never reaches the replaced views.
					return -9999;
				}
			}
			else if (tvLabel != null && tvLabel.selected)
			{
				// The home screen is saved before the module request view replaces it, so it can
				// be returned to later.
				app.saveToHistory(this);
				canvas.setContentView(new ModuleRequest(1));
			}
			else if (radioLabel != null && radioLabel.selected)
			{
				app.saveToHistory(this);
				canvas.setContentView(new ModuleRequest(2));
			}
			else if (clipLabel != null && clipLabel.selected)
			{
				app.saveToHistory(this);
				canvas.setContentView(new ModuleRequest(3));
			}
		}

		// The key is still passed to the base view for navigation; the module id is read from
		// focus after that move.
		int result = super.handleKey(key);
		int currentModule;
		if (tvLabel != null && tvLabel.selected)
			currentModule = 17;
		else if (radioLabel != null && radioLabel.selected)
			currentModule = 18;
		else if (clipLabel != null && clipLabel.selected)
			currentModule = 48;
		else
			return result;

		app.setCurrentModule(currentModule);
		return result;
	}

	public final void tick()
	{
		super.tick();
		// Calls onShow on the panel every tick after the base tick, not only when the screen
		// appears.
		contentPanel.onShow();
	}
}
