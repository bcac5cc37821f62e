/*
 * Click handler that starts the premium purchase only when the target_platform string resource is
 * exactly "play"; on any other platform value the click does nothing. The mode 0 and default
 * branches run the same check, so mode has no effect on the outcome.
 */
package app.reader;

import android.view.View;

import org.tallenex.serialreader.PremiumUpgradeActivity;
import org.tallenex.serialreader.R;

public final class PlayUpgradeClickListener implements View.OnClickListener
{
    public final int mode;
    public final PremiumUpgradeActivity activity;

    public PlayUpgradeClickListener(final PremiumUpgradeActivity activity, final int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v)
    {
        switch (mode)
        {
            default:
                if (activity.getString(R.string.target_platform).equals("play"))
                {
                    PremiumUpgradeActivity.startPurchase(activity);
                }
                break;

            case 0:
                if (activity.getString(R.string.target_platform).equals("play"))
                {
                    PremiumUpgradeActivity.startPurchase(activity);
                }
                break;
        }
    }
}
