/*
 * Static helpers that bind an app's icon and label to views, with Glide loading a PackageName
 * model. loadBlurredIcon makes a background-style image by cropping, overlaying white and
 * blurring. loadAppLabelAndIcon fills whichever of its two views is non-null.
 */
package app.lock.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.lorririx.boost.common.glide.GlideHelper;

import app.applock.model.PackageName;
import lib.common.transform.BlurTransformation;
import lib.common.transform.ColorOverlayTransformation;
import app.image.transform.RatioCropTransformation;
import app.foreground.DensityUtils;

public class LockIconLoader {

    public static void loadBlurredIcon(Context context, final String packageName, ImageView blurredIcon) {
        final PackageName packageNameObject = new PackageName(packageName);
        float dpBlurRadius = 30;
        int blurSamplingRatio = 5;
        // The 30 dp blur radius is converted to pixels, so blur strength scales with screen
        // density.
        final int blurRadius = DensityUtils.dpToPx(context, dpBlurRadius);
        Transformation<Bitmap> blurTransformation = new BlurTransformation(blurRadius, blurSamplingRatio);
        Transformation<Bitmap> greyTransformation = new ColorOverlayTransformation(Color.WHITE);
        Transformation<Bitmap> cropTransformation = new RatioCropTransformation(0.65f);
        GlideHelper.withContext(context)
                .load(packageNameObject)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(cropTransformation, greyTransformation, blurTransformation)))
                .into(blurredIcon);
    }

    public static void loadAppLabelAndIcon(final Context context, final String packageName, ImageView appIcon, TextView appLabel) {
        final PackageName packageNameObject = new PackageName(packageName);
        if (appLabel != null) {
            // The label is read on the calling thread, while Glide loads the icon asynchronously.
            String label = packageNameObject.getLabel(context);
            appLabel.setText(label);
        }

        if (appIcon != null) {
            GlideHelper.withContext(context)
                    .load(packageNameObject)
                    .into(appIcon);
        }
    }
}
