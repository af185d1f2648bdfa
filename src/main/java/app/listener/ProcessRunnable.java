/*
 * When run, calls the host's finishResultAnimation with no checks, on whatever thread executes it.
 */
package app.listener;

import com.lorririx.boost.antivirus.ui.activity.AntivirusMainActivity;

public final class ProcessRunnable implements Runnable {

    public final AntivirusMainActivity.ResultAnimatorListener host;

    public ProcessRunnable(AntivirusMainActivity.ResultAnimatorListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.finishResultAnimation();
    }

}
