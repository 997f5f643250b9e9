/*
 * Builds a sync id from this device's Android id, an underscore and a file-style timestamp of now.
 */
package app.device;

import app.format.DateHelper;

import java.util.Date;

public class SyncIdGenerator {
    public static String generateUId() {
        return   UniqueIdGenerator.getAndroidId() + "_" + DateHelper.getInstance().formatFileStamp(new Date());
    }
}
