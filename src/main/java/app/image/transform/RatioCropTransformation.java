/*
 * Glide transformation that crops the centre of a bitmap to a fraction of its width and height,
 * with the fraction fixed at construction. equals, hashCode and the disk cache key all depend on
 * that fraction, so Glide treats different fractions as different transformations and caches their
 * results apart.
 */
package app.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class RatioCropTransformation extends ImageTransformation {
    public float ratio;

    public RatioCropTransformation(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A ratio outside the open range 0 to 1 keeps the full size; e.g. a 200x100 source at 0.5
        // gives a 100x50 output.
        final int width = ratio <= 0 || ratio >= 1 ? toTransform.getWidth() : (int) (toTransform.getWidth() * ratio);
        final int height = ratio <= 0 || ratio >= 1 ? toTransform.getHeight() : (int) (toTransform.getHeight() * ratio);
        // Sources with no known config fall back to ARGB_8888.
        final Bitmap dstBitmap = pool.get(width, height, toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        dstBitmap.setHasAlpha(true);
        // Offsets that centre the crop: for the 200x100 example cx is 50 and cy is 25, so the
        // source rect runs from 50,25 to 150,75.
        final int cx = (toTransform.getWidth() - width) / 2;
        final int cy = (toTransform.getHeight() - height) / 2;
        final Canvas dstCanvas = new Canvas(dstBitmap);
        final Rect srcRect = new Rect(cx, cy, cx + width, cy + height);
        final RectF dstRect = new RectF(0, 0, width, height);
        dstCanvas.drawBitmap(toTransform, srcRect, dstRect, null);
        return dstBitmap;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RatioCropTransformation && ((RatioCropTransformation) obj).ratio == ratio;
    }

    @Override
    public int hashCode() {
        // Truncates ratio times 100, so equal ratios always share a hash, as equals requires.
        return (int) (ratio * 100) + 1221264526;
    }

    @Override
    public String toString() {
        return "RatioCropTransformation(ratio=" + ratio + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("com.whitebox.boost.glide.transformations.RatioCropTransformation.1" + ratio).getBytes(Key.CHARSET));
    }
}
