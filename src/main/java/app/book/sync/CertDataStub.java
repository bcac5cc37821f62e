package app.book.sync;

import android.os.Parcel;

import app.book.sync.t;

public abstract class CertDataStub extends d3.a_2 implements t {
    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData", 0);
    }

    @Override
    public final boolean h(int i, Parcel parcel, Parcel parcel2) {
        // Code 1 replies with a binder wrapping p(), and code 2 with the int d. Any other code
        // returns false, so the transaction is reported as not handled.
        if (i != 1) {
            if (i != 2) {
                return false;
            }
            int hashCode = ((s2.l_2)this).d;
            parcel2.writeNoException();
            parcel2.writeInt(hashCode);
        } else {
            b3.a_2 wrapper = new b3.a_2(((s2.l_2)this).p());
            parcel2.writeNoException();
            int ignored = d3.b_2.a;
            parcel2.writeStrongBinder(wrapper);
        }
        return true;
    }
}
