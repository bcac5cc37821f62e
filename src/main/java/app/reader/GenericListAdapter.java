package app.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.rows.ClickActions;
import org.json.JSONObject;
import org.tallenex.serialreader.FontSettingsActivity;
import org.tallenex.serialreader.R;

/**
 * The font list of the font settings screen: one row per font (JSON with name and filename),
 * shown in its own typeface; a tap picks it (ClickActions 9, which reads items and listener).
 */
public final class GenericListAdapter extends ArrayAdapter {
    public final List items;
    public final Object listener;

    public GenericListAdapter(Context context, List items, Object listener) {
        super(context, R.layout.genericlist, items);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.genericlist, parent, false);
        }
        JSONObject font = (JSONObject) items.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.genericTitle);
        title.setText(font.optString("name"));
        title.setTypeface(FontSettingsActivity.typefaceFor(getContext(), font.optString("name")));
        // ClickActions 9 reads the font back through the row's id.
        convertView.setId(position);
        convertView.setOnClickListener(new ClickActions(9, this));
        return convertView;
    }
}
