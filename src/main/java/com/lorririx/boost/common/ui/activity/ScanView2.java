package com.lorririx.boost.common.ui.activity;

/**
 * View contract of a scan screen as its presenter sees it: the screen is a ScanView.
 */
public interface ScanView2 extends ScanView {
}
