/*
 * Base content item with id, title, type and a cached icon. type packs a group in bits 4-7 and a
 * sub-type in bits 0-3. Icons for certain types are kept in record stores whose name depends on
 * type and language suffix. saveIcon appends records that loadIcon later scans by id.
 */
package com.ixletor.j2me.data;

import com.ixletor.j2me.app;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.Logger;

public class Content {
   public String contentId;
    public String title;
    public int type;
    public Image icon;
    public boolean free;
    public Content parent;
    public boolean subscribed;

    public Content(String contentId, String title) {
        this.contentId = contentId;
        this.title = title;
    }

    public String toString() {
        return this.title;
    }

    public String getId() {
        return this.contentId;
    }

    /**
     * For type 49, the group is 48 and getSubType gives 1.
     */
    public final int getTypeGroup() {
        return this.type & 240;
    }

    public final int getSubType() {
        return this.type & 15;
    }

    public final boolean isSingleItem() {
        return (this.type & 15) == 1;
    }

    /**
     * A null result is not cached, so a missing icon is looked up again on each call.
     */
    public final Image getIcon() {
        if (this.icon == null) {
            this.icon = this.loadIcon();
        }

        return this.icon;
    }

    /**
     * Deletes every store in the list; missing stores and other failures are ignored.
     */
    public static void clearIconStores() {
        for(int i = 0; i < app.RS_ALL_ICONS.length; ++i) {
            try {
                RecordStore.deleteRecordStore(app.RS_ALL_ICONS[i]);
            } catch (RecordStoreNotFoundException e) {
            } catch (Exception e) {
            }
        }

    }

    // Each record holds the content id padded to 16 bytes, followed by the image data.
    public final Image loadIcon() {
        Image result = null;
        String storeName = null;
        // Other types have no store and get a null icon.
        switch(this.type) {
        case 17:
            storeName = "app_tv_icons";
            break;
        case 18:
            storeName = "app_radio_icons";
            break;
        case 48:
        case 49:
        case 50:
            storeName = "app_category_icons";
        }

        if (storeName == null) {
            return result;
        } else {
            try {
                storeName = storeName + app.getLanguageSuffixForRS();
                // false means a missing store is not created; that case is only logged and gives
                // null.
                RecordStore rs = RecordStore.openRecordStore(storeName, false);
                int recordCount = rs.getNumRecords();

                // Record ids start at 1. The scan stops at the first matching id, so later records
                // with the same id are never read.
                for(int i = 1; i <= recordCount; ++i) {
                    byte[] data = rs.getRecord(i);
                    // A record shorter than 16 bytes throws here, which ends the scan and is
                    // logged.
                    String id = new String(data, 0, 16);
                    if (id.trim().equals(this.getId())) {
                        result = Image.createImage(data, 16, data.length - 16);
                        break;
                    }
                }

                rs.closeRecordStore();
            } catch (RecordStoreNotFoundException e) {
                Logger.info(e.getMessage() + ": " + storeName);
            } catch (Exception e) {
                Logger.errorWithCause(e.getMessage(), e);
            }

            return result;
        }
    }

    /**
     * The image is decoded first, so the cached icon is set even if storing fails, and bad data
     * throws before anything is stored.
     */
    public final void saveIcon(byte[] data) {
        this.icon = Image.createImage(data, 0, data.length);
        String storeName = null;
        switch(this.type) {
        case 17:
            storeName = "app_tv_icons";
            break;
        case 18:
            storeName = "app_radio_icons";
            break;
        case 48:
        case 49:
        case 50:
            storeName = "app_category_icons";
        }

        if (storeName != null) {
            RecordStore rs = null;
            try {
                storeName = storeName + app.getLanguageSuffixForRS();
                rs = RecordStore.openRecordStore(storeName, true);
                byte[] combineData = new byte[data.length + 16];
                String id = this.getId();

                // Pads to 16 with spaces, which loadIcon's trim removes. An id over 16 bytes is
                // cut to its first 16.
                for(int len = id.length(); len < 16; ++len) {
                    id = id + " ";
                }

                System.arraycopy(id.getBytes(), 0, combineData, 0, 16);
                System.arraycopy(data, 0, combineData, 16, data.length);
                // Appends a new record, so saving the same id again adds another record rather
                // than replacing the first.
                rs.addRecord(combineData, 0, combineData.length);
                rs.closeRecordStore();
            } catch (RecordStoreNotFoundException e) {
                Logger.warning(e.getMessage() + ": " + storeName);
            } catch (Exception e) {
                Logger.errorWithCause(e.getMessage(), e);
                try {
                    if (rs != null) {
                        rs.closeRecordStore();
                    }
                } catch (Exception closeFailure) {
                }
            }

        }
    }

    public final Content getParent() {
        if (this.parent == null) {
            this.parent = null;
        }

        return this.parent;
    }
}
