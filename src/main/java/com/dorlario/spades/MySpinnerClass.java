package com.dorlario.spades;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

import app.dialogs.LevelUpDialog;
import app.dialogs.RewardListener;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * The spin wheel. A spin turns the wheel and stops it on a random prize, which is collected
 * through the reward popup. The popup credits the prize itself (2 and 3 are diamonds, other
 * amounts coins) and flies it to txtcoin_spin or txtdiamond_spin.
 */
public class MySpinnerClass extends Activity {

    // One wheel segment per entry, clockwise from the pointer at the top.
    long[] prizeValues = {100, 2, 500, 250, 3, 1000, 200, 2000};

    private void showBalances() {
        ((TextView) findViewById(R.id.txtcoin_spin)).setText(GameUtils.formatCompactNumber(false, GamePreferences.getCoins()));
        ((TextView) findViewById(R.id.txtdiamond_spin)).setText(GameUtils.formatCompactNumber(false, GamePreferences.getDiamonds()));
    }

    private void spin() {
        // Close waits for the collect, so a prize is never left behind.
        findViewById(R.id.btnSpin).setEnabled(false);
        findViewById(R.id.btnClose).setEnabled(false);
        SoundManager.getInstance(this).playSound(SoundManager.soundSpinner);
        final int prizeIndex = new Random().nextInt(prizeValues.length);
        View wheel = findViewById(R.id.imgWheel);
        // Five whole turns, then segment prizeIndex comes to rest under the pointer.
        float segment = 360f / prizeValues.length;
        ObjectAnimator turn = ObjectAnimator.ofFloat(wheel, View.ROTATION, 0f, 360f * 5 - prizeIndex * segment);
        turn.setDuration(4000);
        turn.setInterpolator(new DecelerateInterpolator());
        turn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                new LevelUpDialog(MySpinnerClass.this, LevelUpDialog.TYPE_COIN, prizeValues[prizeIndex], 0).setCollectListener(new RewardListener() {
                    @Override
                    public void onRewarded(LevelUpDialog dialog) {
                        showBalances();
                        dialog.dismiss();
                        findViewById(R.id.btnSpin).setEnabled(true);
                        findViewById(R.id.btnClose).setEnabled(true);
                    }
                });
            }
        });
        turn.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_spinner);

        FrameLayout wheel = findViewById(R.id.imgWheel);
        FrameLayout.LayoutParams wheelParams = (FrameLayout.LayoutParams) wheel.getLayoutParams();
        wheelParams.width = GameUtils.scaleWidth(250);
        wheelParams.height = GameUtils.scaleWidth(250);
        // Child i of the wheel is turned i segments clockwise and shows prize i at its top.
        for (int i = 0; i < prizeValues.length; i++) {
            GameUtils.applyTextStyle(16, (TextView) wheel.getChildAt(i));
            ((TextView) wheel.getChildAt(i)).setText(GameUtils.formatCompactNumber(false, prizeValues[i]));
        }
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.txtcoin_spin));
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.txtdiamond_spin));
        GameUtils.applyTextStyle(18, (TextView) findViewById(R.id.btnSpin));
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.btnClose));
        showBalances();

        findViewById(R.id.btnSpin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin();
            }
        });
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(MySpinnerClass.this).playSound(SoundManager.soundButtonClick);
                finish();
                overridePendingTransition(0, R.anim.intoright);
            }
        });
    }

    /**
     * Back is ignored, as on the other menu screens; close is the way out, and it waits while a
     * prize is on its way.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundManager.restartBackgroundService(this);
    }
}
