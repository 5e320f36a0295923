/*
 * Runs the client as one MIDlet whose state is almost all static, shared by the screens that call
 * back into it. onStartApp reads the strings, fonts and configuration, then signs in on a
 * background thread; signIn then onLoginSuccess load the channel, recommendation, favourite and
 * category lists before the home screen appears. Navigation pushes screens onto a history stack
 * that goBack pops, and menus and dialogs are laid over the current screen. A cell's action opens
 * a content menu built for that content's type group; the menu item chosen then plays, lists,
 * describes, buys or changes favourites through AppUserAgent.
 */
package com.ixletor.j2me;

import com.ixletor.j2me.data.Category;
import com.ixletor.j2me.data.Content;
import com.ixletor.j2me.data.Media;
import com.ixletor.j2me.data.Subscription;
import com.ixletor.j2me.toolkit.ui.QPMCanvas;
import com.ixletor.j2me.toolkit.ui.QPMFont;
import com.ixletor.j2me.toolkit.ui.QPMMIDlet;
import com.ixletor.j2me.toolkit.ui.View;
import com.ixletor.j2me.util.ArrayList;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

import unnamed.FocusNavigator;
import unnamed.HomeView;
import unnamed.ImageBox;
import unnamed.ItemList;
import unnamed.Logger;
import unnamed.MediaPlayerView;
import unnamed.MediaView;
import unnamed.MenuItem;
import unnamed.MenuView;
import unnamed.ModuleRequest;
import unnamed.PaintContext;
import unnamed.SelectableView;
import unnamed.SplashScreen;
import unnamed.TextInput;
import unnamed.TextView;
import unnamed.ThreeSliceButton;
import unnamed.UiComponent;
import unnamed.ViewListener;

/**
 * The TV, radio and clips client. It signs in to the content server set by the Server-URL
 * property, loads the lists and shows the home screen; it keeps the history of screens, the menus,
 * the dialogs and the media that plays. Every cell and content menu item reports to it.
 */
public class app extends QPMMIDlet implements ViewListener {

    /**
     * One icon store name per module and language; the ending matches getLanguageSuffixForRS.
     */
    public static final String[] RS_ALL_ICONS = { "app_tv_icons_EN", "app_tv_icons_FR",
            "app_radio_icons_EN", "app_radio_icons_FR", "app_category_icons_EN", "app_category_icons_FR" };

    public static QPMFont fontDefaultPlain;
    public static QPMFont fontDefaultBold;
    public static QPMFont fontStandard;
    /**
     * Loaded at start and saved again by signIn when the server's data version changes;
     * AppUserAgent reads the thumb size and page size from it.
     */
    public static AppConfiguration configuration;

    public static ArrayList tvList;
    public static ArrayList radioList;
    public static ArrayList clipList;
    /** Every channel of the modules that are on, looked up by number. */
    public static ArrayList channelIndexList;
    public static Category recommendCategory;
    public static Category favouriteCategory;
    /** Modules on: 1 TV, 2 radio, 4 clips. */
    public static int onOffState;

    public static Content contentPendingForIcon;
    public static int iconLoadingFrameCounter;
    public static int delayBetweenIconLoading = 2;
    public static boolean isFlipClosePaused;

    /**
     * Maps keys to texts read from /strings.txt; getString falls back to the key.
     */
    private static Hashtable strings = new Hashtable();
    /**
     * A stack of screens: goBack takes the last element added.
     */
    private static Vector history = new Vector();
    /**
     * Passed to AppUserAgent.search, which treats 17 and 18 as channel modules.
     */
    private static int currentModule = 17;
    private static boolean loadSuccess;
    /**
     * The overlay that is showing, or null; showingDialogOrMenu tests it.
     */
    private static View menu;
    /**
     * The content, list and position of the cell that opened the content menu, kept for
     * onMenuItem, which runs later when an item is chosen.
     */
    private static Content menuContent;
    private static ArrayList menuList;
    private static int menuIndex;

