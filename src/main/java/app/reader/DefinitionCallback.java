/*
 * Renders a dictionary lookup that arrives through Volley as HTML in the reading screen's
 * dictionary text view. Responses whose "status" is not "ok" are ignored. As a Realm transaction
 * success callback, the same object instead starts a sync refresh.
 */
package app.reader;

import android.text.Html;
import android.widget.TextView;

import io.realm.Realm;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.ReadingRootActivity;
import com.android.volley.Response;

public final class DefinitionCallback implements Realm.Transaction.OnSuccess,
        Response.Listener {
    public final ReadingRootActivity activity;

    public DefinitionCallback(ReadingRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object result) {
        JSONObject json = (JSONObject) result;
        try {
            if (json.get("status").toString().equals("ok")) {
                // Example: word "tarry" with one entry (verb, "to linger") builds
                // "<h2>tarry</h2><hr><p><strong>verb</strong> - to linger</p>". Values are
                // inserted unescaped, so any markup in them is read by Html.fromHtml.
                String definitionDetails = "<h2>" + json.getString("word") + "</h2><hr>";

                JSONArray definitions = json.getJSONArray("definitions");
                for (int i = 0; i < definitions.length(); i++) {
                    JSONObject definition = definitions.getJSONObject(i);
                    definitionDetails += "<p><strong>" + definition.getString("part_of_speech") + "</strong> ";
                    definitionDetails += "- " + definition.getString("definition") + "</p>";
                }

                // An empty definitions array still gets the heading, followed by a fallback
                // paragraph.
                if (definitions.length() <= 0) {
                    definitionDetails += "<p>Golly! No definitions found! :(</p>";
                }

                TextView text = (TextView) this.activity.findViewById(R.id.textDictionaryText);
                text.setText(Html.fromHtml(definitionDetails));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess() {
        // Refresh the sync view model status.
        new SyncStarter().refresh(this.activity.getApplicationContext(), false);
    }
}
