/*
 * Packs a version code, an Account, a session id and a GoogleSignInAccount into a SafeParcelable.
 * writeToParcel writes them under tags 1 to 4, in the same order as the constructor's arguments.
 */
package app.book.sync;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zat;

public final class AccountRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zat> CREATOR = zat.CREATOR;
    public final int versionCode;
    public final Account account;
    public final GoogleSignInAccount signInAccount;
    /**
     * sessionId is written under tag 3, between the two account fields.
     */
    public final int sessionId;

    public AccountRequest(int versionCode, Account account, int sessionId, GoogleSignInAccount googleSignInAccount) {
        this.versionCode = versionCode;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccount = googleSignInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        // With writeNull false, a null account or signInAccount leaves its tag out. The flags
        // argument is passed through to each nested parcelable.
        SafeParcelWriter.writeParcelable(parcel, 2, this.account, flags, false);
        SafeParcelWriter.writeInt(parcel, 3, this.sessionId);
        SafeParcelWriter.writeParcelable(parcel, 4, this.signInAccount, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
