/*
 * Writes frame geometry, a rotation flag and a label into a Parcel in safe-parcel form. An object
 * header is opened, and ids 2 to 8 follow as ints, each behind a 4-byte size header. The label
 * string goes under id 9, and the header is closed with its start position. Field ids and their
 * order fix the byte layout.
 */
package vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;
import safeparcel.AbstractSafeParcelable;

public final class ParcelableFrameInfo extends AbstractSafeParcelable {
    public int version;
    public int width;
    public int height;
    public int left;
    public int top;
    public int bottom;
    public boolean rotated;
    public String label;
    public static final Parcelable.Creator<ParcelableFrameInfo> CREATOR = new ParcelableCreator(22);

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // headerStart must be passed to finishObjectHeader after the last field.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(version);
        SafeParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(width);
        SafeParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(height);
        SafeParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(left);
        SafeParcelWriter.writeHeader(parcel, 6, 4);
        parcel.writeInt(top);
        SafeParcelWriter.writeHeader(parcel, 7, 4);
        parcel.writeInt(bottom);
        SafeParcelWriter.writeHeader(parcel, 8, 4);
        // rotated is written as the int 1 or 0 under id 8.
        parcel.writeInt(rotated ? 1 : 0);
        SafeParcelWriter.writeString(parcel, 9, label);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
