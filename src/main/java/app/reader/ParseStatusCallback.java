package app.reader;

import android.util.Log;

import app.sync2.DbActionHandler;
import app.ui.input.CallbackDispatcher;

import app.callbacks.ErrorCallback;

import io.realm.Realm;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;
import org.tallenex.serialreader.AddUserBookActivity;

import com.android.volley.Response;

public final class ParseStatusCallback implements Response.Listener {
  public final int attempt;

  public final String jobID;

  public final String userBookID;

  public final AddUserBookActivity activity;

  public ParseStatusCallback(
      AddUserBookActivity activity,
      int attempt,
      String jobID,
      String userBookID
  ) {
    this.activity = activity;
    this.attempt = attempt;
    this.jobID = jobID;
    this.userBookID = userBookID;
  }

  @Override
  public final void onResponse(Object object) {
    try {
      JSONObject response = (JSONObject) object;
      AddUserBookActivity activity = this.activity;
      String jobID = this.jobID;
      String userBookID = this.userBookID;
      Object[] args = new Object[]{response.toString()};
      String message = String.format("Response: %s", Arrays.copyOf(args, args.length));
      Intrinsics.checkNotNullExpressionValue(message, "format(this, *args)");
      Log.e("Check Status Response", message);
      if (Intrinsics.areEqual(response.getString("status"), "ok")) {
        JSONObject parseJob = response.getJSONObject("parse_job");
        String status = parseJob.getString("status");
        if (Intrinsics.areEqual(status, "completed")) {
          Log.e("Status Response", "WE ARE DONE!");
          JSONObject userBook = response.getJSONObject("user_book");
          Intrinsics.checkNotNullExpressionValue(userBook, "userBook");
          Realm.getDefaultInstance().executeTransactionAsync(
              new CallbackDispatcher(
                  19,
                  userBook
              ),
              new DbActionHandler(
                  activity,
                  7,
                  userBook
              ),
              new ErrorCallback(3));
        } else if (Intrinsics.areEqual(status, "failed")) {
          activity.showMessage(parseJob.getString("status_message"));
        } else {
          int attempt = this.attempt;
          if (attempt < 50) {
            Thread.sleep(200L);
            activity.reportParseProgress(attempt + 1, jobID, userBookID);
          } else {
            activity.showMessage(null);
          }
        }
      } else {
        activity.showMessage(null);
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  // Rethrows checked exceptions (JSON, interruption) without declaring them.
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
