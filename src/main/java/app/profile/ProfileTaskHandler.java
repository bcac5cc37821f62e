/*
 * One object plays many small callback roles. Each constructor sets a numeric kind and usually a
 * target, and each interface method casts target to the type its role needs and works on it. Of
 * the methods, only onApplyWindowInsets and onSuccess(Object) branch on kind; the rest assume the
 * instance was built for them, so a target of another type fails the cast. The profile-install
 * role logs notifications under the ProfileInstaller tag and sets a receiver's result code. Other
 * roles count down a latch, prune versioned files, remove routes from a set, choose scroll targets
 * and forward insets, menu, billing and network-delivery events.
 */
package app.profile;

import android.app.FragmentManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.appcompat.view.menu.MenuBuilder;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ScrollingView;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.book.sync.BookSyncHelper;
import app.reader.HighlightsNotesFragment;
import app.reader.HomeFragment;
import app.reader.PremiumBillingListener;
import app.reader.ReadingListFragment;
import app.reader.SectionsResponseHandler;
import app.reader.SettingsFragment;


import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.Response;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;


import data.VersionedFileStore;


import io.realm.Realm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;




import org.tallenex.serialreader.MainActivity;
import org.tallenex.serialreader.PremiumUpgradeActivity;
import org.tallenex.serialreader.R;

import okhttp3.Route;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;

import store.StateHolder;


