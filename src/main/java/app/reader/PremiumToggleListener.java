/*
 * Reacts to the read-later and pause switches on the book issues screen by checking the
 * purchasedPremium preference. With premium, it opens the default Realm and runs an asynchronous
 * transaction that writes the switch's new state for the activity's current book. Without premium,
 * it opens the upgrade screen and reports a premium_roadblock event whose source names the switch.
 */
package app.reader;

import android.content.Intent;
import android.widget.CompoundButton;

import java.util.HashMap;

import org.tallenex.serialreader.BookIssuesActivity;
import org.tallenex.serialreader.PremiumUpgradeActivity;
import org.tallenex.serialreader.R;

import app.callbacks.ErrorCallback;
import io.realm.Realm;

public final class PremiumToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final BookIssuesAdapter fragment;

    public PremiumToggleListener(BookIssuesAdapter fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    // Mode 0 is the "read later" switch, any other mode the "pause" switch; both need premium.
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int mode = this.mode;
        BookIssuesAdapter fragment = this.fragment;
        switch (mode) {
            case 0:
                {
                    BookIssuesActivity activity = fragment.activity;
                    // A missing preference counts as not purchased.
                    if (activity.getSharedPreferences(activity.getString(R.string.preferences_label), 0)
                            .getBoolean("purchasedPremium", false)) {
                        // A new Realm reference is taken on each toggle and handed to
                        // RealmTransactionCloser together with the adapter.
                        Realm realm = Realm.getDefaultInstance();
                        String bookId = activity.bookId;
                        // The 0 passed to both BookFlagUpdate and RealmTransactionCloser
                        // selects the read-later flag, and the two must stay matched. This branch
                        // passes no error callback, unlike the pause branch.
                        realm.executeTransactionAsync(new BookFlagUpdate(0, bookId, isChecked), new RealmTransactionCloser(0, realm, fragment), null);
                    } else {
                        // The intent and the event use the adapter's context, while the launch
                        // goes through the activity.
                        activity.startActivity(new Intent(fragment.getContext(), PremiumUpgradeActivity.class));
                        HashMap map = new HashMap<>();
                        // The source value tells this roadblock apart from the pause one.
                        map.put("source", "Book Issues - Read Later");
                        new EventReporter().sendEvent("premium_roadblock", map, fragment.getContext());
                    }
                    return;
                }
            default:
                {
                    BookIssuesActivity activity = fragment.activity;
                    if (activity.getSharedPreferences(activity.getString(R.string.preferences_label), 0)
                            .getBoolean("purchasedPremium", false)) {
                        String bookId = activity.bookId;
                        Realm realm = Realm.getDefaultInstance();
                        // Index 1 selects the pause flag in both BookFlagUpdate and
                        // RealmTransactionCloser, and a failed transaction goes to ErrorCallback
                        // 7.
                        realm.executeTransactionAsync(new BookFlagUpdate(1, bookId, isChecked), new RealmTransactionCloser(1, realm, fragment), new ErrorCallback(7));
                    } else {
                        activity.startActivity(new Intent(fragment.getContext(), PremiumUpgradeActivity.class));
                        HashMap map = new HashMap<>();
                        map.put("source", "Book Issues - Pause");
                        new EventReporter().sendEvent("premium_roadblock", map, fragment.getContext());
                    }
                    return;
                }
        }
    }
}
