/*
 * SyncManager is a multi-purpose holder: the int type picks which constructor layout fills the
 * four untyped fields store, context, items and cache, and most methods cast those fields to the
 * layout they expect, so a method only works on an instance built by the matching constructor. The
 * Context-and-Boolean instance does network sync: syncData turns Realm books, highlights and notes
 * into JSON and posts it through Volley, handleSyncResponse applies the reply to
 * SharedPreferences, starts a Realm transaction and sends local broadcasts, and syncReadingStats
 * posts ReadingStat rows flagged needsSync. Type 4 keeps fragment bookkeeping: an added list, an
 * active map keyed by who that can hold null placeholders, and saved bundles. The
 * Context-and-callback instance adapts a platform ActionMode.Callback to appcompat action modes
 * and caches its mode and menu wrappers. Type 8 caches Realm ColumnInfo per model class, and dfs
 * orders a dependency graph stored in cache.
 */
package app.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.os.Message;

import androidx.appcompat.view.SupportActionModeWrapper;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import androidx.constraintlayout.core.SolverVariable;
import androidx.core.internal.view.SupportMenu;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.util.Pools;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiMetadata;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.flatbuffer.MetadataList;
import androidx.fragment.app.Fragment;

import app.reader.Book;
import app.reader.IssueRecord;
import app.reader.Highlight;
import app.reader.ReadingStat;
import app.reader.SchemaMigration;
import app.reader.SyncCallback;
import app.reader.Note;
import app.reader.EventReporter;
import app.reader.SyncResponseTransaction;

import app.upload.DbActionHandler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.ErrorCallback;

import app.network.VolleyQueue;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmConfiguration;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmProxyMediator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.R;

/**
 * Implementing the appcompat callback lets the Context-and-callback instance be handed to
 * appcompat while forwarding to a platform ActionMode.Callback held in store.
 */
public final class SyncManager implements androidx.appcompat.view.ActionMode.Callback {
    /**
     * Set by every constructor and read only by toString here. It tells which casts of the four
     * fields below are valid.
     */
    public int type;
    public static SyncManager instance;
    /**
     * The four fields are declared as Object because their types change per layout, and a method
     * called on the wrong layout fails with ClassCastException or NullPointerException.
     */
    public Object store;
    public Object context;
    public Object items;
    public Object cache;

