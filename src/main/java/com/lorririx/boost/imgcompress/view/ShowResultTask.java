package com.lorririx.boost.imgcompress.view;

import com.lorririx.boost.imgcompress.othermodel.Bean;

import d.e.g_2;

import java.util.ArrayList;

/**
 * Main-thread step after the sample compression. It marks the data loaded, shows the groups, and
 * binds the preview with both sample paths, the image count and the total size. Skipped when the
 * preview or l() is null.
 */
class ShowResultTask implements Runnable {
    final CompressPercentTask task;

    ShowResultTask(CompressPercentTask compressPercentTask) {
        this.task = compressPercentTask;
    }

    @Override
    public void run() {
        if (this.task.fragment.preview != null && this.task.fragment.l() != null) {
            this.task.fragment.dataLoaded = true;
            g_2<Bean, ArrayList<Bean>> groupedBeans = this.task.fragment.groupedBeans;
            if (groupedBeans != null) {
                this.task.fragment.adapter.setData(groupedBeans);
            } else {
                this.task.fragment.adapter.notifyDataSetChanged();
            }
            this.task.fragment.preview.bindData(this.task.fragment.l(), this.task.fragment.originalPath, this.task.fragment.compressedPath, this.task.count, this.task.fragment.totalSize);
        }
    }
}
