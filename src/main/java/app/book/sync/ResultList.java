/*
 * Wraps a version code and a list of method invocations as a SafeParcelable; writeToParcel writes
 * both inside one object header.
 */
package app.book.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class ResultList extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TelemetryData> CREATOR = TelemetryData.CREATOR;

    public final int versionCode;
    /**
     * This field is not final, so the list can be replaced after construction; the writer uses
     * whichever list is set when it runs.
     */
    public List methodInvocations;

    public ResultList(int versionCode, List list) {
        this.versionCode = versionCode;
        this.methodInvocations = list;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // versionCode goes under tag 1 and methodInvocations under tag 2. The value from the opening call
        // closes the block.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        // With false, a null list leaves out tag 2. Each element is written as a typed Parcelable.
        SafeParcelWriter.writeTypedList(parcel, 2, this.methodInvocations, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
