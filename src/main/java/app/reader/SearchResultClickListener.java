/*
 * Click handler for the store search list, with two modes. Mode 0 builds a dialog for requesting a
 * serial: the title field gets a focus listener, and Submit gets a SearchRequestClickListener that
 * reads both input fields. Any other mode uses the clicked view's id as an index into the
 * adapter's JSON results. It then opens StoreBookDetail with the book's fields as string extras,
 * and the detail screen's listeners read those keys back.
 */
package app.reader;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import android.widget.EditText;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.StoreBookDetail;
import org.tallenex.serialreader.StoreSearchActivity;

public final class SearchResultClickListener implements View.OnClickListener {
  public final int mode;
  public final BookRowAdapter owner;

  public SearchResultClickListener(BookRowAdapter owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    int mode = this.mode;
    BookRowAdapter owner = this.owner;
    switch (mode) {
      case 0:
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder((StoreSearchActivity) owner._sourceRef);
        dialogBuilder.setTitle("Request serial");
        View dialogView = LayoutInflater.from(owner.getContext()).inflate(R.layout.request_serial, null);
        EditText titleInput = (EditText) dialogView.findViewById(R.id.request_title_text);
        EditText authorInput = (EditText) dialogView.findViewById(R.id.request_author_text);
        titleInput.setOnFocusChangeListener(new KeyboardFocusListener(this, titleInput, 0));
        dialogBuilder.setView(dialogView);
        dialogBuilder.setNegativeButton(
            "Cancel",
            new DialogClickListener(1,
                this)
        );
        dialogBuilder.setPositiveButton(
            "Submit",
            new SearchRequestClickListener(this, titleInput, authorInput)
        );
        dialogBuilder.show();
        // Focus is requested after show so the title field gets focus once the dialog is on
        // screen, which triggers its focus listener.
        titleInput.requestFocus();
        break;
      default:
        // The view id must equal the row's index in items; an id outside the list makes get throw.
        int id = view.getId();
        List items = owner.items;
        Context context = owner.context;
        JSONObject book = (JSONObject) items.get(id);
        // A missing key throws JSONException before startActivity, so a book lacking any of the
        // six fields opens nothing and only prints a stack trace.
        try {
          Intent intent = new Intent(context, StoreBookDetail.class);
          intent.putExtra("title", book.getString("title"));
          intent.putExtra("author", book.getString("author"));
          intent.putExtra("_id", book.getString("_id"));
          intent.putExtra("description", book.getString("description"));
          intent.putExtra("year", book.getString("year"));
          intent.putExtra("section_count", book.getString("section_count"));
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        } catch (JSONException e) {
          e.printStackTrace();
        }
    }
  }
}
