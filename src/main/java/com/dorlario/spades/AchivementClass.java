/*
 * Lists ten achievements or five daily quests on one screen, with the mode fixed in onCreate from
 * the intent. showEntries rebuilds every row from GamePreferences progress and collected flags,
 * compared against HomeScreen targets. A claim goes through claimReward: markCollected saves the
 * flag, the list is rebuilt, then a LevelUpDialog pays out and its callback refreshes the
 * balances. Both modes share the reward arrays, with quests offset by 10.
 */
package com.dorlario.spades;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialogs.LevelUpDialog;
import app.dialogs.RewardListener;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * The achievements (extra "isAchievements" true) or the daily quests (false): each entry with its
 * progress against the main menu's targets. A completed entry not yet collected can be claimed:
 * it is marked collected and its reward is paid through the reward popup.
 */
public class AchivementClass extends Activity {

    /**
     * Set once in onCreate before anything is drawn; it selects the names, targets, reward offset
     * and the setters markCollected uses.
     */
    boolean isAchievements;
    // Entry i is achievement i+1 or daily quest i+1, named as its unlock notice names it. The game
    // shows no notice for the entries with a number for a name.
    String[] achievementNames = {"Welcome to Spades", "Three Game Row", "Five Game Row", "Ten Game Row",
            "Partnership Games Won", "Achievement 6", "Achievement 7", "Achievement 8", "Watch Video", "Remove Ads"};
    /**
     * Five names, matching the five task getters and setters used below.
     */
    String[] questNames = {"Partnership Games Won", "Daily Quest 2", "Daily Quest 3", "Daily Quest 4", "Watch Video"};
    // Rewards of achievements 1 to 10, then of daily quests 1 to 5.
    long[] rewardCoins = {500, 1000, 2500, 5000, 10000, 10000, 5000, 5000, 5000, 2000, 500, 500, 500, 500, 500};
    /**
     * Indexed like rewardCoins: entry 2 (achievement 3) pays 2500 coins and 1 diamond, while entry
     * 10 (quest 1) pays 500 coins and no diamonds, so it gets the coin-only popup.
     */
    int[] rewardDiamonds = {0, 0, 1, 2, 3, 3, 2, 2, 2, 1, 0, 0, 0, 0, 0};

    /**
     * Called at start and after each collected reward, so the header always shows the stored
     * totals.
     */
    private void showBalances() {
        ((TextView) findViewById(R.id.txtcoin_spin)).setText(GameUtils.formatCompactNumber(false, GamePreferences.getCoins()));
        ((TextView) findViewById(R.id.txtdiamond_spin)).setText(GameUtils.formatCompactNumber(false, GamePreferences.getDiamonds()));
    }

