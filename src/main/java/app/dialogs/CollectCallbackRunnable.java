/*
 * Posted after a level-star collect tap; when it runs, it hands the dialog to the click's
 * RewardListener.
 */
package app.dialogs;

class CollectCallbackRunnable implements Runnable {
         final CollectClickListener clickListener;

CollectCallbackRunnable( CollectClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void run() {
            clickListener.listener.onRewarded(clickListener.levelUpDialog);
        }
}
