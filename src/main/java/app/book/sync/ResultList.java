package app.book.sync;

import android.os.Parcel;
import android.os.Parcelable;

import j4.o0_2;

import java.util.List;

public final class ResultList extends w2.a_2 {
    public static final Parcelable.Creator<ResultList> CREATOR = new android.support.v4.media.a_2(23);

    public final int versionCode;
    public List items;

    public ResultList(int versionCode, List list) {
        this.versionCode = versionCode;
        this.items = list;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // versionCode goes under tag 1 and items under tag 2. The value from the opening call
        // closes the block.
        int start = o0_2.A0(parcel, 20293);
        o0_2.v0(parcel, 1, this.versionCode);
        o0_2.z0(parcel, 2, this.items);
        o0_2.D0(parcel, start);
    }
}
