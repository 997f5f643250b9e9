/*
 * Picture record with an id, a name, a date, an owner reference, a type code and raw image bytes.
 * serialize writes a six-field line tagged 13 whose layout importProfilePicture reads. Both import
 * methods pass the fields to the database's saveProfile and store the old-to-new id pair in map.
 * Equality and hash depend on the entry id alone.
 */
package app.entry;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import data.DatabaseRegistry;

import java.util.Date;
import java.util.Map;

import app.transfer.RecordCodec;

public class Picture {
    private final long ownerRef;
    private long entryId;
    private String name;
    private Date date;
    private int type;
    private byte[] imageData;

    public Picture(long entryId, String name, Date date, long ownerRef, int type, byte[] imageData) {
        this.entryId = entryId;
        this.name = name;
        this.date = date;
        this.ownerRef = ownerRef;
        this.type = type;
        this.imageData = imageData;
    }

    /**
     * Fields: 1 old id, 2 name, 3 date in milliseconds and 4 owner reference as serialize writes
     * them, 5 the int type. Any other length is ignored, and unparsable numbers throw.
     */
    public static void importProfilePicture(Map<Long, Long> map, String[] fields) {
        if (fields.length != 6) {
            return;
        }
        long oldId = Long.parseLong(RecordCodec.unquote(fields[1]));
        long pictureId = DatabaseRegistry.getInstance().getDatabase().
                saveProfile(-1, RecordCodec.unquote(fields[2]), 
                        Long.parseLong(RecordCodec.unquote(fields[3])), 
                        Long.parseLong(RecordCodec.unquote(fields[4])), 
                        Integer.parseInt(RecordCodec.unquote(fields[5])), false, false);
        map.put(Long.valueOf(oldId), Long.valueOf(pictureId));
    }

    /**
     * Five-field variant without the type field, for which the constant 2 is passed instead.
     */
    public static void importPictureDefault(Map<Long, Long> map, String[] fields) {
        if (fields.length != 5) {
            return;
        }
        long oldId = Long.parseLong(RecordCodec.unquote(fields[1]));
        long pictureId = DatabaseRegistry.getInstance().getDatabase().
                saveProfile(-1, RecordCodec.unquote(fields[2]), 
                        Long.parseLong(RecordCodec.unquote(fields[3])), 
                        Long.parseLong(RecordCodec.unquote(fields[4])), 2, false, false);
        map.put(Long.valueOf(oldId), Long.valueOf(pictureId));
    }

    public String serialize() {
        return RecordCodec.encodeInt(13) + ";" + RecordCodec.encodeLong(getEntryId()) + ";" + RecordCodec.quote(getName()) + ";" + RecordCodec.encodeLong(getDate().getTime()) + ";" + RecordCodec.encodeLong(getOwnerRef()) + ";" + RecordCodec.encodeInt(getType()) + "\n";
    }

    public Date getDate() {
        return this.date;
    }

    /**
     * Decodes the stored bytes on every call. With no bytes the result is null, and BitmapFactory
     * also returns null for bytes it cannot decode.
     */
    public Bitmap getBitmap() {
        if (this.imageData != null) {
            return BitmapFactory.decodeByteArray(this.imageData, 0, this.imageData.length);
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Picture) {
            return getEntryId() == ((Picture) obj).getEntryId();
        }
        return false;
    }

    public int getType() {
        return this.type;
    }

    public long getEntryId() {
        return this.entryId;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Truncates the long id to its low 32 bits, so equal ids always share a hash, which keeps it
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        return (int) getEntryId();
    }

    public long getOwnerRef() {
        return this.ownerRef;
    }

    /**
     * Names longer than 20 characters are cut to 20 and given three dots, so a 25-character name
     * becomes 23 characters.
     */
    public String getShortName() {
        return this.name.length() > 20 ? this.name.substring(0, 20) + "..." : this.name;
    }

    @Override
    public String toString() {
        return this.entryId + " - " + this.name + " - " + this.ownerRef + " - " + this.date;
    }
}
