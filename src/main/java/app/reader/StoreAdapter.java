/*
 * Covers are built in code rather than inflated, and each is bound to the JSONObject at its
 * position in books. Picasso loads the image from the CoverImages path for the book's "_id", and a
 * tap passes that same object to StoreActivity.openBookDetail.
 */
package app.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.images.CoverImages;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;
import org.tallenex.serialreader.StoreActivity;

/**
 * The store's featured carousel: one cover per book of the first primary section; a tap opens the
 * book's page.
 */
public final class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.CoverHolder> {
    public final StoreActivity store;
    public final Context context;
    /**
     * Raw list: every element must be a JSONObject, because onBindViewHolder casts it, and its
     * size is the item count.
     */
    public final ArrayList books;

    public StoreAdapter(StoreActivity store, Context context, ArrayList books) {
        this.store = store;
        this.context = context;
        this.books = books;
    }

    @Override
    public CoverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are in dp, scaled by density and truncated by the int cast; at density 2.0 a cover
        // is 200 by 300 px with 12 px side margins.
        float density = context.getResources().getDisplayMetrics().density;
        ImageView cover = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (100 * density), (int) (150 * density));
        params.setMargins((int) (6 * density), 0, (int) (6 * density), 0);
        cover.setLayoutParams(params);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new CoverHolder(cover);
    }

    @Override
    public void onBindViewHolder(CoverHolder holder, int position) {
        final JSONObject book = (JSONObject) books.get(position);
        // optString gives "" for a missing key instead of throwing.
        holder.cover.setContentDescription(book.optString("title"));
        Picasso.with(context).load(CoverImages.getCoverPath(book.optString("_id"), false)).into(holder.cover);
        // Holders are recycled, so the listener is replaced on every bind; it captures this
        // position's book.
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                store.openBookDetail(book);
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public static final class CoverHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;

        public CoverHolder(ImageView cover) {
            super(cover);
            this.cover = cover;
        }
    }
}
