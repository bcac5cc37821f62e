/*
 * Dialog button handler for the premium upgrade screen whose behaviour depends on mode: 0 opens
 * the app's own Play Store page, 1 opens an email draft carrying the stored user id, device model,
 * Android release and app version, and any other value just dismisses the dialog. Only mode 1 also
 * finishes the activity.
 */
package app.reader;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import org.tallenex.serialreader.PremiumUpgradeActivity;
import org.tallenex.serialreader.R;

public final class FeedbackDialogListener implements DialogInterface.OnClickListener
{
    public final PremiumUpgradeActivity activity;
    public final int mode;

    public FeedbackDialogListener(final PremiumUpgradeActivity activity, final int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (mode)
        {
            default:
                dialog.cancel();
                break;

            case 0:
            {
                final String appPackageName = activity.getPackageName();
                // The package name is appended to the store URL, so the page shown is for whatever
                // package this build runs as.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                dialog.cancel();
                break;
            }
            case 1:
            {
                SharedPreferences prefs =
                        activity.getSharedPreferences(activity.getString(R.string.preferences_label), 0);

                // Falls back to an empty string when no user id has been stored, so the email is
                // still built.
                String userId = prefs.getString("bfastsync_user_id", "");
                // Stays empty if the package lookup fails; the error is only printed and the email
                // is still sent.
                String version = "";

                try
                {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    version = "Version " + pInfo.versionName;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }

                activity
                        .startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("mailto:support@reader.example?subject=Kindle Fire Upgrade&"
                                        + "body=UID: "
                                        + userId + " Device: " + Build.MODEL + " Build: " + Build.VERSION.RELEASE
                                        + " Version: " + version)));
                dialog.cancel();
                // Finishing closes the upgrade screen after the email app is launched; mode 0
                // leaves it open.
                activity.finish();
                break;
            }
        }
    }
}
