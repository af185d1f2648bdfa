package lib.common.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import app.image.transform.ImageTransformation;

/**
 * Paints one colour over the opaque parts of the image.
 */
public class ColorOverlayTransformation extends ImageTransformation {
    public final int color;

    public ColorOverlayTransformation(int color) {
        this.color = color;
    }

    @Override
    public Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        new Canvas(bitmap).drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColorOverlayTransformation && ((ColorOverlayTransformation) obj).color == color;
    }

    @Override
    public int hashCode() {
        return ColorOverlayTransformation.class.getName().hashCode() + color;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ColorOverlayTransformation.class.getName() + color).getBytes(Key.CHARSET));
    }
}
