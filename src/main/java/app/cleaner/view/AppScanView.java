package app.cleaner.view;

import android.content.Context;

import app.scan.model.ScanResult;

import com.lorririx.boost.common.ui.activity.ScanView2;

/**
 * Scan screen contract that also receives the finished ScanResult and plain messages.
 */
public interface AppScanView extends ScanView2 {

    Context getContext();

    void onScanResult(ScanResult result);

    void showMessage(String message);
}
