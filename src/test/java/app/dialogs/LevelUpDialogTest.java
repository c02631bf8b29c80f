/*
 * Tests the level-up reward dialog and the coin-and-diamond reward from the achievements screen. A
 * stored level of 7.5 makes the home screen show a level 7 reward; collect pays it once, and
 * double pays twice after an ad. Achievement 3 set to its target lets the third row claim 2500
 * coins and a diamond.
 */
package app.dialogs;

import static com.dorlario.spades.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlario.spades.AchivementClass;
import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
public class LevelUpDialogTest {

    private static Dialog levelUpFromHome() {
        // Level 7.5 shows as 7 in the dialog.
        GamePreferences.saveLevel(7.5f);
        startHome();
        Dialog dialog = shownWith(R.id.btn_levelUpCollectDouble);
        // After four seconds the double-collect button has to be visible.
        idle(4000);
        assertEquals("7", ((TextView) dialog.findViewById(R.id.tv_levelUpLevelText)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_levelUpCollectDouble).getVisibility());
        return dialog;
    }

    @Test
    public void levelStarCollectCreditsOnceAndCallsBack() {
        Dialog dialog = levelUpFromHome();
        View collect = dialog.findViewById(R.id.btn_levelUpCollect);
        click(collect);
        // Collect disables itself on the first click, so the reward is credited only once.
        assertFalse(collect.isEnabled());
        idle(5000);
        assertFalse(dialog.isShowing());
        assertFalse(GamePreferences.isLevelUpRewardPending());
        // Level 7 pays 700 coins: 50000 + 700.
        assertEquals(50700, GamePreferences.getCoins());
    }

    @Test
    public void levelStarDoubleWatchesAdForTwiceTheReward() {
        Dialog dialog = levelUpFromHome();
        click(dialog.findViewById(R.id.btn_levelUpCollectDouble));
        watchAd();
        idle(5000);
        assertFalse(dialog.isShowing());
        // Twice the level reward: 50000 + 2 × 700.
        assertEquals(51400, GamePreferences.getCoins());
    }

    @Test
    public void achievementCoinAndDiamondRewardCreditsBoth() {
        splashSizes();
        // Progress at the target makes the third row's reward claimable.
        GamePreferences.updateAchievement3Progress(HomeScreen.achievement3Target);
        AchivementClass screen = Robolectric.buildActivity(AchivementClass.class,
                new Intent().putExtra("isAchievements", true)).setup().get();
        ViewGroup list = screen.findViewById(R.id.linList);

        click(list.getChildAt(2).findViewById(R.id.btnClaim));
        Dialog coinDiamond = shownWith(R.id.btn_levelUpCollect);
        assertEquals(View.VISIBLE, coinDiamond.findViewById(R.id.frmCoinDiam).getVisibility());
        collectReward(coinDiamond);
        assertFalse(coinDiamond.isShowing());
        // 2500 coins and one diamond: 50000 + 2500 and 5 + 1.
        assertEquals(52500, GamePreferences.getCoins());
        assertEquals(6, GamePreferences.getDiamonds());
    }
}
