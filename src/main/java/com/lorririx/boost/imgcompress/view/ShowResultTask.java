package com.lorririx.boost.imgcompress.view;

import com.lorririx.boost.imgcompress.othermodel.Bean;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

/**
 * Main-thread step after the sample compression. It marks the data loaded, shows the groups, and
 * binds the preview with both sample paths, the image count and the total size. Skipped when the
 * preview or getActivity() is null.
 */
class ShowResultTask implements Runnable {
    final CompressPercentTask task;

    ShowResultTask(CompressPercentTask compressPercentTask) {
        this.task = compressPercentTask;
    }

    @Override
    public void run() {
        if (this.task.fragment.preview != null && this.task.fragment.getActivity() != null) {
            this.task.fragment.dataLoaded = true;
            SimpleArrayMap<Bean, ArrayList<Bean>> groupedBeans = this.task.fragment.groupedBeans;
            if (groupedBeans != null) {
                this.task.fragment.adapter.setData(groupedBeans);
            } else {
                this.task.fragment.adapter.notifyDataSetChanged();
            }
            this.task.fragment.preview.bindData(this.task.fragment.getActivity(), this.task.fragment.originalPath, this.task.fragment.compressedPath, this.task.count, this.task.fragment.totalSize);
        }
    }
}
