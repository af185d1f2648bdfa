package app.recycler.animation;

import androidx.recyclerview.widget.RecyclerView;

import d.h.l.h0;

public interface ItemAnimationListener {

    /**
     * Add and remove animation callbacks for a RecyclerView item holder.
     */
    void startAddAnimation(RecyclerView.b0 vh, h0 vpa);
    void endAddAnimation(RecyclerView.b0 vh);
    void startRemoveAnimation(RecyclerView.b0 vh, h0 vpa);
    void endRemoveAnimation(RecyclerView.b0 vh);
}
