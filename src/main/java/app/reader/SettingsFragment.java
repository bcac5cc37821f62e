package app.reader;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.rows.ScreenRowAdapter;

import java.util.ArrayList;

import org.tallenex.serialreader.R;
import org.tallenex.serialreader.SyncTableActivity;

/**
 * The settings page of the main screen. Its rows are String keys drawn by ScreenRowAdapter mode 2,
 * each with a view type: 4 a section header (the key is its text), 3 an action row
 * (SettingsClickListener), 2 a switch (SettingsSwitchListener) and 5 an information row. The
 * rows are drawn again when a sync ends, so "Last synced" or the sync error shows.
 */
public class SettingsFragment extends Fragment {
    public ScreenRowAdapter adapter;

    private final BroadcastReceiver syncDone = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ArrayList<String> rows = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        addRow(rows, types, "DELIVERY", 4);
        addRow(rows, types, "new_issue_delivery", 3);
        addRow(rows, types, "notifications_enabled", 2);
        addRow(rows, types, "READING", 4);
        addRow(rows, types, "font_settings", 3);
        addRow(rows, types, "reading_display_subsettings", 3);
        addRow(rows, types, "dark_theme", 3);
        addRow(rows, types, "congrats_messages", 2);
        addRow(rows, types, "SYNC", 4);
        addRow(rows, types, "sync_enabled", 2);
        addRow(rows, types, "sync_now", 3);
        addRow(rows, types, "last_synced", 5);
        addRow(rows, types, "setup_sync", 3);
        addRow(rows, types, "login_existing", 3);
        addRow(rows, types, "sync_accounts", 3);
        addRow(rows, types, "GOODREADS", 4);
        addRow(rows, types, "goodreads_login", 3);
        addRow(rows, types, "goodreads_toggle", 2);
        addRow(rows, types, "goodreads_username", 5);
        addRow(rows, types, "goodreads_settings", 3);
        addRow(rows, types, "PREMIUM", 4);
        addRow(rows, types, "purchase_premium", 3);
        addRow(rows, types, "tip_jar", 3);
        addRow(rows, types, "ABOUT", 4);
        addRow(rows, types, "send_feedback", 3);
        addRow(rows, types, "rate", 3);
        addRow(rows, types, "version_details", 5);
        adapter = new ScreenRowAdapter(this, getActivity(), rows);
        adapter.viewTypes = types;
        ((ListView) view.findViewById(R.id.settingsList)).setAdapter(adapter);
        return view;
    }

    private static void addRow(ArrayList<String> rows, ArrayList<Integer> types, String key, int type) {
        rows.add(key);
        types.add(type);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        IntentFilter filter = new IntentFilter("serialSyncDone");
        filter.addAction("refreshPostSync");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncDone, filter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncDone);
        super.onPause();
    }

    /**
     * The account forms live on the sync table screen: it opens there with the form of this mode
     * ("login", or "password") and the error to show in it, if any.
     */
    public static void showLoginDialog(SettingsFragment fragment, String error, String mode) {
        Intent intent = new Intent(fragment.getActivity(), SyncTableActivity.class);
        intent.putExtra("settingsCategory", "setup");
        intent.putExtra("loginMode", mode);
        intent.putExtra("loginError", error);
        fragment.startActivity(intent);
    }
}
