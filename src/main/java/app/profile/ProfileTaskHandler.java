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

import accessibility.ViewCommand;

import androidx.core.view.ScrollingView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.book.sync.BookSyncHelper;
import app.notify.ProfileWriter;
import app.reader.HighlightsNotesFragment;
import app.reader.HomeFragment;
import app.reader.PremiumBillingListener;
import app.reader.ReadingListFragment;
import app.reader.SectionsResponseHandler;
import app.reader.SettingsFragment;

import billing.ProductEntry;
import billing.PurchaseResult;

import capability.Capability;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.navigation.NavigationView;

import compat.InsetsImpl;
import compat.InsetsListener;
import compat.ViewSupport;
import compat.WindowInsetsData;

import connection.ConnectionCache;

import data.VersionedFileStore;

import delivery.ActionModeCallback;

import encoding.JsonValueWriter;
import encoding.WriterConfig;

import graphics.InsetValues;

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

import json.JsonNode;

import menu.ButtonState;
import menu.MenuModel;

import nav.NavigationListener;

import navigation.NavMenuPresenter;
import navigation.ScrimLayout;

import net.HandlerExecutor;
import net.NetworkRequest;
import net.NetworkResponse;

import org.tallenex.serialreader.MainActivity;
import org.tallenex.serialreader.PremiumUpgradeActivity;
import org.tallenex.serialreader.R;

import premium.PremiumPromptDialog;

import refresh.RefreshOptions;
import refresh.ScrollCheck;

import scheduling.TaskScheduler;

import store.StateHolder;

import tasks.FailureListener;
import tasks.TaskListener;

import util.NullChecks;

public final class ProfileTaskHandler implements InstallCallback, FailureListener, TaskListener, InsetsListener, ViewCommand, Capability, ButtonState, ScrollCheck, Realm.Transaction.OnSuccess {
    public int kind;
    public Object target;

    public ProfileTaskHandler(Object obj) {
        this.kind = 1;
    }

    public ProfileTaskHandler(Handler handler) {
        this.kind = 2;
        this.target = new HandlerExecutor(handler);
    }

    public ProfileTaskHandler(Looper looper) {
        this.kind = 19;
        this.target = new Handler(looper);
    }

    public ProfileTaskHandler(SwipeDismissBehavior swipeDismissBehavior) {
        this.kind = 14;
        swipeDismissBehavior.getClass();
        swipeDismissBehavior.alphaStartSwipeDistance = Math.min(Math.max(0.0f, 0.1f), 1.0f);
        swipeDismissBehavior.alphaEndSwipeDistance = Math.min(Math.max(0.0f, 0.6f), 1.0f);
        swipeDismissBehavior.swipeDirection = 0;
    }

    public ProfileTaskHandler(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this(8, materialButtonToggleGroup);
    }

    public ProfileTaskHandler(TimeUnit timeUnit) {
        this.kind = 22;
        NullChecks.checkParameter(timeUnit, "timeUnit");
        this.target = new ConnectionCache(TaskScheduler.shared, timeUnit);
    }

    public ProfileTaskHandler(ConnectionCache connectionCache) {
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

    public ProfileTaskHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public ProfileTaskHandler(int i) {
        this.kind = 21;
        this.target = new StateHolder();
    }

    public ProfileTaskHandler(int i, int i2) {
        this.kind = i;
        switch (this.kind) {
            case 19:
                this.target = new Handler(Looper.getMainLooper());
                return;
            case 21:
                this.target = new StateHolder();
                return;
            case 22:
                NullChecks.checkParameter(TimeUnit.MINUTES, "timeUnit");
                this.target = new ConnectionCache(TaskScheduler.shared, TimeUnit.MINUTES);
                return;
            case 23:
                this.target = new LinkedHashSet();
                return;
            default:
                this.target = null;
                return;
        }
    }

    @Override
    public final boolean isScrollable(View view) {
        if ((((RefreshOptions) this.target).includeScrollingViews && ScrollingView.class.isAssignableFrom(view.getClass())) || AbsListView.class.isAssignableFrom(view.getClass()) || ScrollView.class.isAssignableFrom(view.getClass())) {
            return view.getVisibility() == 0;
        }
        return false;
    }

    @Override
    public final void onMenuUpdated(MenuModel menu) {
    }

    @Override
    public final WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData windowInsets) {
        boolean z;
        boolean z2;
        switch (this.kind) {
            case 6:
                AppBarLayout appBarLayout = (AppBarLayout) this.target;
                appBarLayout.getClass();
                WeakHashMap weakHashMap = ViewSupport.viewMap;
                if (appBarLayout.getFitsSystemWindows()) {
                    z = true;
                } else {
                    z = false;
                }
                WindowInsetsData appliedInsets = null;
                if (z) {
                    appliedInsets = windowInsets;
                }
                if (!Objects.equals(appBarLayout.lastInsets, appliedInsets)) {
                    appBarLayout.lastInsets = appliedInsets;
                    if (appBarLayout.statusBarForeground != null && appBarLayout.getTopInset() > 0) {
                        z2 = true;
                    } else {
                        z2 = false;
                    }
                    appBarLayout.setWillNotDraw(!z2);
                    appBarLayout.requestLayout();
                }
                return windowInsets;
            default:
                ScrimLayout scrimLayout = (ScrimLayout) this.target;
                if (scrimLayout.insetsRect == null) {
                    scrimLayout.insetsRect = new Rect();
                }
                ((ScrimLayout) this.target).insetsRect.set(windowInsets.systemLeft(), windowInsets.systemTop(), windowInsets.systemRight(), windowInsets.systemBottom());
                NavMenuPresenter presenter = ((NavigationView) ((ScrimLayout) this.target)).presenter;
                presenter.getClass();
                int top = windowInsets.systemTop();
                if (presenter.lastTopInset != top) {
                    presenter.lastTopInset = top;
                    presenter.updateTopPadding();
                }
                View menuView = presenter.menuView;
                menuView.setPadding(0, menuView.getPaddingTop(), 0, windowInsets.systemBottom());
                ViewSupport.dispatchInsets(presenter.headerView, windowInsets);
                InsetsImpl impl = windowInsets.impl;
                // Nothing to draw without insets or without a foreground
                ((ScrimLayout) this.target).setWillNotDraw(impl.systemInsets().equals(InsetValues.EMPTY) || ((ScrimLayout) this.target).insetForeground == null);
                ((ScrimLayout) this.target).postInvalidateOnAnimation();
                return impl.consumeSystemInsets();
        }
    }

