/*
 * Shows the stored break-in reports as a Cursor-backed list, opens a tapped report in the detail
 * screen, and offers a selection mode for deleting several reports or, after a long press, one.
 * The bound presenter pushes data back through the CursorView callbacks showEmpty, showAppCursor,
 * updateCursorItem and swapCursor. Each of these gives the cursor to the adapter, enables or
 * disables the edit button to match the row count, and leaves selection mode. Selection mode lives
 * in the adapter's flag, and setEditMode swaps the title bar for the edit bar to match it. Deletes
 * go through confirmation dialog fragments that call back into this activity or its presenter.
 */
package com.lorririx.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorririx.boost.applock.ui.presenter.BreakInAlertListPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.PartialCheckBox;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.ThLogger;
import app.device.PasswordValidator;
import app.lock.db.BreakInReportDao;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.applock.ui.adapter.BreakInAlertAdapter;
import app.applock.ui.contract.AppUsageView;
import app.applock.ui.contract.CursorView;

@PresenterBinding(BreakInAlertListPresenter.class)
public class BreakInAlertListActivity extends AppLockSecureBaseActivity<AppUsageView>
    implements CursorView {
  /**
   * Used only to report a tapped or long-pressed position for which the adapter returned no row.
   */
  public static final ThLogger LOG =
      ThLogger.forClass(BreakInAlertListActivity.class);
  /**
   * Static tint for the delete icon while nothing is selected; onSelectionChanged switches it to
   * white once at least one row is selected.
   */
  public static int highlightColor = Color.parseColor(
      "#92BAF7");

  /**
   * These view fields are assigned by setupTitleBar and setupEditBar during onCreate and stay null
   * until then.
   */
  public TitleBar titleBar;
  public TitleBar.ButtonItem editMenuItem;
  public ViewGroup editBar;
  public TextView selectedCountText;
  public PartialCheckBox selectAllCheckBox;
  public ImageView deleteImageView;

  /**
   * Created with no cursor, so the list is empty until the presenter delivers one; it owns the
   * current cursor and the selection state that edit mode depends on.
   */
  public BreakInAlertAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before the setup methods, since each of them looks its views up with
    // findViewById.
    setContentView(R.layout.activity_break_in_alert_list_edit);
    setupTitleBar();
    initViews();
    // Runs after the title bar and list exist, because the presenter's callbacks use titleBar,
    // editMenuItem and adapter.
    getPresenter().hideAppUsage();
  }

  @Override
  public void showEmpty() {
    // A null cursor empties the adapter, and the full refresh then clears every row on screen.
    adapter.changeCursor(null);
    adapter.notifyDataSetChanged();
    // Disabling edit here keeps the user out of selection mode while there is nothing to select.
    if (editMenuItem != null) {
      // disable edit
      editMenuItem.setEnabled(false);
      titleBar.refreshButtons();
    }
    setEditMode(false);
  }

  @Override
  public void showAppCursor(Cursor cursor) {
    adapter.changeCursor(cursor);
    adapter.notifyDataSetChanged();
    // Edit is enabled only when the new cursor has rows; for example three rows enable it and zero
    // rows disable it.
    editMenuItem.setEnabled(adapter.getItemCount() > 0);
    // The title bar only redraws a button's enabled state when its buttons are refreshed.
    titleBar.refreshButtons();
  }

  public final void setupTitleBar() {

    // init edit menu item
    List<TitleBar.ButtonItem> buttonItems = new ArrayList<>();
    // The edit button starts disabled and stays so until a cursor with at least one row arrives in
    // showAppCursor.
    editMenuItem = new TitleBar.ButtonItem(
        new TitleBar.ButtonIcon(R.drawable.ic_vector_edit),
        new TitleBar.ButtonText(R.string.edit),
        new EditMenuClickListener());

    editMenuItem.setEnabled(false);

    buttonItems.add(editMenuItem);
    buttonItems.add(
        new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_vector_setting),
            new TitleBar.ButtonText(R.string.settings),
            new SettingsMenuClickListener()));

    // The configurator collects the right buttons, title and back button, and apply pushes all of
    // them to the view at once.
    titleBar = (TitleBar) findViewById(R.id.title_bar);
    TitleBar.Configurator titleBarConfigure = titleBar.getConfigure();
    titleBarConfigure.setRightButtons(buttonItems);
    titleBarConfigure.setTitleRes(TitleBar.TitleMode.View,
        R.string.title_break_in_alerts);
    titleBarConfigure.setDefaultLeftButton(new BackClickListener());
    titleBarConfigure.apply();
  }

  public final void initViews() {
    setupRecyclerView();
    setupEditBar();
  }

  public final void setupRecyclerView() {
    ThinkRecyclerView selfieTrvSelfies =
        (ThinkRecyclerView) findViewById(R.id.trv_break_in_alerts);
    selfieTrvSelfies.setHasFixedSize(true);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    selfieTrvSelfies.setLayoutManager(layoutManager);

    // The layout's empty placeholder is registered so the list can show it when the adapter has no
    // rows.
    selfieTrvSelfies.setEmptyView(findViewById(R.id.ll_empty_view));

    adapter = new BreakInAlertAdapter(null);
    selfieTrvSelfies.setAdapter(adapter);
    // The listener receives taps, long presses and every change to the selected set.
    adapter.setListener(new AlertItemListener());
  }

  public final void setupEditBar() {
    editBar = (ViewGroup) findViewById(R.id.rl_edit_title_bar);

    View turnOffImageView = findViewById(R.id.iv_turn_off_edit);
    turnOffImageView.setOnClickListener(new TurnOffEditClickListener());

    deleteImageView = (ImageView) findViewById(R.id.iv_delete);
    deleteImageView.setOnClickListener(new DeleteClickListener());

    selectedCountText = (TextView) findViewById(R.id.tv_selected_count);

    // Starts in state 2, the same state onSelectionChanged sets whenever not every row is
    // selected.
    selectAllCheckBox = (PartialCheckBox) findViewById(R.id.f_res_0x7f0900d0);
    selectAllCheckBox.setCheckState(2);
    selectAllCheckBox.setOnClickListener(new SelectAllClickListener());
  }

  /**
   * The adapter's selection flag is what onBackPressed reads, so it is set first; exactly one of
   * the title bar and the edit bar is visible afterwards.
   */
  public final void setEditMode(boolean isEditMode) {
    adapter.setSelectionMode(isEditMode);
    if (isEditMode) {
      titleBar.setVisibility(View.GONE);
      editBar.setVisibility(View.VISIBLE);
    } else {
      titleBar.setVisibility(View.VISIBLE);
      editBar.setVisibility(View.GONE);
    }
  }

  /**
   * When the selection covers every row, for example 5 of 5, the presenter's showUsageEmpty path
   * is used; otherwise the map of selected ids is passed to showAppNames.
   */
  public final void deleteSelectedAlerts() {
    Map<Long, String> selectedAlerts = adapter.getSelectedItems();
    if (selectedAlerts.size() == adapter.getItemCount()) {
      getPresenter().showUsageEmpty();
    } else {
      getPresenter().showAppNames(adapter.getSelectedItems());
    }

  }

  @Override
  public void updateCursorItem(Cursor cursor, int position) {
    adapter.changeCursor(cursor);
    adapter.notifyItemRemoved(position);
    // A count of zero after the removal means the list is now empty, so edit is disabled as in
    // showEmpty.
    if (cursor.getCount() <= 0) {
      if (editMenuItem != null) {
        // disable edit
        editMenuItem.setEnabled(false);
        titleBar.refreshButtons();
      }
    }
    setEditMode(false);
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public void onBackPressed() {
    // In selection mode, Back only leaves the mode; the screen closes on the next Back.
    if (adapter.isSelectionMode()) {
      setEditMode(false);
    } else {
      super.onBackPressed();
    }
  }

  public class EditMenuClickListener
      implements TitleBar.ButtonClickListener {
    @Override
    public void onClick(View view, TitleBar.ButtonItem item, int position) {
      setEditMode(true);
    }
  }

  public class SettingsMenuClickListener
      implements TitleBar.ButtonClickListener {
    @Override
    public void onClick(View view, TitleBar.ButtonItem item, int position) {
      startActivity(
          new Intent(BreakInAlertListActivity.this, BreakInAlertSettingActivity.class));
    }
  }

  @Override
  public void swapCursor(Cursor mergeCursor) {
    adapter.changeCursor(mergeCursor);
    adapter.notifyDataSetChanged();
    if (mergeCursor.getCount() <= 0) {
      // disable edit
      if (editMenuItem != null) {
        editMenuItem.setEnabled(false);
        titleBar.refreshButtons();
      }
    }
    setEditMode(false);
  }

  public class BackClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      finish();
    }
  }

  public class TurnOffEditClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      setEditMode(false);
    }
  }

  public class AlertItemListener
      implements BreakInAlertAdapter.BreakInAlertListener {

    @Override
    public void onAlertClick(long alertId, int position) {
      // getRowAt can return null for a position the current cursor has no row for; in that case
      // nothing opens and an error is logged.
      BreakInReportDao.BreakInReport breakInReport =
          adapter.getRowAt(position);
      if (breakInReport != null) {
        Intent intent =
            new Intent(BreakInAlertListActivity.this, BreakInAlertDetailActivity.class);
        // The report's time, photo path and package name go under the same extra keys that
        // BreakInAlertsAfterUnlockActivity uses for the detail screen.
        intent.putExtra("time", breakInReport.timestamp);
        intent.putExtra("photo_path", breakInReport.photoPath);
        intent.putExtra("package_name", breakInReport.packageName);
        startActivity(intent);
      } else {
        LOG.error("BreakInEvent get from adapter is null.");
      }
    }

    @Override
    public void onAlertLongClick(long alertId, int position) {
      BreakInReportDao.BreakInReport breakInReport = adapter.getRowAt(position);
      if (breakInReport != null) {
        // Position, id and photo path are stored in the fragment's arguments Bundle, so the
        // confirm handler can still read them if the fragment is recreated.
        DeleteOneAlertDialogFragment.newInstance(position, alertId,
            breakInReport.photoPath)
            .showDialog(BreakInAlertListActivity.this, "DeleteOneAlertConfirmDialogFragment");
      } else {
        LOG.error("BreakInEvent get from adapter is null.");
      }

    }

    @Override
    public void onSelectionChanged(Map<Long, String> selectedAlerts) {
      // With an empty selection, the count text is cleared and the delete icon is tinted and made
      // unclickable, so a delete cannot be confirmed. Otherwise the icon turns white and
      // clickable, and for example two selected rows format title_selected_count with 2.
      if (PasswordValidator.isEmpty(selectedAlerts)) {
        // no alert selected
        selectedCountText.setText("");
        deleteImageView.setColorFilter(highlightColor);
        deleteImageView.setClickable(false);

      } else {
        deleteImageView.setColorFilter(Color.WHITE);
        deleteImageView.setClickable(true);
        selectedCountText.setText(
            getString(R.string.title_selected_count, selectedAlerts.size()));
      }

      // The select-all box shows state 1 only when the selection size equals the row count, and
      // state 2 otherwise. An empty list with no selection counts as 0 equals 0 and gives state 1.
      if (selectedAlerts.size() == adapter.getItemCount()) {
        selectAllCheckBox.setCheckState(1);
      } else {
        selectAllCheckBox.setCheckState(2);
      }
    }
  }

  public class SelectAllClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      // Toggles between the two states the listener sets: from state 1 the selection is cleared,
      // and from state 2 every row is selected. Any other state is written back unchanged.
      int checkState = selectAllCheckBox.getCheckState();

      if (checkState == 1) {
        adapter.clearSelection();
        checkState = 2;
      } else if (checkState == 2) {
        adapter.loadSelectedItems();
        checkState = 1;
      }

      selectAllCheckBox.setCheckState(checkState);
    }
  }

  public class DeleteClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      // Reached only when at least one row is selected, since onSelectionChanged makes the icon
      // unclickable otherwise.
      ClearAlertsDialogFragment.newInstance()
          .showDialog(BreakInAlertListActivity.this, "DeleteConfirmDialogFragment");
    }
  }

  @Override
  public void onDestroy() {
    // Detaches the cursor from the adapter before the activity is torn down.
    adapter.changeCursor(null);
    super.onDestroy();
  }

  public static class ClearAlertsDialogFragment
      extends BaseDialogFragment<BreakInAlertListActivity> {
    /**
     * The confirm button calls deleteSelectedAlerts on the host, which reads the host adapter's
     * selection at the moment of the tap.
     */
    public static ClearAlertsDialogFragment newInstance() {
      return new ClearAlertsDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getActivity());

      builder.setTitle(R.string.confirm);
      builder.setMessage(
          R.string.dialog_content_confirm_clear_break_in_alerts);
      builder.setPositiveButton(R.string.delete,
          new ClearAlertsClickListener());
      builder.setNegativeButton(R.string.cancel, null);

      return builder.create();
    }

    public class ClearAlertsClickListener
        implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        getHostActivity().deleteSelectedAlerts();
      }
    }
  }

  public static class DeleteOneAlertDialogFragment
      extends BaseDialogFragment<BreakInAlertListActivity> {
    /**
     * Builds the single-delete confirmation, storing the row's position, id and photo path in the
     * arguments Bundle for the confirm handler.
     */
    public static DeleteOneAlertDialogFragment newInstance(int position, long id,
        String path) {
      DeleteOneAlertDialogFragment fragment =
          new DeleteOneAlertDialogFragment();
      Bundle arg = new Bundle();
      arg.putLong("alert_id", id);
      arg.putInt("position", position);
      arg.putString("photo_path", path);
      fragment.setArguments(arg);
      return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getActivity());

      builder.setTitle(R.string.confirm);
      builder.setMessage(
          R.string.dialog_content_confirm_delete_break_in_alert);
      builder.setPositiveButton(R.string.delete,
          new DeleteOneAlertClickListener());
      builder.setNegativeButton(R.string.cancel, null);

      return builder.create();
    }

    public class DeleteOneAlertClickListener
        implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Bundle arg = getArguments();
        // Missing arguments fall back to id 0 and position 0, and the photo path then comes back
        // as null.
        long id = arg.getLong("alert_id", 0L);
        int position = arg.getInt("position", 0);
        String photoPath = arg.getString("photo_path");

        // Passes the id, photo path and list position to the presenter, which performs the single
        // delete.
        DeleteOneAlertDialogFragment.this.getHostActivity().getPresenter()
            .showAppUsage(id, photoPath, position);
      }
    }
  }
}
