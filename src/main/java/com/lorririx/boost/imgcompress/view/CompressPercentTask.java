/*
 * Compresses the sample image at originalPath into compressedPath and measures how much smaller it
 * got as a percentage. It runs off the main thread, stores that percentage under
 * img_compress_cost_down_percent, and then posts ShowResultTask to the main thread.
 */
package com.lorririx.boost.imgcompress.view;

import app.permission.util.AppLogger;
import app.permission.util.BitmapUtils;
import app.permission.util.SpUtils;
import app.permission.util.ThreadUtils;

import java.io.File;

class CompressPercentTask implements Runnable {
    final ImgPickerFragment fragment;
    final int count;

    CompressPercentTask(ImgPickerFragment imgPickerFragment, int count) {
        this.fragment = imgPickerFragment;
        this.count = count;
    }

    @Override
    public void run() {
        ImgPickerFragment imgPickerFragment = this.fragment;
        BitmapUtils.compressImage(imgPickerFragment.originalPath, imgPickerFragment.compressedPath);
        long originalLength = new File(this.fragment.originalPath).length();
        long compressedLength = new File(this.fragment.compressedPath).length();
        // The default of 70 is kept when either length is 0, which is what File.length() returns
        // for a missing or empty file. For example, 1000 bytes compressed to 350 gives 100 -
        // 35000/1000 = 65.
        int i = 70;
        if (originalLength > 0 && compressedLength > 0) {
            i = 100 - ((int) ((compressedLength * 100) / originalLength));
        }
        // Integer division floors the ratio, so output under 1% of the input gives 100. For
        // example, 5 of 1000 bytes gives 0 and then 100, which is capped to 99.
        if (i == 100) {
            i = 99;
        }
        AppLogger.logVerbose(ImgPickerFragment.TAG, "--compress percent=" + i, new Object[0]);
        SpUtils.putParamWithContext(this.fragment.getActivity(), "img_compress_cost_down_percent", i);
        ThreadUtils.runOnMainThread(new ShowResultTask(this));
    }
}