    @Override
    public final void onCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public final void onFailure(Exception exc) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public final void onSuccess() {
        ((SectionsResponseHandler) this.target).fragment.loadRows();
    }

    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public final boolean dismissView(View view) {
        int i;
        boolean z;
        if (((SwipeDismissBehavior) this.target).canSwipeDismissView(view)) {
            WeakHashMap weakHashMap = ViewSupport.viewMap;
            if (view.getLayoutDirection() == 1) {
                i = 1;
            } else {
                i = 0;
            }
            // Slide out to the left when swiping towards the start edge
            int i2 = ((SwipeDismissBehavior) this.target).swipeDirection;
            if ((i2 != 0 || i == 0) && (i2 != 1 || i != 0)) {
                z = false;
            } else {
                z = true;
            }
            int width = view.getWidth();
            view.offsetLeftAndRight(z ? -width : width);
            view.setAlpha(0.0f);
            ((SwipeDismissBehavior) this.target).getClass();
            return true;
        }
        return false;
    }

    public final synchronized void removeRoute(PremiumPromptDialog route) {
        NullChecks.checkParameter(route, "route");
        ((Set) this.target).remove(route);
    }

    public final void pruneStaleFiles(Object obj) {
        switch (this.kind) {
            case 5:
                ((CountDownLatch) this.target).countDown();
                return;
            default:
                VersionedFileStore fileStore = (VersionedFileStore) this.target;
                List list = (List) obj;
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

    public final void writeProfile(JsonNode node, BufferedWriter bufferedWriter) throws IOException {
        WriterConfig config = (WriterConfig) this.target;
        JsonValueWriter jsonValueWriter = new JsonValueWriter(bufferedWriter, config.indent, config.lenient, config.htmlSafe, config.serializeNulls);
        jsonValueWriter.encodeValue(node);
        jsonValueWriter.checkActive();
        jsonValueWriter.writer.flush();
    }

    public final void setProductList(ArrayList arrayList) {
        if (!arrayList.isEmpty()) {
            HashSet hashSet = new HashSet();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ProductEntry product = (ProductEntry) it.next();
                if (!"play_pass_subs".equals(product.productType)) {
                    hashSet.add(product.productType);
                }
            }
            if (hashSet.size() <= 1) {
                this.target = com.google.android.gms.internal.play_billing.g_2.n(arrayList);
                return;
            }
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        throw new IllegalArgumentException("Product list cannot be empty.");
    }

    @Override
    public final boolean onNavigationItemSelected(MenuModel menu, MenuItem menuItem) {
        NavigationListener listener = ((NavigationView) this.target).listener;
        if (listener == null) {
            return false;
        }
        return listener.onNavigationItemSelected(menuItem);
    }

    @Override
    public final void onResult(int i, Object obj) {
        ProfileWriter.resultCallback.onResult(i, obj);
        ((ProfileInstallReceiver) this.target).setResultCode(i);
    }

    public final void onPurchaseResult(PurchaseResult result) {
        if (result.responseCode == 0) {
            PremiumUpgradeActivity.completeUpgrade(((PremiumBillingListener) this.target).activity);
        }
    }

    public final void deliverResponse(NetworkRequest request, NetworkResponse response, androidx.appcompat.widget.k_2 callback) {
        synchronized (request.lock) {
            request.responseDelivered = true;
        }
        request.addMarker("post-response");
        ((Executor) this.target).execute(new ActionModeCallback(request, response, callback, 4, 0));
    }
}
