/*
 * Click handler for store lists that casts BookListAdapter's host to StoreBookDetail and launches
 * a new screen from it. Mode 0 opens StoreCategoryList for the current series, passing its title,
 * id and book array. Any other mode opens StoreBookDetail for the tapped book, copying its fields
 * from the JSON row into intent extras.
 */
package app.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.StoreBookDetail;
import org.tallenex.serialreader.StoreCategoryList;

public final class StoreClickListener implements View.OnClickListener
{
    public final BookListAdapter host;
    public final int             mode;

    public StoreClickListener(final BookListAdapter host, final int mode)
    {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View view)
    {
        switch (mode)
        {
            default:
            {
                // The clicked view's id must have been set to the row index, since it is used
                // directly as the index into rows.
                int position = view.getId();
                JSONObject book = (JSONObject)((StoreBookDetail)host.host).rows.get(position);
                try
                {
                    Intent myIntent = new Intent(((StoreBookDetail)host.host).getApplicationContext(), StoreBookDetail.class);
                    // Each getString throws JSONException if its key is absent, and because
                    // startActivity is inside the try, one missing field means no screen opens.
                    myIntent.putExtra("title", book.getString("title"));
                    myIntent.putExtra("author", book.getString("author"));
                    myIntent.putExtra("_id", book.getString("_id"));
                    myIntent.putExtra("description", book.getString("description"));
                    myIntent.putExtra("year", book.getString("year"));
                    myIntent.putExtra("section_count", book.getString("section_count"));

                    ((StoreBookDetail)host.host).startActivity(myIntent);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            }

            case 0:
                Intent myIntent = new Intent(((StoreBookDetail)host.host).getApplicationContext(), StoreCategoryList .class);
                myIntent.putExtra("title", ((StoreBookDetail)host.host).seriesTitle);
                myIntent.putExtra("_id", ((StoreBookDetail)host.host).seriesId);

                Bundle bundle = new Bundle();

                // The series books go as a JSON string under "BooksArray", so the receiving screen
                // must parse it back.
                bundle.putString("BooksArray", ((StoreBookDetail)host.host).seriesBooks.toString());

                myIntent.putExtras(bundle);
                ((StoreBookDetail)host.host).startActivity(myIntent);
                break;
        }
    }
}
