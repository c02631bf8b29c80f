/*
 * Writes each frame's long value from the counter animation that CoinCounterListener starts for
 * coin 0 into the counter view, in compact number form.
 */
package com.dorlario.spades;

import android.animation.ValueAnimator;

import utility.GameUtils;

class CoinValueUpdater implements ValueAnimator.AnimatorUpdateListener {

    final CoinCounterListener counterListener;

    CoinValueUpdater(CoinCounterListener counterListener) {
        this.counterListener = counterListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        counterListener.flyListener.counterView.setText(GameUtils.formatCompactNumber(true, (Long) animation.getAnimatedValue()));

    }
}
