/*
 * Writes one decoded barcode into a Parcel in safe-parcel form. writeToParcel opens an object
 * header, writes each field under its own numeric id in a fixed order from 2 to 18, and passes the
 * header start back to finishObjectHeader. Ints, the boolean and the double get explicit size
 * headers before their raw values. Strings, the point array, nested parcelables and bytes go
 * through writer helpers that take the id. Changing an id or its value type changes the bytes a
 * reader sees.
 */
package vision.barcode;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import safeparcel.AbstractSafeParcelable;

public final class BarcodeParcelable extends AbstractSafeParcelable {
    public int format;
    public String displayValue;
    public String rawValue;
    public int valueType;
    public Point[] cornerPoints;
    public Address address;
    public ContactInfo contactInfo;
    public EmailInfo emailInfo;
    public PhoneInfo phoneInfo;
    public SmsInfo smsInfo;
    public UrlInfo urlInfo;
    public WifiInfo wifiInfo;
    public GeoPoint geoPoint;
    public CalendarEvent calendarEvent;
    public byte[] rawBytes;
    public boolean flagEnabled;
    public double scoreValue;
    public static final Parcelable.Creator<BarcodeParcelable> CREATOR = new ParcelableCreator(11);

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // headerStart marks where this object begins. It must reach finishObjectHeader only after
        // every field is written.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        // The last argument is the payload size in bytes: 4 for each int, 8 for the double at id
        // 18.
        SafeParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(format);
        SafeParcelWriter.writeString(parcel, 3, displayValue);
        SafeParcelWriter.writeString(parcel, 4, rawValue);
        SafeParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(valueType);
        // Ids 6 to 16 carry the corner array, the nested info objects and the raw bytes, each
        // written by its helper. flags is passed on to the nested writes.
        SafeParcelWriter.writeTypedArray(parcel, 6, cornerPoints, flags);
        SafeParcelWriter.writeParcelable(parcel, 7, address, flags);
        SafeParcelWriter.writeParcelable(parcel, 8, contactInfo, flags);
        SafeParcelWriter.writeParcelable(parcel, 9, emailInfo, flags);
        SafeParcelWriter.writeParcelable(parcel, 10, phoneInfo, flags);
        SafeParcelWriter.writeParcelable(parcel, 11, smsInfo, flags);
        SafeParcelWriter.writeParcelable(parcel, 12, urlInfo, flags);
        SafeParcelWriter.writeParcelable(parcel, 13, wifiInfo, flags);
        SafeParcelWriter.writeParcelable(parcel, 14, geoPoint, flags);
        SafeParcelWriter.writeParcelable(parcel, 15, calendarEvent, flags);
        SafeParcelWriter.writeByteArray(parcel, 16, rawBytes);
        SafeParcelWriter.writeHeader(parcel, 17, 4);
        // The boolean travels as an int, 1 for true and 0 for false, under a 4-byte header.
        parcel.writeInt(flagEnabled ? 1 : 0);
        SafeParcelWriter.writeHeader(parcel, 18, 8);
        parcel.writeDouble(scoreValue);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
