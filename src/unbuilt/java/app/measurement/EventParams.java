/*
 * Wraps a Bundle of event parameters and offers typed reads of its entries, iteration through
 * ParamsIterator, and Parcel serialization.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import e3.ParcelableBase;
import vision.barcode.ParamsIterator;
import vision.barcode.ParcelWriter;
import w1.ParcelableCreator;

public final class EventParams extends ParcelableBase implements Iterable {
   public static final Parcelable.Creator<EventParams> CREATOR = new ParcelableCreator(29);
   public final Bundle bundle;

   public EventParams(Bundle bundle) {
      this.bundle = bundle;
   }

   @Override
   public final Iterator iterator() {
      return new ParamsIterator(this);
   }

   public final Object getParam(String key) {
      return this.bundle.get(key);
   }

   public final Double getValue() {
      // Bundle.getDouble returns 0.0 for a missing or non-double entry, so this never yields null
      // even though the return type is Double.
      return this.bundle.getDouble("value");
   }

   public final String getCurrency() {
      return this.bundle.getString("currency");
   }

   @Override
   public final String toString() {
      return this.bundle.toString();
   }

   public final Bundle toBundle() {
      // Returns a new Bundle, so callers and writeToParcel get a copy whose top-level entries can
      // change without altering this object's bundle.
      return new Bundle(this.bundle);
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int i = ParcelWriter.beginObjectHeader(parcel, 20293);
      ParcelWriter.writeBundle(parcel, 2, this.toBundle());
      ParcelWriter.finishObjectHeader(parcel, i);
   }
}
