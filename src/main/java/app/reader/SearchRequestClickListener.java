/*
 * Submit handler for the request-a-serial dialog. It reads the typed title and author and builds a
 * request URL carrying both plus the stored user id. It then queues the request on the shared
 * Volley queue, shows a thank-you toast and closes the dialog.
 */
package app.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import app.book.sync.BookSyncHelper;

import app.network.VolleyQueue;

import com.android.volley.toolbox.JsonObjectRequest;

import org.tallenex.serialreader.R;

public final class SearchRequestClickListener implements DialogInterface.OnClickListener {
  public final EditText authorInput;
  public final SearchResultClickListener owner;
  public final EditText titleInput;

  public SearchRequestClickListener(
      SearchResultClickListener owner,
      EditText titleInput,
      EditText authorInput
  ) {
    this.owner = owner;
    this.titleInput = titleInput;
    this.authorInput = authorInput;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    String title = titleInput.getText().toString();
    String author = authorInput.getText().toString();
    Context context = this.owner.owner.context;
    // Title and author are URI-encoded so spaces and ampersands stay inside their own parameters;
    // the user id defaults to an empty string when the preference is absent.
    String url =
        "https://books.example/book/api/request/?title=" +
        Uri.encode(title) +
        "&author=" +
        Uri.encode(author) +
        "&uid=" +
        context
            .getSharedPreferences(context.getString(R.string.preferences_label), 0)
            .getString("bfastsync_user_id", "");
    // Method 0 is GET; both the response and the error handler are BookSyncHelper instances.
    VolleyQueue.get(context).add(new JsonObjectRequest(0, url, null, new BookSyncHelper(), new BookSyncHelper()));
    Toast.makeText(this.owner.owner.getContext(), "Request submitted. Thanks!", 0).show();
    dialog.cancel();
  }
}
