package unnamed;

import com.ixletor.j2me.data.Content;

/** The cell of a clip. */
public class SpaceCell extends DigitCell {

	public SpaceCell(Content clip, int width, int height) {
		super(clip, width, height, 2);
	}
}
