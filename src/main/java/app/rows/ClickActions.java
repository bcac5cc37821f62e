/*
 * Implements a single View.OnClickListener that chooses one of many click behaviours by the
 * integer kind. It casts target, and sometimes the clicked view, to the type that branch expects.
 * Several branches work on framework objects through LibraryMembers.get and LibraryMembers.call:
 * drawer toggling, dialog buttons, toolbar collapse, navigation menu items and the calendar
 * selector. The other branches drive app screens. These are badge sharing, opening a book's issues
 * or a store category, choosing a reading font, subscribing to a read-later book and starting
 * tip-jar purchases. Subscribing (kind 11) stores a new ClickActions of kind 10 whose target is
 * the listener itself, and kind 10 reaches the activity through that nested target.
 */
package app.rows;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.leanback.widget.SearchBar;

import app.reader.BookListAdapter;
import app.reader.Book;
import app.reader.GenericListAdapter;
import app.reader.DialogClickListener;
import app.reader.SettingsFragment;
import app.reader.EventReporter;
import app.reader.TipJarSlotUpdater;
import app.sync.LibraryMembers;

import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.internal.NavigationMenuItemView;

import io.realm.BaseRealm;
import io.realm.Realm;

import java.util.Date;
import java.util.HashMap;

import androidx.appcompat.view.menu.MenuItemImpl;
import com.google.android.material.internal.NavigationMenuPresenter;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.BadgeDetailActivity;
import org.tallenex.serialreader.CompletedBooksActivity;
import org.tallenex.serialreader.FontSettingsActivity;
import org.tallenex.serialreader.MainActivity;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.ReadLaterDetailsActivity;
import org.tallenex.serialreader.StoreActivity;
import org.tallenex.serialreader.StoreCategoryList;
import org.tallenex.serialreader.TipJarActivity;

public final class ClickActions implements View.OnClickListener
{
    /**
     * Object whose runtime type depends on kind; each branch casts it without checking, so a
     * mismatched pair fails with ClassCastException on click.
     */
    public final Object target;
    /**
     * Branch selector fixed at construction. Kinds 0–3 and 5–16 have their own cases; 4 and any
     * other unlisted value fall to the default, the fourth tip-jar slot.
     */
    public final int kind;

