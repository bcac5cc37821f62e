/*
 * Handles clicks on the home screen for a ScreenRowAdapter whose host must be a HomeFragment, with
 * the action code fixed at construction choosing the target. Codes 0 and 1 open the store and
 * completed-books screens. Every other code opens the issues screen for the Book in the clicked
 * row, or shows a dialog if that book's first issue is not ready yet.
 */
package app.reader;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.rows.ScreenRowAdapter;
import androidx.appcompat.view.ContextThemeWrapper;
import org.tallenex.serialreader.BookIssuesActivity;
import org.tallenex.serialreader.CompletedBooksActivity;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.StoreActivity;

/** Click handler for the home screen buttons and book rows **/

public final class NavigationClickListener implements View.OnClickListener {
    /**
     * Action code: 0 opens the store, 1 opens completed books, and any other value opens the
     * clicked book.
     */
    public final int action;
    /**
     * Every branch casts holder.host to HomeFragment to get an activity and start screens.
     */
    public final ScreenRowAdapter holder;


    public NavigationClickListener(ScreenRowAdapter holder, int choice) {
        action = choice;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        // default sits above case 2 and falls into it, so any code other than 0 or 1 runs the book
        // branch.
        switch (action) {
            case 0: // launch_store
                              // The store is launched from the fragment, with its host activity as
                              // the intent context.
                              android.content.Intent storeIntent = new android.content.Intent(
                                  ((HomeFragment)holder.host).getActivity(),
                                  StoreActivity.class
                              );
                              // The store screen receives false under its hide-back extra key.
                              storeIntent.putExtra("org.example.serialreader.STORE_SHOULD_HIDE_BACK", false);
                              ((HomeFragment)holder.host).startActivity(storeIntent);
                              return;

            case 1: // completed books
                              Intent bookIntent = new Intent(
                                  ((HomeFragment)holder.host).getActivity().getApplicationContext(),
                                  CompletedBooksActivity.class
                              );
                              ((HomeFragment)holder.host).startActivity(bookIntent);
                              return;

            // A code with no case label of its own takes this path as well.
            default:
            case 2: // open the book's issues
                              // The clicked view's id is used as the adapter position, so the row
                              // must have been given its position as its id, and the item there
                              // must be a Book.
                              Book book = (Book)holder.getItem(view.getId());

                              // A current section of zero or less means no issue can be opened
                              // yet, so a dialog is shown instead; isAccessible() picks between
                              // the "processing" and "downloading" wording.
                              if (book.getCurrentSection()<=0) {
                                  AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(((HomeFragment)holder.host).getActivity(), R.style.myDialog));
                                  String message = "";
                                  if (book.isAccessible()) {
                                      message = "We haven't finished processing the first issue for this serial. Please try again in a bit.";
                                  }
                                  else {
                                      message = "We haven't finished downloading the first issue for this serial. Please try again in a bit.";
                                  }
                                  builder.setTitle("Oh bother");
                                  builder.setMessage(message);
                                  // The button handler receives code 6 and this listener.
                                  builder.setPositiveButton("Sheesh!", new DialogClickListener(6, this));
                                  builder.create().show();
                              }
                              else {
                                  // The application context is used only to name the target class;
                                  // the fragment launches the intent from its host activity.
                                  Intent toc = new Intent(
                                      ((HomeFragment) holder.host).getActivity().getApplicationContext(),
                                      BookIssuesActivity.class
                                  );
                                  // The issues screen receives getOid() under book_oid and opens
                                  // on its all_issues tab.
                                  toc.putExtra("book_oid", book.getOid());
                                  toc.putExtra("target_tab", "all_issues");
                                  ((HomeFragment) holder.host).startActivity(toc);
                              }

        }

    }

}
