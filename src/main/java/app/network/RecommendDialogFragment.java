/*
 * Shows a dialog recommending another app, filled from the fragment's argument bundle: package
 * name, title, description, image URL and ad flag. onCreateView reads the arguments, inflates the
 * layout and wires the two buttons and the key listener. It shows the bundle's title and
 * description only when both are non-empty, and loads the image with Glide, showing the bundled
 * drawable while loading and on error. The store button calls goToStore, which checks connectivity
 * through NetworkUtil first; the exit button and the back key close the dialog.
 */
package app.network;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.superstorm.cleanmaster.R;

import app.permission.util.ActivityLauncher;

/**
 * These fields are set only in onCreateView, and stay null or false when the fragment has no
 * arguments.
 */
public class RecommendDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private String packageName;
    private String title;
    private String desc;
    private String srcUrl;
    private boolean showAd;
    
    /**
     * Without a network only a toast is shown. Otherwise the market intent pinned to the store app
     * is launched, or the web store page for the same package when the store app is missing.
     */
    public final void goToStore() {
		Context context = getContext();
        if (NetworkUtil.isNetworkAvailable(context)) {
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			// Pinning the intent to the store app makes startActivity throw
			// ActivityNotFoundException when that app is absent, which triggers the web-page
			// fallback.
			intent.setPackage("com.android.vending");
		    try {
		        context.startActivity(intent);
		    } catch (ActivityNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                ActivityLauncher.start(getContext(), intent);
		    }
            // Reached after either launch path, so the dialog closes once a store page has been
            // requested.
            dismiss();
        } else {
        	Toast.makeText(context, context.getString(R.string.desc_no_network), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goto_gp) {
            goToStore();
            dismiss();
        } else if (v.getId() == R.id.exit) {
            dismiss();
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
        if (bundle != null) {
        	packageName = bundle.getString("packagename");
        	title = bundle.getString("title");
        	desc = bundle.getString("desc");
        	srcUrl = bundle.getString("srcurl");
        	showAd = bundle.getBoolean("showad");
        }
        View v = inflater.inflate(R.layout.dialogalert_recommend_new, container, false);
        View goto_gp = v.findViewById(R.id.goto_gp);
        goto_gp.setOnClickListener(this);
        View exit = v.findViewById(R.id.exit);
        exit.setOnClickListener(this);
        // requireDialog throws if the fragment has no dialog, so it must be shown as a dialog and
        // not embedded.
        requireDialog().setOnKeyListener(this);
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
        	((TextView) v.findViewById(R.id.tv_title)).setText(title);
        	((TextView) v.findViewById(R.id.tv_desc)).setText(desc);
        }
		if (showAd) {
			v.findViewById(R.id.iv_ad).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.iv_ad).setVisibility(View.GONE);
		}
        if (!TextUtils.isEmpty(srcUrl)) {
			Glide.with(getContext())
					.load(srcUrl)
					.apply(new RequestOptions()
							.centerCrop()
							.placeholder(R.drawable.ic_vector_recommand))
					.error(R.drawable.ic_vector_recommand)
					.into((ImageView) v.findViewById(R.id.iv_big_pic));
        }
        return v;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only KEYCODE_BACK is handled; every other key falls through to default handling.
		if (keyCode != 4) {
			return false;
		}
		// After the state has been saved, plain dismiss would throw IllegalStateException, so the
		// state-loss variant is used when the fragment is not resumed.
		if (isResumed()) {
			dismiss();
		} else {
			dismissAllowingStateLoss();
		}
		return true;
	}
}
