package com.lorririx.boost.common.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Each cast relies on Glide.with returning a GlideRequests instance. Any other RequestManager type
 * would throw ClassCastException.
 */
public final class GlideHelper {
  public static Glide getGlide(final Context context) {
    return Glide.get(context);
  }

  public static GlideRequests withActivity(final Activity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  public static GlideRequests withContext(final Context context) {
    return (GlideRequests) Glide.with(context);
  }

  public static GlideRequests withView(final View view) {
    return (GlideRequests) Glide.with(view);
  }

  public static GlideRequests withFragmentActivity(final FragmentActivity fragmentActivity) {
    return (GlideRequests) Glide.with(fragmentActivity);
  }
}
