/*
 * Shows a modal progress dialog that can switch in place to a result view with an icon, title and
 * confirm button, and reports cancel, confirm, dismiss and link clicks to a ProgressCallback.
 * Callers configure a Parcelable Parameter, usually through Builder, and pass it as fragment
 * arguments; onCreateView reads it, binds the views and picks the progress bar mode. setProgress
 * and updateProgress refresh the bar afterwards, and showResult and its variants swap to the
 * result view, waiting until delayMillis has passed since the view was created. On recreation the
 * parameter, listener id, result flag and state are restored from saved state, and the host
 * activity supplies the listener again through ListenerProvider.
 */
package com.welvelix.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.common.ui.base.ResultState;
import app.market.ThemeUtils;
import app.ui.dialog.BaseDialogFragment;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.CircularProgressBar;

/**
 * 通常的进度对话框，显示进度文字，进度比率，以及一个取消按钮
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    /**
     * 进度对话框创建参数。
     * <p>
     * {@link #autoIndeterminate}为true时，会根据{@link #max}决定进度条类型：max大于1显示百分比进度条，否则显示循环条。
     * 修改{@link #indeterminate}可以直接指定进度条类型。
     * <p>
     * {@link Builder#setTitle(String)}用于设置对话框初始标题，作为进度标题，在{@link ProgressDialogFragment#setTitle(String) setTitle}中会修改
     */
    public static class Parameter implements Parcelable {

        /**
         * 标签，恢复对话框时交给宿主Activity校验
         */
        public String tag;

        /**
         * 界面的标题文字。
         */
        public String title;

        /**
         * 进度条当前进度。根据情况决定是否显示成百分比
         */
        public long progress = 0;
        /**
         * 进度条最大值。
         */
        public long max = 0;

        /**
         * 是否可以取消对话框
         */
        public boolean cancelable = false;

        /**
         * 取消模式，默认只能通过按钮取消
         */
        public CancelMode cancelMode = CancelMode.Button;

        /**
         * 是否为循环进度条
         */
        public boolean indeterminate = true;

        /**
         * 为true时根据{@link #max}自动决定进度条类型：max大于1显示百分比进度，否则显示循环进度
         */
        public boolean autoIndeterminate = true;

        /**
         * 是否隐藏进度当前值和整体的值
         */
        public boolean hideCount = false;

        /**
         * 链接文字
         */
        public String linkText;

        /**
         * 点击链接时传给回调的id
         */
        public String linkId;

        /**
         * 对话框显示时保持屏幕常亮
         */
        public boolean keepScreenOn = false;

        /**
         * 结果视图最早在对话框创建这么久之后才显示
         */
        public long delayMillis = 1500;

        /**
         * 进度颜色，-1表示使用默认颜色
         */
        public int progressColor = -1;

        public Parameter() {

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so a field added to one
         * method must be added at the same position in the other.
         */
        public Parameter(Parcel in) {
            tag = in.readString();
            title = in.readString();
            progress = in.readLong();
            max = in.readLong();
            cancelable = in.readByte() != 0;
            // The enum is stored by ordinal, so reordering CancelMode constants changes which mode
            // a restored parcel maps to.
            cancelMode = CancelMode.values()[in.readInt()];
            indeterminate = in.readByte() != 0;
            hideCount = in.readByte() != 0;
            linkText = in.readString();
            linkId = in.readString();
            keepScreenOn = in.readByte() != 0;
            delayMillis = in.readLong();
            progressColor = in.readInt();
            autoIndeterminate = in.readByte() != 0;
        }

        public static final Creator<Parameter> CREATOR = new ParameterCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tag);
            dest.writeString(title);
            dest.writeLong(progress);
            dest.writeLong(max);
            dest.writeByte((byte) (cancelable ? 1 : 0));
            dest.writeInt(cancelMode.ordinal());
            dest.writeByte((byte) (indeterminate ? 1 : 0));
            dest.writeByte((byte) (hideCount ? 1 : 0));
            dest.writeString(linkText);
            dest.writeString(linkId);
            dest.writeByte((byte) (keepScreenOn ? 1 : 0));
            dest.writeLong(delayMillis);
            dest.writeInt(progressColor);
            dest.writeByte((byte) (autoIndeterminate ? 1 : 0));
        }

        public static class ParameterCreator implements Creator<Parameter> {
            @Override
            public Parameter createFromParcel(Parcel in) {
                return new Parameter(in);
            }

            @Override
            public Parameter[] newArray(int size) {
                return new Parameter[size];
            }
        }
    }

    public enum CancelMode {
        Button,
        BackKey,
        ButtonAndBackKey
    }

    /**
     * Implemented by the host activity so a recreated fragment can check its tag and get its
     * callback back by id, since the callback object itself is not saved.
     */
    public interface ListenerProvider {
        ProgressCallback findListener(String id);
        boolean checkTag(String tag);
    }

    public interface ProgressCallback {
        void onCancel2(ProgressDialogFragment dialog);
        void onDismiss2(ProgressDialogFragment dialog);
        void onLinkClick(ProgressDialogFragment dialog, String id);
        void onConfirm(ProgressDialogFragment dialog);
        String getId();
    }

    /**
     * Stored under the same "parameter" key that onCreateView reads from the arguments.
     */
    public static Bundle createArguments(Parameter parameter) {
        Bundle args = new Bundle();
        args.putParcelable("parameter", parameter);
        return args;
    }

    public static class Builder {
        public Parameter parameter = new Parameter();
        public Context context;
        public ProgressCallback listener;

        /**
         * Keeps the application context, which is only used for string lookups in setTitleRes.
         */
        public Builder(@NonNull Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setTitle(String title) {
            parameter.title = title;
            return this;
        }

        public Builder setTitleRes(@StringRes int stringRes) {
            setTitle(context.getString(stringRes));
            return this;
        }

        /**
         * Clearing indeterminate for a positive max only sticks if autoIndeterminate is turned
         * off; with the default autoIndeterminate, onCreateView recomputes it from max, so max 1
         * still gives the looping bar.
         */
        public Builder setMax(long max) {
            parameter.max = max;
            if (max > 0) {
                parameter.indeterminate = false;
            }
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            parameter.cancelable = cancelable;
            return this;
        }

        /**
         * The listener is attached to the fragment directly rather than to the arguments, so after
         * recreation it comes back only through ListenerProvider.
         */
        public ProgressDialogFragment build(String tag) {
            parameter.tag = tag;
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            fragment.setArguments(createArguments(parameter));
            fragment.setListener(listener);
            return fragment;
        }
    }

    public Parameter parameter;

    public FrameLayout iconContainer;
    public ImageView resultIcon;

    public TextView titleView;

    public CircularProgressBar progressBar;
    public TextView percentView;
    public TextView countView;

    public TextView pendingMessageView;

    public Button cancelButton;
    public Button confirmButton;
    public Button extraButton;
    public FrameLayout bottomContainer;

    public boolean isResultView;
    public ResultState dialogState = ResultState.SUCCESS;

    @Nullable
    public ProgressCallback listener;
    public AlertDialog dialog;
    public String listenerId;

    public TextView linkView;

    /**
     * Read only in onCreateView, so it must be set before the view is created to limit the pending
     * message lines.
     */
    public int maxLines;

    /**
     * The id is kept separately so it can be saved and used to look the listener up again after
     * recreation.
     */
    public void setListener(@Nullable ProgressCallback listener) {
        this.listener = listener;
        if (listener != null) {
            this.listenerId = listener.getId();
        }
    }

    /**
     * Called only when the view is rebuilt from saved state; if the host rejects the tag, the
     * dismiss is posted to the next loop turn rather than run during view creation, and no
     * listener is restored.
     */
    public final void restoreListener() {
        if (getHostActivity() instanceof ListenerProvider) {
            ListenerProvider provider = (ListenerProvider) getHostActivity();
            if (!provider.checkTag(parameter.tag)) {
                new Handler().post(new DismissRunnable());
                return;
            }
            if (listenerId != null) {
                listener = provider.findListener(listenerId);
            }
        }
    }

    /**
     * Needs the view to exist, because titleView is set only in onCreateView; the title is also
     * stored in the parameter so a save and restore keeps it.
     */
    public void setTitle(String title) {
        parameter.title = title;
        titleView.setText(title);
    }

    /**
     * 设置当前进度并刷新显示
     * @param progress 当前进度
     */
    public void setProgress(long progress) {
        this.parameter.progress = progress;
        updateProgress();
    }

    public class DismissRunnable implements Runnable {
        @Override
        public void run() {
            ProgressDialogFragment.this.dismissDialog(getHostActivity());
        }
    }

    /**
     * Asks for confirmation in a second alert before cancelling; that alert is kept in the dialog
     * field so onDismiss can close it together with this fragment.
     */
    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            BaseDialogFragment.AlertBuilder alertBuilder = new BaseDialogFragment.AlertBuilder(getHostActivity());
            alertBuilder.setTitle(R.string.cancel);
            alertBuilder.setMessage(R.string.j_res_0x7f110486);
            alertBuilder.setPositiveButton(R.string.yes, new ConfirmCancelListener());
            alertBuilder.setNeutralButton(R.string.no, null);
            dialog = alertBuilder.create();
            dialog.setOwnerActivity(getHostActivity());
            dialog.show();
        }

        public class ConfirmCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyCancel();
            }
        }
    }

    /**
     * Dismisses first and then calls onConfirm, so the callback runs after the dismiss request
     * (and onDismiss2) has been issued.
     */
    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ProgressDialogFragment.this.dismissDialog(getHostActivity());
            if (listener != null) {
                listener.onConfirm(ProgressDialogFragment.this);
            }
        }
    }

    public long startTime;

    public static class ButtonConfig {
        public String text;
        public View.OnClickListener listener;
    }

    /**
     * Sets the result flag, title and state before drawing, so the same values are saved and
     * redrawn if the fragment is recreated.
     */
    public class ResultRunnable implements Runnable {
        public final String text;
        public final ResultState state;
        public final Runnable runnable;

        public ResultRunnable(String text, ResultState state, Runnable runnable) {
            this.text = text;
            this.state = state;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            isResultView = true;
            parameter.title = text;
            dialogState = state;
            showResultView();
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Holds the result back until delayMillis has passed since the view was created. With
     * delayMillis 1500 and 400 ms elapsed, the result is posted 1100 ms later; at 1500 ms or more,
     * or when elapsed is 0, it runs at once. A zero or negative delayMillis always runs at once.
     */
    public void showResultWithDelay(String result, ButtonConfig extraAction, ResultState state, Runnable runnable) {
        this.extraAction = extraAction;
        Runnable r = new ResultRunnable(result, state, runnable);
        if (parameter.delayMillis > 0) {
            long shown = SystemClock.elapsedRealtime() - startTime;
            if (shown > 0 && shown < parameter.delayMillis) {
                Handler handler = new Handler();
                Runnable delayed = new DelayedRunnable(this, r);
                handler.postDelayed(delayed, parameter.delayMillis - shown);
                return;
            }
        }
        r.run();
    }

    public void showResult(String result, ResultState state, Runnable runnable) {
        showResultWithDelay(result, null, state, runnable);
    }

    public void showResultNoCallback(String result, ResultState state) {
        showResult(result, state, null);
    }

    /**
     * Only wraps the given runnable; the fragment argument is not stored.
     */
    public class DelayedRunnable implements Runnable {
        public final Runnable runnable;
        public DelayedRunnable(ProgressDialogFragment fragment, Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }
    }

    /**
     * Hides every progress-related view and the cancel button, and shows the confirm button and
     * the icon. The extra button appears only when a ButtonConfig was passed to
     * showResultWithDelay.
     */
    public final void showResultView() {
        titleView.setText(parameter.title);

        confirmButton.setVisibility(View.VISIBLE);

        cancelButton.setVisibility(View.GONE);
        percentView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);
        pendingMessageView.setVisibility(View.GONE);
        linkView.setVisibility(View.GONE);

        resultIcon.setVisibility(View.VISIBLE);

        if (extraAction != null) {
            extraButton.setVisibility(View.VISIBLE);
            extraButton.setText(extraAction.text);
            extraButton.setOnClickListener(extraAction.listener);
        } else {
            extraButton.setVisibility(View.GONE);
        }

        // Any state not matched below keeps the success icon.
        int drawableRes = R.drawable.th_ic_vector_success;
        switch (dialogState) {
            case SUCCESS:
                drawableRes = R.drawable.th_ic_vector_success;
                break;
            case FAILED:
                drawableRes = R.drawable.th_ic_vector_failed;
                break;
            case WARNING:
                drawableRes = R.drawable.th_ic_vector_warning;
                break;
        }
        resultIcon.setImageResource(drawableRes);

        // Allows back-key cancelling in the result view; notifyCancel then reports onConfirm
        // instead of onCancel2.
        setCancelable(true);
    }

    public ButtonConfig extraAction;

    public Parameter createParameter() {
        return new Parameter();
    }

    /**
     * With autoIndeterminate, a max of 0 or 1 selects the looping bar and hides the percentage.
     * Otherwise the percent is progress*100/max computed in long before the int cast: progress 37
     * of max 200 gives 3700/200 = 18, shown as 18 on a bar whose max is 100.
     */
    public final void updateProgress() {
        if (parameter.autoIndeterminate) {
            parameter.indeterminate = parameter.max <= 1;
            progressBar.setIndeterminate(parameter.indeterminate);
            percentView.setVisibility(parameter.indeterminate ? View.GONE : View.VISIBLE);
        }

        // The max check keeps the division away from zero when autoIndeterminate is off and
        // indeterminate was cleared.
        if (!parameter.indeterminate && parameter.max > 0) {
            int percent = (int) (parameter.progress * 100 / parameter.max);
            percentView.setText(getString(R.string.o_res_0x7f11048f, percent));
			progressBar.setProgress(percent);
            countView.setText(parameter.progress + "/" + parameter.max);
        }
    }

    /**
     * Both the back key (through onCancel) and the confirm alert's yes button end here, so the
     * callback depends only on whether the result view is showing.
     */
    public final void notifyCancel() {
        if (isResultView) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        } else {
            if (listener != null) {
                listener.onCancel2(this);
            }
        }
    }

    /**
     * 初始化可点击的链接文字
     */
    public final void setupLinkText() {
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        linkView.setClickable(true);
        // The span covers the whole link text, so a tap anywhere on it triggers the link callback.
        SpannableString ss = new SpannableString(parameter.linkText);
        LinkSpan linkSpan = new LinkSpan(ss);
        ss.setSpan(linkSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        linkView.setText(ss);
        // A transparent highlight keeps the tapped link from showing a selection color.
        linkView.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }

    public class LinkSpan extends ClickableSpan {
        public final SpannableString text;

        public LinkSpan(SpannableString text) {
            this.text = text;
        }

        @Override
        public void onClick(@NonNull View view) {
            if (listener != null) {
                listener.onLinkClick(ProgressDialogFragment.this, parameter.linkId);
            }
            // Resets the selection in the span's text to the start.
            Selection.setSelection(text, 0);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            Context context = getContext();
            // Colors the link from a theme attribute, falling back to the given color resource
            // when the theme does not define it.
            int linkTextColorId = ThemeUtils.resolveResourceId(context, R.attr.c_res_0x7f040105, R.color.b_res_0x7f060157);
            ds.setColor(ContextCompat.getColor(context, linkTextColorId));
        }
    }

	@Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Start of the delay window that showResultWithDelay measures against; it resets on every
        // view creation, including after recreation.
        startTime = SystemClock.elapsedRealtime();
        // Saved state wins over the original arguments so that title and progress changes made
        // after showing survive recreation; a default Parameter is used when neither source has
        // one.
        if (savedInstanceState != null) {
            parameter = savedInstanceState.getParcelable("parameter");
            listenerId = savedInstanceState.getString("listener_id");
            isResultView = savedInstanceState.getBoolean("is_result_view");
            dialogState = ResultState.fromValue(savedInstanceState.getInt("dialog_state"));
        } else if (getArguments() != null) {
            parameter = getArguments().getParcelable("parameter");
        }
        if (parameter == null) {
            parameter = createParameter();
        }
        // Done before the views are set up so the initial bar type and visibilities use the
        // recomputed value.
        if (parameter.autoIndeterminate) {
            parameter.indeterminate = parameter.max <= 1;
        }
        View content = inflater.inflate(R.layout.e_res_0x7f0c0164, container);

        titleView = content.findViewById(R.id.V);
        progressBar = content.findViewById(R.id.h_res_0x7f090102);
        percentView = content.findViewById(R.id.Y);
        countView = content.findViewById(R.id.a0);
        pendingMessageView = content.findViewById(R.id.b0);
        cancelButton = content.findViewById(R.id.a_res_0x7f090091);
        confirmButton = content.findViewById(R.id.b_res_0x7f09009c);
        extraButton = content.findViewById(R.id.e_res_0x7f0900b6);

        if (parameter.progressColor!= -1) {
            progressBar.setProgressColor(parameter.progressColor);
        }

        if (maxLines > 0) {
            pendingMessageView.setLines(maxLines);
            pendingMessageView.setEllipsize(TextUtils.TruncateAt.END);
        }

        bottomContainer = content.findViewById(R.id.f0);
        iconContainer = content.findViewById(R.id.e0);
        resultIcon = content.findViewById(R.id.p_res_0x7f090209);

        linkView = content.findViewById(R.id.T);
        content.setKeepScreenOn(parameter.keepScreenOn);
        // Not cancelable hides the button and blocks the back key; Button shows only the button;
        // BackKey allows only the back key; ButtonAndBackKey allows both.
        if (!parameter.cancelable) {
            this.setCancelable(false);
            this.cancelButton.setVisibility(View.GONE);
        } else {
            // 根据设置使用不同的取消模式
            if (parameter.cancelMode == CancelMode.Button) {
                this.setCancelable(false);
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                this.setCancelable(true);
                if (parameter.cancelMode == CancelMode.BackKey) {
                    cancelButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }
        }

        if (!TextUtils.isEmpty(parameter.linkText)) {
            setupLinkText();
        }

        // 默认是不显示结果的
        resultIcon.setVisibility(View.GONE);
        // 默认进度初始为循环进度，等max大于1后切换成百分比进度
        progressBar.setVisibility(View.VISIBLE);
        // The bar runs on a 0–100 scale in determinate mode, matching the percent that
        // updateProgress writes.
        progressBar.setIndeterminate(parameter.indeterminate);
        if (!parameter.indeterminate) {
            progressBar.setMax(100);
            if (parameter.max > 0) {
                progressBar.setProgress((int) (parameter.progress * 100 / parameter.max));
            }
        }
        percentView.setVisibility(parameter.indeterminate ? View.GONE : View.VISIBLE);
        // hideCount is checked after this, so it hides the count even when the bar is determinate.
        countView.setVisibility(parameter.indeterminate ? View.GONE : View.VISIBLE);
        if (parameter.hideCount) {
            countView.setVisibility(View.GONE);
        }
        pendingMessageView.setVisibility(View.GONE);

        cancelButton.setOnClickListener(new CancelClickListener());
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new ConfirmClickListener());
        // Runs after all views are bound, since it touches the bar and percent views.
        updateProgress();
        titleView.setText(parameter.title);
        // A restored result view is redrawn over the progress layout that was just set up.
        if (isResultView) {
            showResultView();
        }
        // Only a recreated fragment needs to look up its listener again; a freshly built one got
        // it from Builder.
        if (savedInstanceState != null) {
            restoreListener();
        }
        return content;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyCancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closes the cancel-confirmation alert if it is still open, so it does not outlive this
        // dialog.
        Dialog shownDialog = this.dialog;
        if (shownDialog != null && shownDialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (listener != null) {
            listener.onDismiss2(this);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("parameter", parameter);
        outState.putString("listener_id", listenerId);
        outState.putBoolean("is_result_view", isResultView);
        outState.putInt("dialog_state", dialogState.toValue());
        super.onSaveInstanceState(outState);
    }
}
