/*
 * Drives the main menu in a Robolectric landscape screen as a user would. Each test sets stored
 * preferences and the menu's static flags, then launches the menu through MenuTestSupport. It taps
 * views or posts messages to the menu's static handler, advances the main looper by fixed waits,
 * and checks views, dialogs, started intents and stored values. The before-method clears static
 * state that outlives a test. start() marks the launch as a later one and waits past the
 * one-second tap guard, and tap() waits out the same guard after each click.
 */
package com.dorlario.spades;

import static com.dorlario.spades.MenuTestSupport.dialogText;
import static com.dorlario.spades.MenuTestSupport.idle;
import static com.dorlario.spades.MenuTestSupport.shownWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.List;

import crosspromo.CrossPromoDialog;
import utility.GamePreferences;
import utility.GameUtils;

/** The main menu, started as Splash leaves it on a 1280x720 landscape screen, tapped as the user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class HomeScreenTest {

    /**
     * Lifecycle controller of the menu the current test launched, used to pause, stop, restart,
     * resume or destroy it as leaving for and returning from another screen would.
     */
    private ActivityController<HomeScreen> controller;
    private HomeScreen home;

    @Before
    public void asSplashLeavesIt() {
        // Sets the 720x1280 sizes Splash would have measured, so layout code sees the same screen
        // in every test.
        MenuTestSupport.splashSizes();
        // Static flags other screens set; they outlive a test.
        HomeScreen.pendingGameResult = HomeScreen.pendingRewardDialog = false;
        HomeScreen.pendingInterstitial = HomeScreen.pendingAdRefresh = false;
        HomeScreen.gameResultCoins = 0;
        GameUtils.isPaused = false;
    }

    /** A later launch (the stored version is the manifest's), past the 1 s tap guard. */
    private void start() {
        // Version 6 matches the stored code the menu checks on launch; without it the menu treats
        // the run as a first launch and opens the profile screen, as the first-launch test shows.
        GamePreferences.setSavedVersionCode(6);
        launch();
        // The wait lets the start-up dialogs and timers settle and puts the first tap past the
        // guard.
        idle(1000);
    }

    private void launch() {
        // launchHome also grants the notification permission and clears the leftover helper dialog
        // and reward flag; the controller is read back from the static field it sets.
        home = MenuTestSupport.launchHome();
        controller = MenuTestSupport.home;
    }

    private void tap(int id) {
        MenuTestSupport.click(home.findViewById(id));
        // 1100 ms is just past the one-second window in which screens drop a further tap, so the
        // next tap in a test is not ignored.
        idle(1100);
    }

    private Intent next() {
        // Takes the next intent the menu started and not yet read, or null; each call consumes
        // one, so a test reads them in order.
        return shadowOf(home).getNextStartedActivity();
    }

    private static Intent opened(Intent intent, Class<?> screen) {
        // Fails unless the intent targets exactly that activity class, then hands the intent back
        // for checks on its extras.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static void send(int what, Object obj) {
        // Posts to the menu's static handler as other screens do; the 50 ms wait lets the looper
        // deliver it before the test reads the result.
        Message.obtain(HomeScreen.messageHandler, what, obj).sendToTarget();
        idle(50);
    }

    private void offline() {
        // A null active network makes the menu's connectivity check fail, as with no connection.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Taps a mode, then the room card at that child index of the grid; a child index is a visible
     * row, not an adapter position, so it matches the room only while the grid is unscrolled.
     */
    private RecyclerView openRoom(int mode, int room) {
        tap(mode);
        RecyclerView grid = home.findViewById(R.id.gridview_rooms);
        MenuTestSupport.click(grid.getChildAt(room).findViewById(R.id.frm_room));
        idle(1100);
        return grid;
    }

    @Test
    public void splashOpensTheMenuAfterThreeSecondsAndStoresThePid() {
        // The splash opens the menu on a timer: nothing has started at 2.9 s, and the menu intent
        // is there at 3.1 s.
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        idle(2900);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        idle(200);
        opened(shadowOf(splash.get()).getNextStartedActivity(), HomeScreen.class);
        assertTrue(splash.get().isFinishing());
        assertEquals(Process.myPid(), GamePreferences.getPid());
        // Landscape 1280x720 pixels, with the short side stored as screenWidth.
        assertEquals(720, GameUtils.screenWidth);
        assertEquals(1280, GameUtils.screenHeight);
    }

    @Test
    public void menuShowsProfileBalancesModesBadgesCountdownAndDailyBonusAfter200ms() {
        GamePreferences.setUserName("Ann");
        GamePreferences.setCoins(123400);
        GamePreferences.setDiamonds(42);
        GamePreferences.saveLevel(3.5f);
        GamePreferences.setLevelUpRewardPending(false);
        // Reaching each target makes one achievement and one daily quest claimable, which the
        // badges count as 1.
        GamePreferences.updateAchievement2Progress(HomeScreen.achievement2Target);
        GamePreferences.updateTask3Progress(HomeScreen.dailyQuestTarget);
        GamePreferences.setFreeCoinsReady(false);
        // 125000 ms is 2 min 5 s; after the 1.25 s waited below, a little over two minutes remain,
        // so the label starts with 02:0.
        GamePreferences.setFreeCoinTimer(125000);
        GamePreferences.setSavedVersionCode(6);
        // Frames wait for the clock, so the spinner's first turn does not move it 1.5 s at once.
        ShadowChoreographer.setPaused(true);
        launch();
        // The daily bonus dialog appears between 150 ms and 250 ms after launch.
        idle(150);
        assertNull(shownWith(R.id.btnCollectBonus));
        idle(100);
        assertNotNull(shownWith(R.id.btnCollectBonus));
        assertEquals("Ann", text(R.id.tvUsername));
        // Level 3.5: the label shows the whole part, LV: 3, and the bar the fraction, 50.
        assertEquals("LV: 3", text(R.id.tvUserLevel));
        assertEquals(50, ((ProgressBar) home.findViewById(R.id.progressBar)).getProgress());
        // 123400 coins are shown as 123.4K.
        assertEquals("123.4K", text(R.id.tvUserCoin));
        assertEquals("42", text(R.id.tvUserDiamond));
        for (int mode : new int[] {R.id.imgClassic, R.id.imgSolo, R.id.imgSuicide, R.id.imgWhiz, R.id.imgMirror}) {
            assertEquals(View.VISIBLE, home.findViewById(mode).getVisibility());
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvAchievements).getVisibility());
        assertEquals("1", text(R.id.tvAchievements));
        assertEquals("1", text(R.id.tvDailyQuests));
        idle(1000);
        // The label itself is the failure message, so a wrong countdown shows what was drawn.
        assertTrue(text(R.id.tvFreeCoins), text(R.id.tvFreeCoins).startsWith("02:0"));
    }

    /** The lifted room card has landed on the bet panel's slot for it, clear of the bet label and amount. */
    private void assertRoomCardBesideTheBet() {
        // Compares the slot's window position with roomImage's X and Y, then requires the card's
        // rectangle to miss both the bet label and the amount text.
        int[] slot = new int[2];
        home.findViewById(R.id.frmTitle).getLocationInWindow(slot);
        int x = (int) home.roomImage.getX(), y = (int) home.roomImage.getY();
        assertEquals(slot[0], x);
        assertEquals(slot[1], y);
        Rect card = new Rect(x, y, x + home.roomImage.getWidth(), y + home.roomImage.getHeight());
        for (int id : new int[] {R.id.txbootvalue, R.id.tvbootvalue}) {
            View label = home.findViewById(id);
            label.getLocationInWindow(slot);
            assertFalse(Rect.intersects(card, new Rect(slot[0], slot[1], slot[0] + label.getWidth(), slot[1] + label.getHeight())));
        }
    }

    @Test
    public void modeOpensTheRoomGridThenABetPanelAndTheBackStepsCloseThem() {
        start();
        RecyclerView grid = openRoom(R.id.imgSolo, 1);
        assertRoomCardBesideTheBet();
        // Eight rooms per mode.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivBlack).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.frm_boot).getVisibility());
        SeekBar bets = home.findViewById(R.id.bootseek);
        // The bet bar has six steps, 0 to 5; in this room step 0 shows 500 and the top step 1K.
        assertEquals(5, bets.getMax());
        assertEquals("500", text(R.id.tvbootvalue));
        bets.setProgress(5);
        assertEquals("1K", text(R.id.tvbootvalue));

        // Back steps out one level at a time: first the bet panel closes and the grid stays, then
        // the home button closes the grid and brings the modes back.
        tap(R.id.backroom);
        assertEquals(View.GONE, home.findViewById(R.id.frm_boot).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        tap(R.id.homemain);
        assertEquals(View.GONE, home.findViewById(R.id.lin_room).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgSolo).getVisibility());

        // A second mode and room after closing checks that the card lands beside the bet again,
        // not where the first run left it.
        openRoom(R.id.imgClassic, 2);
        assertRoomCardBesideTheBet();
    }

    @Test
    public void afterAGameFromALowerRoomOfTheScrolledGridEveryRoomOpensItsBetPanel() {
        start();
        tap(R.id.imgMirror);
        RecyclerView grid = home.findViewById(R.id.gridview_rooms);
        // Scrolling by a quarter of the grid's height shifts the rows, so room 3 is found through
        // its adapter position rather than a child index.
        grid.scrollBy(0, grid.getHeight() / 4);
        idle(100);
        MenuTestSupport.click(grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.frm_room));
        idle(1100);
        tap(R.id.playroom);
        // Playing starts after a delay; 3000 ms is enough for its intent to be there.
        idle(3000);
        opened(next(), Playing.class);
        // The lifecycle a return from Playing produces.
        controller.pause().stop().restart().resume();
        idle(500);

        tap(R.id.imgClassic);
        for (int room = 0; room < 8; room++) {
            // Rows off the screen have no view holder, so each room is scrolled into view before
            // it is looked up by position.
            grid.scrollToPosition(room);
            idle(100);
            MenuTestSupport.click(grid.findViewHolderForAdapterPosition(room).itemView.findViewById(R.id.frm_room));
            idle(1100);
            assertEquals(View.VISIBLE, home.findViewById(R.id.frm_boot).getVisibility());
            // Closing the bet panel brings back the grid for the next room.
            tap(R.id.backroom);
        }
    }

    @Test
    public void savedGameAsksResumeOrNewAndResumeOpensPlaying() {
        GamePreferences.setHasSavedGame(true);
        // Saved mode 3 is named whiz spades in the prompt.
        GamePreferences.setSavedGameMode(3);
        start();
        tap(R.id.imgClassic);
        Dialog ask = shownWith(R.id.btnLeft);
        assertTrue(dialogText(ask, R.id.tvMessage).contains("(whiz spades)"));
        // The left button resumes: Playing opens with IsResume true and the prompt closes.
        MenuTestSupport.click(ask.findViewById(R.id.btnLeft));
        assertTrue(opened(next(), Playing.class).getBooleanExtra("IsResume", false));
        assertFalse(ask.isShowing());

        tap(R.id.imgClassic);
        // The right button starts anew, and after the 1000 ms wait the room grid is shown.
        MenuTestSupport.click(shownWith(R.id.btnRight).findViewById(R.id.btnRight));
        idle(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_room).getVisibility());
    }

    @Test
    public void playWithTooFewCoinsOffersCoinsElseStartsPlayingWithBetAndMode() {
        // 200 coins cannot cover the bet at step 2 of the first mirror room, which the second half
        // shows to be 300.
        GamePreferences.setCoins(200);
        start();
        openRoom(R.id.imgMirror, 0);
        ((SeekBar) home.findViewById(R.id.bootseek)).setProgress(2);
        tap(R.id.playroom);
        Dialog out = shownWith(R.id.btnRight);
        assertEquals(home.getString(R.string.title_outofcoins), dialogText(out, R.id.tvTitle));
        MenuTestSupport.click(out.findViewById(R.id.btnRight));
        // The store extra true opens the coin market on its coin side.
        assertTrue(opened(next(), CoinMarket.class).getBooleanExtra("store", false));

        GamePreferences.setCoins(50000);
        // The bet panel is still open, so the same play button is tapped again once the balance is
        // raised.
        MenuTestSupport.click(home.findViewById(R.id.playroom));
        idle(3000);
        assertFalse(opened(next(), Playing.class).hasExtra("IsResume"));
        assertEquals(300, Playing.bet);
        // Mirror mode is stored as saved mode 4.
        assertEquals(4, GamePreferences.getSavedGameMode());
        assertEquals(View.GONE, home.findViewById(R.id.lin_room).getVisibility());
    }

    @Test
    public void menuButtonsOpenTheirScreensWithExtras() {
        start();
        // Pairs of view id and expected screen; some screens are reached from two buttons and told
        // apart by extras.
        Object[][] buttons = {
                {R.id.ivuserProfile, EditProfile.class}, {R.id.frmUinfo, EditProfile.class},
                {R.id.btnHelp, Instruction.class}, {R.id.btnSettings, HomeScreenSetting.class},
                {R.id.roundspinner, MySpinnerClass.class}, {R.id.imgMinigames, Minigames.class},
                {R.id.imgShop, GiftStore.class}, {R.id.btnSpecialOffer, SpecialOffer.class},
                {R.id.btnDailyQuests, AchivementClass.class}, {R.id.btnAchievements, AchivementClass.class},
                {R.id.frmChipsStore, CoinMarket.class}, {R.id.frmDiamondsStore, CoinMarket.class}};
        for (Object[] button : buttons) {
            tap((Integer) button[0]);
            Intent intent = opened(next(), (Class<?>) button[1]);
            // Each started screen is built and set up with the intent the menu gave it, so its own
            // start-up runs and an error there fails the test.
            Robolectric.buildActivity(((Class<?>) button[1]).asSubclass(Activity.class), intent).setup();
            idle(100);
            // Daily quests and achievements share one screen chosen by isAchievements; chips and
            // diamonds share the market chosen by store.
            if (button[0].equals(R.id.btnDailyQuests)) assertFalse(intent.getBooleanExtra("isAchievements", true));
            if (button[0].equals(R.id.btnAchievements)) assertTrue(intent.getBooleanExtra("isAchievements", false));
            if (button[0].equals(R.id.frmChipsStore)) assertTrue(intent.getBooleanExtra("store", false));
            if (button[0].equals(R.id.frmDiamondsStore)) assertFalse(intent.getBooleanExtra("store", true));
        }
    }

    @Test
    public void freeCoinsCountDownThenOpenTheFreeCoinDialog() {
        GamePreferences.setFreeCoinsReady(false);
        // 3000 ms left, so after start's 1000 ms the label still reads 00:0x.
        GamePreferences.setFreeCoinTimer(3000);
        start();
        assertTrue(text(R.id.tvFreeCoins).startsWith("00:0"));
        // Before the countdown ends a tap only shows a toast, no dialog.
        tap(R.id.btnFreeCoins);
        assertEquals(home.getString(R.string._TextFreeCoinAd), ShadowToast.getTextOfLatestToast());
        assertNull(shownWith(R.id.lldbItemContainer));
        // Start, tap and this wait add up to 3600 ms, past the 3000 ms timer, so the label reads
        // claim and the ready flag is stored.
        idle(1500);
        assertEquals(home.getString(R.string._TextClaim), text(R.id.tvFreeCoins));
        assertTrue(GamePreferences.isFreeCoinsReady());
        tap(R.id.btnFreeCoins);
        assertNotNull(shownWith(R.id.lldbItemContainer));
    }

    @Test
    public void whatsAppInviteRewardsThousandCoinsOnce() {
        start();
        // With this package installed the invite targets it, which the share intent is checked
        // for.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(home.getPackageManager()).installPackage(whatsApp);
        // A fresh profile has the share reward pending.
        assertTrue(GamePreferences.isShareRewardPending());
        for (int round = 0; round < 2; round++) {
            tap(R.id.btninvitefriend);
            MenuTestSupport.click(shownWith(R.id.btnInvite).findViewById(R.id.btnInvite));
            ShadowActivity.IntentForResult share = shadowOf(home).getNextStartedActivityForResult();
            assertEquals("com.whatsapp", share.intent.getPackage());
            // Returns RESULT_OK from the share as if the message was sent.
            shadowOf(home).receiveResult(share.intent, Activity.RESULT_OK, null);
            Dialog reward = shownWith(R.id.btn_levelUpCollect);
            // The second round must show no reward popup, since the reward is given only once.
            if (round == 1) {
                assertNull(reward);
                break;
            }
            MenuTestSupport.collectReward(reward);
            assertEquals(home.getString(R.string._TextWpshareSuccess), ShadowToast.getTextOfLatestToast());
        }
        // The starting 50000 coins plus one 1000-coin reward.
        assertEquals(51000, GamePreferences.getCoins());
    }

    @Test
    public void rateShareMoreGamesAndLeaderboard() {
        start();
        // Rating marks the app as rated and opens the store page for the package.
        tap(R.id.btnRateUs);
        assertTrue(GamePreferences.isRated());
        assertEquals("market://details?id=com.dorlario.spades", next().getDataString());
        tap(R.id.btnShareGame);
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("SPADES", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.dorlario.spades"));
        tap(R.id.btnMoreGames);
        // More games opens the cross-promotion dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof CrossPromoDialog);
        // Online and never signed in: a sign-in attempt, no screen and no message.
        tap(R.id.btnLeaderboard);
        assertNull(next());
        assertNull(ShadowToast.getLatestToast());
        offline();
        tap(R.id.btnLeaderboard);
        assertEquals(home.getString(R.string._TextCrosscheckConnectivity), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAsksToExitAndYesFinishes() {
        start();
        // With the room grid open, the back key shows no exit dialog.
        tap(R.id.imgClassic);
        home.onBackPressed();
        assertNull(shownWith(R.id.btnLeft));
        // The home button closes the grid, so the next back press asks to exit.
        tap(R.id.homemain);
        offline();
        home.onBackPressed();
        Dialog exit = shownWith(R.id.btnLeft);
        assertEquals(home.getString(R.string.text_exit), dialogText(exit, R.id.tvTitle));
        assertEquals(home.getString(R.string._TextYES), dialogText(exit, R.id.btnLeft));
        // Yes is on the left and finishes the menu.
        MenuTestSupport.click(exit.findViewById(R.id.btnLeft));
        assertTrue(home.isFinishing());
    }

    @Test
    public void ratePromptOnItsLaunchOpensTheStore() {
        // A count of 5 brings up the rating prompt on this launch and resets the count to 0.
        GamePreferences.setRatePromptCount(5);
        start();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(0, GamePreferences.getRatePromptCount());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(GamePreferences.isRated());
        assertEquals("market://details?id=com.dorlario.spades", next().getDataString());
    }

    @Test
    public void ratePromptLeftOpenStaysOverAStopAndEndsWithTheMenu() {
        GamePreferences.setRatePromptCount(5);
        start();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt stays across pause and stop, and destroying the menu dismisses it.
        controller.pause().stop();
        assertTrue(rate.isShowing());
        controller.destroy();
        assertFalse(rate.isShowing());
    }

    @Test
    public void firstLaunchOpensTheProfileAndTheNewVersionResetsTheSavedGame() throws Exception {
        GamePreferences.setHasSavedGame(true);
        // An index one past the list, as an older version with a longer list could leave it.
        PreferenceManager.getDefaultSharedPreferences(GamePreferences.getInstance()).edit()
                .putInt("setMaxPointsIndex", HomeScreenSetting.maxPointsOptions.length).commit();
        // The save file, under the name GameUtils uses, which the version change must delete.
        File saved = new File(GamePreferences.getInstance().getFilesDir(), GameUtils.saveFileName + ".json");
        try (FileWriter out = new FileWriter(saved)) {
            out.write("{}");
        }
        // No saved version code is set, so this launch is the first; after 300 ms the profile
        // screen has opened.
        launch();
        idle(300);
        opened(next(), EditProfile.class);
        assertFalse(GamePreferences.hasSavedGame());
        assertFalse(saved.exists());
        assertEquals(6, GamePreferences.getSavedVersionCode());
        // The out-of-range index is clamped to the last valid entry.
        assertEquals(HomeScreenSetting.maxPointsOptions.length - 1, GamePreferences.getMaxPointsIndex());
    }

    @Test
    public void remindersAreSetDailyAtNinePmOnePmAndNoonAndAskToBeShown() {
        // Read before launch so the trigger times, which lie ahead within a day, can be bounded.
        long now = System.currentTimeMillis();
        // Built without launchHome, so the notification permission is not granted and the menu
        // must ask for it.
        HomeScreen.freeDiamondDialog = null;
        GamePreferences.setSavedVersionCode(6);
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Intent ask = next();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertEquals("android.permission.POST_NOTIFICATIONS",
                ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Three alarms, each repeating daily and aimed at the notification receiver on the full
        // hour.
        assertEquals(3, scheduled.size());
        int[] hourByCode = new int[3];
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            assertTrue(alarm.triggerAtTime >= now - 1000 && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals("utility.GameNotification", intent.getComponent().getClassName());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(0, at.get(Calendar.MINUTE));
            // The request code indexes the array, so codes must be 0 to 2; code 0 maps to hour 21,
            // 1 to 13 and 2 to 12.
            hourByCode[shadowOf(alarm.operation).getRequestCode()] = at.get(Calendar.HOUR_OF_DAY);
            // Only the alarm with code 2 carries an rc extra of 2; the others carry 0 or none.
            assertEquals(shadowOf(alarm.operation).getRequestCode() == 2 ? 2 : 0, intent.getIntExtra("rc", 0));
        }
        assertEquals(21, hourByCode[0]);
        assertEquals(13, hourByCode[1]);
        assertEquals(12, hourByCode[2]);
    }

    @Test
    public void messagesRefreshBalancesAnimateRewardsAndRestartTimers() {
        GamePreferences.setFreeCoinsReady(false);
        // 8000 ms for both timers, so both countdowns are running when the restart messages come.
        GamePreferences.setFreeCoinTimer(8000);
        GamePreferences.setFreeDiamondsReady(false);
        GamePreferences.setFreeDiamondTimer(8000);
        start();
        GamePreferences.setCoins(777);
        // Message 31 redraws the balance from preferences, so 777 shows.
        send(31, null);
        assertEquals("777", text(R.id.tvUserCoin));
        // Message 30 carries a reward as JSON; after the 1600 ms animation 500 coins make 1277,
        // shown as 1.2K, so the figure is cut, not rounded.
        send(30, "{\"coins\":500,\"diams\":3}");
        idle(1600);
        assertEquals(1277, GamePreferences.getCoins());
        assertEquals(8, GamePreferences.getDiamonds());
        assertEquals("1.2K", text(R.id.tvUserCoin));
        assertEquals("8", text(R.id.tvUserDiamond));

        // Each restart is a full wait, whatever the other countdown has left.
        GameUtils.countdownMillis = 5000;
        send(32, null);
        idle(1000);
        assertTrue(text(R.id.tvFreeCoins).startsWith("14:5"));
        send(33, null);
        idle(1000);
        // The diamond timer likewise restarts at over 14 minutes.
        assertTrue(GamePreferences.getFreeDiamondTimer() > 14 * 60 * 1000);
        // The restarts replaced the countdowns that were running; theirs would have ended by now.
        idle(2000);
        assertFalse(GamePreferences.isFreeCoinsReady());
        assertFalse(GamePreferences.isFreeDiamondsReady());
        // Both end with the menu.
        controller.pause().stop().destroy();
        // Read once the menu is destroyed; a second later both values must be unchanged, so no
        // countdown runs without the menu.
        long coinsLeft = GamePreferences.getFreeCoinTimer(), diamondsLeft = GamePreferences.getFreeDiamondTimer();
        idle(1000);
        assertEquals(coinsLeft + "/" + diamondsLeft, GamePreferences.getFreeCoinTimer() + "/" + GamePreferences.getFreeDiamondTimer());
    }

    @Test
    public void messagesOpenRulesResetRemoveAdsPlayingAndFreeCoinsAfterTheLowBalanceOffer() {
        // Already seen today with a low balance: the special offer opens instead of the daily bonus.
        MenuTestSupport.dailyBonusTakenToday();
        // 5000 coins is a low balance here: with today's bonus taken, start opens the special
        // offer screen.
        GamePreferences.setCoins(5000);
        GamePreferences.setLeadingSpadesIndex(1);
        start();
        opened(next(), SpecialOffer.class);
        // Message 40 opens the free coin dialog.
        send(40, null);
        assertNotNull(shownWith(R.id.lldbItemContainer));
        // Message 27 asks to reset; the right button sets the leading spades index back to 0.
        send(27, null);
        MenuTestSupport.click(shownWith(R.id.btnRight).findViewById(R.id.btnRight));
        assertEquals(0, GamePreferences.getLeadingSpadesIndex());
        // Message 34 shows the remove-ads dialog, and 35 starts a new game in Playing.
        send(34, null);
        assertNotNull(shownWith(R.id.btnRemoveAD));
        send(35, null);
        assertFalse(opened(next(), Playing.class).getBooleanExtra("IsResume", true));
    }

    @Test
    public void afterAGameTheInterstitialCallbackShowsTheResult() {
        start();
        GamePreferences.setHasSavedGame(true);
        // The flags a finished game leaves for the menu: a result to show, with 2500 coins won.
        HomeScreen.pendingGameResult = true;
        HomeScreen.gameResultCoins = 2500;
        // Pause and resume run onResume, which shows the result after the interstitial step.
        controller.pause().resume();
        idle(500);
        // The remove-ads offer appears only some of the time; when it does, it must be closed
        // before the result shows.
        MenuTestSupport.closeRemoveAdsOffer();
        assertEquals("2.5K COINS IN YOUR LAST GAME", dialogText(shownWith(R.id.txttop1), R.id.txttop1));
        assertEquals(2500, GameUtils.lastGameResult);
        // Showing the result stores 2500 as the last result and clears the saved game and the
        // pending flag.
        assertFalse(GamePreferences.hasSavedGame());
        assertFalse(HomeScreen.pendingGameResult);
    }

    @Test
    public void onResumeOffersCoinsWhenOutAndARewardedAdAfterTheStore() {
        start();
        // With isPaused set, resuming shows the out-of-coins dialog; its left button closes it.
        GameUtils.isPaused = true;
        controller.pause().resume();
        Dialog out = shownWith(R.id.btnRight);
        assertEquals(home.getString(R.string.title_outofcoins), dialogText(out, R.id.tvTitle));
        MenuTestSupport.click(out.findViewById(R.id.btnLeft));
        // After message 38 the next resume shows the same dialog again.
        send(38, null);
        controller.pause().resume();
        out = shownWith(R.id.btnRight);
        assertEquals(home.getString(R.string.title_outofcoins), dialogText(out, R.id.tvTitle));
        MenuTestSupport.click(out.findViewById(R.id.btnLeft));

        // Returning from the coin market shows an offer dialog that closes by itself within 4.5 s.
        tap(R.id.frmChipsStore);
        controller.pause().resume();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        idle(4500);
        assertFalse(offer.isShowing());
        idle(1600);
        // 100 rewarded coins on top of the starting 50000 arrive 1.6 s later.
        assertEquals(50100, GamePreferences.getCoins());
    }
}
