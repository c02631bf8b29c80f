/*
 * Refreshes a dealt card's image mid-animation and, when its effective suit value is 3, multiplies
 * its colors by the chipsgreen resource.
 */
package com.dorlario.spades;

import android.graphics.PorterDuff;

class SuitTintTask implements Runnable {
    final DealAnimationListener listener;

    SuitTintTask(DealAnimationListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.card.updateImage();
        if (this.listener.card.getEffectiveSuitInt() == 3) {
            this.listener.card.setColorFilter(this.listener.playing.getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
        }
    }

}
