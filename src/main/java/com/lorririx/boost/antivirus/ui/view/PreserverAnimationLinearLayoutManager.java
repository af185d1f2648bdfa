/*
 * Linear layout manager whose only change is to report predictive item animation support
 * unconditionally, so RecyclerView runs its pre-layout pass to animate item additions and
 * removals.
 */
package com.lorririx.boost.antivirus.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class PreserverAnimationLinearLayoutManager extends LinearLayoutManager {
    public PreserverAnimationLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Always returns true, overriding the LinearLayoutManager answer.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
