/*
 * Handles a click in the add-book screen in one of two ways, chosen by mode. Mode 0 opens the
 * premium upgrade screen and reports a premium_roadblock event tagged with its source. Any other
 * mode starts a spring with a ButtonScaleAnimator bound to the add-book button, then opens a
 * system chooser for an EPUB file. The chooser's result comes back to the activity under its
 * PICK_BOOK_REQUEST code.
 */
package app.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import org.tallenex.serialreader.AddUserBookActivity;
import org.tallenex.serialreader.PremiumUpgradeActivity;
import org.tallenex.serialreader.R;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

import kotlin.jvm.internal.Intrinsics;

public final class AddBookClickListener implements View.OnClickListener {
  /**
   * Only 0 is special; every other value takes the file-picking path.
   */
  public final int mode;

  public final AddUserBookActivity activity;

  public AddBookClickListener(AddUserBookActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    switch (mode) {
      case 0:
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.startActivity(new Intent(activity, PremiumUpgradeActivity.class));
        HashMap params = new HashMap();
        params.put("source", "Store - Add Your Book");
        new EventReporter().sendEvent("premium_roadblock", params, activity);
        break;
      default:
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ButtonScaleAnimator animator = new ButtonScaleAnimator(
            (Button) activity.findViewById(R.id.addBookButton),
            0
        );
        Spring animation = SpringSystem.create().createSpring();
        animation.addListener(animator);
        // Setting the end value to 1 sets the spring moving, and the attached listener receives
        // its updates.
        animation.setEndValue(1);
        // The MIME type limits the picker to documents declared as EPUB archives.
        Intent intent = new Intent().setType("application/epub+zip").setAction(Intent.ACTION_GET_CONTENT);
        Intrinsics.checkNotNullExpressionValue(intent, "Intent().setType(\"applic\u2026ntent.ACTION_GET_CONTENT)");
        Intent chooser = Intent.createChooser(intent, "Select a book");
        Intrinsics.checkNotNullExpressionValue(chooser, "createChooser(intent, \"Select a book\")");
        activity.startActivityForResult(chooser, AddUserBookActivity.PICK_BOOK_REQUEST);
    }
  }
}
