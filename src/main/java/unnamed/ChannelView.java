/*
 * Shows a section title cell with an item list under it, and animates its height between the title
 * alone and the full layout height. Selection starts the animation: setSelected calls expand or
 * collapse, which set a signed step. Each tick then waits a short shared delay, moves the height
 * by that step and clamps it. When opening, tick plays a sound and moves focus to the title or the
 * list. When the view shrinks back to the title, focus returns to the title.
 */
package unnamed;

import com.ixletor.j2me.app;
import com.ixletor.j2me.data.Content;
import com.ixletor.j2me.data.Media;
import com.ixletor.j2me.toolkit.ui.QPMMIDlet;
import com.ixletor.j2me.toolkit.ui.View;

import javax.microedition.lcdui.Image;

public class ChannelView extends View
{
	private static Image normalImage;
	private int viewAllX;
	/**
	 * Static, so every ChannelView shares one pause counter; expand or collapse on any instance
	 * restarts the wait for all of them.
	 */
	private static int delayTicks = 0;
	private boolean expanding;
	private boolean collapsing;
	private int scrollStep;
	/**
	 * Animation stage: 2 after a height change is requested, 3 once the open sound has played, 4
	 * after focus has been settled, 1 after closing back to the title.
	 */
	private int phase = 0;
	public DigitCell channelLabel;
	public ItemList itemList;
	private boolean showLabel;

	static
	{
		normalImage = QPMMIDlet.loadImage("/images/channelNormal.png");
		// loaded without keeping the result
		QPMMIDlet.loadImage("/images/channelFocused.png");
	}

	public ChannelView(DigitCell label, ItemList list)
	{
		this(label, list, false);
	}

	public ChannelView(DigitCell label, ItemList list, boolean showLabel)
	{
		super(label.width, label.height);

		this.channelLabel = label;
		this.itemList = list;

		this.addComponent(label);
		this.addComponent(list);

		super.needsRepaint = true;
		this.showLabel = showLabel;

		// X where paint starts the channel text: the width minus both images and a 3 px gap; paint
		// adds 5 more.
		viewAllX = this.width - normalImage.getWidth() - 3 - QPMMIDlet.loadImage("/images/viewAllNormal.png").getWidth();
		this.scrollStep = 0;
	}

	public void setSelected(boolean selectedValue)
	{
		// Repeating the current state would restart the animation, so it returns early.
		if (selectedValue == selected)
			return;

		super.setSelected(selectedValue);

		// A view still at title height can only focus its title; an opened one focuses its list.
		if (selectedValue)
			setFocusedChild(this.height == channelLabel.height ? channelLabel : itemList);

		if (!collapsing)
		{
			if (selectedValue)
				expand();

			if (!selectedValue)
				collapse();
		}
	}

	public final boolean isFullyOpen()
	{
		int listHeight;
		if ((listHeight = itemList.height) > 0)
		{
			// Counts as open once more than half the list shows; with a 16 px title and a 42 px
			// list, that means a height of 38 or more.
			if (this.height - channelLabel.height > listHeight >> 1)
				return true;
			return false;
		}

		// An empty list has no height to compare, so selection decides.
		return selected;
	}

	public final void expandFully()
	{
		int divisor = 3;
		scrollStep = (layoutHeight - this.height) / divisor;
		expanding = true;
		phase = 2;
		delayTicks = 0;
	}

	public void expand()
	{
		int speedDivider = 3;

		// A third of the remaining distance: growing from 16 to a layout height of 60 gives a step
		// of 14, so 30, 44, 58, then 60 after clamping.
		scrollStep = (layoutHeight - this.height) / speedDivider;
		expanding = true;
		phase = 2;
		delayTicks = 0;
	}

	public final void collapse()
	{
		int speedDivider = 3;

		// A list 42 high gives -14; a list under 3 high gives 0, so tick never moves it.
		scrollStep = -itemList.height / speedDivider;
		expanding = false;
		phase = 2;
		delayTicks = 0;
	}

	public void playOpenSound()
	{
		app.playOpenSound();
		phase = 3;
	}

	public final void returnToTitle()
	{
		setFocusedChild(channelLabel);
		phase = 1;
	}

	public final void tick()
	{
		if (scrollStep != 0)
		{
			// Waits six ticks before the first height change.
			if (delayTicks < 6)
			{
				++delayTicks;
			}
			else
			{
				int minHeight = channelLabel.height;
				int maxHeight = layoutHeight;
				// True only on the first opening step, while the shown list part is still smaller
				// than one step.
				if (scrollStep > 0 && this.height - minHeight < scrollStep)
					playOpenSound();

				// Keeps the height between the title height and the layout height, so an overshoot
				// stops at the limit.
				this.height = Math.max(minHeight, Math.min(this.height + scrollStep, maxHeight));

				this.painted = false;

				if (expanding)
				{
					// A negative step while expanding means the view was taller than the layout;
					// it stops after one clamped step.
					if (scrollStep < 0 && this.height <= maxHeight)
					{
						scrollStep = 0;
					}
					else if (scrollStep > 0 && this.height >= maxHeight)
					{
						scrollStep = 0;
					}
				}
				else if (scrollStep < 0 && this.height <= minHeight)
				{
					scrollStep = 0;
					returnToTitle();
				}
			}
		}
		else if (phase == 3)
		{
			// Runs once the height has stopped after the open sound; focus goes to the part that
			// now shows, and the list's own focused child is set again.
			if (selected)
			{
				UiComponent focusedChild;
				View focusedView;
				if (this.height == channelLabel.height || itemList == null)
					focusedView = channelLabel;
				else
					focusedView = itemList;

				if (!focusedView.selected)
				{
					setFocusedChild(focusedView);

					if (focusedView == itemList && (focusedChild = itemList.getFocusedChild()) != null)
						itemList.setFocusedChild(focusedChild);
				}
			}
			phase = 4;
			this.painted = false;
		}
		else if (!this.painted)
		{
			this.painted = true;
		}

		super.tick();
	}

	public final void paint(PaintContext context)
	{
		super.paint(context);

		Content content;
		// Only labelled views draw this, while the list has focus and its selected item is Media.
		if (showLabel && selected && itemList.selected && (content = (Content)itemList.items.get(itemList.getSelectedIndex())) instanceof Media)
		{
			context.setColor(-2758154);
			context.font = app.fontStandard;
			context.drawString(app.getString("CHANNEL_IN_CAPITAL") + " " + ((Media)content).fileCode,this.viewAllX + 5, 3, PaintContext.TOP | PaintContext.LEFT);
		}
	}

}
