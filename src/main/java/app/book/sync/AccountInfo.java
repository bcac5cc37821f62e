/*
 * Holds an account-accessor binder, a ConnectionResult and two flags as a SafeParcelable.
 * writeToParcel lays them out under tags 1 to 5 inside one object header. equals decides identity
 * from connectionResult plus the IAccountAccessor that each side's binder resolves to. The fields
 * are public and final, so an instance is fixed once built.
 */
package app.book.sync;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zav;

public final class AccountInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zav> CREATOR = zav.CREATOR;
    public final int versionCode;
    public final IBinder accountAccessor;
    public final ConnectionResult connectionResult;
    public final boolean saveDefaultAccount;
    public final boolean fromCrossClient;

    public AccountInfo(int versionCode, IBinder binder, ConnectionResult connectionResult, boolean saveDefaultAccount, boolean fromCrossClient) {
        this.versionCode = versionCode;
        this.accountAccessor = binder;
        this.connectionResult = connectionResult;
        this.saveDefaultAccount = saveDefaultAccount;
        this.fromCrossClient = fromCrossClient;
    }

    @Override
    public final boolean equals(Object obj) {
        IAccountAccessor accessor;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccountInfo)) {
            return false;
        }
        AccountInfo other = (AccountInfo)obj;
        // this.connectionResult must not be null, since equals is called on it. A differing result
        // ends the comparison with false before either binder is queried.
        if (this.connectionResult.equals(other.connectionResult)) {
            IAccountAccessor otherAccessor = null;
            IBinder binder = this.accountAccessor;
            if (binder == null) {
                accessor = null;
            } else {
                // A binder living in this process yields its own local IAccountAccessor. Otherwise a new proxy
                // is wrapped around the binder, so a remote side gives a fresh object on every
                // call.
                IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                if (local instanceof IAccountAccessor) {
                    accessor = (IAccountAccessor)local;
                } else {
                    accessor = IAccountAccessor.Stub.asInterface(binder);
                }
            }
            IBinder otherBinder = other.accountAccessor;
            // A null binder on either side leaves that side's accessor null.
            if (otherBinder != null) {
                IInterface otherLocal = otherBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                if (otherLocal instanceof IAccountAccessor) {
                    otherAccessor = (IAccountAccessor)otherLocal;
                } else {
                    otherAccessor = IAccountAccessor.Stub.asInterface(otherBinder);
                }
            }
            // Objects.equal is null-safe, so two instances with null binders and equal results are
            // equal. Binders in this process compare through their local accessor objects.
            if (Objects.equal(accessor, otherAccessor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned start position goes to finishObjectHeader, which fills in the block's size.
        // Every write between the two calls forms the object's body.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        IBinder binder = this.accountAccessor;
        // With a null binder, tag 2 is left out entirely instead of being written as a null entry.
        if (binder != null) {
            SafeParcelWriter.writeIBinder(parcel, 2, binder, false);
        }
        // Passing false makes a null connectionResult leave out tag 3 as well.
        SafeParcelWriter.writeParcelable(parcel, 3, this.connectionResult, i, false);
        SafeParcelWriter.writeBoolean(parcel, 4, this.saveDefaultAccount);
        SafeParcelWriter.writeBoolean(parcel, 5, this.fromCrossClient);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
