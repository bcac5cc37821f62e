package app.book.sync;

import android.os.Parcel;
import android.os.Parcelable;

import j4.o0_2;

public final class AuthOptions extends w2.a_2 {
    public static final Parcelable.Creator<AuthOptions> CREATOR = new android.support.v4.media.a_2(27);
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
        int start = o0_2.A0(parcel, 20293);
        o0_2.v0(parcel, 1, this.id);
        o0_2.u0(parcel, 2, this.autoSync);
        o0_2.u0(parcel, 3, this.notify);
        o0_2.v0(parcel, 4, this.interval);
        o0_2.v0(parcel, 5, this.retries);
        o0_2.D0(parcel, start);
    }
}
