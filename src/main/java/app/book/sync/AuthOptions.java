/*
 * Stores telemetry settings as a SafeParcelable: a version, two on/off switches and two batch
 * limits, written under tags 1 to 5.
 */
package app.book.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AuthOptions extends AbstractSafeParcelable {
    public static final Parcelable.Creator<RootTelemetryConfiguration> CREATOR = RootTelemetryConfiguration.CREATOR;
    public final boolean methodInvocationTelemetryEnabled;
    public final int version;
    public final boolean methodTimingTelemetryEnabled;
    public final int batchPeriodMillis;
    public final int maxMethodInvocationsInBatch;

    /**
     * The arguments follow tag order, not the field declaration order above: version, invocation
     * switch, timing switch, batch period, then batch size.
     */
    public AuthOptions(int version, boolean methodInvocationTelemetryEnabled, boolean methodTimingTelemetryEnabled, int batchPeriodMillis, int maxMethodInvocationsInBatch) {
        this.version = version;
        this.methodInvocationTelemetryEnabled = methodInvocationTelemetryEnabled;
        this.methodTimingTelemetryEnabled = methodTimingTelemetryEnabled;
        this.batchPeriodMillis = batchPeriodMillis;
        this.maxMethodInvocationsInBatch = maxMethodInvocationsInBatch;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Each value is written as given, with no range check, so zero or negative batch values
        // pass through unchanged.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        SafeParcelWriter.writeBoolean(parcel, 2, this.methodInvocationTelemetryEnabled);
        SafeParcelWriter.writeBoolean(parcel, 3, this.methodTimingTelemetryEnabled);
        SafeParcelWriter.writeInt(parcel, 4, this.batchPeriodMillis);
        SafeParcelWriter.writeInt(parcel, 5, this.maxMethodInvocationsInBatch);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
