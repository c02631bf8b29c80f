/*
 * Drives each dealt card's animation. At start it schedules a SuitTintTask for halfway through,
 * and when the animation of the last card in the list ends it opens the blind bid step.
 */
package com.dorlario.spades;

import android.animation.Animator;

import app.cards.PlayingCard;

import handler.GameHandler;

import java.util.ArrayList;

class DealAnimationListener implements Animator.AnimatorListener {
    final Playing playing;
    final PlayingCard card;
    final int duration;
    final int index;
    final ArrayList cards;
    final boolean blindNil;
    final boolean sortHand;

    DealAnimationListener(Playing playing, PlayingCard card, int duration, int index, ArrayList cards, boolean blindNil, boolean sortHand) {
        this.playing = playing;
        this.card = card;
        this.duration = duration;
        this.index = index;
        this.cards = cards;
        this.blindNil = blindNil;
        this.sortHand = sortHand;
    }

    public void onAnimationEnd(Animator animation) {
        // Only the listener whose index equals cards.size() - 1 triggers showBlindBid; with 13
        // cards that is index 12.
        if (this.index == this.cards.size() - 1) {
            this.playing.showBlindBid(this.blindNil, this.sortHand);
        }
    }

    public void onAnimationStart(Animator animation) {
        GameHandler handle = Playing.uiHandler;
        if (handle != null) {
            // Integer division halves the duration, so 301 ms gives a 150 ms delay. Nothing is
            // scheduled while Playing.uiHandler is null.
            handle.schedule(new SuitTintTask(this), this.duration / 2);
        }
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }

}
