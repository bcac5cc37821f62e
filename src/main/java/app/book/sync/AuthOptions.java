package app.book.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AuthOptions extends AbstractSafeParcelable {
    public static final Parcelable.Creator<RootTelemetryConfiguration> CREATOR = RootTelemetryConfiguration.CREATOR;
    public final boolean autoSync;
    public final int id;
    public final boolean notify;
    public final int interval;
    public final int retries;

    public AuthOptions(int id, boolean autoSync, boolean notifyEnabled, int intervalMinutes, int maxRetries) {
        this.id = id;
        this.autoSync = autoSync;
        this.notify = notifyEnabled;
        this.interval = intervalMinutes;
        this.retries = maxRetries;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Fields are written under tags 1 to 5 in this order. The value from the opening call must
        // be handed to the closing call. Renumbering tags breaks any reader of these parcels.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.id);
        SafeParcelWriter.writeBoolean(parcel, 2, this.autoSync);
        SafeParcelWriter.writeBoolean(parcel, 3, this.notify);
        SafeParcelWriter.writeInt(parcel, 4, this.interval);
        SafeParcelWriter.writeInt(parcel, 5, this.retries);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
