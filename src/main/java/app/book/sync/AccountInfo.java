package app.book.sync;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import app.notify.b_2;

import j4.o0_2;

import app.book.sync.g_2;
import app.book.sync.i0_2;

public final class AccountInfo extends w2.a_2 {
    public static final Parcelable.Creator<AccountInfo> CREATOR = new android.support.v4.media.a_2(26);
    public final int versionCode;
    public final IBinder accountAccessor;
    public final s2.a_2 connectionResult;
    public final boolean saveDefaultAccount;
    public final boolean fromCrossClient;

    public AccountInfo(int versionCode, IBinder iBinder, s2.a_2 connectionResult, boolean saveDefaultAccount, boolean fromCrossClient) {
        this.versionCode = versionCode;
        this.accountAccessor = iBinder;
        this.connectionResult = connectionResult;
        this.saveDefaultAccount = saveDefaultAccount;
        this.fromCrossClient = fromCrossClient;
    }

    /**
     * Equal only when the connection results match and the accessors taken from both binders
     * match. versionCode and the two flags do not take part.
     */
    @Override
    public final boolean equals(Object obj) {
        g_2 accessor;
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
        if (this.connectionResult.equals(other.connectionResult)) {
            g_2 otherAccessor = null;
            IBinder iBinder = this.accountAccessor;
            if (iBinder == null) {
                accessor = null;
            } else {
                int ignored = v2.a_2.d;
                // A binder living in this process yields its own local g_2. Otherwise a new i0_2
                // is wrapped around the binder, so a remote side gives a fresh object on every
                // call.
                IInterface local = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                if (local instanceof g_2) {
                    accessor = (g_2)local;
                } else {
                    accessor = new i0_2(iBinder);
                }
            }
            // A null binder on either side leaves that accessor null before the final comparison.
            IBinder iBinder2 = other.accountAccessor;
            if (iBinder2 != null) {
                int ignored = v2.a_2.d;
                IInterface otherLocal = iBinder2.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                if (otherLocal instanceof g_2) {
                    otherAccessor = (g_2)otherLocal;
                } else {
                    otherAccessor = new i0_2(iBinder2);
                }
            }
            if (b_2.x(accessor, otherAccessor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = o0_2.A0(parcel, 20293);
        o0_2.v0(parcel, 1, this.versionCode);
        IBinder iBinder = this.accountAccessor;
        // The binder is written only when present, so a null accessor leaves tag 2 out of the
        // parcel entirely.
        if (iBinder != null) {
            int binderStart = o0_2.A0(parcel, 2);
            parcel.writeStrongBinder(iBinder);
            o0_2.D0(parcel, binderStart);
        }
        o0_2.w0(parcel, 3, this.connectionResult, i);
        o0_2.u0(parcel, 4, this.saveDefaultAccount);
        o0_2.u0(parcel, 5, this.fromCrossClient);
        o0_2.D0(parcel, start);
    }
}
