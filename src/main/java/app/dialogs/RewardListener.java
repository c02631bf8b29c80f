/*
 * Callback set on a LevelUpDialog that receives that dialog when its reward is collected.
 */
package app.dialogs;

public interface RewardListener {
    void onRewarded(LevelUpDialog ad);
}
