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

/**
 * Fills the store search list from a Volley JSON response. Errors are ignored, so the loading bar
 * stays visible after a failed request.
 */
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
        JSONObject jsObj = (JSONObject) response;
        StoreSearchActivity a = activity;
        try {
            // Any status other than "ok" leaves the UI untouched, including the spinner. A missing
            // "status" key throws and is only logged.
            if(jsObj.get("status").toString().equals("ok")) {
                JSONArray results = jsObj.getJSONArray("results");
                ArrayList<JSONObject> mBooks = new ArrayList<>();
                JSONObject item;
                if(results.length() > 0) {
                    for(int x = 0; x < results.length(); x++) {
                        item = results.getJSONObject(x);
                        mBooks.add(item);
                    }
                }
                else {
                    // add in 'no results' JSONObject
                    item = new JSONObject();
                    // Placeholder row, marked by the no_results values, so an empty search still
                    // shows a row.
                    item.put("title", "no_results");
                    item.put("author", "no_results");
                    mBooks.add(item);
                }
                // add in 'request' object
                item = new JSONObject();
                // The request row is always appended last, after the results or the placeholder,
                // so the list is never empty.
                item.put("title", "Request serial");
                item.put("author", "request");
                mBooks.add(item);

                ProgressBar pbarView = a.findViewById(R.id.storeSearchLoading);
                pbarView.setVisibility(View.GONE);

                BookRowAdapter mBookAdapter = new BookRowAdapter(a.getApplicationContext(), mBooks, a);
                ListView searchList = a.findViewById(R.id.searchListView);
                searchList.setVisibility(View.VISIBLE);
                searchList.setAdapter(mBookAdapter);

                Map<String, String> params = new HashMap<>();
                params.put("query", a.searchQuery);
                // Reports the server's result count, not the list size, so an empty search reports
                // 0 despite its two rows.
                params.put("result_count", "" + results.length());

                EventReporter sr = new EventReporter();
                sr.sendEvent("store_search", params, a.getApplicationContext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
