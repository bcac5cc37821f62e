/*
 * Serves two roles for HomeFragment. As a Volley listener, it compares a version number from the
 * server with the installed versionCode and offers a download when the server's is higher; network
 * errors are ignored. As a Realm transaction callback, it counts down the fragment's pendingCount
 * of outstanding sync writes. When that count reaches zero it reloads rows, clears isSyncing and
 * schedules issue alarms. A failed write counts down only in mode 1; other modes ignore it.
 */
package app.reader;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import app.notify.IssueAlarmScheduler;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.realm.Realm;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.R;

public final class VersionCheckCallback implements Realm.Transaction.OnSuccess, Realm.Transaction.OnError,
        Response.Listener, Response.ErrorListener {
    public final int mode;
    public final HomeFragment owner;

    public VersionCheckCallback(HomeFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {}

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        Activity activity = this.owner.getActivity();

        // The fragment may be detached when the response arrives; getActivity is then null and no
        // dialog can be built.
        if (activity == null) return;

        try {
            if (json.get("status").toString().equals("ok")) {
                int remoteVersion = json.getInt("version");
                // 100 is used only if the package lookup fails, so then any server version above
                // 100 still prompts.
                int currentVersion = 100;
                try {
                    PackageInfo packageInfo = this.owner.getActivity().getPackageManager().getPackageInfo(this.owner.getActivity().getPackageName(), 0);
                    currentVersion = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Example: server 42 and installed 41 shows the dialog; equal or lower shows
                // nothing.
                if (remoteVersion > currentVersion) {
                    // update available
                    AlertDialog.Builder dialog = new AlertDialog.Builder(
                            new ContextThemeWrapper(this.owner.getActivity(), R.style.myDialog));
                    dialog.setTitle("New version available");
                    dialog.setMessage("There is a new version of Serial Reader available!");
                    // DialogClickListener mode 3 handles the Download button.
                    dialog.setPositiveButton("Download", new DialogClickListener(3, this));
                    dialog.create().show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable t) {
        switch (mode) {
            case 1:
                this.owner.pendingCount = this.owner.pendingCount - 1;
                // Using <= 0 rather than == 0 means the finish step still runs if the count was
                // already at or below zero.
                if (this.owner.pendingCount <= 0) {
                    this.owner.loadRows();
                    this.owner.isSyncing = Boolean.FALSE;
                    IssueAlarmScheduler.schedule(this.owner.hostActivity.getApplicationContext());
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onSuccess() {
        // Each successful write decrements the count. Example: with 3 pending, the third success
        // reaches 0 and finishes the sync once.
        this.owner.pendingCount = this.owner.pendingCount - 1;
        if (this.owner.pendingCount <= 0) {
            this.owner.loadRows();
            this.owner.isSyncing = Boolean.FALSE;
            IssueAlarmScheduler.schedule(this.owner.hostActivity.getApplicationContext());
        }
    }
}
