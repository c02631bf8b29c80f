/*
 * Handles a tap on the collect button. It first passes frm to setEnabledRecursive with false, then
 * starts the exit and reports the dialog to the RewardListener after a delay. For the level-star
 * type, playExit starts at once and CollectCallbackRunnable reports after 1100 ms, with no balance
 * change here. For every other type, the coin sound plays and ExitThenCollectRunnable is posted
 * after the delay chosen below.
 */
package app.dialogs;

import android.os.Handler;
import android.view.View;

import com.dorlario.spades.R;

import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;

class CollectClickListener implements View.OnClickListener {
         final LevelUpDialog levelUpDialog;
      final RewardListener listener;

CollectClickListener(LevelUpDialog levelUpDialog, RewardListener listener) {
                    this.levelUpDialog = levelUpDialog;
                    this.listener = listener;
                }

                @Override
                public void onClick(View v) {
                    GameUtils.setEnabledRecursive(levelUpDialog.dialog.findViewById(R.id.frm), false);
                    int delay=0;
                    if(levelUpDialog.levelType ==LevelUpDialog.TYPE_LEVEL_STAR){
                        levelUpDialog.playExit();
                        // The 1100 ms is counted from the start of playExit, whose star fade-out
                        // runs for 900 ms of it.
                        new Handler().postDelayed(new CollectCallbackRunnable(this), 1100);

                    }else{
                        // For TYPE_COIN and TYPE_SPIN, the 910 ms wait lets the coins fly before
                        // the exit; other types exit at once. An amount of exactly 2 or 3 goes to
                        // diamonds, and any other amount through setCoins.
                        if(levelUpDialog.levelType ==LevelUpDialog.TYPE_COIN||levelUpDialog.levelType ==LevelUpDialog.TYPE_SPIN){
                            delay=910;
                            if (levelUpDialog.amount==3||levelUpDialog.amount==2) {
                                levelUpDialog.spawnCoins(false);
                                GamePreferences.setDiamonds((int) (GamePreferences.getDiamonds()+levelUpDialog.amount));
                            } else {
                                levelUpDialog.spawnCoins(true);
                                GamePreferences.setCoins(GamePreferences.getCoins()+levelUpDialog.amount);
                            }

                        }
                        SoundManager.getInstance( levelUpDialog.activity).playSound(SoundManager.soundCoinCollection);

                        // Even with delay 0 the runnable goes through the message queue, so it
                        // runs after onClick returns; for TYPE_COIN the listener is reached 910 +
                        // 600 = 1510 ms after the tap.
                        new Handler().postDelayed(new ExitThenCollectRunnable(this), delay);
                    }
                    
                }
            }
