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

/**
 * One listener class serves many screens: kind picks the behaviour and also fixes what type target
 * must be, so a mismatched pair fails with ClassCastException only when clicked.
 */
public final class ClickActions implements View.OnClickListener
{
    public final Object target;
    public final int kind;

    /**
     * Both fields are final, so a listener's behaviour cannot be changed after it is attached.
     */
    public ClickActions(int kind, Object target) 
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) 
    {
        boolean enabled = true;
        HashMap<String,String> props;
        switch (kind) {
            case 0: // Navigation click; toggles the drawer.
                ActionBarDrawerToggle host = (ActionBarDrawerToggle)target;
                DrawerLayout drawer = (DrawerLayout) LibraryMembers.get(host, "mDrawerLayout");
                // Lock mode 2 blocks the c() branch and lock mode 1 blocks opening, so a tap may
                // do nothing.
                int drawerLockMode = drawer.getDrawerLockMode(8388611);
                View drawerView = (View) LibraryMembers.call(drawer, "findDrawerWithGravity", 8388611);
                if ((drawerView != null ? drawer.isDrawerVisible(drawerView) : false)
                        && drawerLockMode != 2) {
                    drawer.closeDrawer(8388611);
                } else if (drawerLockMode != 1) {
                    View drawerView2 = (View) LibraryMembers.call(drawer, "findDrawerWithGravity", 8388611);
                    if (drawerView2 == null) {
                        // Only reached when no drawer matches this gravity; the same lookup is
                        // repeated here instead of reusing drawerView.
                        throw new IllegalArgumentException(
                                "No drawer view found with gravity " + LibraryMembers.call(drawer, "gravityToString", 8388611));
                    }
                    drawer.openDrawer(drawerView2);
                }
                break;
            case 1: // ButtonState click handler.
                Object btnState = target; // AlertController
                Message msg = null;
                // Message.obtain copies the stored message, so the template stays usable for later
                // taps after the copy is sent.
                if (view == LibraryMembers.get(btnState, "mButtonPositive") && LibraryMembers.get(btnState, "mButtonPositiveMessage") != null) {
                    msg = Message.obtain((Message) LibraryMembers.get(btnState, "mButtonPositiveMessage"));
                } else if (view == LibraryMembers.get(btnState, "mButtonNegative") && LibraryMembers.get(btnState, "mButtonNegativeMessage") != null) {
                    msg = Message.obtain((Message) LibraryMembers.get(btnState, "mButtonNegativeMessage"));
                } else if (view == LibraryMembers.get(btnState, "mButtonNeutral") && LibraryMembers.get(btnState, "mButtonNeutralMessage") != null) {
                    msg = Message.obtain((Message) LibraryMembers.get(btnState, "mButtonNeutralMessage"));
                }
                if (msg != null) {
                    msg.sendToTarget();
                }

                // Afterwards post message 1 with the dialog to the handler
                ((android.os.Handler) LibraryMembers.get(btnState, "mHandler")).obtainMessage(1, LibraryMembers.get(btnState, "mDialog")).sendToTarget();
                break;
            case 2: // Toolbar collapse click
                MenuItemImpl collapseItem = null;
                Object ump = LibraryMembers.get(target, "mExpandedMenuPresenter");
                // Nothing is collapsed unless both c0 and its o are non-null.
                if (ump != null) {
                    collapseItem = (MenuItemImpl) LibraryMembers.get(ump, "mCurrentExpandedItem");
                }
                if (collapseItem != null) {
                    collapseItem.collapseActionView();
                }
                break;
            case 3: // SearchBar recognition toggle
                SearchBar searchBar = (SearchBar) target;
                if (searchBar.isRecognizing()) {
                    searchBar.stopRecognition();
                } else {
                    searchBar.startRecognition();
                }
                break;
            case 5: // Switches between selector modes 1 and 2
                MaterialCalendar dateSelector = (MaterialCalendar) target;
                // Only the values 2 and 1 are swapped; any other s0 leaves the selector unchanged.
                LibraryMembers.call(dateSelector, "toggleVisibleSelector");
                break;
            case 6: // MenuItemView click listener
                NavigationMenuItemView itemView = (NavigationMenuItemView)view;
                NavigationMenuPresenter menuHolder = (NavigationMenuPresenter)target;

                // The flag is raised before the item action and cleared after setCheckedItem, so
                // it covers both calls.
                menuHolder.setUpdateSuspended(true);

                MenuItemImpl menuItem = itemView.getItemData();
                boolean handled = ((MenuBuilder) LibraryMembers.get(menuHolder, "menu")).performItemAction(menuItem, menuHolder, 0);
                // The item is checked and the holder dismissed only when it is checkable and the
                // presenter handled it.
                enabled = (menuItem != null && menuItem.isCheckable() && handled);
                if (enabled) {
                    menuHolder.setCheckedItem(menuItem);
                }
                menuHolder.setUpdateSuspended(false);
                // Dismissal waits until the flag above has been cleared again.
                if (enabled) {
                    menuHolder.updateMenuView(false);
                }
                break;
            case 7: // Share intent onclick handler for badge screen.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The chooser activity is dropped from this task when the task is reset.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                BadgeDetailActivity badgeHost = (BadgeDetailActivity) target;
                String shareBody = "I unlocked the \"" + badgeHost.book.getName() + "\" badge in Story Shelf https://www.storyshelf.example/badge/" + badgeHost.book.getValue() + "/";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                badgeHost.startActivity(Intent.createChooser(shareIntent, "Share badge!"));
                break;
            case 8: // Book click handler for completed books list screen.
                BookListAdapter host3 = (BookListAdapter) target;
                // The row's view id is used as its adapter position, so rows must be given ids
                // matching their index.
                Book book2 = (Book)host3.getItem(view.getId());
                // A book with zero or negative pages opens a notice dialog instead of the issues
                // screen.
                if (book2.getCurrentSection() <= 0) {
                    ContextThemeWrapper context = new ContextThemeWrapper((CompletedBooksActivity)host3.host, R.style.myDialog);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Oh bother");
                    builder.setMessage("We haven't finished downloading the first issue for this serial. Please try again in a bit.");
                    builder.setPositiveButton("Sheesh!", new DialogClickListener(2, this));

                    // create alert dialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else {
                    Intent intent2 = new Intent(host3.getContext(), org.tallenex.serialreader.BookIssuesActivity.class);
                    intent2.putExtra("book_oid", book2.getOid());
                    intent2.putExtra("target_tab", "unread_issues");

                    ((CompletedBooksActivity)host3.host).startActivity(intent2);
                }
                break;
            case 9: // Font selection on the font settings screen
                GenericListAdapter host4 = (GenericListAdapter)target;
                int index = view.getId();
                // The view id doubles as the index into items here too.
                JSONObject tempFont = (JSONObject)host4.items.get(index);
                try {
                    ((FontSettingsActivity) host4.listener).readingTypeface = Typeface.createFromAsset(((FontSettingsActivity) host4.listener).getAssets(), "fonts/" + tempFont.getString("filename"));
                    SharedPreferences.Editor editor = ((FontSettingsActivity) host4.listener).preferences.edit();
                    editor.putString("reading_font_name", tempFont.getString("name"));
                    editor.apply();
                    ((FontSettingsActivity) host4.listener).applyFont();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10: // Read Later Book -> Main Screen
                // Here target is another ClickActions whose target is the
                // ReadLaterDetailsActivity; this is how kind 11 builds it below.
                ClickActions hostbook = (ClickActions)target;
                Intent searchIntent = new Intent(((ReadLaterDetailsActivity) hostbook.target).getApplicationContext(), MainActivity.class);
                // Together these flags start a fresh task holding only the main screen, so Back
                // does not return to the details screen.
                searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ((ReadLaterDetailsActivity) hostbook.target).startActivity(searchIntent);
                break;
            case 11: // Subscribe from the read later details screen
                // All five book setters sit between a() and r() on the same instance; keep new
                // book writes inside that pair.
                BaseRealm realm2 = Realm.getDefaultInstance();
                realm2.beginTransaction();
                ReadLaterDetailsActivity hostbook2 = (ReadLaterDetailsActivity)target;
                ((ReadLaterDetailsActivity) hostbook2).book.setSubscribed(true);
                ((ReadLaterDetailsActivity) hostbook2).book.setReadLater(false);
                ((ReadLaterDetailsActivity) hostbook2).book.setStatusChangeDate(new Date());
                ((ReadLaterDetailsActivity) hostbook2).book.setLastUpdated(new Date());
                ((ReadLaterDetailsActivity) hostbook2).book.setPaused(false);
                realm2.commitTransaction();
                realm2.close();
                Button subscribeButton2 = (Button) ((ReadLaterDetailsActivity) hostbook2).findViewById(R.id.bookHeaderSubscribeButton);
                subscribeButton2.setText("Subscribed");
                subscribeButton2.setBackgroundColor(Color.parseColor("#27ae60"));
                // Removing the listener makes later taps on the subscribe button do nothing.
                subscribeButton2.setOnClickListener(null);

                Button readLaterButton2 = (Button) ((ReadLaterDetailsActivity) hostbook2).findViewById(R.id.bookHeaderReadLaterButton);
                readLaterButton2.setVisibility(View.VISIBLE);
                // Kind 10 expects a ClickActions as target, so this instance is passed rather than
                // the activity.
                readLaterButton2.setOnClickListener(new ClickActions(10, this));

                break;
            case 12: // Launch password modal/dialog
                SettingsFragment.showLoginDialog((SettingsFragment)target,null, "password");
                break;
            case 13: // Store -> Featured List
                BookListAdapter host2 = (BookListAdapter)target;
                int index2 = view.getId();
                // The view id indexes the store's genres (genreList), the grid's items.
                JSONObject tempProduct = (JSONObject)((StoreActivity) host2.host).genreList.get(index2);
                try {
                    Intent searchIntent2 = new Intent(((StoreActivity) host2.host).getApplicationContext(), StoreCategoryList.class);
                    searchIntent2.putExtra("title", tempProduct.getString("title"));
                    searchIntent2.putExtra("_id", tempProduct.getString("_id"));
                    Bundle searchBundle2 = new Bundle();
                    // The books array travels as one JSON string under "BooksArray"; a missing
                    // title, _id or books key skips navigation entirely.
                    searchBundle2.putString("BooksArray", tempProduct.getJSONArray("books").toString().toString());
                    searchIntent2.putExtras(searchBundle2);
                    ((StoreActivity) host2.host).startActivity(searchIntent2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                TipJarSlotUpdater hostSlot = (TipJarSlotUpdater)target;
                TipJarActivity.launchPurchaseFlow(((TipJarActivity)hostSlot.activity), ((TipJarActivity)hostSlot.activity).tipProduct1);
                props = new HashMap<String,String>();
                props.put("type", "tip_jar");
                // The price is the slot's value times 100 turned into text, for example 2 becomes
                // "200".
                props.put("price", ((TipJarActivity)hostSlot.activity).tipPrice1*100 + "");
                props.put("product", "org.storyshelf.tipjar_1");
                EventReporter reporter = new EventReporter();
                // The event is sent on every tap, right after launchPurchaseFlow returns, without
                // checking its result.
                reporter.sendEvent("purchase", props, ((TipJarActivity)hostSlot.activity).getApplicationContext());
                break;
            case 15:
                TipJarSlotUpdater hostSlotY1 = (TipJarSlotUpdater)target;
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
                TipJarActivity.launchPurchaseFlow(((TipJarActivity)hostSlotX2.activity), ((TipJarActivity)hostSlotX2.activity).tipProduct3);
                props = new HashMap<String,String>();
                props.put("type", "tip_jar");
                props.put("price", ((TipJarActivity)hostSlotX2.activity).tipPrice3*100 + "");
                props.put("product", "org.storyshelf.tipjar_3");
                EventReporter reporterX2 = new EventReporter();
                reporterX2.sendEvent("purchase", props, ((TipJarActivity)hostSlotX2.activity).getApplicationContext());
                break;
            // Every kind not listed above lands here, including 4 and any value above 16, so it
            // must then carry a TipJarSlotUpdater target.
            default:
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