public final class ProfileTaskHandler implements InstallCallback, OnFailureListener, OnSuccessListener, OnApplyWindowInsetsListener, AccessibilityViewCommand, MenuBuilder.Callback, Realm.Transaction.OnSuccess,
        AcknowledgePurchaseResponseListener {
    /**
     * Role code set by the constructors. Methods that switch on it treat any value besides their
     * listed case as the default role.
     */
    public int kind;
    /**
     * Object the current role acts on. Its runtime type must match what the called method casts it
     * to, and roles that set nothing leave it null.
     */
    public Object target;

    public ProfileTaskHandler(Object obj) {
        this.kind = 1;
    }

    public ProfileTaskHandler(Handler handler) {
        this.kind = 2;
        this.target = new ExecutorDelivery(handler);
    }

    public ProfileTaskHandler(Looper looper) {
        this.kind = 19;
        this.target = new Handler(looper);
    }

    public ProfileTaskHandler(SwipeDismissBehavior swipeDismissBehavior) {
        this.kind = 14;
        // getClass() throws NullPointerException on a null behavior before any setter runs. The
        // fade then starts at 10% of the view's width and reaches full transparency at 60%, and
        // only start-to-end swipes dismiss.
        swipeDismissBehavior.getClass();
        swipeDismissBehavior.setStartAlphaSwipeDistance(0.1f);
        swipeDismissBehavior.setEndAlphaSwipeDistance(0.6f);
        swipeDismissBehavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    }

    public ProfileTaskHandler(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this(8, materialButtonToggleGroup);
    }

    public ProfileTaskHandler(TimeUnit timeUnit) {
        this.kind = 22;
        Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
        // Pool of up to 5 idle connections, each evicted after 5 units of timeUnit. With
        // TimeUnit.MINUTES that is 5 minutes, the same pool kind 22 gets from the (int, int)
        // constructor.
        this.target = new RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, timeUnit);
    }

    public ProfileTaskHandler(RealConnectionPool connectionCache) {
        this.kind = 22;
        this.target = connectionCache;
    }

    public ProfileTaskHandler(Boolean bool) {
        this.kind = 18;
        Object shared = BookSyncHelper.shared;
        bool.booleanValue();
        BookSyncHelper bookSyncHelper = new BookSyncHelper();
        this.target = bookSyncHelper;
    }

    public ProfileTaskHandler() {
        this.kind = 5;
        this.target = new CountDownLatch(1);
    }

    public ProfileTaskHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ProfileTaskHandler(int unused) {
        this.kind = 21;
        this.target = new StateHolder();
    }

    public ProfileTaskHandler(int kind, int unused) {
        this.kind = kind;
        // Kind 23's insertion-ordered set is the Set that connected() removes routes from. Any
        // kind not listed leaves target null.
        switch (this.kind) {
            case 19:
                this.target = new Handler(Looper.getMainLooper());
                return;
            case 21:
                this.target = new StateHolder();
                return;
            case 22:
                Intrinsics.checkNotNullParameter(TimeUnit.MINUTES, "timeUnit");
                this.target = new RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, TimeUnit.MINUTES);
                return;
            case 23:
                this.target = new LinkedHashSet();
                return;
            default:
                this.target = null;
                return;
        }
    }

    // Sentry's scroll-target check (its selector interface is gone from Sentry 6.34); target is
    // whether AndroidX is available.
    public final boolean select(View view) {
        // Parsed as (flag && ScrollingView) || AbsListView || ScrollView, so list and scroll views
        // qualify even when the flag is false. A qualifying view is selected only while VISIBLE,
        // and target must be a non-null Boolean.
        if ((((Boolean) this.target) && ScrollingView.class.isAssignableFrom(view.getClass())) || AbsListView.class.isAssignableFrom(view.getClass()) || ScrollView.class.isAssignableFrom(view.getClass())) {
            return view.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menu) {
    }

    /**
     * Kind 6 is AppBarLayout's insets listener, the other kind ScrimInsetsFrameLayout's (with
     * NavigationView's presenter). Both keep that state private, and each view installs its own
     * listener, so the insets are handed to the view, which applies them as here.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        switch (this.kind) {
            case 6:
                AppBarLayout appBarLayout = (AppBarLayout) this.target;
                return ViewCompat.dispatchApplyWindowInsets(appBarLayout, windowInsets);
            default:
                return ViewCompat.dispatchApplyWindowInsets((View) this.target, windowInsets);
        }
    }

    @Override
    public final void onCompressedProfile() {
        // Logged at debug level only; the loader returns null afterwards.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * For kind 5 this releases waiters on failure just as onSuccess(Object) does on success. The
     * latch starts at 1, so the first call of either method opens it and later calls change
     * nothing.
     */
    @Override
    public final void onFailure(Exception exc) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * This no-argument form is Realm's transaction-success callback; it makes the handler's
     * fragment reload its rows.
     */
    @Override
    public final void onSuccess() {
        ((SectionsResponseHandler) this.target).fragment.loadRows();
    }

    // Sentry's scroll-target selector: skip the children of a scrollable view.
    public final boolean skipChildren() {
        return true;
    }

    /**
     * SwipeDismissBehavior's accessibility dismiss. Its swipe direction and listener are
     * package-private, so the view's own dismiss action (which the behavior registers) is run.
     */
    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        // Runs the dismiss action registered on the view only if the behavior allows dismissing
        // this view; otherwise it reports the command as unhandled.
        if (((SwipeDismissBehavior) this.target).canSwipeDismissView(view)) {
            return ViewCompat.performAccessibilityAction(view, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_DISMISS.getId(), null);
        }
        return false;
    }

    /**
     * Synchronized on this instance, so concurrent callers cannot modify the set at the same time.
     * A null route is rejected before the set is touched, and removing a route that is absent does
     * nothing.
     */
    public final synchronized void connected(Route route) {
        Intrinsics.checkNotNullParameter(route, "route");
        ((Set) this.target).remove(route);
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 5:
                ((CountDownLatch) this.target).countDown();
                return;
            default:
                // Any kind but 5 treats target as a VersionedFileStore and result as the names of
                // files to keep. A file is deleted only when its name is not kept and its version
                // differs from the current one. With current version 3 and keep list [a], file b
                // at version 2 is deleted, while b at version 3 and a at version 2 stay.
                VersionedFileStore fileStore = (VersionedFileStore) this.target;
                List list = (List) result;
                int version = fileStore.versionSource.currentVersion();
                Iterator it = fileStore.listFiles().iterator();
                while (it.hasNext()) {
                    File file = (File) it.next();
                    if (!list.contains(file.getName()) && VersionedFileStore.versionOf(file) != version) {
                        VersionedFileStore.delete(file);
                    }
                }
                return;
        }
    }

    // JsonDataEncoderBuilder's DataEncoder.encode(Object, Writer): its JSON context writes node and
    // flushes (the builder keeps its encoders private, so build() hands them over).
    public final void encode(Object node, BufferedWriter bufferedWriter) throws IOException {
        JsonDataEncoderBuilder config = (JsonDataEncoderBuilder) this.target;
        config.build().encode(node, bufferedWriter);
    }

    public final void setProductList(ArrayList productList) {
        // Empty lists and lists mixing product types throw IllegalArgumentException; products of
        // type play_pass_subs are not counted. For example, [inapp, subs] yields two types and
        // throws, while [subs, play_pass_subs] yields one and is accepted.
        if (!productList.isEmpty()) {
            HashSet productTypes = new HashSet();
            Iterator it = productList.iterator();
            while (it.hasNext()) {
                QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) it.next();
                if (!"play_pass_subs".equals(product.getProductType())) {
                    productTypes.add(product.getProductType());
                }
            }
            if (productTypes.size() <= 1) {
                // Stores a read-only copy, so later changes to the caller's list do not reach
                // target.
                this.target = java.util.Collections.unmodifiableList(new ArrayList(productList));
                return;
            }
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        throw new IllegalArgumentException("Product list cannot be empty.");
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        // NavigationView keeps its listener package-private.
        NavigationView.OnNavigationItemSelectedListener listener;
        // A missing field or denied access counts as no listener, so the item is reported as
        // unhandled.
        try {
            java.lang.reflect.Field field = NavigationView.class.getDeclaredField("listener");
            field.setAccessible(true);
            listener = (NavigationView.OnNavigationItemSelectedListener) field.get(this.target);
        } catch (ReflectiveOperationException e) {
            listener = null;
        }
        if (listener == null) {
            return false;
        }
        return listener.onNavigationItemSelected(menuItem);
    }

    @Override
    public final void onResult(int code, Object data) {
        // data is attached to the log entry only when it is a Throwable. target must be a
        // ProfileInstallReceiver, which then receives the code as its result code.
        Log.d("ProfileInstaller", "RESULT " + code, data instanceof Throwable ? (Throwable) data : null);
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        // 0 is the billing library's OK response code. Any other result returns without completing
        // the upgrade.
        if (result.getResponseCode() == 0) {
            PremiumUpgradeActivity.completeUpgrade(((PremiumBillingListener) this.target).activity);
        }
    }

    // Volley's ExecutorDelivery.postResponse: marks the request delivered, adds the marker and posts
    // the delivery on the handler.
    public final void postResponse(Request request, Response response, Runnable callback) {
        ((ExecutorDelivery) this.target).postResponse(request, response, callback);
    }
}
