package app.toolkit.core.batterysaver.ui.support;

import com.lorririx.boost.batterysaver.ui.activity.HibernateAppActivity;

/**
 * Moves the hibernate screen on from its result animation once the delay has passed.
 */
public class ResumeScanRunnable implements Runnable {
    public final HibernateAppActivity.ResultAnimatorListener listener;

    public ResumeScanRunnable(HibernateAppActivity.ResultAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.resumeScan();
    }
}
