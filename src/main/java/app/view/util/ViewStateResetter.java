/*
 * Puts a view back to its untransformed state: full opacity, unit scale, no translation or
 * rotation, a centred pivot, and an animator with no interpolator or start delay.
 */
package app.view.util;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

public final class ViewStateResetter {

    public static void reset(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);

        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);

        ViewCompat.setRotationY(view, 0f);
        ViewCompat.setRotationX(view, 0f);

        // These are integer halves of the measured size. Before the first measure pass both are 0.
        ViewCompat.setPivotY(view, view.getMeasuredHeight()/2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth()/2);

        // ViewCompat.animate gives the view's own animator, so these two settings carry over to
        // the next animation started on this view.
        ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view);
        viewPropertyAnimatorCompat.setInterpolator(null);
        viewPropertyAnimatorCompat.setStartDelay(0);
    }
}
