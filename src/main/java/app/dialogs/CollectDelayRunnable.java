/*
 * Last step of a non-star collect: posted 600 ms after playExit, it hands the dialog to the
 * RewardListener.
 */
package app.dialogs;

class CollectDelayRunnable implements Runnable {
    final ExitThenCollectRunnable exitRunnable;

    CollectDelayRunnable(ExitThenCollectRunnable exitRunnable) {
        this.exitRunnable = exitRunnable;
    }

    @Override
    public void run() {
        exitRunnable.clickListener.listener.onRewarded(exitRunnable.clickListener.levelUpDialog);
    }
}
