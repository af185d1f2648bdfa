/*
 * Declares four callbacks in start/end pairs for add and remove; only the two start calls also
 * receive a ViewPropertyAnimatorListener alongside the holder.
 */
package app.recycler.animation;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewPropertyAnimatorListener;

public interface ItemAnimationListener {

    /**
     * Add and remove animation callbacks for a RecyclerView item holder.
     */
    void startAddAnimation(RecyclerView.ViewHolder vh, ViewPropertyAnimatorListener vpa);
    void endAddAnimation(RecyclerView.ViewHolder vh);
    void startRemoveAnimation(RecyclerView.ViewHolder vh, ViewPropertyAnimatorListener vpa);
    void endRemoveAnimation(RecyclerView.ViewHolder vh);
}
