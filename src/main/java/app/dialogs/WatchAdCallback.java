/*
 * Runs once the ad finishes. It advances the task and achievement progress, shows any unlock
 * toasts over the free coin dialog, and opens a gift dialog for the amount. Coins are added only
 * when that gift is collected: the pack is then marked claimed, the balance updated, and message
 * 31 sent to the home handler. It reads activity, context and dialog straight from the
 * package-visible fields of FreeCoinDialog.
 */
package app.dialogs;

import android.os.Message;

import com.dorlario.spades.HomeScreen;

import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Grants the coins of a free coin pack after the video ad has been watched.
 */
class WatchAdCallback implements GoogleClasses.WatchVideoListener {
    final FreeCoinDialog freeCoinDialog;
    final long amount;
    final int coinIndex;

    WatchAdCallback(FreeCoinDialog freeCoinDialog, long amount, int coinIndex) {
        this.freeCoinDialog = freeCoinDialog;
        this.amount = amount;
        this.coinIndex = coinIndex;
    }

    @Override
    public void onVideoWatched() {
        ArrayList arrayList = new ArrayList();
        // A label is added only when its update call returns true, so the list may be empty.
        if ( GamePreferences.updateTask5Progress(GamePreferences.getTask5Progress() + 1)){
            arrayList.add("q-Watch Video");
        }
        if (GamePreferences.updateAchievement9Progress(GamePreferences.getAchievement9Progress() + 1)){
            arrayList.add("a-Watch Video");
        }
        freeCoinDialog.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameUtils.showUnlockToastsOnDialog(freeCoinDialog.activity, arrayList, freeCoinDialog.dialog);
            }
        });
        new LevelUpDialog(freeCoinDialog.activity, LevelUpDialog.TYPE_GIFT, amount, 0).setCollectListener(new RewardListener() {
            @Override
            public void onRewarded(LevelUpDialog ad) {
                SoundManager.getInstance(freeCoinDialog.context).playSound(SoundManager.soundButtonClick);
                // markCoinClaimed posts its work to the UI thread, while the coin balance below is
                // written right away.
                freeCoinDialog.markCoinClaimed();
                GamePreferences.setCoins(GamePreferences.getCoins() + amount);
                Message msg = new Message();
                msg.what = 31;
                if (HomeScreen.messageHandler != null) {
                    HomeScreen.messageHandler.sendMessage(msg);
                }
                ad.dialog.dismiss();
                ad.dialog = null;
                // After the last pack at index 4, the free coin dialog closes as well.
                if (coinIndex == 4) {
                    freeCoinDialog.dialog.dismiss();
                }
            }
        });
    }
}
