/*
 * Second step of a non-star collect: starts the dialog's exit animation, then posts
 * CollectDelayRunnable to report the reward 600 ms later.
 */
package app.dialogs;

import android.os.Handler;

class ExitThenCollectRunnable implements Runnable {
        final CollectClickListener clickListener;

ExitThenCollectRunnable(CollectClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void run() {
            clickListener.levelUpDialog.playExit();
            new Handler().postDelayed(new CollectDelayRunnable(this), 600);
        }
}
