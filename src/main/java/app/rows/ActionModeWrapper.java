package app.rows;

import android.view.MenuItem;
import android.view.ViewGroup;

import app.sync.ActionMode;
import app.sync.ActionModeCallback;
import app.sync.SyncManager;

import java.util.WeakHashMap;

import menu.Menu;
import viewcompat.ViewCompat;
import viewcompat.ViewGroupCompat;
import viewcompat.ViewPropertyAnimatorCompat;

/**
 * Forwards every callback to the wrapped callback and adds the owner's layout upkeep around
 * prepare and destroy.
 */
public final class ActionModeWrapper implements ActionModeCallback {

    public final AppCompatDelegateImpl owner;
    public final ActionModeCallback callback;

    public ActionModeWrapper(AppCompatDelegateImpl owner, SyncManager callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final boolean onCreateActionMode2(ActionMode mode, Menu menu) {
        return callback.onCreateActionMode2(mode, menu);
    }

    @Override
    public final boolean onPrepareActionMode2(ActionMode mode, Menu menu) {
        ViewGroup viewGroup = owner.actionModeContainer;
        // Reads ViewCompat's static map before the insets request
        WeakHashMap localMap = ViewCompat.transitionNameMap;
        // Insets are requested before the callback prepares the menu.
        ViewGroupCompat.requestApplyInsets(viewGroup);
        return callback.onPrepareActionMode2(mode, menu);
    }

    @Override
    public final boolean onActionItemClicked2(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked2(mode, item);
    }

    @Override
    public final void onDestroyActionMode2(ActionMode mode) {
        // The wrapped callback is told first, while the owner's action mode fields are still set.
        callback.onDestroyActionMode2(mode);
        AppCompatDelegateImpl owner = this.owner;
        if (owner.actionModePopup != null) {
            owner.window.getDecorView().removeCallbacks(owner.hideRunnable);
        }
        if (owner.actionModeView != null) {
            ViewPropertyAnimatorCompat vpA = owner.fadeAnimation;
            if (vpA != null) {
                // A fade still running is cancelled so that two animations never drive the same
                // view.
                vpA.cancel();
            }
            ViewPropertyAnimatorCompat vpA2 = ViewCompat.animate(owner.actionModeView);
            vpA2.alpha(0.0f);
            owner.fadeAnimation = vpA2;
            vpA2.setListener(new FadeOutListener(2, this));
        }
        ActionModeImpl activeActionModeImpl = owner.actionModeImpl;
        if (activeActionModeImpl != null) {
            activeActionModeImpl.finish();
        }
        // The callback is cleared only after the mode is finished, then insets and layout are
        // refreshed for the mode's absence.
        owner.actionModeCallback = null;
        ViewGroup viewGroup = owner.actionModeContainer;
        WeakHashMap localMap2 = ViewCompat.transitionNameMap;
        ViewGroupCompat.requestApplyInsets(viewGroup);
        owner.updateActionModeLayout();
    }
}
