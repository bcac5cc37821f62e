/*
 * Fills the reading screen's dictionary panel from an article lookup reply. onResponse walks the
 * reply's query.pages object and takes the first page that has an extract. It renders that page's
 * title and extract as HTML in textDictionaryText, adding a link to the full article when the
 * extract has real text. When no page is found, only the title and a no-results message are shown,
 * and failed requests leave the panel unchanged.
 */
package app.reader;

import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.ReadingRootActivity;

public final class WikiLookupListener implements Response.Listener, Response.ErrorListener {
    public final ReadingRootActivity activity;

    public WikiLookupListener(ReadingRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        // Stays false if an expected key is missing, because JSONObject.get throws JSONException
        // rather than returning null, which ends the walk in the catch.
        boolean foundEntry = false;
        String entryTitle = "";
        String entryExtract = "";

        try {
            if(json.get("query") != null) {
                JSONObject query = json.getJSONObject("query");
                if(query.get("pages") != null) {
                    JSONObject pages = query.getJSONObject("pages");
                    Iterator<String> keys = pages.keys();
                    while(keys.hasNext()) {
                        String key = keys.next();
                        // The loop keeps running after a match but skips later pages, so only the
                        // first page with an extract is used.
                        if (!foundEntry) {
                            JSONObject page = pages.getJSONObject(key);
                            if(page.get("extract") != null) {
                                entryTitle = page.getString("title");
                                entryExtract = page.getString("extract");
                                foundEntry = true;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(foundEntry) {
            String title;
            String extract = "<p>No results found :(</p>";

            title = "<h1>" + entryTitle + "</h1>";
            // Extracts under ten characters keep the no-results message and get no link, though
            // the title still shows: an empty extract gives the title and "No results found :(".
            if(entryExtract.length() >= 10) {
                // Empty paragraph markers are stripped so they do not render as blank gaps.
                extract = entryExtract.replace("<p><span></span></p>", "");
                // Uri.encode escapes the title for the URL, so "Black hole" becomes
                // "Black%20hole".
                String articleLink = "<a href=\"https://en.wikipedia.org/wiki/" + Uri.encode(entryTitle) + "\">View full article →</a><br>";
                title += "<br>" + articleLink;
            }
            String source = title + extract;

            TextView dictionaryText = activity.findViewById(R.id.textDictionaryText);
            // LinkMovementMethod makes the article link in the rendered HTML respond to taps.
            dictionaryText.setMovementMethod(LinkMovementMethod.getInstance());
            dictionaryText.setText(Html.fromHtml(source));
            View decorView = activity.getWindow().getDecorView();
            // Both branches set the same system UI visibility flags on the window's decor view
            // after the text is updated.
            decorView.setSystemUiVisibility(3842);
        } else {
            // entryTitle may still be empty here, which gives an empty heading above the message.
            String title = "<h1>" + entryTitle + "</h1>";
            String extract = "<p>No results found :(</p>";
            String source = title + extract;

            TextView dictionaryText = activity.findViewById(R.id.textDictionaryText);
            dictionaryText.setMovementMethod(LinkMovementMethod.getInstance());
            dictionaryText.setText(Html.fromHtml(source));
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(3842);
        }
    }
}
