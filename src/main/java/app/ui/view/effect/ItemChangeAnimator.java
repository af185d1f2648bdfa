package app.ui.view.effect;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

// Finishes change animations right away instead of animating them.
public class ItemChangeAnimator extends DefaultItemAnimator{
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY){
        // When both holders are the same view, it is passed to dispatchChangeFinished once, with true.
        if(oldHolder != newHolder){
            if(oldHolder != null){
                this.dispatchChangeFinished(oldHolder, true);
            }

            if(newHolder != null){
                this.dispatchChangeFinished(newHolder, false);
            }
        } else if(oldHolder != null){
            this.dispatchChangeFinished(oldHolder, true);
        }

        // Returning false means runPendingAnimations has nothing queued for this change.
        return false;
    }
}