    /**
     * The order matters: strings, fonts, configuration and the user agent must exist before the
     * background view paints and before sign-in starts.
     */
    public void onStartApp() {
        String level = getAppProperty("Log-Level");
        if (level != null) {
            Logger.setLevel(level);
        }
        String text = loadResourceText("/strings.txt");
        int start = 0;
        // Each line "KEY=text" becomes one entry, and "|" in the text becomes a line break. For
        // example "HELP_TEXT=Press 0|to exit" maps HELP_TEXT to two lines. trim removes a trailing
        // carriage return, and the last line is read even without a final newline.
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            String line = text.substring(start, end < 0 ? text.length() : end).trim();
            int separator = line.indexOf('=');
            // Lines with no "=" or with an empty key are skipped.
            if (separator > 0) {
                strings.put(line.substring(0, separator), line.substring(separator + 1).replace('|', '\n'));
            }
            start = end < 0 ? text.length() : end + 1;
        }
        fontDefaultPlain = QPMFont.createFont(0);
        fontDefaultBold = QPMFont.createFont(1);
        fontStandard = QPMFont.createDefaultFont();
        configuration = AppConfiguration.load();
        AppView.canvas = canvas;
        AppView.userAgent = new AppUserAgent(getAppProperty("Server-URL"));
        // Paints a white screen, the header image at the top left, and a footer band of
        // AppView.footerHeight with the Back label at the left and the Menu label at the right.
        canvas.backgroundView = new View(canvas.canvasWidth, canvas.canvasHeight) {
            public void paint(PaintContext context) {
                int footerY = height - AppView.footerHeight;
                context.setColor(0xFFFFFFFF);
                context.fillRect(0, 0, width, height);
                context.drawImage(AppView.headerImage, 0, 0, PaintContext.TOP | PaintContext.LEFT);
                context.setColor(0xFF205080);
                context.fillRect(0, footerY, width, AppView.footerHeight);
                context.font = fontDefaultPlain;
                context.setColor(0xFFFFFFFF);
                context.drawString(getString("SOFTKEY_BACK"), 2, footerY, PaintContext.TOP | PaintContext.LEFT);
                context.drawString(getString("SOFTKEY_MENU"), width - 2, footerY, PaintContext.TOP | PaintContext.RIGHT);
            }
        };
        SplashScreen.showMessage(getString("SPLASH_LOADING"));
        canvas.setContentView(new SplashScreen(true));
        // Sign-in blocks on HTTP, so it runs on its own thread while the splash screen shows.
        new Thread() {
            public void run() {
                signIn();
            }
        }.start();
    }

    /** Reads the modules' state and the data version; a new version drops the stored icons. */
    private static void signIn() {
        try {
            String[] fields = AppView.userAgent.login();
            // A bit mask tested by tvDisabled, radioDisabled and clipDisabled.
            onOffState = Integer.parseInt(fields[0]);
            // Only a new data version replaces the thumb size and page size and drops the stored
            // icons. With the same version, the saved values are kept even if the server sends
            // others.
            if (!fields[1].equals(configuration.dataVersion)) {
                Content.clearIconStores();
                configuration.dataVersion = fields[1];
                configuration.thumbWidth = Integer.parseInt(fields[2]);
                configuration.thumbHeight = Integer.parseInt(fields[3]);
                configuration.itemsPerPage = Integer.parseInt(fields[4]);
                AppConfiguration.save(configuration);
            }
            onLoginSuccess();
        } catch (Exception e) {
            // Any failure, parse errors included, leaves the splash screen showing the
            // connection-failed text.
            Logger.errorWithCause("sign-in failed: " + e.getMessage(), e);
            SplashScreen.showMessage(getString("SPLASH_CONNECTION_FAILED"));
        }
    }

    /** Loads the lists in the background, then shows the home screen. */
    public static void onLoginSuccess() {
        // The loads run on another thread; signIn's thread ends once this starts.
        new Thread() {
            public void run() {
                try {
                    AppUserAgent agent = AppView.userAgent;
                    ArrayList channels = agent.loadChannels();
                    ArrayList tv = new ArrayList(), radio = new ArrayList(), index = new ArrayList();
                    for (int i = 0; i < channels.size; i++) {
                        Media m = (Media) channels.get(i);
                        // Subtype 1 is TV and any other is radio. Every channel joins its own
                        // list, but only channels of enabled modules enter the index that
                        // playChannel searches.
                        ArrayList list = m.getSubType() == 1 ? tv : radio;
                        list.add(m);
                        if (!(list == tv ? tvDisabled() : radioDisabled())) {
                            index.add(m);
                        }
                    }
                    // Recommendations and favourites are wrapped in categories so they can be
                    // shown as content; each one is the parent of its loaded items.
                    Category recommend = new Category("recommend", getString("HOME_WE_RECOMMEND"));
                    recommend.children = agent.loadRecommend(recommend);
                    Category favourites = new Category("favourites", getString("HOME_FAVOURITES"));
                    favourites.children = agent.loadFavourites(favourites);
                    clipList = agent.loadCategories();
                    // The shared lists are set only after every load has succeeded, so a failure
                    // part-way leaves them as they were.
                    tvList = tv;
                    radioList = radio;
                    channelIndexList = index;
                    recommendCategory = recommend;
                    favouriteCategory = favourites;
                    loadSuccess = true;
                    // History is emptied, so Back from the home screen offers to exit.
                    history.removeAllElements();
                    canvas.setContentView(new HomeView());
                } catch (Exception e) {
                    Logger.errorWithCause("loading failed: " + e.getMessage(), e);
                    SplashScreen.showMessage(getString("SPLASH_CONNECTION_FAILED"));
                }
            }
        }.start();
    }

    public static boolean isLoadSuccess() {
        return loadSuccess;
    }

    public static String getString(String key) {
        String s = (String) strings.get(key);
        // A missing key comes back as itself, so getString("X") gives "X".
        return s == null ? key : s;
    }

    public static QPMCanvas getCanvas() {
        return canvas;
    }

    public static String getLocale() {
        String locale = System.getProperty("microedition.locale");
        // Falls back to "en" when the platform gives no locale.
        return locale == null ? "en" : locale;
    }

    public static String getLanguageSuffixForRS() {
        // "fr" or "fr-FR" gives "_FR"; any other locale gives "_EN".
        return getLocale().toLowerCase().startsWith("fr") ? "_FR" : "_EN";
    }

    public static boolean tvDisabled() {
        // With onOffState 5 (1 + 4), TV and clips are on and radio is off.
        return (onOffState & 1) == 0;
    }

    public static boolean radioDisabled() {
        return (onOffState & 2) == 0;
    }

    public static boolean clipDisabled() {
        return (onOffState & 4) == 0;
    }

    public static void setCurrentModule(int module) {
        currentModule = module;
    }

    public static void playOpenSound() {
        try {
            AlertType.INFO.playSound(Display.getDisplay(midlet));
        } catch (Exception e) {
        }
    }

    // --- history

    /** Player screens are left out: going back from one returns to the screen before it. */
    public static void saveToHistory(View view) {
        if (!(view instanceof MediaView)) {
            history.addElement(view);
        }
    }

    public static void goBack() {
        // Stops any playing media first. With no history, it shows the exit dialog with a Cancel
        // button.
        closeMedia();
        if (history.isEmpty()) {
            showConfirmExitDialog(true);
        } else {
            View view = (View) history.lastElement();
            history.removeElementAt(history.size() - 1);
            canvas.setContentView(view);
        }
    }

    // --- menus

    public static void showMenu() {
        // Media is suspended under the menu; resumeMedia restores it.
        if (canvas.contentView instanceof MediaView) {
            ((MediaView) canvas.contentView).suspend();
        }
        showOverlay(new MenuView());
    }

    private static void showOverlay(View view) {
        menu = view;
        canvas.setOverlayView(view);
    }

    public static void hideMenu() {
        menu = null;
        canvas.setOverlayView(null);
    }

    public static boolean showingDialogOrMenu() {
        // A dialog counts only while it is focusable.
        return menu != null || canvas.dialogView != null && canvas.dialogView.focusable;
    }

    public static void resumeMedia() {
        if (canvas.contentView instanceof MediaView) {
            ((MediaView) canvas.contentView).restore();
        }
    }

    /** Index of the main menu: Home, TV, Radio, Clips, Search, Service, Help, Exit. */
    public static void gotoModule(int index) {
        // Indexes 6 (Help) and 7 or more (Exit) open a dialog and keep media playing. Home (0) and
        // Search (4) clear the history, and Search also selects the first home entry. Service (5)
        // loads subscriptions, and 1 to 3 open that module's list.
        View current = canvas.contentView;
        try {
            if (index >= 6) {
                if (index == 6) {
                    showInfoMessage(getString("MENU_HELP"), getString("HELP_TEXT"));
                } else {
                    showConfirmExitDialog(true);
                }
                resumeMedia();
                return;
            }
            closeMedia();
            if (index == 0 || index == 4) {
                history.removeAllElements();
                HomeView home = new HomeView();
                if (index == 4) {
                    home.setSelectedIndex(0);
                }
                canvas.setContentView(home);
            } else if (index == 5) {
                // Loading before saveToHistory means that if it fails, nothing is pushed and the
                // screen stays as it was.
                ArrayList subscriptions = AppView.userAgent.loadSubscriptions();
                saveToHistory(current);
                canvas.setContentView(new ModuleRequest(getString("MENU_SERVICE"), subscriptions, 5));
            } else {
                saveToHistory(current);
                canvas.setContentView(new ModuleRequest(index));
            }
        } catch (Exception e) {
            // Any failure, including network errors, becomes an error dialog.
            showExceptionMessage(e);
        }
    }

    // --- dialogs

    private static void showDialog(AppDialog dialog) {
        // The dialog's onShow runs before the canvas takes it, the same order showContentMenu
        // follows for its menu.
        dialog.onShow();
        canvas.setDialogView(dialog);
    }

    public static void showInfoMessage(String title, String text) {
        showDialog(new AppDialog(title, text));
    }

    public static void showExceptionMessage(Exception e) {
        // toString gives the exception's class name and message.
        showInfoMessage(getString("DIALOG_ERROR_TITLE"), e.toString());
    }

    /** Without cancel, the dialog only offers to exit (the app could not load). */
    public static void showConfirmExitDialog(boolean cancelable) {
        ThreeSliceButton exit = new ThreeSliceButton(getString("BUTTON_EXIT"));
        exit.listener = new ViewListener() {
            public void onAction(UiComponent source) {
                exitApp();
            }
        };
        String title = getString("DIALOG_EXIT_TITLE");
        String text = getString("DIALOG_EXIT_TEXT");
        // The cancelable form puts a Cancel button before Exit; the other offers only Exit.
        showDialog(cancelable ? new AppDialog(title, text, new ThreeSliceButton(getString("BUTTON_CANCEL")), exit)
                : new AppDialog(title, text, exit));
    }

    /** A numeric input holding the digit; OK plays the channel of that number. */
    public static void showChannelInputDialog(int digit) {
        final TextInput input = new TextInput(0, 0, AppDialog.getDialogContentWidth(), 16);
        input.setMode(4);
        // The input starts with the digit already pressed, so the user goes on typing the rest of
        // the number.
        input.setText(String.valueOf(digit));
        input.setFillColor(0xFFFFFFFF);
        input.setInkColor(0xFF000000);
        View content = new View(AppDialog.getDialogContentWidth(), 0);
        content.addComponent(input);
        ThreeSliceButton ok = new ThreeSliceButton(getString("BUTTON_OK"));
        ok.listener = new ViewListener() {
            public void onAction(UiComponent source) {
                playChannel(input.getText());
            }
        };
        showDialog(new AppDialog(getString("DIALOG_CHANNEL_TITLE"), content,
                new ThreeSliceButton(getString("BUTTON_CANCEL")), ok));
    }

    private static void playChannel(String number) {
        // Pads to three digits and keeps the last three: "7" becomes "007", "12" becomes "012",
        // and "1234" becomes "234".
        String code = "00" + number;
        code = code.substring(code.length() - 3);
        for (int i = 0; i < channelIndexList.size; i++) {
            if (code.equals(((Media) channelIndexList.get(i)).fileCode)) {
                // The whole index list is played from the match, so the player can move on to the
                // channels after it.
                play(channelIndexList, i);
                return;
            }
        }
        showInfoMessage(getString("DIALOG_CHANNEL_TITLE"), getString("DIALOG_CHANNEL_NOT_FOUND"));
    }

    // --- search

    /** Searches the current module; the results open in a list screen. */
    public static void search(String text) {
        try {
            // Searches the module last set by setCurrentModule. With no results, only a dialog
            // shows and the screen does not change.
            ArrayList results = AppView.userAgent.search(text, currentModule);
            if (results.size == 0) {
                showInfoMessage(getString("DIALOG_SEARCH_TITLE"), getString("DIALOG_SEARCH_NO_RESULTS"));
            } else {
                saveToHistory(canvas.contentView);
                canvas.setContentView(new ModuleRequest(getString("DIALOG_SEARCH_TITLE"), results, 4));
            }
        } catch (Exception e) {
            showExceptionMessage(e);
        }
    }

    /** Searches the content's own module for its title. */
    public static void search(Content content) {
        // A group-16 content searches the module of its own type; anything else searches module
        // 48.
        setCurrentModule(content.getTypeGroup() == 16 ? content.type : 48);
        search(content.title);
    }

    // --- media

    private static void play(ArrayList list, int index) {
        // saveToHistory skips players, so starting playback from a player does not stack players
        // in the history.
        saveToHistory(canvas.contentView);
        canvas.setContentView(new MediaPlayerView(list, index));
    }

    public static void closeMedia() {
        if (canvas.contentView instanceof MediaView) {
            ((MediaView) canvas.contentView).stop();
        }
    }

    /** Plays the next item of the player's list, if there is one. */
    public static boolean autoPlayNext() {
        if (canvas.contentView instanceof MediaView) {
            MediaView view = (MediaView) canvas.contentView;
            // Returns false on the last item. The next player replaces the current one without
            // touching the history.
            if (view.mediaIndex + 1 < view.mediaList.size) {
                canvas.setContentView(new MediaPlayerView(view.mediaList, view.mediaIndex + 1));
                return true;
            }
        }
        return false;
    }

    /** The player box while a video plays, so that dialogs go below it. */
    public static UiComponent getPlayingVideo() {
        // Null unless a player screen is showing and its player is playing video.
        if (canvas.contentView instanceof MediaView && MediaView.mediaPlayer != null
                && MediaView.mediaPlayer.isPlayingVideo()) {
            return MediaView.mediaPlayer;
        }
        return null;
    }

    public void onPauseApp() {
        if (canvas.contentView instanceof MediaView) {
            // Records that playback was suspended by the pause, then suspends the player.
            isFlipClosePaused = true;
            ((MediaView) canvas.contentView).suspend();
        }
    }

    public void onRestartApp() {
        if (canvas.contentView instanceof MediaView) {
            ((MediaView) canvas.contentView).restore();
        }
    }

    // --- cells and the content menu

    public void onAction(UiComponent source) {
        // A source that is not a MenuItem is treated as a cell; cells whose data is not Content
        // are ignored.
        try {
            if (source instanceof MenuItem) {
                onMenuItem(source);
            } else if (((SelectableView) source).data instanceof Content) {
                showContentMenu((SelectableView) source);
            }
        } catch (Exception e) {
            showExceptionMessage(e);
        }
    }

    private static boolean isFavourite(Content content) {
        ArrayList favourites = favouriteCategory.children;
        // A favourites list not loaded yet counts as empty. Items match by id, not by object.
        for (int i = 0; favourites != null && i < favourites.size; i++) {
            if (((Content) favourites.get(i)).getId().equals(content.getId())) {
                return true;
            }
        }
        return false;
    }

    private void addMenuItem(AppContentMenu contentMenu, MenuItem item) {
        // The items are shared AppContentMenu fields reused by every menu, so their selection,
        // listener and width are reset each time one is added.
        item.setSelected(false);
        item.listener = this;
        item.setWidth(contentMenu.getViewWidth());
        contentMenu.addComponent(item);
    }

    /** The items that apply to the content, in a menu under the cell. */
    private void showContentMenu(SelectableView cell) {
        Content content = (Content) cell.data;
        menuContent = content;
        // Inside an ItemList the whole list is kept, so Play can continue through it; otherwise a
        // one-item list is made.
        if (cell.parent instanceof ItemList) {
            menuList = ((ItemList) cell.parent).items;
            menuIndex = ((ItemList) cell.parent).getSelectedIndex();
        } else {
            menuList = new ArrayList();
            menuList.add(content);
            menuIndex = 0;
        }
        int group = content.getTypeGroup();
        AppContentMenu contentMenu = new AppContentMenu();
        contentMenu.setPadding(1, 3, 14, 4);
        contentMenu.setWidth(canvas.canvasWidth * 3 / 4);
        contentMenu.autoSize = 2;
        // For a non-free group-32 item, the menu holds Play, Details, Add or Remove favourite,
        // Preview and Buy, in that order.
        if (group == 16 || group == 32) {
            addMenuItem(contentMenu, AppContentMenu.play);
        }
        if (content instanceof Category) {
            addMenuItem(contentMenu, AppContentMenu.select);
            addMenuItem(contentMenu, AppContentMenu.viewAll);
        }
        addMenuItem(contentMenu, group == 32 || group == 96 ? AppContentMenu.details : AppContentMenu.info);
        if (group == 32) {
            addMenuItem(contentMenu, isFavourite(content) ? AppContentMenu.removeFromFavourites
                    : AppContentMenu.addToFavourites);
            if (!content.free) {
                addMenuItem(contentMenu, AppContentMenu.preview);
                addMenuItem(contentMenu, AppContentMenu.buy);
            }
        }
        if (content instanceof Subscription && !content.subscribed) {
            addMenuItem(contentMenu, AppContentMenu.buy);
        }
        contentMenu.setLayout(new FocusNavigator(2, 0));
        contentMenu.onShow();
        // The height is read after onShow has sized the menu. It sits 2 px from the right edge,
        // just under the cell, but is raised so it never runs into the footer. With a 320 px
        // canvas, a 20 px footer and a 100 px menu, the limit is 200; a cell at 180 with height 30
        // gives min(210, 200) = 200.
        int bottom = canvas.canvasHeight - AppView.footerHeight - contentMenu.height;
        contentMenu.setPosition(canvas.canvasWidth - contentMenu.width - 2,
                Math.min(cell.getScreenY() + cell.height, bottom));
        showOverlay(contentMenu);
    }

    private void onMenuItem(UiComponent item) throws Exception {
        Content content = menuContent;
        AppUserAgent agent = AppView.userAgent;
        if (item == AppContentMenu.play) {
            play(menuList, menuIndex);
        } else if (item == AppContentMenu.select) {
            // The loaded clips also become the category's children before the list opens.
            ArrayList clips = agent.loadClips(content);
            ((Category) content).children = clips;
            saveToHistory(canvas.contentView);
            canvas.setContentView(new ModuleRequest(content.title, clips, 3));
        } else if (item == AppContentMenu.viewAll) {
            saveToHistory(canvas.contentView);
            // Opens the clips module list; the chosen content is not used.
            canvas.setContentView(new ModuleRequest(3));
        } else if (item == AppContentMenu.info || item == AppContentMenu.details) {
            String text = content.title;
            if (content instanceof Subscription) {
                text += "\n" + ((Subscription) content).productName;
            } else if (content.getTypeGroup() == 32) {
                text += "\n" + getString(content.free ? "CONTENT_FREE" : "CONTENT_NOT_FREE");
            }
            View view = new View(AppDialog.getDialogContentWidth(), 0);
            view.setLayout(new FocusNavigator(2, 2));
            ImageBox icon = new ImageBox(content.getIcon());
            icon.anchor = PaintContext.HCENTER;
            view.addComponent(icon);
            view.addComponent(new TextView(text, fontDefaultPlain, AppDialog.getDialogContentWidth()));
            // A dialog with no buttons, holding the icon and the text.
            showDialog(new AppDialog(getString("CONTENT_MENU_INFO"), view, null, null));
        } else if (item == AppContentMenu.addToFavourites || item == AppContentMenu.removeFromFavourites) {
            // The favourites are reloaded and the home screen refreshed only when the server
            // answers status 1; otherwise nothing changes.
            if (item == AppContentMenu.addToFavourites ? agent.addFavourite(content) : agent.removeFavourite(content)) {
                favouriteCategory.children = agent.loadFavourites(favouriteCategory);
                HomeView.refreshFavourites();
            }
        } else if (item == AppContentMenu.preview) {
            Media preview = new Media(content.contentId, content.title);
            preview.type = content.type;
            // The stream URL already has a query, so "&preview=1" adds one more parameter. The
            // preview plays as a one-item list.
            preview.url = ((Media) content).url + "&preview=1";
            ArrayList list = new ArrayList();
            list.add(preview);
            play(list, 0);
        } else if (item == AppContentMenu.buy) {
            // The buy request runs first, and the dialog shows whether it went through.
            showInfoMessage(getString("CONTENT_MENU_BUY"),
                    getString(agent.buy(content) ? "DIALOG_BUY_DONE" : "DIALOG_BUY_FAILED"));
        }
    }
}
