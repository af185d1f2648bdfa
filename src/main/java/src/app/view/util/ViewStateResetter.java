package app.view.util;

import android.view.View;

import d.h.l.c0;
import d.h.l.g0;

public final class ViewStateResetter {

    public static void reset(View view) {
        c0.z0(view, 1.0f);
        c0.T0(view, 1.0f);
        c0.S0(view, 1.0f);

        c0.Z0(view, 0);
        c0.Y0(view, 0);
        c0.P0(view, 0);

        c0.R0(view, 0f);
        c0.Q0(view, 0f);

        // These are integer halves of the measured size. Before the first measure pass both are 0.
        c0.N0(view, view.getMeasuredHeight()/2);
        c0.M0(view, view.getMeasuredWidth()/2);

        g0 viewPropertyAnimatorCompat = c0.d(view);
        viewPropertyAnimatorCompat.f(null);
        viewPropertyAnimatorCompat.i(0);
    }
}