    /**
     * The four arrays are parallel and indexed by row, so names, targets, progress and collected
     * must have the same length for the loop below.
     */
    private void showEntries() {
        String[] names;
        int[] targets;
        int[] progress;
        boolean[] collected;
        if (isAchievements) {
            names = achievementNames;
            targets = new int[]{HomeScreen.achievement1Target, HomeScreen.achievement2Target, HomeScreen.achievement3Target,
                    HomeScreen.achievement4Target, HomeScreen.achievement5Target, HomeScreen.achievement6Target,
                    HomeScreen.achievement7Target, HomeScreen.achievement8Target, HomeScreen.achievement9Target,
                    HomeScreen.achievement10Target};
            progress = new int[]{GamePreferences.getAchievement1Progress(), GamePreferences.getAchievement2Progress(),
                    GamePreferences.getAchievement3Progress(), GamePreferences.getAchievement4Progress(),
                    GamePreferences.getAchievement5Progress(), GamePreferences.getAchievement6Progress(),
                    GamePreferences.getAchievement7Progress(), GamePreferences.getAchievement8Progress(),
                    GamePreferences.getAchievement9Progress(), GamePreferences.getAchievement10Progress()};
            collected = new boolean[]{GamePreferences.isAchievement1Collected(), GamePreferences.isAchievement2Collected(),
                    GamePreferences.isAchievement3Collected(), GamePreferences.isAchievement4Collected(),
                    GamePreferences.isAchievement5Collected(), GamePreferences.isAchievement6Collected(),
                    GamePreferences.isAchievement7Collected(), GamePreferences.isAchievement8Collected(),
                    GamePreferences.isAchievement9Collected(), GamePreferences.isAchievement10Collected()};
        } else {
            names = questNames;
            // Every daily quest shares the one target.
            int t = HomeScreen.dailyQuestTarget;
            targets = new int[]{t, t, t, t, t};
            progress = new int[]{GamePreferences.getTask1Progress(), GamePreferences.getTask2Progress(),
                    GamePreferences.getTask3Progress(), GamePreferences.getTask4Progress(),
                    GamePreferences.getTask5Progress()};
            collected = new boolean[]{GamePreferences.isTask1Collected(), GamePreferences.isTask2Collected(),
                    GamePreferences.isTask3Collected(), GamePreferences.isTask4Collected(),
                    GamePreferences.isTask5Collected()};
        }

        LinearLayout list = findViewById(R.id.linList);
        // Old rows are cleared first, so the rebuild after a claim replaces rows instead of adding
        // duplicates.
        list.removeAllViews();
        for (int i = 0; i < names.length; i++) {
            // Passing list with attachToRoot false gives the row the list's layout params; it is
            // added only at the end of the loop.
            View row = getLayoutInflater().inflate(R.layout.item_achievement, list, false);
            TextView name = row.findViewById(R.id.txtName);
            TextView count = row.findViewById(R.id.txtProgress);
            TextView reward = row.findViewById(R.id.txtReward);
            Button claim = row.findViewById(R.id.btnClaim);
            GameUtils.applyTextStyle(15, name);
            GameUtils.applyTextStyle(15, count);
            GameUtils.applyTextStyle(13, reward);
            GameUtils.applyTextStyle(15, claim);
            name.setText(names[i]);
            count.setText(progress[i] + " / " + targets[i]);
            // Quests start at reward entry 10, so quest row i = 2 reads entry 12.
            int entry = (isAchievements ? 0 : 10) + i;
            // With diamonds the two-value string is used; for achievement 5 that is 10000 coins
            // and 3 diamonds.
            if (rewardDiamonds[entry] > 0)
                reward.setText(getString(R.string.scr_reward_coins_diamonds, String.valueOf(rewardCoins[entry]), String.valueOf(rewardDiamonds[entry])));
            else
                reward.setText(getString(R.string.scr_reward_coins, String.valueOf(rewardCoins[entry])));
            // As on the main menu's badges: claimable when the progress equals the target.
            if (collected[i]) {
                // A collected entry shows as claimed and stays disabled whatever its progress.
                claim.setText(R.string.scr_claimed);
                claim.setEnabled(false);
            } else if (progress[i] == targets[i]) {
                claim.setBackgroundResource(R.drawable.click_green);
                // The row index is copied into a final local so the listener can pass it to
                // claimReward.
                final int index = i;
                claim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        claimReward(index);
                    }
                });
            } else {
                // Entries that are unfinished keep the default background and cannot be tapped.
                claim.setEnabled(false);
            }
            list.addView(row);
        }
    }

    /**
     * The flag is saved and the list rebuilt before the popup opens, so the row's button is
     * already disabled and a second tap cannot claim again.
     */
    private void claimReward(int index) {
        SoundManager.getInstance(this).playSound(SoundManager.soundButtonClick);
        markCollected(index);
        showEntries();
        // Final copies, read later by the collect callback.
        final long coins = rewardCoins[(isAchievements ? 0 : 10) + index];
        final int diamonds = rewardDiamonds[(isAchievements ? 0 : 10) + index];
        // The coin popup credits the coins itself; the coin and diamond popup leaves that to us.
        new LevelUpDialog(this, diamonds > 0 ? LevelUpDialog.TYPE_COIN_DIAM : LevelUpDialog.TYPE_COIN, coins, diamonds).setCollectListener(new RewardListener() {
            @Override
            public void onRewarded(LevelUpDialog dialog) {
                // Only the coin-and-diamond popup is credited here; for achievement 5 that adds
                // 10000 coins and 3 diamonds, while a coin-only quest reward just refreshes the
                // header.
                if (diamonds > 0) {
                    GamePreferences.setCoins(GamePreferences.getCoins() + coins);
                    GamePreferences.setDiamonds(GamePreferences.getDiamonds() + diamonds);
                }
                // Balances are redrawn after crediting and before closing, so the header already
                // shows the new totals.
                showBalances();
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps a row index to its stored flag; an index with no case changes nothing.
     */
    private void markCollected(int index) {
        if (isAchievements) {
            switch (index) {
                case 0: GamePreferences.setAchievement1Collected(true); break;
                case 1: GamePreferences.setAchievement2Collected(true); break;
                case 2: GamePreferences.setAchievement3Collected(true); break;
                case 3: GamePreferences.setAchievement4Collected(true); break;
                case 4: GamePreferences.setAchievement5Collected(true); break;
                case 5: GamePreferences.setAchievement6Collected(true); break;
                case 6: GamePreferences.setAchievement7Collected(true); break;
                case 7: GamePreferences.setAchievement8Collected(true); break;
                case 8: GamePreferences.setAchievement9Collected(true); break;
                case 9: GamePreferences.setAchievement10Collected(true); break;
            }
        } else {
            switch (index) {
                case 0: GamePreferences.setTask1Collected(true); break;
                case 1: GamePreferences.setTask2Collected(true); break;
                case 2: GamePreferences.setTask3Collected(true); break;
                case 3: GamePreferences.setTask4Collected(true); break;
                case 4: GamePreferences.setTask5Collected(true); break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_achievement);
        // Without the extra the screen shows achievements.
        isAchievements = getIntent().getBooleanExtra("isAchievements", true);
        ((TextView) findViewById(R.id.tvTitle)).setText(isAchievements ? R.string.scr_achievements : R.string.scr_daily_quests);
        GameUtils.applyTextStyle(22, (TextView) findViewById(R.id.tvTitle));
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.txtcoin_spin));
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.txtdiamond_spin));
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.btnClose));
        // Close plays the click, finishes and slides out to the right.
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(AchivementClass.this).playSound(SoundManager.soundButtonClick);
                finish();
                overridePendingTransition(0, R.anim.intoright);
            }
        });
        // Balances and rows are filled only after the mode is known.
        showBalances();
        showEntries();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes to the front.
        SoundManager.restartBackgroundService(this);
    }
}
