/*
 * Holds the app's settings and persists them in the "app_configuration" record store, one text
 * string per record. load() starts from the field defaults and overwrites them from records 1 to
 * 4, and save() writes the same four fields back, so both methods depend on the same ID-to-field
 * order. Instances come only from load(), because the constructor is private.
 */
package com.ixletor.j2me;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.Logger;

public class AppConfiguration {

    public String dataVersion = "19700101";
    public int thumbWidth = 600;
    public int thumbHeight = 600;
    public int itemsPerPage = 10;
    /**
     * debugMode is neither read by load() nor written by save(), so it stays false unless code
     * sets it.
     */
    public boolean debugMode = false;
    
    private AppConfiguration() {
    }
    
    /**
     * Missing store: returns the field defaults. Records are read by fixed ID (1 version, 2 thumb
     * width, 3 thumb height, 4 items per page), and records past 4 are ignored. A parse failure is
     * only logged and closes the store, so earlier fields keep stored values and later ones keep
     * defaults.
     */
    public static AppConfiguration load() {
        AppConfiguration config = new AppConfiguration();
        RecordStore rs = null;
        try {
            // Passing false means a missing store is not created here; instead it raises
            // RecordStoreNotFoundException, which is handled below.
            rs = RecordStore.openRecordStore("app_configuration", false);
            int recordCount = rs.getNumRecords();
            // RMS record IDs start at 1, which is why the loop runs from 1 up to the record count.
            for (int i = 1; i <= recordCount; ++i) {
                switch (i) {
                    case 1:
                        // The bytes are decoded with the platform default charset, the same one
                        // getBytes() uses in save().
                        config.dataVersion = new String(rs.getRecord(i));
                        break;
                    case 2:
                        config.thumbWidth = Integer.parseInt(new String(rs.getRecord(i)));
                        break;
                    case 3:
                        config.thumbHeight = Integer.parseInt(new String(rs.getRecord(i)));
                        break;
                    case 4:
                        config.itemsPerPage = Integer.parseInt(new String(rs.getRecord(i)));
                        break;
                }
            }
            rs.closeRecordStore();
            Logger.warning("configuration @ " + config.dataVersion + "(" + config.thumbWidth + "," +
                    config.thumbHeight + "," + config.itemsPerPage + ",) loaded.");
        } catch (RecordStoreNotFoundException rsnfe) {
            Logger.warning(rsnfe.getMessage());
            Logger.warning("configuration defaults: " + config.dataVersion + "(" + config.thumbWidth + "," +
                    config.thumbHeight + "," + config.itemsPerPage + ",)" + ".");
        } catch (Exception e) {
            Logger.errorWithCause(e.getMessage(), e);
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception closeFailure) {
            }
        }
        
        return config;
    }
    
    public static void save(AppConfiguration config) {
        RecordStore rs = null;
        try {
            // Passing true creates the store on the first save.
            rs = RecordStore.openRecordStore("app_configuration", true);
            int recordCount = rs.getNumRecords();
            // An empty store gets four addRecord calls in field order, so the store assigns IDs 1
            // to 4 to match what load() reads; otherwise the existing records 1 to 4 are
            // overwritten in place.
            if (recordCount == 0) {
                byte[] data = config.dataVersion.getBytes();
                rs.addRecord(data, 0, data.length);
                // Ints are stored as decimal text, e.g. 600 becomes "600", which load() turns back
                // into an int with Integer.parseInt.
                data = (config.thumbWidth + "").getBytes();
                rs.addRecord(data, 0, data.length);
                data = (config.thumbHeight + "").getBytes();
                rs.addRecord(data, 0, data.length);
                data = (config.itemsPerPage + "").getBytes();
                rs.addRecord(data, 0, data.length);
            } else {
                byte[] data = config.dataVersion.getBytes();
                rs.setRecord(1, data, 0, data.length);
                data = (config.thumbWidth + "").getBytes();
                rs.setRecord(2, data, 0, data.length);
                data = (config.thumbHeight + "").getBytes();
                rs.setRecord(3, data, 0, data.length);
                data = (config.itemsPerPage + "").getBytes();
                rs.setRecord(4, data, 0, data.length);
            }
            rs.closeRecordStore();
            Logger.warning("configuration @ " + config.dataVersion + "(" + config.thumbWidth + "," +
                    config.thumbHeight + "," + config.itemsPerPage + ",) saved.");
        } catch (Exception e) {
            // Any failure is only logged, so the caller gets no signal that the settings were not
            // saved.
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
