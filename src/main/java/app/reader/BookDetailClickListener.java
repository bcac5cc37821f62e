/*
 * Handles the two action buttons on a store book's detail screen. It reaches the screen through
 * the adapter's host activity and uses the book id carried in that activity's launch intent. Mode
 * 0 saves the book for later: it creates a new Book record or flags the stored one, then relabels
 * the button and reports a read_later event. Any other mode shows the loading spinner, hides the
 * list and runs an async StoreBookTransaction set whose variant depends on whether a Book with
 * that id already exists.
 */
package app.reader;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.HashMap;

import org.tallenex.serialreader.PremiumUpgradeActivity;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.StoreBookDetail;

public final class BookDetailClickListener implements View.OnClickListener {
  public final Button button;
  /**
   * 0 selects the read-later path; every other value selects the subscribe path.
   */
  public final int mode;
  public final BookListAdapter owner;

  public BookDetailClickListener(BookListAdapter owner, Button button, int mode) {
    this.mode = mode;
    this.owner = owner;
    this.button = button;
  }

  @Override
  public final void onClick(View view) {
    BookListAdapter owner = this.owner;
    switch (mode) {
      case 0: {
        StoreBookDetail activity = (StoreBookDetail) owner.host;
        activity.getSharedPreferences(activity.getString(R.string.preferences_label), 0).getBoolean("purchasedPremium", false);
        if (Boolean.valueOf(true)) {
          CardScaleAnimator animator = new CardScaleAnimator(this, 0);
          Spring animation = SpringSystem.create().createSpring();
          animation.addListener(animator);
          animation.setEndValue(1);
          Realm realm = Realm.getDefaultInstance();
          RealmQuery query = realm.where(Book.class);
          StoreBookDetail activity2 = (StoreBookDetail) owner.host;
          query.equalTo("oid", activity2.bookIntent.getStringExtra("_id"));
          // An empty result means no local Book has this oid, so transaction mode 0 builds one
          // from the intent extras; otherwise mode 1 sets readLater on the stored record.
          if (query.findAll().size() <= 0) {
            realm.executeTransactionAsync(new ReadLaterTransaction(this, 0), null, null);
          } else {
            realm.executeTransactionAsync(new ReadLaterTransaction(this, 1), null, null);
          }
          realm.close();
          Button button = this.button;
          button.setText("Saved for later!");
          // Clearing the background and turning the text green marks the button as done; nothing
          // in this method restores the old label.
          button.setBackground(null);
          button.setTextColor(Color.parseColor("#27ae60"));
          HashMap params = new HashMap();
          params.put("book_id", activity2.bookIntent.getStringExtra("_id"));
          new EventReporter().sendEvent("read_later", params, owner.getContext());
        } else {
          Intent intent = new Intent(owner.getContext(), PremiumUpgradeActivity.class);
          ((StoreBookDetail) owner.host).startActivity(intent);
          HashMap params = new HashMap();
          params.put("source", "Store - Read Later");
          new EventReporter().sendEvent("premium_roadblock", params, owner.getContext());
        }
        break;
      }
      default: {
        Spring animation = SpringSystem.create().createSpring();
        animation.addListener(new CardScaleAnimator(this, 1));
        animation.setEndValue(1);

        View bookList = (ListView) ((StoreBookDetail) owner.host).findViewById(R.id.bookDetailList);
        StoreBookDetail activity = (StoreBookDetail) owner.host;
        ((ProgressBar) activity.findViewById(R.id.bookDetailLoading)).setVisibility(0);
        bookList.setVisibility(8);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery query = realm.where(Book.class);
        query.equalTo("oid", activity.bookIntent.getStringExtra("_id"));
        // A book with no local record uses modes 0, 1 and 2 as the transaction, success and error
        // callbacks, and only this case sends the subscription event; an existing record uses
        // modes 3, 4 and 5.
        if (query.findAll().size() == 0) {
          HashMap params = new HashMap();
          params.put("book_id", activity.bookIntent.getStringExtra("_id"));
          new EventReporter().sendEvent("subscription", params, owner.getContext());
          realm.executeTransactionAsync(
              new StoreBookTransaction(this, 0),
              new StoreBookTransaction(this, 1),
              new StoreBookTransaction(this, 2)
          );
        } else {
          realm.executeTransactionAsync(
              new StoreBookTransaction(this, 3),
              new StoreBookTransaction(this, 4),
              new StoreBookTransaction(this, 5)
          );
        }
        realm.close();
        break;
      }
    }
  }
}
