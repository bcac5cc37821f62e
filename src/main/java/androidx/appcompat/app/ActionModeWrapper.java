/*
 * Wraps an app-supplied ActionMode.Callback so that each callback event is forwarded to it
 * unchanged, while the wrapper also updates the action-mode state held in the
 * AppCompatDelegateImpl owner. Prepare asks for a fresh window-insets pass on the sub-decor before
 * delegating. Destroy first lets the wrapped callback clean up. It then cancels any pending popup
 * show and fades out the action-mode view. Finally it notifies the AppCompatCallback, clears the
 * owner's mActionMode and requests insets again.
 */
package androidx.appcompat.app;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public final class ActionModeWrapper implements ActionMode.Callback {

    public final AppCompatDelegateImpl owner;
    public final ActionMode.Callback callback;

    public ActionModeWrapper(AppCompatDelegateImpl owner, ActionMode.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return callback.onCreateActionMode(mode, menu);
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        ViewCompat.requestApplyInsets(owner.mSubDecor);
        return callback.onPrepareActionMode(mode, menu);
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // The wrapped callback runs first, while owner.mActionMode still refers to the ending
        // mode.
        callback.onDestroyActionMode(mode);
        if (owner.mActionModePopup != null) {
            // Drops a still-queued mShowActionModePopup runnable so the popup cannot appear after
            // the mode has ended.
            owner.mWindow.getDecorView().removeCallbacks(owner.mShowActionModePopup);
        }
        if (owner.mActionModeView != null) {
            ViewPropertyAnimatorCompat runningFade = owner.mFadeAnim;
            // A fade still running on the same view is cancelled so that only the new fade-out
            // drives the view.
            if (runningFade != null) {
                runningFade.cancel();
            }
            ViewPropertyAnimatorCompat fadeOut = ViewCompat.animate(owner.mActionModeView);
            fadeOut.alpha(0.0f);
            // Stored on the owner so a later fade can cancel this one, as the lines above do.
            owner.mFadeAnim = fadeOut;
            fadeOut.setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    owner.mActionModeView.setVisibility(View.GONE);
                    // With a popup, dismissing it is enough; an inline bar instead needs its
                    // parent to recompute insets once it is GONE.
                    if (owner.mActionModePopup != null) {
                        owner.mActionModePopup.dismiss();
                    } else if (owner.mActionModeView.getParent() instanceof View) {
                        ViewCompat.requestApplyInsets((View) owner.mActionModeView.getParent());
                    }
                    owner.mActionModeView.killMode();
                    // Detaching the listener and clearing mFadeAnim means a later fade starts from
                    // a null field.
                    owner.mFadeAnim.setListener(null);
                    owner.mFadeAnim = null;
                    ViewCompat.requestApplyInsets(owner.mSubDecor);
                }
            });
        }
        AppCompatCallback appCompatCallback = owner.mAppCompatCallback;
        if (appCompatCallback != null) {
            appCompatCallback.onSupportActionModeFinished(owner.mActionMode);
        }
        // Cleared after the finished notification, so that callback still receives the mode that
        // ended.
        owner.mActionMode = null;
        ViewCompat.requestApplyInsets(owner.mSubDecor);
    }
}
