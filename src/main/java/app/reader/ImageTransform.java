/*
 * Picasso passes each decoded bitmap to transform and caches the results under key, so the two
 * kinds need distinct keys. transform cuts out a centred region and paints it through a clamped
 * BitmapShader onto a new ARGB_8888 bitmap, leaving it transparent outside the shape. It then
 * recycles the bitmaps it no longer needs.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Shapes the images Picasso loads. Kind 1 crops covers and badges to a centred circle, to sit in
 * their round progress rings; kind 0 rounds the corners of the store's genre tiles.
 */
public final class ImageTransform implements Transformation {
    public final int kind;

    public ImageTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int width = kind == 1 ? size : source.getWidth();
        int height = kind == 1 ? size : source.getHeight();
        // For example, a 300x200 source with kind 1 gives size 200 and offsets 50 and 0, which is
        // a 200x200 centre crop. With kind 0 the offsets are 0 and the full bitmap is kept.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        if (kind == 1) {
            float radius = size / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
        } else {
            // The corner radius is an eighth of the shorter side: 25 for a 300x200 tile.
            float radius = size / 8f;
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        }
        // createBitmap may hand back source itself when the region is the whole bitmap, and source
        // is recycled on the next line anyway.
        if (squared != source) {
            squared.recycle();
        }
        // Picasso requires the input to be recycled when a different bitmap is returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return kind == 1 ? "circle" : "rounded";
    }
}
