package com.dorlario.spades;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import utility.GamePreferences;

/**
 * Removes a landed coin. Coin 0 animates the counter, and the last coin passes the new total to
 * setCoins.
 */
class CoinCounterListener extends AnimatorListenerAdapter {

    final CoinFlyListener flyListener;

    CoinCounterListener(CoinFlyListener flyListener) {
        this.flyListener = flyListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Catches the case where the coin already has no parent.
        try {
            flyListener.coinView.setVisibility(View.GONE);
            ((ViewGroup) flyListener.coinView.getParent()).removeView(flyListener.coinView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (flyListener.index == 0) {
            ValueAnimator animator = new ValueAnimator();
            // Counts from the stored coins to stored plus prize over 1100 ms, in longs.
            animator.setObjectValues(GamePreferences.getCoins(), GamePreferences.getCoins() + flyListener.coinValue);
            animator.setEvaluator((TypeEvaluator<Long>) (fraction, from, to) -> from + (long) (fraction * (to - from)));
            animator.addUpdateListener(new CoinValueUpdater(this));
            animator.setDuration(1100);
            animator.start();
        }

        // Only the last coin, index coinCount - 1, gets here; it is also the last to land.
        if (flyListener.index == flyListener.manager.coinCount - 1) {
            GamePreferences.setCoins(GamePreferences.getCoins() + flyListener.coinValue);
        }

    }

}
