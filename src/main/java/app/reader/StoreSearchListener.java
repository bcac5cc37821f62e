/*
 * Turns a store search JSON reply into the rows of the search list, then records the search as an
 * analytics event. Only a reply whose "status" is "ok" changes the screen. The row list is built
 * first, then the loading bar is hidden and the list is shown through a BookRowAdapter. Last, an
 * event carries the activity's searchQuery and the result count.
 */
package app.reader;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.StoreSearchActivity;

public final class StoreSearchListener implements Response.Listener, Response.ErrorListener {
    public final StoreSearchActivity activity;

    public StoreSearchListener(StoreSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        StoreSearchActivity searchActivity = activity;
        try {
            // With any other status the method does nothing and the loading indicator stays up; a
            // missing key throws JSONException, which is only logged.
            if(json.get("status").toString().equals("ok")) {
                JSONArray results = json.getJSONArray("results");
                ArrayList<JSONObject> rows = new ArrayList<>();
                JSONObject item;
                if(results.length() > 0) {
                    for(int i = 0; i < results.length(); i++) {
                        item = results.getJSONObject(i);
                        rows.add(item);
                    }
                }
                else {
                    // add in 'no results' JSONObject
                    item = new JSONObject();
                    // The placeholder row gives the adapter something to show, so an empty result
                    // still yields two rows: this one and the request row below.
                    item.put("title", "no_results");
                    item.put("author", "no_results");
                    rows.add(item);
                }
                // add in 'request' object
                item = new JSONObject();
                // This row is appended in every "ok" case, so three results give four rows and
                // zero results give two.
                item.put("title", "Request serial");
                item.put("author", "request");
                rows.add(item);

                ProgressBar loadingBar = searchActivity.findViewById(R.id.storeSearchLoading);
                loadingBar.setVisibility(View.GONE);

                // The adapter gets the application context for views but also the activity itself.
                BookRowAdapter adapter = new BookRowAdapter(searchActivity.getApplicationContext(), rows, searchActivity);
                ListView searchList = searchActivity.findViewById(R.id.searchListView);
                searchList.setVisibility(View.VISIBLE);
                searchList.setAdapter(adapter);

                Map<String, String> params = new HashMap<>();
                params.put("query", searchActivity.searchQuery);
                // Counts the server results, not the rows, so an empty search reports "0" even
                // though a placeholder row is shown.
                params.put("result_count", "" + results.length());

                EventReporter reporter = new EventReporter();
                reporter.sendEvent("store_search", params, searchActivity.getApplicationContext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
