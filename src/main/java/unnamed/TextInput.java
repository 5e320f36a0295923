package unnamed;

import com.ixletor.j2me.toolkit.ui.QPMCanvas;
import com.ixletor.j2me.toolkit.ui.QPMFont;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class TextInput extends ButtonBase {
    public StringBuffer text;
    public boolean masked;
    public boolean committed = true;
    public int caretPos;
    public boolean caretVisible;
    public int lastKey = -1;
    public int cycleIndex;
    public int maxLength = 1024;
    public boolean autoScroll = true;
    public int scrollX;
    public int mode;
    public String locale;
    public int blinkDelay = 1400;
    public int blinkTick;

    public TextInput(int x, int y, int width, int height) {
        super(x, y, width, height);
        this.text = new StringBuffer();
        this.caretPos = 0;
        blinkTick = 0;
        this.mode = 0;
        this.selectKeyTable();
    }

    public final String getText() {
        return this.text.toString();
    }

    public final void setText(String text) {
        this.text = new StringBuffer(text);
        this.caretPos = this.text.length();
        this.committed = true;
    }

    private void updateComposition(boolean commit) {
        if (!commit) {
            this.committed = false;
            this.blinkTick = 0;
        } else {
            if (!this.committed) {
                this.lastKey = -1;
                this.cycleIndex = 0;
                ++this.caretPos;
                this.committed = true;
                this.blinkTick = 0;
                this.caretVisible = false;
            }
        }
    }

    public final void setMode(int m) {
        if (m >= 0 && m <= 4) {
            this.mode = m;
            this.selectKeyTable();
        }
    }

    private boolean isNumericMode() {
        return (this.mode & 4) == 4;
    }

    public final void paint(PaintContext g) {
        String dispStr = this.getText();
        char[] asterisks;
        if (this.masked) {
            asterisks = new char[dispStr.length()];

            for (int i = 0; i < asterisks.length; ++i) {
                asterisks[i] = '*';
            }

            dispStr = String.valueOf(asterisks);
        }

        if (this.hasFillColor) {
            g.setColor(this.getFillColor());
            g.fillRect(0, 0, this.width, this.height);
        }

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(0, 0, this.width + 1, this.height);
        int clampWidth = this.width - 2;
        int cursorLeft = 0;
        int cursorRight = 0;
        QPMFont qpmFont = this.getFont();
        Font lcdFont;
        if (qpmFont != null) {
            cursorLeft = qpmFont.measureString(dispStr.substring(0, this.caretPos + (this.committed ? 0 : 1))) - cursorRight;
            cursorRight = qpmFont.measureString(dispStr);
        } else {
            lcdFont = g.getFont();
            cursorLeft = lcdFont.stringWidth(dispStr.substring(0, this.caretPos + (this.committed ? 0 : 1))) - cursorRight;
            cursorRight = lcdFont.stringWidth(dispStr);
        }

        int offset = Math.max(0, cursorRight - clampWidth);
        if (this.scrollX > cursorLeft) {
            this.scrollX = cursorLeft;
        } else if (cursorLeft - this.scrollX > clampWidth) {
            this.scrollX = cursorLeft - clampWidth;
        }

        this.scrollX = Math.min(offset, this.scrollX);
        offset = this.scrollX;
        if (!this.autoScroll) {
            offset = 0;
        }

        g.translate(1 - offset, 0);
        g.setColor(this.getInkColor());
        g.font = this.getFont();
        g.drawString(dispStr, 0, 0, PaintContext.TOP | PaintContext.LEFT);
        this.paintCaret(g);
        g.translate(offset - 1, 0);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private void paintCaret(PaintContext g) {
        if (this.caretVisible) {
            int caretX = 0;
            char c = '\u0000';
            int caretW = 1;
            QPMFont qpmFont = this.getFont();
            Font lcdFont;
            if (this.caretPos <= this.text.length()) {
                char[] buf = new char[this.caretPos];
                this.text.getChars(0, this.caretPos, buf, 0);
                if (qpmFont != null) {
                    caretX = qpmFont.measureChars(buf, 0, this.caretPos);
                    if (!this.committed) {
                        c = this.text.charAt(this.caretPos);
                        caretW = qpmFont.getCharWidth(c);
                    } else if (caretX >= this.width && !this.autoScroll && this.text.charAt(this.caretPos - 1) == 32) {
                        caretX -= qpmFont.getCharWidth(' ');
                    }
                } else {
                    lcdFont = g.getFont();
                    caretX = lcdFont.charsWidth(buf, 0, this.caretPos);
                    if (!this.committed) {
                        c = this.text.charAt(this.caretPos);
                        caretW = lcdFont.charWidth(c);
                    } else if (caretX >= this.width && !this.autoScroll && this.text.charAt(this.caretPos - 1) == 32) {
                        caretX -= lcdFont.charWidth(' ');
                    }
                }
            }

            g.translate(caretX - 1, 0);
            g.setColor(this.getInkColor());
            g.fillRect(0, 0, caretW, this.height);
            if (c != 0) {
                g.setColor(this.getFillColor() | -16777216);
                g.drawChar(c, 0, 0, PaintContext.LEFT | PaintContext.TOP);
            }

            g.translate(1 - caretX, 0);
        }

    }

    // Returns -9999 when the key was consumed, otherwise the key code itself.
    public final int handleKey(int keyCode) {
        int result = keyCode;

        try {
            switch (keyCode) {
                case -1001:
                    if (this.committed) {
                        if (this.caretPos > 0) {
                            this.text.deleteCharAt(this.caretPos - 1);
                            --this.caretPos;
                        }
                    } else {
                        this.committed = true;
                        this.text.deleteCharAt(this.caretPos);
                    }
                    result = -9999;
                    break;
                case Canvas.LEFT:
                    if (!this.committed) {
                        this.updateComposition(true);
                        result = -9999;
                    }

                    if (this.caretPos > 0) {
                        --this.caretPos;
                        result = -9999;
                    }
                    break;
                case Canvas.RIGHT:
                    if (!this.committed) {
                        this.updateComposition(true);
                        result = -9999;
                    } else if (this.caretPos < this.text.length()) {
                        ++this.caretPos;
                        result = -9999;
                    }
                    break;
                case Canvas.KEY_POUND:
                case Canvas.KEY_STAR:
                case Canvas.KEY_NUM0:
                case Canvas.KEY_NUM1:
                case Canvas.KEY_NUM2:
                case Canvas.KEY_NUM3:
                case Canvas.KEY_NUM4:
                case Canvas.KEY_NUM5:
                case Canvas.KEY_NUM6:
                case Canvas.KEY_NUM7:
                case Canvas.KEY_NUM8:
                case Canvas.KEY_NUM9:
                    int num = keyCode - Canvas.KEY_NUM0;
                    if (keyCode == Canvas.KEY_STAR) {
                        num = 10;
                    } else if (keyCode == Canvas.KEY_POUND) {
                        num = 11;
                    }

                    if (this.committed) {
                        if (this.text.length() < this.maxLength) {
                            this.lastKey = num;
                            this.cycleIndex = 0;
                            if (this.caretPos < this.text.length()) {
                                this.text.insert(this.caretPos, this.keyChars[this.lastKey].charAt(this.cycleIndex));
                            } else {
                                this.text.append(this.keyChars[this.lastKey].charAt(this.cycleIndex));
                            }

                            this.updateComposition(false);
                            if (this.isNumericMode()) {
                                this.updateComposition(true);
                            }
                        }
                    } else if (this.lastKey == num) {
                        this.cycleIndex = (this.cycleIndex + 1) % this.keyChars[this.lastKey].length();
                        if (this.caretPos < this.text.length()) {
                            this.text.setCharAt(this.caretPos, this.keyChars[this.lastKey].charAt(this.cycleIndex));
                        } else {
                            this.text.append(this.keyChars[this.lastKey].charAt(this.cycleIndex));
                        }

                        this.updateComposition(false);
                    } else {
                        this.updateComposition(true);
                        if (this.text.length() < this.maxLength) {
                            this.lastKey = num;
                            this.cycleIndex = 0;
                            if (this.caretPos < this.text.length()) {
                                this.text.insert(this.caretPos, this.keyChars[this.lastKey].charAt(this.cycleIndex));
                            } else {
                                this.text.append(this.keyChars[this.lastKey].charAt(this.cycleIndex));
                            }

                            this.updateComposition(false);
                        }
                    }

                    result = -9999;
                    break;
                default:
                    if (keyCode >= 32 && keyCode <= 255) {
                        if (!this.committed) {
                            this.updateComposition(true);
                        }

                        if (this.text.length() < this.maxLength) {
                            if (this.caretPos < this.text.length()) {
                                this.text.insert(this.caretPos, (char) keyCode);
                            } else {
                                this.text.append((char) keyCode);
                            }

                            this.updateComposition(false);
                            this.updateComposition(true);
                        }

                        result = -9999;
                    }
            }
        } catch (Throwable ignored) {
            ;
        }

        return result;
    }

    public final void tick() {
        int fps = QPMCanvas.getFrameRate();
        ++this.blinkTick;
        this.caretVisible = super.selected && this.blinkTick % fps < fps >> 1;
        if (this.caretVisible && !this.committed) {
            int elapsedMs = this.blinkTick * 1000 / fps;
            if (elapsedMs >= this.blinkDelay) {
                this.updateComposition(true);
            }
        }

    }

    public final void setLocale(String localeToSet) {
        this.locale = localeToSet;
        this.selectKeyTable();
    }

    private void selectKeyTable() {
        if (!this.committed) {
            this.updateComposition(true);
        }

        this.keyChars = TextInput.multiTapTable[this.locale != null && this.locale.toLowerCase().startsWith("fr") ? 1 : 0][this.mode];
    }

    // Multi-tap layouts indexed by [locale][mode][key]; keys 0-9, then * and #.
    private static final String[][][] multiTapTable = new String[][][]{{{" 0", "1:;,.?!@#$%^&*()_-+={}[]|\\/\"\'<>~`", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9", " *", " #"}, {" 0", "1:;,.?!@#$%^&*()_-+={}[]|\\/\"\'<>~`", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9", " *", " #"}, {" 0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9", " ", " "}, {" 0", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9", " ", " "}, {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "0"}}, {{" 0", "1:;,.?!@#$%^&*()_-+={}[]|\\/\"\'<>~`", "abc\u00e7\u00e0\u00e2\u00e1\u00e42", "def\u00e9\u00e8\u00ea\u00eb3", "ghi\u00ee\u00ef\u00ed4", "jkl5", "mno\u00f4\u00f3\u00f6\u00f16", "pqrs\u00df7", "tuv\u00f9\u00fb\u00fa\u00fc8", "wxyz9", " *", " #"}, {" 0", "1:;,.?!@#$%^&*()_-+={}[]|\\/\"\'<>~`", "ABC\u00c7\u00c0\u00c2\u00c1\u00c42", "DEF\u00c9\u00c8\u00ca\u00cb3", "GHI\u00ce\u00cf\u00cd4", "JKL5", "MNO\u00d4\u00d3\u00d6\u00d16", "PQRS7", "TUV\u00d9\u00db\u00da\u00dc8", "WXYZ9", " *", " #"}, {" 0", "1", "abc\u00e7\u00e0\u00e2\u00e1\u00e42", "def\u00e9\u00e8\u00ea\u00eb3", "ghi\u00ee\u00ef\u00ed4", "jkl5", "mno\u00f4\u00f3\u00f6\u00f16", "pqrs\u00df7", "tuv\u00f9\u00fb\u00fa\u00fc8", "wxyz9", " ", " "}, {" 0", "1", "ABC\u00c7\u00c0\u00c2\u00c1\u00c42", "DEF\u00c9\u00c8\u00ca\u00cb3", "GHI\u00ce\u00cf\u00cd4", "JKL5", "MNO\u00d4\u00d3\u00d6\u00d16", "PQRS7", "TUV\u00d9\u00db\u00da\u00dc8", "WXYZ9", " ", " "}, {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "0"}}};
    private String[] keyChars;
}