    public ClickActions(int kind, Object target) 
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) 
    {
        // Only the menu-item branch (kind 6) reassigns this, where it records whether the item
        // became checked.
        boolean enabled = true;
        // Shared by the tip-jar branches, each of which builds a fresh map before reporting its
        // event.
        HashMap<String,String> props;
        switch (kind) {
            case 0: // Navigation click; toggles the drawer.
                ActionBarDrawerToggle toggle = (ActionBarDrawerToggle)target;
                DrawerLayout drawer = (DrawerLayout) LibraryMembers.get(toggle, "mDrawerLayout");
                // Lock mode 2 blocks the closeDrawer() branch and lock mode 1 blocks opening, so a tap may
                // do nothing.
                int drawerLockMode = drawer.getDrawerLockMode(GravityCompat.START);
                // A null drawer view skips isDrawerVisible and falls to the open branch, which
                // throws below unless the drawer is locked closed.
                View drawerView = (View) LibraryMembers.call(drawer, "findDrawerWithGravity", GravityCompat.START);
                if ((drawerView != null ? drawer.isDrawerVisible(drawerView) : false)
                        && drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                    drawer.closeDrawer(GravityCompat.START);
                } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                    // Looked up again for the open path; its null check turns a missing START
                    // drawer into an IllegalArgumentException naming the gravity.
                    View drawerToOpen = (View) LibraryMembers.call(drawer, "findDrawerWithGravity", GravityCompat.START);
                    if (drawerToOpen == null) {
                        throw new IllegalArgumentException(
                                "No drawer view found with gravity " + LibraryMembers.call(drawer, "gravityToString", GravityCompat.START));
                    }
                    drawer.openDrawer(drawerToOpen);
                }
                break;
            case 1: // AlertController click handler.
                Object alertController = target; // AlertController
                Message msg = null;
                if (view == LibraryMembers.get(alertController, "mButtonPositive") && LibraryMembers.get(alertController, "mButtonPositiveMessage") != null) {
                    // Message.obtain(Message) sends a copy, so the stored button message stays
                    // unsent and can be reused on the next click of that button.
                    msg = Message.obtain((Message) LibraryMembers.get(alertController, "mButtonPositiveMessage"));
                } else if (view == LibraryMembers.get(alertController, "mButtonNegative") && LibraryMembers.get(alertController, "mButtonNegativeMessage") != null) {
                    msg = Message.obtain((Message) LibraryMembers.get(alertController, "mButtonNegativeMessage"));
                } else if (view == LibraryMembers.get(alertController, "mButtonNeutral") && LibraryMembers.get(alertController, "mButtonNeutralMessage") != null) {
                    msg = Message.obtain((Message) LibraryMembers.get(alertController, "mButtonNeutralMessage"));
                }
                if (msg != null) {
                    msg.sendToTarget();
                }

                // Afterwards post message 1 with the dialog to the handler
                ((android.os.Handler) LibraryMembers.get(alertController, "mHandler")).obtainMessage(1, LibraryMembers.get(alertController, "mDialog")).sendToTarget();
                break;
            case 2: // Toolbar collapse click
                MenuItemImpl collapseItem = null;
                // The expanded presenter and its current item are read through LibraryMembers.get
                // rather than a public API.
                Object expandedMenuPresenter = LibraryMembers.get(target, "mExpandedMenuPresenter");
                // Nothing is collapsed unless both mExpandedMenuPresenter and its mCurrentExpandedItem are non-null.
                if (expandedMenuPresenter != null) {
                    collapseItem = (MenuItemImpl) LibraryMembers.get(expandedMenuPresenter, "mCurrentExpandedItem");
                }
                if (collapseItem != null) {
                    // Collapses whatever action view is expanded, which returns the toolbar to its
                    // normal item layout.
                    collapseItem.collapseActionView();
                }
                break;
            case 3: // SearchBar recognition toggle
                SearchBar searchBar = (SearchBar) target;
                // One button both starts and stops speech recognition, depending on the current
                // state.
                if (searchBar.isRecognizing()) {
                    searchBar.stopRecognition();
                } else {
                    searchBar.startRecognition();
                }
                break;
            case 5: // Switches between selector modes 1 and 2
                MaterialCalendar calendar = (MaterialCalendar) target;
                // Only the values 2 and 1 are swapped; any other calendarSelector leaves the selector unchanged.
                LibraryMembers.call(calendar, "toggleVisibleSelector");
                break;
            case 6: // MenuItemView click listener
                NavigationMenuItemView itemView = (NavigationMenuItemView)view;
                NavigationMenuPresenter menuHolder = (NavigationMenuPresenter)target;

                // The item action runs with presenter updates suspended; the menu view is
                // refreshed only after they resume.
                menuHolder.setUpdateSuspended(true);

                MenuItemImpl menuItem = itemView.getItemData();
                boolean handled = ((MenuBuilder) LibraryMembers.get(menuHolder, "menu")).performItemAction(menuItem, menuHolder, 0);
                // For example, a checkable item whose action is handled becomes the checked item
                // and triggers updateMenuView. A non-checkable one leaves the check state and the
                // menu view as they were.
                enabled = (menuItem != null && menuItem.isCheckable() && handled);
                if (enabled) {
                    menuHolder.setCheckedItem(menuItem);
                }
                menuHolder.setUpdateSuspended(false);
                if (enabled) {
                    menuHolder.updateMenuView(false);
                }
                break;
            case 7: // Share intent onclick handler for badge screen.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                BadgeDetailActivity badgeHost = (BadgeDetailActivity) target;
                // The shared text embeds the badge name and value from the host's book field.
                String shareBody = "I unlocked the \"" + badgeHost.book.getName() + "\" badge in Story Shelf https://www.storyshelf.example/badge/" + badgeHost.book.getValue() + "/";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                badgeHost.startActivity(Intent.createChooser(shareIntent, "Share badge!"));
                break;
            case 8: // Book click handler for completed books list screen.
                BookListAdapter completedAdapter = (BookListAdapter) target;
                // The clicked view's id is used as the adapter position of the book.
                Book book = (Book)completedAdapter.getItem(view.getId());
                // A current section of zero or less means no issue is available yet, so a dialog
                // is shown instead of opening the issues screen.
                if (book.getCurrentSection() <= 0) {
                    ContextThemeWrapper context = new ContextThemeWrapper((CompletedBooksActivity)completedAdapter.host, R.style.myDialog);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Oh bother");
                    builder.setMessage("We haven't finished downloading the first issue for this serial. Please try again in a bit.");
                    // The positive button gets a DialogClickListener of kind 2 with this listener
                    // as its target.
                    builder.setPositiveButton("Sheesh!", new DialogClickListener(2, this));

                    // create alert dialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else {
                    // The issues screen receives the book's oid and is asked to open on its
                    // unread-issues tab.
                    Intent issuesIntent = new Intent(completedAdapter.getContext(), org.tallenex.serialreader.BookIssuesActivity.class);
                    issuesIntent.putExtra("book_oid", book.getOid());
                    issuesIntent.putExtra("target_tab", "unread_issues");

                    ((CompletedBooksActivity)completedAdapter.host).startActivity(issuesIntent);
                }
                break;
            case 9: // Font selection on the font settings screen
                GenericListAdapter fontAdapter = (GenericListAdapter)target;
                // The view id indexes the adapter's items, each a JSONObject with "filename" and
                // "name".
                int index = view.getId();
                JSONObject font = (JSONObject)fontAdapter.items.get(index);
                try {
                    ((FontSettingsActivity) fontAdapter.listener).readingTypeface = Typeface.createFromAsset(((FontSettingsActivity) fontAdapter.listener).getAssets(), "fonts/" + font.getString("filename"));
                    SharedPreferences.Editor editor = ((FontSettingsActivity) fontAdapter.listener).preferences.edit();
                    editor.putString("reading_font_name", font.getString("name"));
                    // apply() writes the preference asynchronously; the font on screen changes
                    // through applyFont right after.
                    editor.apply();
                    ((FontSettingsActivity) fontAdapter.listener).applyFont();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10: // Read Later Book -> Main Screen
                // Target is the listener created by kind 11, whose own target is the
                // ReadLaterDetailsActivity.
                ClickActions subscribeListener = (ClickActions)target;
                Intent mainIntent = new Intent(((ReadLaterDetailsActivity) subscribeListener.target).getApplicationContext(), MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the existing task, so MainActivity becomes its
                // root and Back does not return to the details screen.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ((ReadLaterDetailsActivity) subscribeListener.target).startActivity(mainIntent);
                break;
            case 11: // Subscribe from the read later details screen
                // All five book setters sit between beginTransaction() and commitTransaction() on the same instance; keep new
                // book writes inside that pair.
                BaseRealm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                ReadLaterDetailsActivity readLaterActivity = (ReadLaterDetailsActivity)target;
                readLaterActivity.book.setSubscribed(true);
                readLaterActivity.book.setReadLater(false);
                readLaterActivity.book.setStatusChangeDate(new Date());
                readLaterActivity.book.setLastUpdated(new Date());
                readLaterActivity.book.setPaused(false);
                realm.commitTransaction();
                // The instance is closed right after committing, so the later UI updates do not
                // touch Realm.
                realm.close();
                Button subscribeButton = (Button) readLaterActivity.findViewById(R.id.bookHeaderSubscribeButton);
                subscribeButton.setText("Subscribed");
                subscribeButton.setBackgroundColor(Color.parseColor("#27ae60"));
                // Removing this listener stops a second tap from repeating the transaction.
                subscribeButton.setOnClickListener(null);

                Button readLaterButton = (Button) readLaterActivity.findViewById(R.id.bookHeaderReadLaterButton);
                readLaterButton.setVisibility(View.VISIBLE);
                // The read-later button now leads to the main screen through a kind-10 listener
                // wrapping this one.
                readLaterButton.setOnClickListener(new ClickActions(10, this));

                break;
            case 12: // Launch password modal/dialog
                // Opens the settings login dialog in its "password" form, passing null for the
                // second argument.
                SettingsFragment.showLoginDialog((SettingsFragment)target,null, "password");
                break;
            case 13: // Store -> Featured List
                BookListAdapter storeAdapter = (BookListAdapter)target;
                int genreIndex = view.getId();
                // The view id indexes the store's genres (genreList), the grid's items.
                JSONObject genre = (JSONObject)((StoreActivity) storeAdapter.host).genreList.get(genreIndex);
                try {
                    Intent categoryIntent = new Intent(((StoreActivity) storeAdapter.host).getApplicationContext(), StoreCategoryList.class);
                    categoryIntent.putExtra("title", genre.getString("title"));
                    categoryIntent.putExtra("_id", genre.getString("_id"));
                    Bundle categoryExtras = new Bundle();
                    // The genre's books array is passed as a JSON string under "BooksArray"; a
                    // missing key skips the launch and only prints the exception.
                    categoryExtras.putString("BooksArray", genre.getJSONArray("books").toString());
                    categoryIntent.putExtras(categoryExtras);
                    ((StoreActivity) storeAdapter.host).startActivity(categoryIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                TipJarSlotUpdater hostSlot = (TipJarSlotUpdater)target;
                // Tip slot 1. The purchase flow is launched before the event is reported, and the
                // report happens whatever the flow does.
                TipJarActivity.launchPurchaseFlow(((TipJarActivity)hostSlot.activity), ((TipJarActivity)hostSlot.activity).tipProduct1);
                props = new HashMap<String,String>();
                props.put("type", "tip_jar");
                // Price is the slot's tipPrice1 times 100 turned into a string; an integer price
                // of 3 gives "300".
                props.put("price", ((TipJarActivity)hostSlot.activity).tipPrice1*100 + "");
                props.put("product", "org.storyshelf.tipjar_1");
                EventReporter reporter = new EventReporter();
                reporter.sendEvent("purchase", props, ((TipJarActivity)hostSlot.activity).getApplicationContext());
                break;
            case 15:
                TipJarSlotUpdater hostSlotY1 = (TipJarSlotUpdater)target;
                // Tip slot 2, same steps as slot 1 with tipProduct2 and tipPrice2.
                TipJarActivity.launchPurchaseFlow(((TipJarActivity)hostSlotY1.activity), ((TipJarActivity)hostSlotY1.activity).tipProduct2);
                props = new HashMap<String,String>();
                props.put("type", "tip_jar");
                props.put("price", ((TipJarActivity)hostSlotY1.activity).tipPrice2*100 + "");
                props.put("product", "org.storyshelf.tipjar_2");
                EventReporter reporterY1 = new EventReporter();
                reporterY1.sendEvent("purchase", props, ((TipJarActivity)hostSlotY1.activity).getApplicationContext());
                break;
            case 16:
                TipJarSlotUpdater hostSlotX2 = (TipJarSlotUpdater)target;
                // Tip slot 3, same steps with tipProduct3 and tipPrice3.
                TipJarActivity.launchPurchaseFlow(((TipJarActivity)hostSlotX2.activity), ((TipJarActivity)hostSlotX2.activity).tipProduct3);
                props = new HashMap<String,String>();
                props.put("type", "tip_jar");
                props.put("price", ((TipJarActivity)hostSlotX2.activity).tipPrice3*100 + "");
                props.put("product", "org.storyshelf.tipjar_3");
                EventReporter reporterX2 = new EventReporter();
                reporterX2.sendEvent("purchase", props, ((TipJarActivity)hostSlotX2.activity).getApplicationContext());
                break;
            default:
            // Tip slot 4, reached by kind 4, by any value past 16 and by any negative kind.
            TipJarSlotUpdater hostSlotY2 = (TipJarSlotUpdater)target;
            TipJarActivity.launchPurchaseFlow(((TipJarActivity)hostSlotY2.activity), ((TipJarActivity)hostSlotY2.activity).tipProduct4);
            props = new HashMap<String,String>();
            props.put("type", "tip_jar");
            props.put("price", ((TipJarActivity)hostSlotY2.activity).tipPrice4*100 + "");
            props.put("product", "org.storyshelf.tipjar_4");
            EventReporter reporterY2 = new EventReporter();
            reporterY2.sendEvent("purchase", props, ((TipJarActivity)hostSlotY2.activity).getApplicationContext());
                break;
        }
    }
}
