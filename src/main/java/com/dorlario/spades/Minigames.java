package com.dorlario.spades;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Hosts the two minigames. EXTRA_GAME_TYPE 1 runs the scratch card; any other value, or none (the
 * main menu passes none), runs the up-down game. The layout holds the shared header and both
 * panels; only the chosen panel is shown.
 */
public class Minigames extends Activity {

    UpDownGame upDownGame;
    ScratchCardManager scratchCardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A scratch round costs one diamond unless a paid round is still unscratched. With no
        // diamond to pay, the diamonds store opens instead.
        int gameType = getIntent().getIntExtra(GameUtils.EXTRA_GAME_TYPE, 0);
        if (gameType == 1 && !GamePreferences.isScratched() && GamePreferences.getDiamonds() < 1) {
            Intent store = new Intent(this, CoinMarket.class);
            store.putExtra("store", false);
            startActivity(store);
            overridePendingTransition(R.anim.outfromleft, 0);
            finish();
            return;
        }
        setContentView(R.layout.layout_minigames);

        GameUtils.applyTextStyle(22, (TextView) findViewById(R.id.tvTitle));
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.tvUserCoin));
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.tvUserDiam));
        ((TextView) findViewById(R.id.tvUserCoin)).setText(GameUtils.formatCompactNumber(true, GamePreferences.getCoins()));
        ((TextView) findViewById(R.id.tvUserDiam)).setText(GameUtils.formatCompactNumber(true, GamePreferences.getDiamonds()));

        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) findViewById(R.id.btn_close).getLayoutParams();
        closeParams.height = GameUtils.scaleWidth(40);
        closeParams.width = GameUtils.scaleWidth(90);
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.btn_close));
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(Minigames.this).playSound(SoundManager.soundButtonClick);
                finish();
                overridePendingTransition(0, R.anim.intoright);
            }
        });

        if (gameType == 1) {
            findViewById(R.id.frmParentLayout).setVisibility(View.GONE);
            findViewById(R.id.frmScratch).setVisibility(View.VISIBLE);
            scratchCardManager = new ScratchCardManager(this);
            scratchCardManager.resetGame();
        } else {
            upDownGame = new UpDownGame(this);
            upDownGame.startRound();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundManager.restartBackgroundService(this);
    }

    /**
     * Back is ignored, as on the other menu screens; close is the way out (the scratch card
     * disables it while a prize is paid).
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The games' delayed tasks touch this screen's views, so none may run after it is gone.
        if (upDownGame != null && upDownGame.handler != null) {
            upDownGame.handler.removeCallbacksAndMessages(null);
        }
        if (scratchCardManager != null && scratchCardManager.handler != null) {
            scratchCardManager.handler.removeCallbacksAndMessages(null);
        }
    }
}
