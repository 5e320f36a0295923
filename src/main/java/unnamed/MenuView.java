/*
 * Pop-up menu overlay listing app modules with one row highlighted in a fixed band. visibleIndices
 * maps the visible positions to menuItems, leaving out TV, radio or clips when disabled. UP and
 * DOWN start a short scroll: tick moves scrollOffset by 9 px per step and shifts the selection
 * when a 16 px row is passed. paint draws the frame from top, middle and bottom images, then seven
 * text rows that follow scrollOffset. FIRE opens the module behind the selected entry.
 */
package unnamed;

import com.ixletor.j2me.AppView;
import com.ixletor.j2me.app;
import com.ixletor.j2me.toolkit.ui.QPMMIDlet;
import com.ixletor.j2me.toolkit.ui.View;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class MenuView
	extends Overlay
{
	private static Image titleImage = QPMMIDlet.loadImage("/images/menuTitle.png");
	private static Image separatorImage = QPMMIDlet.loadImage("/images/menuSeparator.png");
	private static Image topImage = QPMMIDlet.loadImage("/images/menuTop.png");
	private static Image middleImage = QPMMIDlet.loadImage("/images/menuMiddle.png");
	private static Image bottomImage = QPMMIDlet.loadImage("/images/menuBottom.png");
	private static int topWidth = topImage.getWidth();
	/**
	 * Three quarters of the canvas width, computed once when the class loads.
	 */
	private static final int menuWidth = app.getCanvas().canvasWidth * 3 / 4;

	private static String[] menuItems =
	{
		app.getString("MENU_HOME"),
		app.getString("MENU_TV"),
		app.getString("MENU_RADIO"),
		app.getString("MENU_CLIPS"),
		app.getString("MENU_SEARCH"),
		app.getString("MENU_SERVICE"),
		app.getString("MENU_HELP"),
		app.getString("MENU_EXIT")
	};

	/**
	 * Positions in menuItems of the entries shown, in order.
	 */
	private int[] visibleIndices;

	private int visibleCount;

	private View panel;

	private int selectedIndex = 0;
	/**
	 * 0 when idle; below 0 while scrolling down, above 0 while scrolling up, in pixels.
	 */
	private int scrollOffset = 0;

	public MenuView()
	{
		int tabIndex = ((AppView) AppView.canvas.contentView).currentTab;

		visibleCount = menuItems.length;

		int x = 0;
		while (x < 3)
		{
			// Drops one entry for each of the low three state bits that is clear. The array is
			// sized by this count but filled using the disabled checks below, so both must drop
			// the same entries.
			if ((app.onOffState & 1 << x) == 0)
				--visibleCount;
			++x;
		}

		visibleIndices = new int[visibleCount];
		selectedIndex = 0;

		int visibleIndex = 0;
		x = 0;
		while (x < menuItems.length)
		{
			if ((app.tvDisabled() && x == 1) || (app.radioDisabled() && x == 2) || (app.clipDisabled() && x == 3))
			{
				++x;
				continue;
			}

			visibleIndices[visibleIndex] = x;

			// Starts on the entry for the current tab; if that entry is hidden, the first visible
			// entry is used.
			if (x == tabIndex)
				selectedIndex = visibleIndex;

			++visibleIndex;
			++x;
		}

		panel = new View(0, 0, menuWidth, 146);

		panel.anchor = PaintContext.HCENTER | PaintContext.VCENTER;
		panel.setPadding(26, 6, 16, 3);
		panel.setNavigator(new FocusNavigator(2, 3));
		panel.font = app.fontDefaultPlain;
		panel.setInkColor(0xffffffff);

		this.addComponent(panel);
		onShow();
	}

	public final int handleKey(int key)
	{
		switch (key)
		{
			case -1001:
			case -7:
			case -6:
				// Back and soft keys close the menu and resume any media it interrupted.
				app.hideMenu();
				app.resumeMedia();
				break;
			case Canvas.UP:
				// UP while already scrolling up moves the selection at once, from idle it starts a
				// scroll, and during a down scroll it cancels it; with 6 entries, 0 wraps to 5.
				if (scrollOffset > 0)
				{
					selectedIndex = (selectedIndex + visibleCount - 1) % visibleCount;
				}
				else if (scrollOffset == 0)
				{
					scrollOffset = 1;
				}
				else
				{
					scrollOffset = 0;
				}
				break;
			case Canvas.DOWN:
				if (scrollOffset < 0)
				{
					selectedIndex = (selectedIndex + 1) % visibleCount;
				}
				else if (scrollOffset == 0)
				{
					scrollOffset = -1;
				}
				else
				{
					scrollOffset = 0;
				}
				break;
			case Canvas.FIRE:
				app.hideMenu();
				// Goes to the menuItems position of the entry, not its visible position.
				app.gotoModule(visibleIndices[selectedIndex]);
				break;
		}

		// Every key is consumed, so none reaches the view behind the overlay.
		return -9999;
	}

	public final void paint(PaintContext pc)
	{
		Overlay.drawBackground(pc);

		int x = this.panel.x;
		int y = this.panel.y;
		int panelWidth = this.panel.width;
		int imageHeight;

		int topY = y;
		imageHeight = topImage.getHeight();
		// The top image is drawn as a left piece, a right piece and a centre piece, so the frame
		// fits any panel width.
		pc.drawRegion(topImage, 0, 0, topWidth - 10, imageHeight, 0, x, y, PaintContext.TOP | PaintContext.LEFT);
		pc.drawRegion(topImage, 10, 0, topWidth - 10, imageHeight, 0, x + panelWidth, y, PaintContext.TOP | PaintContext.RIGHT);
		pc.drawRegion(topImage, 10, 0, topWidth - 20, imageHeight, 0, x + (panelWidth >> 1), y, PaintContext.TOP | PaintContext.HCENTER);

		// The middle strip starts 26 px below the top and runs 112 px, redrawn every 5 px.
		int middleY = y += 26;
		int middleHeight = 112;

		int bottomY = middleY + middleHeight;
		imageHeight = middleImage.getHeight();

		for (y = middleY; y < bottomY; y += 5)
		{
			pc.drawRegion(middleImage, 0, 0, topWidth - 10, imageHeight, 0, x, y, PaintContext.TOP | PaintContext.LEFT);
			pc.drawRegion(middleImage, 10, 0, topWidth - 10, imageHeight, 0, x + panelWidth, y, PaintContext.TOP | PaintContext.RIGHT);
		}

		imageHeight = bottomImage.getHeight();
		pc.drawRegion(bottomImage, 0, 0, topWidth - 10, imageHeight, 0, x, bottomY, PaintContext.TOP | PaintContext.LEFT);
		pc.drawRegion(bottomImage, (topWidth << 1) - panelWidth - 10, 0, panelWidth - topWidth + 10, imageHeight, 0, x + panelWidth, bottomY, PaintContext.TOP | PaintContext.RIGHT);
		pc.drawRegion(bottomImage, 10, 0, topWidth - 20, imageHeight - 2, 0, x + (panelWidth >> 1), bottomY, PaintContext.TOP | PaintContext.HCENTER);

		y = topY;

		pc.font = app.fontDefaultBold;
		pc.setColor(this.panel.getInkColor());
		pc.drawImage(titleImage, x + 6, y + 6, PaintContext.TOP | PaintContext.LEFT);

		// The highlight band is row 3 of the seven 16 px rows, 48 px below the strip start.
		y = middleY + 1 + 12 * 4;

		int i;
		int dx;
		int dy;

		for (i = 0; i < 15; ++i)
		{
			// The gradient index rises 0 to 7 and then falls 7 to 1, so the band is shaded the
			// same towards both edges.
			pc.setColor(Colors.focusedGradient[i <= 7 ? i : 15 - i]);
			dx = x + 1;
			dy = y + i;
			pc.drawLine(dx, dy, (x + panelWidth) - 4, dy);
		}

		pc.drawImage(Colors.arrowImage, x + 5, y + 3, PaintContext.TOP | PaintContext.LEFT);

		if (separatorImage != null)
		{
			for (y = middleY; y < bottomY; y += 16)
				pc.drawRegion(separatorImage, 0, 0, panelWidth - 4, 1, 0, x + 1, y, PaintContext.TOP | PaintContext.LEFT);

		}
		pc.font = app.fontDefaultPlain;
		y = middleY;
		for (i = 0; i < 7; ++i)
		{
			// Row 3 keeps the full ink colour; other rows use the ink masked with 0xafffffff,
			// which for white ink gives 0xafffffff.
			if (i == 3)
				pc.setColor(this.panel.getInkColor() & 0xffffffff);
			else
				pc.setColor(this.panel.getInkColor() & 0xafffffff);

			if (scrollOffset < 0)
			{
				// Past 8 px the row content shifts one entry and the text moves 16 px back: at -10
				// a row is drawn 7 px below its slot and shows the next entry.
				dx = (scrollOffset < -8) ? 1 : 0;
				dy = (scrollOffset < -8) ? 16 : 0;
				pc.drawString(menuItems[visibleIndices[(selectedIndex + visibleCount - 3 + i + dx) % visibleCount]], x + 16, y + i * 16 + 1 + scrollOffset + dy, PaintContext.TOP | PaintContext.LEFT);
				continue;
			}
			if (scrollOffset > 0)
			{
				dx = (scrollOffset > 8) ? -1 : 0;
				dy = (scrollOffset > 8) ? -16 : 0;
				pc.drawString(menuItems[visibleIndices[(selectedIndex + visibleCount - 3 + i + dx) % visibleCount]], x + 16, y + i * 16 + 1 + scrollOffset + dy, PaintContext.TOP | PaintContext.LEFT);
				continue;
			}
			// Centres the selection in row 3: with entry 0 selected of 6, rows show entries 3, 4,
			// 5, 0, 1, 2, 3.
			pc.drawString(menuItems[visibleIndices[(selectedIndex + visibleCount - 3 + i) % visibleCount]], x + 16, y + i * 16 + 1, PaintContext.TOP | PaintContext.LEFT);
		}
	}

	public final void tick()
	{
		if (scrollOffset != 0)
		{
			if (scrollOffset < 0)
			{
				// From -1 the offset goes to -10, then -19, which passes -16, so one step takes
				// two ticks.
				scrollOffset -= 9;

				if (scrollOffset <= -16)
				{
					selectedIndex = (selectedIndex + 1) % visibleCount;
					scrollOffset = 0;
				}
			}
			else
			{
				scrollOffset += 9;

				if (scrollOffset >= 16)
				{
					selectedIndex = (selectedIndex + visibleCount - 1) % visibleCount;
					scrollOffset = 0;
				}
			}
		}

		super.tick();
	}

}
