package ext.recycler.anim.item;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator for the clean-all sweep: each removed row fades out over 400 ms, so one row is
 * gone before the next is removed 500 ms later.
 */
public class RemovalItemAnimator extends DefaultItemAnimator {

    public RemovalItemAnimator() {
        setRemoveDuration(400L);
    }
}
