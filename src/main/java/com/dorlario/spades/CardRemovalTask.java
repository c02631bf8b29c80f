package com.dorlario.spades;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Runs after the delay posted by CardMoveListener. It detaches each non-null image from its
 * parent, then may advance the shared counter.
 */
class CardRemovalTask implements Runnable {
    final CardMoveListener move;

    CardRemovalTask(CardMoveListener listener) {
        this.move = listener;
    }

    public void run() {
        try {
            ImageView imageView = this.move.imageB;
            if (imageView != null) {
                ((ViewGroup) imageView.getParent()).removeView(this.move.imageB);
            }
            imageView = this.move.imageC;
            if (imageView != null) {
                ((ViewGroup) imageView.getParent()).removeView(this.move.imageC);
            }
            imageView = this.move.imageD;
            if (imageView != null) {
                ((ViewGroup) imageView.getParent()).removeView(this.move.imageD);
            }
            imageView = this.move.imageA;
            if (imageView != null) {
                ((ViewGroup) imageView.getParent()).removeView(this.move.imageA);
            }
            imageView = this.move.imageE;
            if (imageView != null) {
                ((ViewGroup) imageView.getParent()).removeView(this.move.imageE);
            }
            // counter is the caller's array, so the increment is visible outside. Starting from 0,
            // successive runs call showWinEffect with 1 and then 2, and after that never again.
            if (this.move.counter[0] < 2) {
                CardMoveListener cardMoveListener = this.move;
                int[] iArr = cardMoveListener.counter;
                iArr[0] = iArr[0] + 1;
                cardMoveListener.playing.showWinEffect(this.move.playerIndex, this.move.counter[0]);
            }
        } catch (Exception e1) {
            // If any removal throws, for example on an image with no parent, the error is only
            // logged and the counter step is skipped.
            e1.printStackTrace();
        }
    }

}
