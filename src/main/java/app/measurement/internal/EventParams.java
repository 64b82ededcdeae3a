package app.measurement.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import safeparcel.ParcelableBase;
import serialization.ParcelWriter;

/**
 * Event parameters held in a Bundle and iterated by key.
 */
public final class EventParams extends ParcelableBase implements Iterable<String> {
    public static final Parcelable.Creator<EventParams> CREATOR = new EventParamsCreator();

    public final Bundle params;

    public EventParams(Bundle bundle) {
        this.params = bundle;
    }

    @Override
    public final Iterator<String> iterator() {
        return new EventParamsIterator(this);
    }

    /**
     * A copy, so changes the caller makes do not reach the held params.
     */
    public final Bundle getBundleCopy() {
        return new Bundle(this.params);
    }

    /**
     * Bundle.getDouble returns 0.0 for a missing or non-double "value", so an absent value reads
     * as 0.0.
     */
    public final Double getValue() {
        return Double.valueOf(this.params.getDouble("value"));
    }

    public final Object getParam(String str) {
        return this.params.get(str);
    }

    @Override
    public final String toString() {
        return this.params.toString();
    }

    public final String getCurrency() {
        return this.params.getString("currency");
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Writes the bundle as field 2, the only field EventParamsCreator reads back.
        int header = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeBundle(parcel, 2, getBundleCopy());
        ParcelWriter.finishHeader(parcel, header);
    }
}
