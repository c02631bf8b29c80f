/*
 * Handles the end of one coin's flight to the counter. onAnimationStart shows the coin, which
 * flyCoinToCounter hid before the flight, and onAnimationEnd plays a short scale set whose end
 * CoinCounterListener handles. The fields carry the coin, its index, prize and counter forward to
 * that listener and CoinValueUpdater.
 */
package com.dorlario.spades;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

class CoinFlyListener extends AnimatorListenerAdapter {

    final ScratchCardManager manager;
    final ImageView coinView;
    final int index;
    final int coinValue;
    final TextView counterView;

    CoinFlyListener(ScratchCardManager manager, ImageView coinView, int index, int coinValue, TextView counterView) {
        this.manager = manager;
        this.coinView = coinView;
        this.index = index;
        this.coinValue = coinValue;
        this.counterView = counterView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Both scales run from 1 to 1, so the size stays unchanged and the set acts as a 200 ms
        // pause before the coin is removed.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(coinView, View.SCALE_X, 1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(coinView, View.SCALE_Y, 1f, 1f);
        AnimatorSet bounceUp = new AnimatorSet();
        bounceUp.setInterpolator(new AnticipateInterpolator(1.5f));
        bounceUp.playTogether(scaleX, scaleY);
        bounceUp.setDuration(200);


        bounceUp.addListener(new CoinCounterListener(this));
        bounceUp.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        coinView.setVisibility(View.VISIBLE);
    }

}
