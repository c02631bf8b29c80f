/*
 * When a trick's move animation ends, this listener nudges the first image with two short
 * animations. It then schedules a TrickRemovalTask to take all five images off screen. The int[]
 * counter is a one-element array, so every listener and task built with the same array shares one
 * running count; the removal task bumps that count before calling Playing.showWinEffect.
 */
package com.dorlario.spades;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import utility.GameUtils;

class TrickMoveListener extends AnimatorListenerAdapter {
    final ImageView imageA;
    final ImageView imageB;
    final ImageView imageC;
    final ImageView imageD;
    final ImageView imageE;
    final int[] counter;
    final int playerIndex;
    final Playing playing;

    TrickMoveListener(Playing playing, ImageView imageA, ImageView imageB, ImageView imageC, ImageView imageD, ImageView imageE, int[] counter, int playerIndex) {
        this.playing = playing;
        this.imageA = imageA;
        this.imageB = imageB;
        this.imageC = imageC;
        this.imageD = imageD;
        this.imageE = imageE;
        this.counter = counter;
        this.playerIndex = playerIndex;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ObjectAnimator.ofFloat(this.imageA, View.TRANSLATION_X, this.imageA.getX()).setDuration(150).start();
        ObjectAnimator.ofFloat(this.imageA, View.TRANSLATION_Y, this.imageA.getY() + GameUtils.scaleWidth(10)).setDuration(150).start();
        // new Handler() binds to the looper of the thread running this callback. The removal
        // therefore runs there 1700 ms later, after the 150 ms nudge has finished.
        new Handler().postDelayed(new TrickRemovalTask(this), 1700);
    }

}
