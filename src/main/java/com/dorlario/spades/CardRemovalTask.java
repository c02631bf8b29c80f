/*
 * Detaches each of the five images held by a CardMoveListener from its parent, then advances the
 * shared counter and shows the win effect.
 */
package com.dorlario.spades;

import android.view.ViewGroup;

class CardRemovalTask implements Runnable {
    final CardMoveListener move;

    CardRemovalTask(CardMoveListener listener) {
        this.move = listener;
    }

    /**
     * Null images are skipped. Any exception, such as a view with no parent, is printed and ends
     * the run, so later removals and the counter step are not reached.
     */
    public void run() {
        try {
            if (this.move.imageB != null) {
                ((ViewGroup) this.move.imageB.getParent()).removeView(this.move.imageB);
            }
            if (this.move.imageC != null) {
                ((ViewGroup) this.move.imageC.getParent()).removeView(this.move.imageC);
            }
            if (this.move.imageD != null) {
                ((ViewGroup) this.move.imageD.getParent()).removeView(this.move.imageD);
            }
            if (this.move.imageA != null) {
                ((ViewGroup) this.move.imageA.getParent()).removeView(this.move.imageA);
            }
            if (this.move.imageE != null) {
                ((ViewGroup) this.move.imageE.getParent()).removeView(this.move.imageE);
            }
            // The counter stops at 2. Starting from 0, two runs call showWinEffect with 1 and then
            // 2, and later runs leave both the count and the effect alone.
            if (this.move.counter[0] < 2) {
                this.move.counter[0]++;
                this.move.playing.showWinEffect(this.move.playerIndex, this.move.counter[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
