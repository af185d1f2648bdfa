package app.cleaner.view;

import android.content.Context;

import app.scan.model.ScanResult2;

import com.lorririx.boost.common.ui.activity.ScanView2;

/**
 * Scan screen contract that also receives the finished ScanResult2 and plain messages.
 */
public interface AppScanView extends ScanView2 {

    Context getContext();

    void onScanResult(ScanResult2 result);

    void showMessage(String message);
}
