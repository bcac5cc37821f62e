package app.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import org.tallenex.serialreader.AddUserBookActivity;
import org.tallenex.serialreader.PremiumUpgradeActivity;
import org.tallenex.serialreader.R;

import k4.e_2;

public final class AddBookClickListener implements View.OnClickListener {
  public final int mode;

  public final AddUserBookActivity activity;

  public AddBookClickListener(AddUserBookActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    int mode = this.mode;
    AddUserBookActivity activity = this.activity;
    switch (mode) {
      case 0:
        int i = AddUserBookActivity.DEFAULT_FLAG;
        e_2.s(activity, "this$0");
        activity.startActivity(new Intent(activity, PremiumUpgradeActivity.class));
        HashMap params = new HashMap();
        params.put("source", "Store - Add Your Book");
        new SyncReporter().sendEvent("premium_roadblock", params, activity);
        break;
      default:
        int i2 = AddUserBookActivity.DEFAULT_FLAG;
        e_2.s(activity, "this$0");
        ButtonScaleAnimator animator = new ButtonScaleAnimator(
            (Button) activity.findViewById(R.id.addBookButton),
            0
        );
        b2.d_2 animation = y0.w_2.b().c();
        animation.a(animator);
        animation.c();
        Intent intent = new Intent().setType("application/epub+zip").setAction("android.intent.action.GET_CONTENT");
        e_2.r(intent, "Intent().setType(\"applic\u2026ntent.ACTION_GET_CONTENT)");
        Intent chooser = Intent.createChooser(intent, "Select a book");
        e_2.r(chooser, "createChooser(intent, \"Select a book\")");
        activity.startActivityForResult(chooser, 238);
    }
  }
}
