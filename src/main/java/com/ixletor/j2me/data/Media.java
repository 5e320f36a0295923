/*
 * Playable content read from parsed XML field arrays. The constructor maps fields by position, and
 * the two parsers build lists of type group 16 or 32.
 */
package com.ixletor.j2me.data;

import com.ixletor.j2me.util.ArrayList;

import unnamed.Logger;
import unnamed.XmlParser;

public class Media extends Content {
   public boolean repeat = false;
    public int delay = 0;
    public int sortOrder = 0;
    public String fileCode;
    public String url = null;

    /**
     * Fields: 0 id, 2 title, 1 file code (group 16 only), 3 sub-type, 5 free when "1", 6 signed
     * repeat and delay, 7 sort order. With fewer than four fields the type stays 0, without the
     * group.
     */
    public Media(String[] fields, int type) {
        this(fields[0], fields[2]);
        if (type == 16) {
            this.setFileCode(fields[1]);
        }

        if (fields.length > 3) {
            // Group 32 with a field value of "2" gives type 34. A non-numeric value throws, and
            // the calling parser then stops.
            this.type = type | Integer.parseInt(fields[3]);
        }

        if (fields.length > 5) {
            super.free = fields[5].equals("1");
        }

        int param;
        if (fields.length > 6) {
            // 10 gives repeat with delay 10, -5 gives no repeat with delay 5, and 0 gives neither.
            param = Integer.parseInt(fields[6]);
            this.repeat = param > 0;
            this.delay = Math.abs(param);
        }

        if (fields.length > 7) {
            this.sortOrder = Integer.parseInt(fields[7]);
        }

    }

    public Media(String contentId, String title) {
        super(contentId, title);
    }

    // Keeps the last three characters, left-padded with zeros.
    public final void setFileCode(String s) {
        // "7" becomes "007", and "1234" becomes "234".
        this.fileCode = "00" + s;
        this.fileCode = this.fileCode.substring(this.fileCode.length() - 3);
    }

    public static ArrayList parseMedia(String src) {
        ArrayList result = new ArrayList();

        try {
            // Any status other than 1 gives an empty list. An exception keeps the items parsed so
            // far.
            if (XmlParser.parseStatus(src) == 1) {
                String[] items = XmlParser.parseObjects(src);

                for(int i = 0; i < items.length; ++i) {
                    String[] fields = XmlParser.parseFields(items[i]);
                    Media media = new Media(fields, 16);
                    result.add(media);
                }
            }
        } catch (Exception e) {
            Logger.errorWithCause(e.getMessage(), e);
        }

        return result;
    }

    public static ArrayList parseMediaList(String src, Content parent) {
        ArrayList medias = new ArrayList();

        try {
            if (XmlParser.parseStatus(src) == 1) {
                String[] items = XmlParser.parseObjects(src);

                for(int i = 0; i < items.length; ++i) {
                    String[] fields = XmlParser.parseFields(items[i]);
                    Content content = new Media(fields, 32);
                    if (parent != null) {
                        content.parent = parent;
                    }

                    medias.add(content);
                }
            }
        } catch (Exception e) {
            Logger.errorWithCause(e.getMessage(), e);
        }

        return medias;
    }
}
