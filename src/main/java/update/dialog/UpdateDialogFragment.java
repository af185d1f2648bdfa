/*
 * Dialog that presents an available app update, described by an UpdateController.VersionInfo
 * passed in the fragment arguments. newInstance makes the dialog non-cancelable when back-key exit
 * is off or the controller reports a forced update. onCreateView inflates the layout, shows a
 * header image only on screens at least 500dp wide, connects the update, close and skip actions to
 * the controller, and lists the version descriptions. onConfigurationChanged applies the image
 * visibility rule again when the configuration changes.
 */
package update.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.foreground.AppUtils;
import app.foreground.DensityUtils;
import app.ui.dialog.BaseDialogFragment;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.appupdate.UpdateController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UpdateDialogFragment extends BaseDialogFragment {
    /**
     * The key must match the one read in onCreateView; arguments are kept by the fragment
     * framework when the fragment is recreated.
     */
    public static Bundle buildArguments(UpdateController.VersionInfo versionInfo) {
        Bundle args = new Bundle();
        args.putParcelable("versionInfo", versionInfo);
        return args;
    }

    @SuppressWarnings("unused")
    public static UpdateDialogFragment newInstance(UpdateController.VersionInfo versionInfo) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = buildArguments(versionInfo);
        fragment.setArguments(args);

        // Either condition turns off cancel, e.g. backKeyExitEnabled true with a forced update
        // still gives a non-cancelable dialog; the controller is asked only when back-key exit is
        // on.
        if (!versionInfo.backKeyExitEnabled) {
            fragment.setCancelable(false);
        } else {
            if (UpdateController.getInstance().isForceUpdateRequired(versionInfo)) {
                fragment.setCancelable(false);
            }
        }

        return fragment;
    }

    public final boolean isLargeScreen() {
        FragmentActivity activity = getHostActivity();
        return activity != null && AppUtils.getSmallestWidthDp(activity) >= 500;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        View view;
        ImageView imageView;
        // Bind to views
        view = getView();
        // The configuration can change before the view exists or after it is destroyed, and then
        // there is nothing to update.
        if (view == null) {
            return;
        }

        // Here visibility depends only on screen width; the image URL is not checked and no load
        // is started.
        imageView = view.findViewById(R.id.d_res_0x7f0901ea);
        // show image only if smallest width >= 500dp
        if (!isLargeScreen()) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            // Each early return gives an empty View, so the dialog still has content when
            // arguments, host activity or version info are missing.
            return new View(getContext());
        }

        // Get argument
        if (getHostActivity() == null) {
            return new View(getContext());
        }
        UpdateController.VersionInfo versionInfo = args.getParcelable("versionInfo");
        if (versionInfo == null) {
            return new View(getContext());
        }

        // Build UI
        View view = View.inflate(getHostActivity(), R.layout.a_res_0x7f0c00c5, null);

        // image
        ImageView imageView = view.findViewById(R.id.d_res_0x7f0901ea);

        // If image url is set and the screen is large enough, show the image and load it.
        if(!TextUtils.isEmpty(versionInfo.imageUrl)) {
            // show image only if smallest width >= 500dp
            if (isLargeScreen()) {
                // The image is styled and loaded only when a URL is present and the screen
                // qualifies; otherwise the layout's default visibility stays.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // set margin
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                FragmentActivity activity = getHostActivity();
                Objects.requireNonNull(activity);
                // Adds a 5dp bottom margin converted to pixels for the current density;
                // requestLayout applies the changed params.
                layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(activity, 5));
                imageView.requestLayout();

                UpdateController.getInstance().loadImage(versionInfo.imageUrl, imageView);
            }

        }

        Button button = view.findViewById(R.id.btn_positive);
        button.setText(R.string.a_res_0x7f11059a);
        button.setOnClickListener(new UpdateNowListener(versionInfo));
        view.findViewById(R.id.a_res_0x7f0900ab).setOnClickListener(new CloseClickListener());

        TextView versionSkipButton = view.findViewById(R.id.c_res_0x7f0900b8);
        versionSkipButton.setOnClickListener(new SkipVersionListener(versionInfo));
        // A forced update hides the whole LinearLayout e_res_0x7f09025e; otherwise only the skip
        // text is hidden when the controller says the version cannot be skipped.
        if (UpdateController.getInstance().isForceUpdateRequired(versionInfo)) {
            ((LinearLayout) view.findViewById(R.id.e_res_0x7f09025e)).setVisibility(View.GONE);
        } else if (!UpdateController.getInstance().isSkippable(versionInfo)) {
            versionSkipButton.setVisibility(View.GONE);
        }

        TextView titleView = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(versionInfo.title)) {
            // Without a title, a formatted string holding the version name is used.
            titleView.setText(getString(R.string.b_res_0x7f11059b, versionInfo.versionName));
        } else {
            titleView.setText(versionInfo.title);
        }

        ListView listView = view.findViewById(R.id.f_res_0x7f090270);
        // Each description becomes a one-entry map under ItemMessage, which SimpleAdapter binds to
        // the g_res_0x7f09052b row view; e.g. three descriptions give three rows. A null or empty
        // array hides the list.
        if (versionInfo.descriptions != null && versionInfo.descriptions.length > 0) {
            String[] colNames = new String[]{"ItemMessage"};
            int[] dataCells = new int[]{R.id.g_res_0x7f09052b};
            List<Map<String, String>> listData = new ArrayList<>();
            for (String des : versionInfo.descriptions) {
                Map<String, String> map = new HashMap<>();
                map.put("ItemMessage", des);
                listData.add(map);
            }
            SimpleAdapter adapter = new SimpleAdapter(getHostActivity(), listData, R.layout.b_res_0x7f0c00c6, colNames, dataCells);
            adapter.setViewBinder(new ItemBinder());
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returning true tells SimpleAdapter the view is handled; returning false on null data lets it
     * use its default binding. Views other than the text cell are reported as handled and left
     * unchanged.
     */
    public class ItemBinder implements SimpleAdapter.ViewBinder {

        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            if (data == null) {
                return false;
            }

            if (view.getId() == R.id.g_res_0x7f09052b) {
                TextView textView = (TextView) view;
                String s = (String) data;
                textView.setText(s);
                return true;
            }

            return true;
        }
    }

    /**
     * Dismisses without calling the controller, unlike the skip and update listeners.
     */
    public class CloseClickListener implements View.OnClickListener {
         @Override
         public void onClick(View v) {
             UpdateDialogFragment.this.dismissDialog(getHostActivity());
         }
    }

    /**
     * Keeps the VersionInfo captured when the view was built, so the click acts on the version
     * that is shown.
     */
    public class SkipVersionListener implements View.OnClickListener {
        public final UpdateController.VersionInfo versionInfo;

        public SkipVersionListener(UpdateController.VersionInfo versionInfo) {
            this.versionInfo = versionInfo;
        }

        @Override
        public void onClick(View v) {
            UpdateController.getInstance().skipVersion(UpdateDialogFragment.this, this.versionInfo);
            UpdateDialogFragment.this.dismissDialog(getHostActivity());
        }
    }

    public class UpdateNowListener implements View.OnClickListener {
        public final UpdateController.VersionInfo versionInfo;

        public UpdateNowListener(UpdateController.VersionInfo versionInfo) {
            this.versionInfo = versionInfo;
        }

        @Override
        public void onClick(View v) {
            UpdateController.getInstance().openUpdateUrl(UpdateDialogFragment.this, this.versionInfo);
            UpdateDialogFragment.this.dismissDialog(getHostActivity());
        }
    }
}
