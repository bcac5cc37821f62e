package app.book.sync;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import j4.o0_2;

public final class AccountRequest extends w2.a_2 {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new android.support.v4.media.a_2(25);
    public final int versionCode;
    public final Account account;
    public final GoogleSignInAccount signInAccount;
    public final int sessionId;

    public AccountRequest(int versionCode, Account account, int sessionId, GoogleSignInAccount googleSignInAccount) {
        this.versionCode = versionCode;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccount = googleSignInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // flags is passed on to the nested account and sign-in account at tags 2 and 4. Tags 1 to
        // 4 must stay in this order for readers of the parcel.
        int start = o0_2.A0(parcel, 20293);
        o0_2.v0(parcel, 1, this.versionCode);
        o0_2.w0(parcel, 2, this.account, flags);
        o0_2.v0(parcel, 3, this.sessionId);
        o0_2.w0(parcel, 4, this.signInAccount, flags);
        o0_2.D0(parcel, start);
    }
}
