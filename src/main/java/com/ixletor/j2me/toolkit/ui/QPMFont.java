/*
 * Abstract bitmap font: subclasses supply each character's advance and its glyph rows as bit
 * masks, and the shared code here measures text and turns it into an int pixel buffer drawn with
 * one drawRGB call per character or run. Style is a bit set read by the isX tests, and the italic
 * and underline bits change both the measured width and the drawing.
 */
package com.ixletor.j2me.toolkit.ui;

import unnamed.PaintContext;
import unnamed.SystemFont;

public abstract class QPMFont {
	public static QPMFont createDefaultFont() {
		return createFont(0);
	}

	public static QPMFont createFont(int style) {
		return new SystemFont(style);
	}

	public int style;
	public int height;
	public int baseline;

	public QPMFont(String name, int style) {
		this.style = style;
	}
	
	/**
	 * Style bits are 1 bold, 2 italic and 4 underline; bold is only reported, and the drawing code
	 * in this class does not read it.
	 */
	public final boolean isBold() {
		return (style & 1) == 1;
	}
	
	public final boolean isItalic() {
		return (style & 2) == 2;
	}
	
	public final boolean isUnderlined() {
		return (style & 4) == 4;
	}
	
	public final int measureString(String s) {
		char[] chars = s.toCharArray();
		return measureChars(chars, 0, s.length());
	}
	
	/**
	 * Sums the advances of len characters starting at offset; italic adds one pixel so the shifted
	 * upper rows fit, e.g. advances 5 and 4 in italic give 10.
	 */
	public final int measureChars(char[] data, int offset, int len) {
		int width = 0;
		
		for(int i = offset + len - 1; i >= offset; --i) {
			width += getCharAdvance(data[i]);
		}
		
		if(isItalic()) {
			++width;
		}
		
		return width;
	}
	
	public final int getCharWidth(char ch) {
		return getCharAdvance(ch);
	}
	
	/**
	 * Printable ASCII 32..126 maps to 0..94 and 160..255 maps to 96..191, so 'A' (65) gives 33;
	 * newline and carriage return share glyph 0 with space, and any other character gets 95.
	 */
	public static int charToGlyphIndex(char ch) {
		int glyph;
		if((ch >= 32) && (ch < 127)) {
			glyph = ch - 32;
		} else if((ch > 159) && (ch <= 255)) {
			glyph = ch - 64;
		} else if((ch == '\n') || (ch == '\r')) {
			glyph = 0;
		} else {
			glyph = 95;
		}
		return glyph;
	}
	
	public abstract int getCharAdvance(char ch);
	public abstract int getGlyphRow(char ch, int index);
	
	public void drawChar(PaintContext c, char ch, int x, int y,int color) {
		int w = measureChars(new char[] { ch }, 0, 1);
		int[] buf = new int[w * height];
		
		for(int yy = 0; yy < height; ++yy) {
			if((yy == height - 1) && (isUnderlined())) {
				// The underline fills the last row.
				for(int xx = 0; xx < w; ++xx) {
					buf[xx + (yy * w)] = color;
				}
			} else {
				int wx = getCharAdvance(ch);
				// Column xx tests bit wx - xx of the row mask, so with an advance of 5 the columns
				// read bits 5 down to 1.
				int bit = 1 << wx;
				int val = getGlyphRow(ch, yy);
				
				// Rows from the top down to height/2 are shifted one pixel right to form the
				// slant; pixels never set stay 0, which has zero alpha.
				if((isItalic()) && (yy <= (height >> 1))) {
					for(int xx = 0; xx < wx; ++xx) {
						if((val & bit) != 0) {
							buf[xx + 1 + (yy * w)] = color;
						}
						bit >>= 1;
					}
				} else {
					for(int xx = 0; xx < wx; ++xx) {
						if((val & bit) != 0) {
							buf[xx + (yy * w)] = color;
						}
						bit >>= 1;
					}
				}
			}
		}
		
		c.drawRGB(buf, 0, w, x, y, w, height, true);
	}
	
	public void drawChars(PaintContext c, char[] str, int offset, int length, int x, int y,int color) {
		if(str == null) {
			return;
		}
		if(str.length == 0) {
			return;
		}
		if(length <= 0) {
			return;
		}
		// Empty, non-positive or negative arguments draw nothing.
		if(offset < 0) {
			return;
		}
		
		int w = measureChars(str, offset, length);
		int[] buf = new int[w * height];
		
		for(int yy = 0; yy < height; ++yy) {
			if((yy == height - 1) && (isUnderlined())) {
				// The underline fills the last row.
				for(int xx = 0; xx < w; ++xx) {
					buf[xx + (yy * w)] = color;
				}
			} else {
				// px is the left edge of the current character within the shared buffer, advanced
				// by each character's width.
				int px = 0;
				
				int end = offset + length;
				for(int i = offset; i < end; ++i) {
					int wx = getCharAdvance(str[i]);
					int bit = 1 << wx;
					int val = getGlyphRow(str[i], yy);
					
					if((isItalic()) && (yy <= (height >> 1))) {
						for(int xx = 0; xx < wx; ++xx) {
							if((val & bit) != 0) {
								buf[px + xx + 1 + (yy * w)] = color;
							}
							bit >>= 1;
						}
					} else {
						for(int xx = 0; xx < wx; ++xx) {
							if((val & bit) != 0) {
								buf[px + xx + (yy * w)] = color;
							}
							bit >>= 1;
						}
					}
					
					px += wx;
				}
			}
		}
		
		c.drawRGB(buf, 0, w, x, y, w, height, true);
	}
}