    // CTOR
    public SyncManager(int type) {
        // Types 2, 4, 5, 6 and 7 each get their own layout, and any other value gets the three
        // 256-slot pools and a 32-entry PoolEntry array. Type 4 is the fragment store: items holds
        // added fragments, store maps who to holder, and context maps saved bundles. It leaves
        // cache null, so cache must be set before a retaining fragment passes through
        // makeActive or makeInactive.
        this.type = type;
        if (type != 2) {
            if (type != 4) {
                if (type != 5) {
                    if (type != 6) {
                        if (type != 7) {
                            this.store = new ObjectPool(256, 0);
                            this.context = new ObjectPool(256, 0);
                            this.items = new ObjectPool(256, 0);
                            this.cache = new SolverVariable[32];
                            return;
                        }
                        this.store = new Object();
                        // Bound to the main looper, so MainThreadCallback runs on the main thread
                        // whichever thread constructs this.
                        // No message is handled here: the library's SnackbarManager handles its
                        // own timeouts.
                        this.context = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message message) {
                                return false;
                            }
                        });
                        return;
                    }
                    this.store = null;
                    this.context = new ArrayList();
                    this.items = null;
                    this.cache = "";
                    return;
                }
                this.store = new ArrayMap();
                this.context = new SparseArray();
                this.items = new LongSparseArray();
                this.cache = new ArrayMap();
                return;
            }
            this.items = new ArrayList();
            this.store = new HashMap();
            this.context = new HashMap();
            return;
        }
        // Type 2: cache is the adjacency map that dfs reads, keyed by node and holding ArrayLists
        // of neighbours. store is a SimplePool with capacity 10, alongside an empty list in items
        // and an empty set in context.
        this.store = new Pools.SimplePool(10);
        this.cache = new SimpleArrayMap();
        this.items = new ArrayList();
        this.context = new HashSet();
    }

    // CTOR
    public SyncManager(Context context, ActionMode.Callback callback) {
        // This instance forwards appcompat action-mode calls. context builds each wrapper, store
        // is the platform callback that receives every forwarded call, items caches the
        // action-mode wrappers and cache maps each menu to its wrapper.
        this.type = 0;
        this.context = context;
        this.store = callback;
        this.items = new ArrayList();
        this.cache = new SimpleArrayMap();
    }

    // CTOR
    public SyncManager(Context context, Boolean forceSync) {
        // The sync instance. store is the private preferences file named by the preferences_label
        // string resource, cache reports errors and events, and items is the force flag that lets
        // syncData skip its once-per-minute gate.
        this.type = 11;
        this.cache = new EventReporter();
        this.context = context;
        this.items = forceSync;
        this.store = context.getSharedPreferences(context.getString(R.string.preferences_label), Context.MODE_PRIVATE);
    }

    // CTOR
    public SyncManager(Typeface rawFont, MetadataList font) {
        // Builds an emoji lookup from a typeface and its metadata list, with the typeface kept in
        // cache and the list in store.
        this.type = 3;
        this.cache = rawFont;
        this.store = font;
        // Each glyph's EmojiMetadata reads its list item through a MetadataRepo over the same list.
        MetadataRepo repo = (MetadataRepo) LibraryMembers.create(MetadataRepo.class, rawFont, font);
        // items is created from the runtime class of the repo's mRootNode, so it is the same node
        // type the repo uses, given 1024 as its constructor argument. Every glyph below is put
        // into it.
        this.items = LibraryMembers.create(LibraryMembers.get(repo, "mRootNode").getClass(), 1024);
        // Two chars are reserved per glyph. Character.toChars writes the id at offset i*2, so a
        // BMP id fills one char and leaves the second at its zero default, while a supplementary
        // id such as 0x1F600 fills both slots with the surrogate pair D83D DE00.
        this.context = new char[((MetadataList)this.store).listLength() * 2];
        int glyphCount = ((MetadataList)this.store).listLength();
        for (int i = 0; i < glyphCount; ++i) {
            EmojiMetadata impl = (EmojiMetadata) LibraryMembers.create(EmojiMetadata.class, repo, i);
            Character.toChars(impl.getId(), (char[])this.context, i * 2);
            // The check comes before put because the end index passed there is
            // getCodepointsLength() - 1, which would be -1 for an empty sequence. A zero length
            // throws IllegalArgumentException and stops the constructor.
            Preconditions.checkArgument(impl.getCodepointsLength() > 0, "invalid metadata codepoint length");
            // The range always starts at 0 and ends at the last codepoint index. A three-codepoint
            // sequence is put with 0 and 2.
            LibraryMembers.call(this.items, "put", impl, 0, impl.getCodepointsLength() - 1);
        }
    }

    // CTOR
    public SyncManager(RealmProxyMediator realmObjectSchema, OsSchemaInfo osSchemaInfo) {
        // Type 8: store caches one ColumnInfo per model class, items is the mediator that creates
        // it and cache is the schema info passed to it. The concurrent map lets several threads
        // read the cache.
        this.type = 8;
        this.store = new ConcurrentHashMap();
        this.context = new HashMap();
        this.items = realmObjectSchema;
        this.cache = osSchemaInfo;
    }

    // CTOR
    public SyncManager(Boolean flag) {
        // The chain runs SyncManager(flag) to (flag, null) to (flag, null, FALSE, null), so the
        // short forms always leave cache null and items false.
        this(flag, null);
    }

    // CTOR
    public SyncManager(Boolean flag, Double value) {
        this(flag, value, Boolean.FALSE, null);
    }

    // CTOR
    public SyncManager(Boolean flag, Double value, Boolean secondFlag, Double extra) {
        this.type = 9;
        this.store = flag;
        this.context = value;
        // items is true only when both flags are true. Because && short-circuits, secondFlag is
        // unboxed only when flag is true, and a null flag, or a null secondFlag behind a true
        // flag, throws NullPointerException.
        this.items = flag && secondFlag;
        this.cache = extra;
    }

    // CTOR
    public SyncManager(SyncManager syncManager) {
        // Type 10 wraps another SyncManager in cache, with a single-thread executor in store and a
        // main-looper Handler in items.
        this.type = 10;
        this.cache = syncManager;
        this.store = Executors.newSingleThreadExecutor();
        this.items = new Handler(Looper.getMainLooper());
    }

    /**
     * Upserts one row keyed by date, bookID and sectionNumber. Callers must be inside a Realm
     * write transaction, because createObject and the setters require one. A new row takes every
     * argument as given. An existing row only ever grows: with 120 words stored, an input of 90
     * keeps 120 while 300 replaces it.
     */
    public static void upsertReadingStat(Realm realm, String date, String bookID, Integer sectionNumber, Boolean finished, Integer wordsRead) {
        RealmQuery query = realm.where(ReadingStat.class);
        query.equalTo("date", date);
        query.equalTo("bookID", bookID);
        query.equalTo("sectionNumber", sectionNumber);
        ReadingStat stat = (ReadingStat)query.findFirst();
        if (stat == null) {
            stat = (ReadingStat)realm.createObject(ReadingStat.class);
            stat.setBookID(bookID);
            stat.setDate(date);
            stat.setSectionNumber(sectionNumber);
            stat.setWordsRead(wordsRead);
            stat.setIssueFinished(finished);
        }
        else {
            // wordsRead is unboxed, so a null count throws NullPointerException when a matching
            // row exists.
            if (wordsRead > stat.getWordsRead()) {
                stat.setWordsRead(wordsRead);
            }
            // finished can only move from false to true here. A later false never clears a stored
            // true.
            if (finished && !stat.getIssueFinished()) {
                stat.setIssueFinished(finished);
            }
        }
        // Clearing needsSync on both paths keeps syncReadingStats, which sends only rows with
        // needsSync true, from posting this row back.
        stat.setNeedsSync(false);
    }

    @Override
    public final boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
        // The appcompat mode and menu are wrapped before forwarding. The same mode returns the
        // same cached wrapper from items and the same menu the same wrapper from cache, so the
        // platform callback sees stable objects across create, prepare and click.
        return ((ActionMode.Callback)this.store).onCreateActionMode(getActionModeWrapper(mode), getMenuWrapper(menu));
    }

    @Override
    public final boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
        return ((ActionMode.Callback)this.store).onPrepareActionMode(getActionModeWrapper(mode), getMenuWrapper(menu));
    }

    @Override
    public final boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
        // The menu item is wrapped afresh on every click and is not cached. The cast requires the
        // item to implement SupportMenuItem.
        return ((ActionMode.Callback)this.store).onActionItemClicked(getActionModeWrapper(mode), new MenuItemWrapperICS((Context)this.context, (SupportMenuItem)item));
    }

    @Override
    public final void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
        ((ActionMode.Callback)this.store).onDestroyActionMode(getActionModeWrapper(mode));
    }

    /**
     * A duplicate add throws before anything changes. The contains check runs outside the lock,
     * while the add itself is synchronized on the list, the same monitor getFragments uses when
     * copying.
     */
    public final void addFragment(Fragment fragment) {
        if (((ArrayList)this.items).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized ((ArrayList)this.items) {
            ((ArrayList)this.items).add(fragment);
        }
        // The fragment's own mAdded flag is set only after it is in the list.
        LibraryMembers.set(fragment, "mAdded", true);
    }

    /**
     * Removing through the values view deletes the matching map entries, namely the null
     * placeholders left by makeInactive.
     */
    public final void burpActive() {
        ((HashMap)this.store).values().removeAll(Collections.singleton(null));
    }

    /**
     * This is a depth-first topological order: a node is appended only after all of its
     * neighbours. For A→B→C the result is [C, B, A]. Nodes already in result return at once, so
     * shared dependencies are visited only once.
     */
    public final void dfs(Object node, ArrayList result, HashSet tmpMarked) {
        if (result.contains(node)) {
            return; // Base case
        }
        // tmpMarked holds only the current path. Meeting a node on it again means a cycle, whereas
        // a node reached through two sibling branches does not throw.
        if (tmpMarked.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        tmpMarked.add(node);
        // A node with no entry in the map is a leaf and is appended at once.
        ArrayList neighbors = (ArrayList)((SimpleArrayMap)this.cache).getOrDefault(node, null);
        if (neighbors != null) {
            int neighborCount = neighbors.size();
            for (int i = 0; i < neighborCount; ++i) {
                dfs(neighbors.get(i), result, tmpMarked);
            }
        }
        tmpMarked.remove(node);
        result.add(node);
    }

    /**
     * Looks up the holder directly by who. It returns null both for an unknown who and for a null
     * placeholder left by makeInactive.
     */
    public final Fragment findActiveFragment(String who) {
        Object activeFragment = ((HashMap)this.store).get(who);
        if (activeFragment != null) {
            return (Fragment) LibraryMembers.call(activeFragment, "getFragment");
        }
        return null;
    }
    
    /**
     * Searches every active holder. When the holder's fragment is not the one asked for, the same
     * search runs on that fragment's child manager's store, so nested fragments are searched
     * depth-first. The first non-null hit is returned, and placeholders are skipped.
     */
    public final Fragment findFragmentByWho(String who) {
        for (Object activeFragment : (Collection<Object>)((HashMap)this.store).values()) {
            if (activeFragment != null) {
                Fragment fragment = (Fragment) LibraryMembers.call(activeFragment, "getFragment");
                if (!who.equals(LibraryMembers.get(fragment, "mWho"))) {
                    fragment = (Fragment) LibraryMembers.call(LibraryMembers.get(
                            LibraryMembers.get(fragment, "mChildFragmentManager"), "mFragmentStore"), "findFragmentByWho", who);
                }
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }
    
    /**
     * Finds the wrapper whose mWrappedObject is the same object as mode, by reference and not by
     * equals, using a linear scan. When none matches, a new wrapper is created and appended, so
     * later calls with this mode reuse it.
     */
    public final SupportActionModeWrapper getActionModeWrapper(androidx.appcompat.view.ActionMode mode) {
        int valueCount = ((ArrayList)this.items).size();
        for (int i = 0; i < valueCount; ++i) {
            SupportActionModeWrapper actionModeWrapper = (SupportActionModeWrapper)((ArrayList)this.items).get(i);
            if (actionModeWrapper != null && LibraryMembers.get(actionModeWrapper, "mWrappedObject") == mode) {
                return actionModeWrapper;
            }
        }
        SupportActionModeWrapper actionModeWrapper = new SupportActionModeWrapper((Context)this.context, mode);
        ((ArrayList)this.items).add(actionModeWrapper);
        return actionModeWrapper;
    }
    
    /**
     * Returns a new list of the non-null holders in HashMap iteration order. Placeholders are left
     * out, so the list size can be smaller than the map.
     */
    public final ArrayList getActiveFragmentStateManagers() {
        ArrayList list = new ArrayList();
        for (Object activeFragment : (Collection<Object>)((HashMap)this.store).values()) {
            if (activeFragment != null) {
                list.add(activeFragment);
            }
        }
        return list;
    }
    
    /**
     * Unlike getActiveFragmentStateManagers, a null is kept for each cleared slot.
     */
    public final ArrayList getActiveFragments() {
        ArrayList active = new ArrayList();
        for (Object activeFragment : (Collection<Object>)((HashMap)this.store).values()) {
            if (activeFragment != null) {
                // Positions follow HashMap iteration order, not the order in which fragments
                // became active.
                active.add(LibraryMembers.call(activeFragment, "getFragment"));
            }
            else {
                active.add(null);
            }
        }
        return active;
    }

    /**
     * Built lazily: the first request for a class asks the mediator to build it from the schema,
     * and the result is stored. Later requests return the stored object. A null class throws
     * NullPointerException, because ConcurrentHashMap rejects null keys.
     */
    public final ColumnInfo getColumnInfo(Class<? extends RealmModel> type) {
        ColumnInfo columnIndices = (ColumnInfo)((Map)this.store).get(type);
        if (columnIndices == null) {
            columnIndices = ((RealmProxyMediator)this.items).createColumnInfo(type, (OsSchemaInfo)this.cache);
            ((Map)this.store).put(type, columnIndices);
        }
        return columnIndices;
    }
    
    /**
     * An empty store returns the shared immutable empty list. Otherwise callers get a copy taken
     * under the list lock, so changing the result never changes the store.
     */
    public final List getFragments() {
        if (((ArrayList)this.items).isEmpty()) {
            return Collections.emptyList();
        }
        synchronized ((ArrayList)this.items) {
            return new ArrayList((ArrayList)this.items);
        }
    }
    
    /**
     * Each menu is wrapped once and then served from cache. The cast requires the menu to
     * implement SupportMenu.
     */
    public final Menu getMenuWrapper(Menu menu) {
        Menu wrapper = (Menu)((SimpleArrayMap)this.cache).getOrDefault(menu, null);
        if (wrapper == null) {
            wrapper = new MenuWrapperICS((Context)this.context, (SupportMenu)menu);
            ((SimpleArrayMap)this.cache).put(menu, wrapper);
        }
        return wrapper;
    }
    
    /**
     * Applies a sync reply. It handles three cases: a non-ok status, a first paid reply that
     * restarts the sync, and a normal reply that saves account fields, writes the books in a Realm
     * transaction and broadcasts. Any missing required key lands in the JSONException catch, after
     * earlier preference writes have already been applied.
     */
    public final void handleSyncResponse(JSONObject jsonResponse) {
        boolean paid;
        boolean goodreadsSetup;
        boolean goodreadsEnabled;
        int wordCount;
        boolean hasEmail;
        String goodreadsUsername;
        String email;
        Object status;
        SharedPreferences.Editor editor;
        Intent intent;
        String message;
        try {
            // get throws when status is absent. equals compares the raw object with the string, so
            // any non-string status takes the error branch.
            status = jsonResponse.get("status");
            if (status.equals("ok")) {
                editor = ((SharedPreferences)this.store).edit();
                // The last-synced time is written before anything else is read, so it is set even
                // when a later getBoolean or getInt throws.
                editor.putLong("last_synced_date_long", System.currentTimeMillis());
                editor.putBoolean("sync_error_detected", false);
                editor.apply();
                paid = jsonResponse.getBoolean("paid");
                // When the server reports paid and premium is not yet saved, premium is stored and
                // a new forced sync starts. The rest of this reply is then ignored: no email, word
                // count, transaction or broadcast.
                if (paid && !((SharedPreferences)this.store).getBoolean("purchasedPremium", false)) {
                    editor.putBoolean("purchasedPremium", true);
                    editor.apply();
                    // Forcing is needed because last_synced_date_long was just set to now, which
                    // alone would make syncData return at its gate. items stays true, so every
                    // later syncData call on this instance is forced.
                    this.items = true;
                    this.syncData();
                }
                else {
                    // An email is saved only when present and non-empty, so an empty value never
                    // overwrites a saved one.
                    hasEmail = jsonResponse.has("email");
                    goodreadsUsername = "";
                    if (hasEmail) {
                        email = jsonResponse.getString("email");
                        if (!email.equals("")) {
                            editor.putString("bfastsync_user_email", email);
                            editor.apply();
                        }
                    }
                    // wordCount is required, since getInt throws when it is missing. Only a
                    // positive count is saved, together with the time of the update.
                    wordCount = jsonResponse.getInt("wordCount");
                    if (wordCount > 0) {
                        editor.putInt("word_count", wordCount);
                        editor.putLong("word_count_update", System.currentTimeMillis());
                        editor.apply();
                    }
                    // When goodreads_setup is present, goodreads_enabled must be present too or
                    // getBoolean throws. The username is optional and is saved only when
                    // non-empty.
                    if (jsonResponse.has("goodreads_setup")) {
                        goodreadsSetup = jsonResponse.getBoolean("goodreads_setup");
                        goodreadsEnabled = jsonResponse.getBoolean("goodreads_enabled");
                        if (jsonResponse.has("goodreads_username")) {
                            goodreadsUsername = jsonResponse.getString("goodreads_username");
                        }
                        editor.putBoolean("goodreads_setup", goodreadsSetup);
                        editor.putBoolean("goodreads_enabled", goodreadsEnabled);
                        if (!goodreadsUsername.isEmpty()) {
                            editor.putString("goodreads_username", goodreadsUsername);
                        }
                        editor.apply();
                    }
                    Realm realm = Realm.getDefaultInstance();
                    // The transaction runs asynchronously with no success or error callback. The
                    // realm is closed straight after, and the broadcasts below do not wait for the
                    // transaction to commit.
                    realm.executeTransactionAsync(new SyncResponseTransaction(this, jsonResponse, 0), null, null);
                    realm.close();
                    SharedPreferences.Editor edit = ((SharedPreferences)this.store).edit();
                    // A successful reply resets the server retry counter to zero.
                    edit.putInt("sync_server_retry", 0);
                    edit.apply();
                    // Three local broadcasts go out in a fixed order: refresh, done, then
                    // downloaded book.
                    Intent refreshIntent = new Intent("refreshPostSync");
                    LocalBroadcastManager.getInstance((Context)this.context).sendBroadcast(refreshIntent);
                    Intent doneIntent = new Intent("serialSyncDone");
                    LocalBroadcastManager.getInstance((Context)this.context).sendBroadcast(doneIntent);
                    Intent downloadedIntent = new Intent("syncDownloadedBook");
                    LocalBroadcastManager.getInstance((Context)this.context).sendBroadcast(downloadedIntent);
                }
            }
            else {
                // A non-ok status sends only the done broadcast, so listeners stop waiting without
                // refreshing. The whole reply text is reported as an error event.
                intent = new Intent("serialSyncDone");
                LocalBroadcastManager.getInstance((Context)this.context).sendBroadcast(intent);
                message = jsonResponse.toString();
                HashMap details = new HashMap<>();
                details.put("source", "handleSyncResponse");
                details.put("source_description", "handleSyncResponse status != ok");
                details.put("message", message);
                details.put("stack_trace", "N/A");
                ((EventReporter)this.cache).sendEvent("error", details, (Context)this.context);
            }
        } catch (JSONException ex) {
            ((EventReporter)this.cache).reportError("handleSyncResponse", "JSONException catch", ex, (Context)this.context);
        }
    }
    
    public final void makeActive(Object holder) {
        Fragment fragment = (Fragment) LibraryMembers.call(holder, "getFragment");
        final String who = (String) LibraryMembers.get(fragment, "mWho");
        // A non-null holder for this who means it is already active, and the call is ignored. A
        // null placeholder left by makeInactive allows it to be re-added.
        boolean alreadyActive = ((HashMap)this.store).get(who) != null;
        if (alreadyActive) {
            return;
        }
        ((HashMap<Object, Object>)this.store).put(who, holder);
        // When retainInstance changed while detached, the retained set in cache is brought in line
        // with the current value, and the flag is cleared so this happens once.
        if ((Boolean) LibraryMembers.get(fragment, "mRetainInstanceChangedWhileDetached")) {
            if (fragment.getRetainInstance()) {
                LibraryMembers.call(this.cache, "addRetainedFragment", fragment);
            }
            else {
                LibraryMembers.call(this.cache, "removeRetainedFragment", fragment);
            }
            LibraryMembers.set(fragment, "mRetainInstanceChangedWhileDetached", false);
        }
        // Logging happens only when the FragmentManager tag is loggable at VERBOSE.
        final boolean verbose = Log.isLoggable("FragmentManager", Log.VERBOSE);
        if (verbose) {
            final StringBuilder sb = new StringBuilder();
            sb.append("Added fragment to active set ");
            sb.append(fragment);
            Log.v("FragmentManager", sb.toString());
        }
    }
    
    public final void makeInactive(Object holder) {
        final Fragment fragment = (Fragment) LibraryMembers.call(holder, "getFragment");
        final String who = (String) LibraryMembers.get(fragment, "mWho");
        // The fragment leaves the retained set before the identity check, so this happens even for
        // a holder that is no longer the active one.
        if (fragment.getRetainInstance()) {
            LibraryMembers.call(this.cache, "removeRetainedFragment", fragment);
        }
        final Object current = ((HashMap)this.store).get(who);
        // Compared by reference. A stale holder that a newer holder has replaced for the same who
        // leaves the map untouched.
        if (current != holder) {
            return;
        }
        // The key is kept with a null value rather than removed. burpActive purges such
        // entries later.
        final Object previous = ((HashMap)this.store).put(who, null);
        if (previous == null) {
            return;
        }
        final boolean verbose = Log.isLoggable("FragmentManager", Log.VERBOSE);
        if (verbose) {
            final StringBuilder sb = new StringBuilder();
            sb.append("Removed fragment from active set ");
            sb.append(LibraryMembers.call(current, "getFragment"));
            Log.v("FragmentManager", sb.toString());
        }
    }
    
    /**
     * Holds the store monitor while checking items, so it waits for any thread that holds that
     * monitor. A null items throws NullPointerException.
     */
    public final void flushLock() {
        synchronized (this.store) {
            java.util.Objects.requireNonNull(this.items);
        }
    }
    
    /**
     * A non-null bundle is stored under who and the previous one is returned. A null bundle
     * removes the entry and returns what was removed. Either way the result is null when nothing
     * was there.
     */
    public final Bundle setSavedState(String who, Bundle bundle) {
        if (bundle != null) {
            return (Bundle)((HashMap)this.context).put(who, bundle);
        }
        return (Bundle)((HashMap)this.context).remove(who);
    }

    @Override
    public final String toString() {
        // Only type 8 has its own text. Every other layout uses Object's default.
        switch (this.type) {
            case 8: {
                final StringBuilder sb = new StringBuilder("ColumnIndices[");
                boolean notFirst = false;
                for (final Map.Entry entry : (Set<Map.Entry>)((Map)this.store).entrySet()) {
                    if (notFirst) {
                        sb.append(",");
                    }
                    // Entries appear in map iteration order as simple class name, arrow and the
                    // ColumnInfo's own text, for example ColumnIndices[Book->...,Note->...].
                    sb.append(((Class)entry.getKey()).getSimpleName()).append("->").append(entry.getValue());
                    notFirst = true;
                }
                return sb.append("]").toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Posts every ReadingStat with needsSync true unless force is false and the last attempt was
     * too recent. The request is asynchronous, and this method returns once it is queued.
     */
    public final void syncReadingStats(Boolean force) throws JSONException {
        // The 600000 ms default applies when no attempt was ever recorded. It makes the elapsed
        // time huge, so a first call always passes the gate.
        long last_sync_stats_start_long = ((SharedPreferences)store).getLong("last_sync_stats_start_long", 600000L);
        // The elapsed minutes are rounded, not truncated, so the gate is about 30 seconds. After
        // 40 s, 40000/60000 = 0.67 rounds to 1 and the call proceeds. After 20 s, 0.33 rounds to 0
        // and an unforced call returns.
        int minutes_since_last_sync = Math.round((System.currentTimeMillis() - last_sync_stats_start_long) / 60000.0F);
        if (!force && (minutes_since_last_sync < 1)) {
            return;
        }
        SharedPreferences.Editor editor = ((SharedPreferences)store).edit();
        // The start time is recorded before the user id check, so a call without an id still
        // restarts the gate.
        editor.putLong("last_sync_stats_start_long", System.currentTimeMillis());
        editor.apply();

        String uid = ((SharedPreferences)store).getString("bfastsync_user_id", null);
        // Without a stored user id nothing is sent.
        if (uid == null) { return; }

        JSONObject data = new JSONObject();
        data.put("user_id", uid);

        JSONArray prepared_stats = new JSONArray();
        Realm realm = Realm.getDefaultInstance();
        // The realm opened here is not closed in this method. It is handed to the success handler
        // together with the request.
        RealmQuery query = realm.where(ReadingStat.class);
        query.equalTo("needsSync", true);
        
        RealmResults results = query.findAll();
        for (int i = 0; i < results.size(); ++i) {
            ReadingStat readingStat = (ReadingStat)results.get(i);
            if (readingStat != null) {
                JSONObject json_data = new JSONObject();
                json_data.put("issue_finished", readingStat.getIssueFinished());
                json_data.put("book_id", readingStat.getBookID());
                json_data.put("section_number", readingStat.getSectionNumber());
                json_data.put("words_read", readingStat.getWordsRead());
                json_data.put("date", readingStat.getDate());
                prepared_stats.put(json_data);
            }
        }
        data.put("reading_stats", prepared_stats);

        String url = "https://reader-sync.example/book/api/v1/sync-reading-stats/";

        // The body is {user_id, reading_stats}, where each stat carries issue_finished, book_id,
        // section_number, words_read and date.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                data,
                new DbActionHandler(this, 12, realm), //Get on-success item
                new SyncCallback(this, 2) //Get on-fail item
        );

        // The request goes on the shared Volley queue for this context, and its handlers run
        // later.
        VolleyQueue.get((Context)this.context).add(request);
    }

    /**
     * Builds the full sync payload and posts it, or first requests a user id when none is stored.
     * The default Realm configuration, schema version 62 with SchemaMigration, is set on every
     * call before any getDefaultInstance below.
     */
    public final void syncData() {
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.schemaVersion(62);
        builder.migration(new SchemaMigration());
        Realm.setDefaultConfiguration(builder.build());

        boolean syncEnabled = ((SharedPreferences)this.store).getBoolean("sync_enabled", true);
        // Both timestamps default to 600000 ms, so a fresh install passes both checks.
        long last_sync_ms = ((SharedPreferences)store).getLong("last_sync_start_long", 600000L);
        int minutes_since_last_sync = Math.round((System.currentTimeMillis() - last_sync_ms) / 60000.0F);

        long last_synced_ms = ((SharedPreferences)store).getLong("last_synced_date_long", 600000L );
        int minutes_since_last_synced = Math.round((System.currentTimeMillis() - last_synced_ms) / 60000.0F);

        SharedPreferences.Editor editor = ((SharedPreferences)store).edit();
        // The start time is written before the gate, so a rejected call also moves it forward.
        // Calls every 20 s keep finding the last start 20 s ago, which rounds to 0 minutes, and
        // each one returns.
        editor.putLong("last_sync_start_long", System.currentTimeMillis());
        editor.apply();
        // Unless forced through items, three conditions each stop the sync: sync disabled, the
        // last start within about 30 seconds, or the last success within about 30 seconds. The
        // rounding works as in syncReadingStats.
        if (
            ! ((Boolean)items) && (
                (minutes_since_last_sync < 1) || 
                (minutes_since_last_synced < 1) ||
                (! syncEnabled)
            )
        ) {
            return; //Only sync once per minute
        }

        String saved_uid = ((SharedPreferences)store).getString("bfastsync_user_id", null);
        // Without a stored user id, this call only posts an empty request for one and sends no
        // book data.
        if (saved_uid == null) {
            String url = "https://reader-sync.example/book/api/sync-uid/";
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    null,
                    new SyncCallback(this, 3),
                    new SyncCallback(this, 4)
            );
            VolleyQueue.get((Context)this.context).add(request);
        }
        else {
            // The broadcast goes out before the payload is built, so listeners are told a sync is
            // running even if building it then throws.
            Intent serialIntent = new Intent("syncIsDownloadBook");
            LocalBroadcastManager.getInstance((Context)this.context).sendBroadcast(serialIntent);
            JSONObject data = new JSONObject();
            try {
                data.put("uid", saved_uid);
                Boolean goodreads_enabled = ((SharedPreferences)store).getBoolean("goodreads_enabled", false);
                Boolean goodreads_setup = ((SharedPreferences)store).getBoolean("goodreads_setup", false);
                // Both linked-account flags are sent only when setup is true.
                if (goodreads_setup) {
                    data.put("goodreads_enabled", goodreads_enabled);
                    data.put("goodreads_setup", goodreads_setup);
                }

                JSONArray books = new JSONArray();
                Realm realm = Realm.getDefaultInstance();
                RealmResults results = realm.where(Book.class).findAll();
                for (int i = 0; i < results.size(); ++i) {
                    Book book = (Book)results.get(i);
                    if (book != null) {
                        JSONObject json_data = new JSONObject();
                        JSONArray sections = new JSONArray();
                        
                        json_data.put("_id", book.getOid());
                        json_data.put("currentSection", book.getCurrentSection());
                        json_data.put("sectionCount", book.getSectionCount());
                        json_data.put("user_book", book.isUserBook());
                        // rewindSectionNumber is included only when a rewind update is pending.
                        if (book.getNeedsRewindUpdate() == false) {
                            json_data.put("needsRewindUpdate", false);
                        }
                        else {
                            json_data.put("needsRewindUpdate", true);
                            json_data.put("rewindSectionNumber", book.getRewindSectionNumber());
                        }
                        // Times are sent in whole seconds, so 12,345,678 ms becomes 12,345. A
                        // missing lastUpdated uses the current time, and a missing
                        // statusChangeDate falls back to that same lastUpdated value.
                        Date last_update = book.getLastUpdated();
                        if (last_update == null) {
                            last_update = new Date();
                        }
                        json_data.put("lastUpdated",  last_update.getTime() / 1000L);
                        long statusChangeDate;
                        if (book.getStatusChangeDate() == null) {
                            statusChangeDate = last_update.getTime() / 1000L;
                        }
                        else {
                            statusChangeDate = book.getStatusChangeDate().getTime() / 1000L;
                        }
                        json_data.put("statusChangeDate", statusChangeDate);
                        json_data.put("paused", book.isPaused());
                        json_data.put("readLater", book.isReadLater());
                        json_data.put("deleted", book.isDeleted());
                        json_data.put("subscribed", book.isSubscribed());
                        if (book.isDeleted() != true) {
                            // Sections are only sent for books that are not deleted
                            for (int j = 0; j < book.getCurrentSection(); ++j) {
                                if (book.getSections().size() > j) {
                                    IssueRecord section = (IssueRecord)book.getSections().get(j);

                                    JSONObject json_section_data = new JSONObject();
                                    json_section_data.put("percentageCompleted", section.getPercentageCompleted());
                                    json_section_data.put("sectionNumber", section.getSectionNumber());
                                    sections.put(json_section_data);
                                }
                            }
                        }
                        
                        json_data.put("sections", sections);
                        books.put(json_data);
                    }
                }
                data.put("books", books);
                realm.executeTransactionAsync(new ErrorCallback(16), null, null);

                JSONArray highlights = new JSONArray();
                results = realm.where(Highlight.class).findAll();
                for (int i = 0; i < results.size(); ++i) {
                    Highlight highlight = (Highlight)results.get(i);
                    if (highlight != null) {
                        // Highlights lacking a book id or creation date are left out, and the loop
                        // moves on to the next one.
                        if (highlight.getBookId() == null || highlight.getDateCreated() == null) { continue; }
                        JSONObject json_data = new JSONObject();
                        json_data.put("sectionNumber", highlight.getSectionNumber());
                        json_data.put("book", highlight.getBookId());
                        json_data.put("deleted", highlight.getDeleted());
                        json_data.put("statusChangeDate", highlight.getStatusChangeDate().getTime() / 1000L);
                        json_data.put("rangeLocation", highlight.getRangeLocation());
                        json_data.put("rangeLength", highlight.getRangeLength());
                        String text = highlight.getText();
                        // A null selected text is sent as an empty string.
                        if (text == null) {
                            text = "";
                        }
                        json_data.put("text", text);
                        json_data.put("_id", highlight.getId());
                        json_data.put("dateCreated", highlight.getDateCreated().getTime() / 1000L);
                        highlights.put(json_data);
                    }
                }
                data.put("highlights", highlights);

                JSONArray notes = new JSONArray();
                results = realm.where(Note.class).findAll();
                for (int i = 0; i < results.size(); ++i) {
                    Note note = (Note)results.get(i);
                    if (note != null) {
                        // Notes lacking a book id or creation date are left out, as highlights
                        // are.
                        if (note.getBookId() == null || note.getDateCreated() == null) { continue; }
                        JSONObject json_data = new JSONObject();
                        json_data.put("sectionNumber", note.getSectionNumber());
                        json_data.put("deleted", note.getDeleted());
                        json_data.put("statusChangeDate", note.getStatusChangeDate().getTime() / 1000L);
                        json_data.put("book", note.getBookId());
                        json_data.put("rangeLocation", note.getRangeLocation());
                        json_data.put("rangeLength", note.getRangeLength());
                        String text = note.getText();
                        if (text == null) {
                            text = "";
                        }
                        json_data.put("text", text);
                        json_data.put("noteText", note.getNoteText());
                        json_data.put("_id", note.getId());
                        json_data.put("dateCreated", note.getDateCreated().getTime() / 1000L);
                        notes.put(json_data);
                    }
                }
                data.put("notes", notes);
                // The realm stays open until all three result sets are read, because RealmResults
                // cannot be read after close.
                realm.close();

                ((SharedPreferences)this.store).getBoolean("purchasedPremium", false);
                String url;
                if (1 == 0) {
                    url = "https://reader-sync.example/book/api/sync-unpaid-v2/";
                }
                else {
                    url = "https://reader-sync.example/book/api/sync-v2/";
                }

                // The request carries uid, the optional linked-account flags, and the books,
                // highlights and notes arrays. Its outcome reaches the two SyncCallback instances
                // asynchronously.
                JsonObjectRequest request = new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        data,
                        new SyncCallback(this, 0), //Get on-success item
                        new SyncCallback(this, 1) //Get on-fail item
                );
                VolleyQueue.get((Context)this.context).add(request);
            }
            catch (JSONException e) {
                ((EventReporter)this.cache).reportError("sync", "postData JSONException catch", e, (Context)this.context);
            }
            catch (Exception ex) {
                // Any other runtime failure while building the payload is printed and then
                // reported under its own description, so JSON errors can be told apart from other
                // errors.
                ex.printStackTrace();
                ((EventReporter)this.cache).reportError("sync", "postData Exception catch", ex, (Context)this.context);
            }
        }
    }
}
