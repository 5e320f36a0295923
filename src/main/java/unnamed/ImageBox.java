package unnamed;

import com.ixletor.j2me.toolkit.ui.QPMFont;

import javax.microedition.lcdui.Image;

/**
 * {@link ImageBox} is a simple image viewer component.
 *
 */
public final class ImageBox extends UiComponent {
    
    /**
     * Lower bounds for the box size. With a null image they become the size itself.
     */
    private int fallbackHeight, fallbackWidth;
    public Image image;
    private static String unavailableText = "Image unavailable";

    /**
	 * Creates a new {@link ImageBox}.
	 *
	 * @param image The image to be displayed by this box.
	 */
    public ImageBox(final Image image) {
        super(0, 0);
        // autoSize must be set before setImage: value 3 sets both bits, so width and height both
        // grow to fit the image.
        autoSize = 3;
        setImage(image);
    }

    public final void paint(final PaintContext context) {
        if (image == null) {
            int y = context.getFont().getHeight();
            QPMFont font = getFont();
            if (font != null) {
                y = font.height;
                context.font = font;
            }
            context.setColor(getInkColor());
            // Putting the bottom at (height + fontHeight) / 2 centres the text vertically.
            context.drawString(unavailableText, width >> 1, height + y >> 1, PaintContext.HCENTER | PaintContext.BOTTOM);
            context.drawRect(2, 2, width - 4, height - 4);
        } else {
            // The shift binds looser than the minus, so this is (width - imageWidth) / 2. It is
            // negative when the image is wider, and the clip trims both sides.
            int x = width - image.getWidth() >> 1;
            int y = height - image.getHeight() >> 1;
            // An image taller than the box is top-aligned, not centred, so its top part shows.
            if (height < image.getHeight()) {
                y =0;
            }
            final int originalClipX = context.getClipX();
            final int originalClipY = context.getClipY();
            final int originalClipW = context.getClipWidth();
            final int originalClipH = context.getClipHeight();

            // clipRect intersects with the current clip, so the image can never paint outside the
            // box. The old clip is restored afterwards.
            context.clipRect(0, 0, width, height);

            // Drawing errors are swallowed so the clip restore below always runs.
            try {
                context.drawImage(image, x, y, PaintContext.TOP | PaintContext.LEFT);
            } catch (Exception ex) {
                // ignore
            }
            context.setClip(originalClipX, originalClipY, originalClipW, originalClipH);
        }
    }

    private void setImage(final Image image) {
        this.image = image;
        if (this.image == null) {
            this.width = this.fallbackWidth;
            height = fallbackHeight;
        } else {
            // bit 1 sizes the width, bit 2 the height from the image
            if ((autoSize & 1) == 1) {
                width = Math.max(this.fallbackWidth, this.image.getWidth());
            }

            if ((autoSize & 2) == 2) {
                height = Math.max(fallbackHeight, this.image.getHeight());
            }
        }
    }
}
