/*
 * Holds the data of one transfer record and writes it to an Android Parcel as numbered fields
 * framed by ParcelWriter begin and finish calls. Field numbers run from 2 through 12 in
 * declaration order, and whatever reads the record back must use the same numbers. The copy
 * constructor copies each field from another record, sharing the endpoint and attachment objects
 * rather than cloning them.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import parcelwriter.ParcelWriter;

public final class TransferRecord extends base.AbstractParcelable
{
	public static final Parcelable.Creator<TransferRecord> CREATOR = new creator.ParcelCreator(27);
	public String source;
	public String target;
	public Endpoint endpoint;
	public long timestamp;
	public boolean complete;
	public String message;
	public final Attachment header;
	public long offset;
	public Attachment trailer;
	public final long length;
	public final Attachment footer;
	public TransferRecord(String source, String target, Endpoint endpoint, long timestamp, boolean complete, String message, Attachment header, long offset, Attachment trailer, long length, Attachment footer)
	{
		this.source = source;
		this.target = target;
		this.endpoint = endpoint;
		this.timestamp = timestamp;
		this.complete = complete;
		this.message = message;
		this.header = header;
		this.offset = offset;
		this.trailer = trailer;
		this.length = length;
		this.footer = footer;
	}
	public final void writeToParcel(Parcel parcel, int flags)
	{
		// The value returned here is passed to finishObject at the end, so every field write must
		// happen between these two calls.
		int size = ParcelWriter.beginObject(parcel, 20293);
		ParcelWriter.writeString(parcel, 2, source);
		ParcelWriter.writeString(parcel, 3, target);
		ParcelWriter.writeParcelable(parcel, 4, endpoint, flags);
		long time = timestamp;
		// Primitives get a header whose last argument matches the bytes written next: 8 for each
		// long and 4 for the int.
		ParcelWriter.writeHeader(parcel, 5, 8);
		parcel.writeLong(time);
		// The boolean is stored as an int, 1 for true and 0 for false.
		int value = complete ? 1 : 0;
		ParcelWriter.writeHeader(parcel, 6, 4);
		parcel.writeInt(value);
		ParcelWriter.writeString(parcel, 7, message);
		ParcelWriter.writeParcelable(parcel, 8, header, flags);
		time = offset;
		ParcelWriter.writeHeader(parcel, 9, 8);
		parcel.writeLong(time);
		ParcelWriter.writeParcelable(parcel, 10, trailer, flags);
		ParcelWriter.writeHeader(parcel, 11, 8);
		parcel.writeLong(length);
		ParcelWriter.writeParcelable(parcel, 12, footer, flags);
		ParcelWriter.finishObject(parcel, size);
	}
	public TransferRecord(TransferRecord transferRecord)
	{
		checks.Checks.notNull(transferRecord);
		source = transferRecord.source;
		target = transferRecord.target;
		endpoint = transferRecord.endpoint;
		timestamp = transferRecord.timestamp;
		complete = transferRecord.complete;
		message = transferRecord.message;
		header = transferRecord.header;
		offset = transferRecord.offset;
		trailer = transferRecord.trailer;
		length = transferRecord.length;
		footer = transferRecord.footer;
	}
}
