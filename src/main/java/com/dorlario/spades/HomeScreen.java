/*
 * Runs the game's main menu: it sizes every menu widget through GameUtils scale helpers, sends
 * taps to one shared listener, and animates a mode button into a room grid and then a bet panel
 * before starting Playing. onCreate runs layout, handler setup, countdown timers, notification
 * alarms, version-upgrade resets and the update check in a fixed order. onResume replays deferred
 * work that other screens request through public static flags or through messages posted to the
 * static messageHandler. Coin and diamond balances live in GamePreferences; animateCoinDelta
 * writes a new total only when its floating label finishes moving. The booleans modeSelectionBusy,
 * roomTransitionBusy and autoEnterRoom are shared by the menu listener, BootOpenClickListener and
 * returnToMenu, and stop a second transition from starting while one is running.
 */
package com.dorlario.spades;

import GoogleClasses.ActionCallback;
import GoogleClasses.AdCallback;
import GoogleClasses.AdsManager;
import GoogleClasses.GameServicesHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import crosspromo.CrossPromoDialog;
import app.dialogs.AdCompletionCallback;
import app.dialogs.AlertPopupDialog;
import app.dialogs.DailyBonusDialog;
import app.dialogs.ExitPopupDialog;
import app.dialogs.FollowUsDialog;
import app.dialogs.FreeCoinDialog;
import app.dialogs.FreeDiamondDialog;
import app.dialogs.LevelUpDialog;
import app.dialogs.RemoveAdsPopup;
import app.dialogs.RewardListener;
import app.dialogs.WhatsAppShareDialog;
import app.dialogs.WinScreenDialog;
import app.storage.GameJsonWriter;

import org.json.JSONException;
import org.json.JSONObject;

import utility.DialogType;
import utility.PreferenceDefaults;
import utility.GameNotification;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * The static instance is set in onCreate and again in each onResume, and cleared in onDestroy.
 * Code that uses getInstance() or the static messageHandler therefore reaches whichever HomeScreen
 * was created or resumed last.
 */
public class HomeScreen extends Activity {

	// Reference to the singleton instance of this screen.
	private static HomeScreen instance;
	/**
	 * Returns null before the first onCreate and after onDestroy, so callers must check the result
	 * before using it.
	 */
	public static HomeScreen getInstance() { return instance; }
	private static String logTag = "HOMESCREEN";
	/**
	 * onActivityResult compares against this code; a RESULT_OK reply carrying it leads to
	 * grantAdReward, which pays only while the share-reward flag is still pending.
	 */
	public static int rewardRequestCode = 2222;

	long[] coinThresholds = {
			100, 200, 300, 500, 600, 800, 1000, 1500, 1600, 1800,
			2000, 2500, 3000, 4000, 4500, 5000, 7000, 8000, 9000, 10000,
			15000, 20000, 22000, 25000, 30000, 40000, 45000, 50000, 70000, 80000,
			90000, 100000, 200000, 400000, 500000
	};

	/**
	 * Public and static so that other screens can read it. Here it is set true when a
	 * finished-game result is waiting in onResume, and set false on the out-of-coins paths and
	 * when handler message 34 arrives.
	 */
	public static boolean bonusDialogShowing;
	/**
	 * Reset to false in onResume each time a new level-up dialog is created for a pending level-up
	 * reward.
	 */
	public static boolean levelUpShown;
	/**
	 * Rebuilt by every startFreeCoinTimer call, so restarting the coin countdown through message
	 * 32 replaces the dialog that the free-coins button and message 40 show.
	 */
	public static FreeCoinDialog freeCoinDialog;
	/**
	 * Unlike freeCoinDialog, it is created only while the field is null, so one dialog object
	 * survives every later restart of the diamond countdown.
	 */
	public static FreeDiamondDialog freeDiamondDialog;
	/**
	 * Cancelled before a replacement timer starts and again in onDestroy, so at most one coin
	 * countdown writes to the stored timer at a time.
	 */
	public CountDownTimer freeCoinsTimer;
	private CountDownTimer freeDiamondTimer;

	/**
	 * Set by other code to ask for an interstitial; onResume consumes it. showWatchAdDialog also
	 * clears it when its dialog appears and checks it again when the countdown ends.
	 */
	public static boolean pendingInterstitial;
	/**
	 * Read only inside the completion callback that onResume runs after the interstitial; its sign
	 * picks the win or loss wording and zero shows no dialog.
	 */
	public static long gameResultCoins;
	/**
	 * When set, onResume clears it and asks the ad helper for an interstitial with no callback, so
	 * nothing follows the ad.
	 */
	public static boolean pendingAdRefresh;
	/**
	 * Consumed once in onResume; it also clears the saved-game flag, so a finished game cannot be
	 * resumed afterwards.
	 */
	public static boolean pendingGameResult;
	/**
	 * Set just before the shop, special-offer and store screens open. On return, onResume offers
	 * the rewarded-ad dialog unless the player is ad-free, and onDestroy clears the flag.
	 */
	public static boolean pendingRewardDialog;
	/**
	 * Built in setupHandler with the no-argument Handler constructor, so it runs messages on the
	 * looper of the thread that called onCreate. Each branch of handleMessage is selected by
	 * msg.what.
	 */
	public static Handler messageHandler;

	/**
	 * Assigned in layoutHomeScreen, which onCreate runs before the screen can receive taps; every
	 * click handler here plays sounds through it.
	 */
	SoundManager clickSoundManager;
	/**
	 * Created in onCreate; silent sign-in, leaderboards, re-login requests from the handler and
	 * the results for codes 1000 and 1004 all go through it.
	 */
	GameServicesHelper gameServicesHelper;

	// Selected game mode (0=Classic, 1=Solo, 2=Suicide, 3=Whiz, 4=Mirror)
	int selectedGameMode = 0;
	/**
	 * Indexed by GamePreferences.getSavedGameMode() in showResumeDialog, so the stored mode must
	 * stay within 0 to 4, the five entries here.
	 */
	private String[] gameModeNames = {
			"CLASSIC SPADES",  "SOLO SPADES", "VIP SPADES","WHIZ SPADES", "MIRROR SPADES"
	};

	// Click debounce timestamps
	long lastClickTime = 0;
	/**
	 * Separate debounce clock for the room-panel close area (800 ms), so closing the grid is not
	 * blocked by a menu tap made just before.
	 */
	private long lastRoomClickTime = 0;
	long lastAdTime = 0;
	long lastEventTime;
	/**
	 * Non-null while a level-up dialog is open; onResume checks it so repeated resumes do not
	 * create a second level-up dialog.
	 */
	LevelUpDialog levelUpDialog = null;
	/**
	 * Set by handler message 38 while the player is elsewhere; the next onResume clears it and
	 * shows the out-of-coins popup once.
	 */
	boolean outOfCoinsPending = false;

	/**
	 * Passed to startUpdateFlowForResult and matched again in onActivityResult, where a result
	 * other than RESULT_OK is only logged.
	 */
	public static int updateFlowRequestCode = 1212;
	private static int updateRequestCode = 100;
	/**
	 * Stays null below Android 5.0 because checkForInAppUpdate creates it only on newer versions;
	 * onStart, onStop and the listener path therefore check for null.
	 */
	private AppUpdateManager appUpdateManager;

	// Targets for the achievement badges
	public static int achievement1Target = 1;
	/**
	 * updateBadges pairs these targets by position with achievement progress values 1 to 10 and
	 * counts an achievement only when its progress equals the target exactly and it is not yet
	 * collected.
	 */
	public static int achievement2Target = 3;
	public static int achievement3Target = 5;
	public static int achievement4Target = 10;
	public static int achievement5Target = 100;
	public static int achievement6Target = 100;
	public static int achievement7Target = 50;
	public static int achievement8Target = 50;
	public static int achievement9Target = 50;
	public static int achievement10Target = 1;
	// Target for the daily quest badge
	public static int dailyQuestTarget = 5;

	// Badge counters for achievements/quests
	private TextView achievementBadge, dailyQuestBadge;

	/**
	 * Root click listener dispatching actions based on tapped view id.
	 */
	private final View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Debounce + guard
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000 || autoEnterRoom) return;
			lastClickTime = SystemClock.elapsedRealtime();
			clickSoundManager.playSound(SoundManager.soundButtonClick);

			// Views are matched by identity against a fresh findViewById result in each branch, in
			// order, so the first matching branch wins. The two store frames near the end compare
			// ids instead.
			if (v == findViewById(R.id.roundspinner)) {
				Intent intent = new Intent(HomeScreen.this, MySpinnerClass.class);
				startActivity(intent);
				overridePendingTransition(R.anim.outfromleft, 0);
			} else if (v == findViewById(R.id.ivuserProfile) || v == findViewById(R.id.frmUinfo)) {
				openScreen(EditProfile.class);
			} else if (v == findViewById(R.id.btnHelp)) {
				openScreen(Instruction.class);
			} else if (v == findViewById(R.id.btnSettings)) {
				Intent intent = new Intent(HomeScreen.this, HomeScreenSetting.class);
				startActivity(intent);
				overridePendingTransition(R.anim.outfromleft, 0);
			} else if (v == findViewById(R.id.btninvitefriend)) {
				new WhatsAppShareDialog(HomeScreen.this);
			} else if (v == findViewById(R.id.btnFreeCoins)) {
				// Until the free-coin countdown marks coins as ready, the tap only shows a toast;
				// the dialog opens only in the ready state.
				if (!GamePreferences.isFreeCoinsReady()) {
					Toast.makeText(HomeScreen.this, getResources().getString(R.string._TextFreeCoinAd), Toast.LENGTH_SHORT).show();
				} else {
					freeCoinDialog.show(HomeScreen.this);
				}
			} else if (v == findViewById(R.id.btnRateUs)) {
				// The rated flag is stored before the store opens, which ends future prompts from
				// updateRateCounter. The market scheme is tried first, and the web page is used
				// when no activity can handle it.
				GamePreferences.setRated(true);
				try {
					Intent rateIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + instance.getPackageName()));
					instance.startActivity(rateIntent);
				} catch (ActivityNotFoundException e) {
					Intent rateIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + instance.getPackageName()));
					instance.startActivity(rateIntent);
				}
			} else if (v == findViewById(R.id.btnDailyQuests)) {
				// The same screen serves both lists; the isAchievements extra, false here and true
				// in the next branch, selects the list it shows.
				Intent intent = new Intent(getApplicationContext(), AchivementClass.class);
				intent.putExtra("isAchievements", false);
				startActivity(intent);
				overridePendingTransition(R.anim.outfromleft, 0);
			} else if (v == findViewById(R.id.btnAchievements)) {
				Intent intent = new Intent(getApplicationContext(), AchivementClass.class);
				intent.putExtra("isAchievements", true);
				startActivity(intent);
				overridePendingTransition(R.anim.outfromleft, 0);
			} else if (v == findViewById(R.id.btnShareGame)) {
				// Plain-text share sheet whose body holds a store link built from this package
				// name; no result is awaited, so sharing from here pays no reward.
				String appMsg = "Download Most Amazing Spades Game to Improve Your Judgement Skills :  http://play.google.com/store/apps/details?id=" + getPackageName();
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, appMsg);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SPADES");
				startActivity(sendIntent);
			} else if (v == findViewById(R.id.btnMoreGames)) {
				// The cross-promotion dialog needs the network; offline the tap only produces a
				// connectivity toast.
				if (GamePreferences.isNetworkAvailable(getApplicationContext())) {
					new CrossPromoDialog(HomeScreen.this, true);
				} else {
					Toast.makeText(HomeScreen.instance, getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
				}
			} else if (v == findViewById(R.id.btnLeaderboard)) {
				openLeaderboard();
			} else if (v == findViewById(R.id.imgClassic)) {
				// The mode is assigned before the busy check, so it changes even when the tap is
				// otherwise ignored; the PLAY button later stores whatever value it then holds.
				selectedGameMode = 0;
				if (modeSelectionBusy) return;
				// With hasSavedGame() true, the resume/new dialog comes first. That path does
				// not set modeSelectionBusy; the direct path sets it until returnToMenu clears it.
				if (GamePreferences.hasSavedGame()) showResumeDialog(v, R.drawable.btn_classic);
				else { modeSelectionBusy = true; delayedRoomTransition(v, R.drawable.btn_classic); }
			} else if (v == findViewById(R.id.imgSolo)) {
				// Same pattern as the classic branch with mode 1; openRoomSelection sizes the solo
				// drawable with its own width ratio.
				selectedGameMode = 1;
				if (modeSelectionBusy) return;
				if (GamePreferences.hasSavedGame()) showResumeDialog(v, R.drawable.btn_solo);
				else { modeSelectionBusy = true; delayedRoomTransition(v, R.drawable.btn_solo); }
			} else if (v == findViewById(R.id.imgSuicide)) {
				// Mode 2 uses the btn_suicide drawable, which openRoomSelection sizes in its
				// default branch together with the whiz and mirror buttons.
				selectedGameMode = 2;
				if (modeSelectionBusy) return;
				if (GamePreferences.hasSavedGame()) showResumeDialog(v, R.drawable.btn_suicide);
				else { modeSelectionBusy = true; delayedRoomTransition(v, R.drawable.btn_suicide); }
			} else if (v == findViewById(R.id.imgWhiz)) {
				selectedGameMode = 3;
				if (modeSelectionBusy) return;
				if (GamePreferences.hasSavedGame()) showResumeDialog(v, R.drawable.btn_whiz);
				else { modeSelectionBusy = true; delayedRoomTransition(v, R.drawable.btn_whiz); }
			} else if (v == findViewById(R.id.imgMirror)) {
				selectedGameMode = 4;
				if (modeSelectionBusy) return;
				if (GamePreferences.hasSavedGame()) showResumeDialog(v, R.drawable.btn_mirror);
				else { modeSelectionBusy = true; delayedRoomTransition(v, R.drawable.btn_mirror); }
			} else if (v == findViewById(R.id.imgMinigames)) {
				// Opens the minigames screen directly without touching any pending flags, so
				// returning from it triggers no extra dialog in onResume.
				Intent intent = new Intent(getApplicationContext(), Minigames.class);
				startActivity(intent);
				overridePendingTransition(R.anim.outfromleft, 0);
			} else if (v == findViewById(R.id.imgShop)) {
				// Setting pendingRewardDialog before leaving means the next onResume offers the
				// rewarded-ad dialog when the player comes back from the shop.
				pendingRewardDialog = true;
				openScreen(GiftStore.class);
			} else if (v == findViewById(R.id.btnSpecialOffer)) {
				pendingRewardDialog = true;
				Intent intent = new Intent(getApplicationContext(), SpecialOffer.class);
				startActivity(intent);
				overridePendingTransition(R.anim.outdown, 0);
			} else if (v.getId() == R.id.frmChipsStore) {
				pendingRewardDialog = true;
				Intent intent = new Intent(getApplicationContext(), CoinMarket.class);
				intent.putExtra("store", true);
				startActivity(intent);
				overridePendingTransition(R.anim.outfromleft, 0);
			} else if (v.getId() == R.id.frmDiamondsStore) {
				pendingRewardDialog = true;
				Intent intent = new Intent(getApplicationContext(), CoinMarket.class);
				intent.putExtra("store", false);
				startActivity(intent);
				overridePendingTransition(R.anim.outfromleft, 0);
			}
		}
	};

	/**
	 * Show a small confirmation dialog for resuming vs starting a new game.
	 * @param menuView The tapped menu view, used as the "return target".
	 * @param roomBgRes Background resource for the room panel.
	 */
	@SuppressLint("WrongViewCast")
	private void showResumeDialog(View menuView, int roomBgRes) {
		// Define a custom themed dialog (no system title bar)
		final Dialog dialog = new Dialog(HomeScreen.this, R.style.Theme_Transparent);
		// Must be called before setContentView, since Android refuses window features after
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alertpopup);
		// With cancel disabled, Back cannot close the dialog; only the close, resume and new-game
		// buttons dismiss it.
		dialog.setCancelable(false);

		// Slide up/down animations from the theme
		dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimationUD;

		// Compute outer frame size and position, maintaining the designed aspect ratio
		int mainHeight = GameUtils.scaleWidth(250);
		FrameLayout.LayoutParams mainLayoutParams =
				(FrameLayout.LayoutParams) dialog.findViewById(R.id.frmmain).getLayoutParams();
		// Example: mainHeight 500 gives a 740×500 frame.
		mainLayoutParams.height = mainHeight;
		mainLayoutParams.width = mainHeight * 370 / 250; // keep design ratio 370:250
		mainLayoutParams.setMargins(
				GameUtils.scaleWidth(10),
				GameUtils.scaleWidth(10),
				GameUtils.scaleWidth(10),
				GameUtils.scaleWidth(10)
		);

		// Inner content frame, with bottom margin & padding
		int contentHeight = GameUtils.scaleWidth(125);
		FrameLayout.LayoutParams contentParams =
				(FrameLayout.LayoutParams) dialog.findViewById(R.id.frmContent).getLayoutParams();
		// All inner sizes scale from one base height. Example: contentHeight 250 gives a 640 wide
		// frame lifted by a 30 bottom margin.
		contentParams.height = contentHeight;
		contentParams.width = contentHeight * 320 / 125;          // design ratio 320:125
		contentParams.bottomMargin = contentHeight * 15 / 125;    // lift content visually
		dialog.findViewById(R.id.frmContent).setPadding(
				GameUtils.scaleWidth(8),
				GameUtils.scaleWidth(8),
				GameUtils.scaleWidth(8),
				GameUtils.scaleWidth(8)
		);

		// Title label
		((FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams())
				.topMargin = GameUtils.scaleWidth(2);
		((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
				GameUtils.scaleWidth(24));
		((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);

		// Close button (top-right of the dialog’s outer frame)
		int closeSize = GameUtils.scaleWidth(45); // base design size
		FrameLayout.LayoutParams closeParams =
				(FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
		// The close button is square; example: closeSize 90 gives a 90×90 button with a 30 top
		// margin.
		closeParams.height = closeSize;
		closeParams.width = closeSize;
		closeParams.topMargin = closeSize * 15 / 45; // keep proportions

		// Bottom buttons container margin for alignment
		((FrameLayout.LayoutParams) dialog.findViewById(R.id.llbottombutton).getLayoutParams())
				.bottomMargin = GameUtils.scaleWidth(20);

		// Message text
		TextView messageText = dialog.findViewById(R.id.tvMessage);
		GameUtils.applyTextStyle(17, messageText);
		// The mode name shown comes from the stored saved-game mode, not from the button just
		// tapped, so it can differ from selectedGameMode.
		messageText.setText("Do you want to continue saved game (" + gameModeNames[GamePreferences.getSavedGameMode()].toLowerCase() + ") or start a new one?");

		// Buttons row
		Button btnLeft = dialog.findViewById(R.id.btnLeft);
		int leftButtonHeight = GameUtils.scaleWidth(43); // design base
		LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) btnLeft.getLayoutParams();
		leftParams.height = leftButtonHeight;
		// Example: leftButtonHeight 86 gives a 220 wide button with a 50 right margin, which forms
		// the gap between the two buttons.
		leftParams.width = leftButtonHeight * 110 / 43; // ratio
		leftParams.rightMargin = leftButtonHeight * 25 / 43;
		btnLeft.setPadding(0, 0, 0, GameUtils.scaleWidth(6));
		btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(18));
		btnLeft.setTypeface(GamePreferences.typeface);
		btnLeft.setBackgroundResource(R.drawable.click_green);
		btnLeft.setText(getResources().getString(R.string.resumText));

		Button btnRight = dialog.findViewById(R.id.btnRight);
		int rightButtonHeight = GameUtils.scaleWidth(43);
		LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) btnRight.getLayoutParams();
		rightParams.height = rightButtonHeight;
		// The right button has no margin of its own; the left button's right margin alone
		// separates them.
		rightParams.width = rightButtonHeight * 110 / 43;
		btnRight.setPadding(0, 0, 0, GameUtils.scaleWidth(6));
		btnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(18));
		btnRight.setTypeface(GamePreferences.typeface);
		btnRight.setBackgroundResource(R.drawable.click_green);
		btnRight.setText(getResources().getString(R.string.newgameTEXT));

		// Wire buttons to actions
		dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickSoundManager.playSound(SoundManager.soundButtonClick);
				// Closing keeps the menu as it was: modeSelectionBusy was never set on the resume
				// path, so nothing needs clearing.
				dialog.cancel();
			}
		});

		dialog.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickSoundManager.playSound(SoundManager.soundButtonClick);
				// Resume starts Playing with IsResume true; PLAY in the bet panel instead starts
				// it without the extra after clearing the saved-game flag.
				Intent intent = new Intent(HomeScreen.this, Playing.class);
				intent.putExtra("IsResume", true);
				startActivity(intent);
				overridePendingTransition(R.anim.outfromleft, 0);
				dialog.cancel();
			}
		});

		dialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickSoundManager.playSound(SoundManager.soundButtonClick);
				// Start a new game: open the room selection for the tapped mode
				delayedRoomTransition(menuView, roomBgRes);
				dialog.dismiss();
			}
		});

		// Present dialog
		if (!isFinishing() && !dialog.isShowing()) {
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); // non-focusable while showing so the immersive flags are kept
			dialog.show();
			dialog.getWindow().getDecorView()
					.setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); // re-enable focus
			overridePendingTransition(R.anim.outfromleft, 0);
		}
	}

	/**
	 * Reached only through handler message 27; it builds the popup and returns without waiting for
	 * the player's choice.
	 */
	private void showResetRulesDialog() {
		new AlertPopupDialog(this, DialogType.ALERT, "All rules will be set to default", "CANCEL", "OK", 27);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Apply the translucent theme fix on Android 8.0 (API 26)
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			getTheme().applyStyle(R.style.Transparen11, true);
		}

		// super.onCreate runs before the duplicate-process check, and an early return then skips
		// setContentView and all setup below.
		super.onCreate(savedInstanceState);

		// Restart from the splash screen if the process has changed
		if (redirectIfDuplicateTask()) return;

		// Every findViewById call in the layout, timer and listener methods below depends on this
		// layout already being set.
		setContentView(R.layout.layout_homescreen);

		// Set window in immersive sticky mode and keep it after focus changes
		setupImmersiveMode();

		// Initialize app-wide context/handles
		GameUtils.appContext = getApplicationContext();
		// Static handles other classes use: the application context and this activity as the
		// current one, set before any dialog is built.
		GameUtils.currentActivity = this;
		instance = this;

		// The ads helper lives on the GamePreferences singleton, so every screen shares it;
		// onDestroy destroys it and the next onCreate builds a new one.
		GamePreferences.getInstance().helper = new AdsManager(this);

		// Init Google Play Games helper
		gameServicesHelper = new GameServicesHelper(this);

		// Wire click listeners & base layout
		bindClickListeners();

		// Typeface + layout setup
		GamePreferences.typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_normal.otf");
		// Runs after the typeface is loaded, since both layout methods apply
		// GamePreferences.typeface; layoutHomeScreen also assigns clickSoundManager.
		layoutHomeScreen();
		// Appends the eight rooms to roomList on every call, so it must run only once per activity
		// instance or the grid would list them twice.
		layoutRoomSelector();
		setupHandler();
		// Sizes the 30 spinner chips and then fills spinnerImages in its own interleaved order.
		layoutSpinnerImages();

		// Schedule the daily reminder notifications
		scheduleDailyNotifications();

		// Idle spinner animation
		startSpinnerAnimation();

		// Free coins / free diamonds timers
		startFreeCoinTimer();
		// Both timers load their start value into the shared GameUtils.countdownMillis; the coin
		// timer has already read it before the diamond call overwrites it.
		startFreeDiamondTimer();

		// When the stored version code equals 5, the profile editor opens at once. This runs
		// before the version block below, which may store a newer code.
		if (GamePreferences.getSavedVersionCode() == 5) {
			startActivity(new Intent(this, EditProfile.class));
			overridePendingTransition(R.anim.outdown, 0);
		}

		// Delay to allow view inflation before dialogs
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Posted 200 ms after setup; if no daily reward dialog was shown, a low balance
				// may open the special offer instead, so both never open on the same launch.
				checkDailyLogin();
				if (!dailyRewardShown) {
					// If user has very small balance, show special offer
					showSpecialOfferIfLow();
				}
			}
		}, 200);

		// Count launches for the rate prompt
		updateRateCounter();

		// If network available, try connecting to Play Games silently
		if (GamePreferences.isNetworkAvailable(this)) {
			// Silent sign-in (true) is attempted only with a network and after the same 200 ms
			// delay; a failed leaderboard tap later uses the interactive sign-in (false).
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					gameServicesHelper.signIn(true);
				}
			}, 200);
		}

		// After an app update, reset the saved game and migrate settings
		try {
			// Reads this app's own package, which always exists, so the catch path runs only if
			// the package manager fails.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int versionCode = pInfo.versionCode;
			// Everything in this block runs once per new versionCode, since setSavedVersionCode
			// stores it right after the saved game is deleted.
			if (versionCode > GamePreferences.getSavedVersionCode()) {
				// Reset in-game state once per new version
				GamePreferences.setHasSavedGame(false);
				// The saved-game file is deleted together with the flag, so an old-format save is
				// never handed to a newer build.
				GameJsonWriter.deleteSavedGame(this);
				GamePreferences.setSavedVersionCode(versionCode);

				// A player using a bundled avatar gets a new random one on each version change; a
				// picked image file is kept.
				if (GamePreferences.isAvatarDrawable()) {
					GamePreferences.setRandomAvatar();
				}

				// Ensure points index is in range for current option list
				int[] pointsList = HomeScreenSetting.maxPointsOptions;
				// Clamps an index one past the end of the current options. Example: four options
				// and stored index 4 become index 3; smaller stored values stay as they are.
				if (pointsList.length == GamePreferences.getMaxPointsIndex()) {
					GamePreferences.setMaxPointsIndex(pointsList.length - 1);
				}

				// The top-trumps choice always returns to its first entry after an update.
				GamePreferences.setTopTrumpsIndex(0);

				// Keep a review counter modulo 10
				int sum = GamePreferences.getClassicWins() + GamePreferences.getNilCount()
						+ GamePreferences.getVipWins() + GamePreferences.getWhizWins()
						+ GamePreferences.getMirrorWins();
				// Example: total wins plus nil count 23 stores 3; a total of 20 leaves the stored
				// review count unchanged.
				if (sum % 10 != 0) {
					GamePreferences.setAppReviewCount(sum % 10);
				}
			}
		} catch (PackageManager.NameNotFoundException e1) {
			// Package info unavailable: still reset the saved game
			e1.printStackTrace();
			// This branch never stores a version code, so it repeats on every launch for as long
			// as package info cannot be read.
			GamePreferences.setHasSavedGame(false);
			GameJsonWriter.deleteSavedGame(this);
			if (GamePreferences.isAvatarDrawable()) {
				GamePreferences.setRandomAvatar();
			}
		}

		// Firebase token fetch
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				// A failed token fetch is only logged with its exception; nothing retries it here.
				if (!task.isSuccessful()) {
					Log.w(logTag, "Fetching FCM registration token failed", task.getException());
					return;
				}
				// The token itself is not logged
				task.getResult();
				Log.d(logTag, "FCM registration token fetched");
			}
		});

		// Runs last in onCreate; the update listener it registers is also registered in onStart
		// and removed in onStop.
		checkForInAppUpdate();
	}

	/**
	 * Below Android 4.4 nothing is applied and the system bars stay as the theme sets them.
	 */
	private void setupImmersiveMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decor = getWindow().getDecorView();
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Reapplies the full flag set whenever the fullscreen bit is found cleared,
					// such as after a swipe reveals the bars.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					}
					// Never lay out into the display cutout on Android 9+
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						getWindow().getAttributes().layoutInDisplayCutoutMode =
								WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
					}
				}
			});
			// Set once at startup too, not only on visibility changes, so the first layout already
			// avoids the cutout.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				getWindow().getAttributes().layoutInDisplayCutoutMode =
						WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
			}
		}
	}

	// ================= Timers =================
	private void startFreeCoinTimer() {
		// The dialog is rebuilt even when coins are already claimable, so the free-coins button
		// always has a dialog to show.
		freeCoinDialog = new FreeCoinDialog(HomeScreen.this, HomeScreen.this);

		// When coins are already claimable no timer starts; the claim label must then come from a
		// countdown that finished earlier.
		if (!GamePreferences.isFreeCoinsReady()) {
			// Countdown UI for "next free coin" window
			GameUtils.countdownMillis = GamePreferences.getFreeCoinTimer();

			// Runs only while coins are not claimable. A restart replaces the running countdown.
			if (freeCoinsTimer != null) freeCoinsTimer.cancel();
			// Ticks every 100 ms; each tick stores the remaining time, so a restart after relaunch
			// resumes from the last stored value rather than the full wait.
			freeCoinsTimer = new CountDownTimer(GameUtils.countdownMillis, 100) {
				@Override
				public void onFinish() {
					// Notify ad helper and enable "claim" state in UI
					freeCoinDialog.setFreeCoinText(getResources().getString(R.string._TextFreeCoin));
					((TextView) findViewById(R.id.tvFreeCoins)).setText(instance.getResources().getString(R.string._TextClaim));
					// The ready flag is what the free-coins button and message 40 check before
					// showing the dialog.
					GamePreferences.setFreeCoinsReady(true);
					freeCoinDialog.reset();
				}

				@Override
				public void onTick(long time) {
					// Persist time remaining and update both helper & HomeScreen text
					GamePreferences.setFreeCoinTimer(time);
					// Minutes wrap at 60 and hours are dropped. Example: 125,400 ms shows 02:05,
					// and 3,725,000 ms (62 minutes) also shows 02:05.
					int min = (int) ((time / (60 * 1000)) % 60);
					int sec = (int) ((time / 1000) % 60);
					freeCoinDialog.setFreeCoinText(
							"REWARDS WILL BE RESET AFTER " + String.format("%02d:%02d", min, sec));
					((TextView) findViewById(R.id.tvFreeCoins)).setText(String.format("%02d:%02d", min, sec));
				}
			}.start();
		}
	}

	private void startFreeDiamondTimer() {
		// Creating the dialog only once keeps the same object across restarts triggered by message
		// 33.
		if (freeDiamondDialog == null) freeDiamondDialog = new FreeDiamondDialog(HomeScreen.this, HomeScreen.this);

		if (!GamePreferences.isFreeDiamondsReady()) {
			// Reuses GameUtils.countdownMillis as a temporary holder, just as the coin timer does,
			// before handing it to the new CountDownTimer.
			GameUtils.countdownMillis = GamePreferences.getFreeDiamondTimer();

			if (freeDiamondTimer != null) freeDiamondTimer.cancel();
			freeDiamondTimer = new CountDownTimer(GameUtils.countdownMillis, 100) {
				@Override
				public void onFinish() {
					// Once ready, the description switches from the countdown text to the normal
					// text and the dialog's watch state is reset.
					GamePreferences.setFreeDiamondsReady(true);
					freeDiamondDialog.setDescription(getResources().getString(R.string.FD_Decription));
					freeDiamondDialog.resetWatchState();
				}

				@Override
				public void onTick(long time) {
					// Same split as the coin timer: the stored remaining time survives restarts,
					// and minutes wrap at 60.
					GamePreferences.setFreeDiamondTimer(time);
					int min = (int) ((time / (60 * 1000)) % 60);
					int sec = (int) ((time / 1000) % 60);
					freeDiamondDialog.setDescription("REWARD WILL BE RESET AFTER "
							+ String.format("%02d:%02d", min, sec));
				}
			}.start();
		}
	}

	// ================= Notifications =================
	// Schedule three repeating daily reminders
	private void scheduleDailyNotifications() {
		// Three alarms fire the same GameNotification receiver; request codes 0, 1 and 2 keep
		// their PendingIntents separate, and only the third carries the rc extra.
		Intent intent = new Intent(this, GameNotification.class);
		// Above Android 12 the PendingIntents use FLAG_IMMUTABLE with FLAG_UPDATE_CURRENT; older
		// versions pass 0 for the flags.
		int sdkInt = Build.VERSION.SDK_INT;
		// Android 13 and later show the reminders only with this permission; they are scheduled either way.
		if (sdkInt >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1113);
		// Calling this again with the same request code updates the same PendingIntent, so each
		// launch reschedules rather than adds alarms.
		PendingIntent firstBroadcast = PendingIntent.getBroadcast(this, 0, intent,
				sdkInt >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
		AlarmManager firstAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Calendar firstTime = Calendar.getInstance();
		Calendar firstNow = Calendar.getInstance();
		// HOUR 9 with PM set below means 21:00 today. If that moment has passed, one day is added,
		// and the alarm then repeats every 24 hours.
		firstTime.set(Calendar.HOUR, 9);
		firstTime.set(Calendar.MINUTE, 0);
		firstTime.set(Calendar.SECOND, 0);
		firstTime.set(Calendar.AM_PM, Calendar.PM);
		long firstMillis = firstTime.getTimeInMillis();
		// A time equal to now counts as still ahead, so it is scheduled for today.
		if (firstMillis >= firstNow.getTimeInMillis()) {
			if (firstAlarm != null) {
				// RTC alarms use wall-clock time and do not wake the device; a delivery while
				// asleep waits until it wakes.
				firstAlarm.setRepeating(AlarmManager.RTC, firstMillis, AlarmManager.INTERVAL_DAY, firstBroadcast);
			}
		} else {
			firstTime.add(Calendar.DATE, 1);
			long nextFirstMillis = firstTime.getTimeInMillis();
			if (firstAlarm != null) {
				firstAlarm.setRepeating(AlarmManager.RTC, nextFirstMillis, AlarmManager.INTERVAL_DAY, firstBroadcast);
			}
		}

		// Same pattern as the first alarm with request code 1 and a fresh intent, targeting 13:00.
		PendingIntent secondBroadcast = PendingIntent.getBroadcast(this, 1, new Intent(this, GameNotification.class),
				sdkInt >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
		AlarmManager secondAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Calendar secondTime = Calendar.getInstance();
		Calendar secondNow = Calendar.getInstance();
		// HOUR 1 with PM set below gives 13:00.
		secondTime.set(Calendar.HOUR, 1);
		secondTime.set(Calendar.MINUTE, 0);
		secondTime.set(Calendar.SECOND, 0);
		secondTime.set(Calendar.AM_PM, Calendar.PM);
		long secondMillis = secondTime.getTimeInMillis();
		if (secondMillis >= secondNow.getTimeInMillis()) {
			if (secondAlarm != null) {
				secondAlarm.setRepeating(AlarmManager.RTC, secondMillis, AlarmManager.INTERVAL_DAY, secondBroadcast);
			}
		} else {
			secondTime.add(Calendar.DATE, 1);
			long nextSecondMillis = secondTime.getTimeInMillis();
			if (secondAlarm != null) {
				secondAlarm.setRepeating(AlarmManager.RTC, nextSecondMillis, AlarmManager.INTERVAL_DAY, secondBroadcast);
			}
		}

		// The rc extra set to 2 is the only thing that tells this reminder apart from the other
		// two at the receiver.
		Intent thirdIntent = new Intent(this, GameNotification.class);
		thirdIntent.putExtra("rc", 2);
		PendingIntent thirdBroadcast = PendingIntent.getBroadcast(this, 2, thirdIntent,
				sdkInt >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
		AlarmManager thirdAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Calendar thirdTime = Calendar.getInstance();
		Calendar thirdNow = Calendar.getInstance();
		// 12:00 with the PM set below; HOUR 12 with PM would be midnight.
		thirdTime.set(Calendar.HOUR, 0);
		thirdTime.set(Calendar.MINUTE, 0);
		thirdTime.set(Calendar.SECOND, 0);
		thirdTime.set(Calendar.AM_PM, Calendar.PM);
		long thirdMillis = thirdTime.getTimeInMillis();
		// Midday reminder: scheduled for today if 12:00 has not passed yet, otherwise for
		// tomorrow.
		if (thirdMillis >= thirdNow.getTimeInMillis()) {
			if (thirdAlarm != null) {
				thirdAlarm.setRepeating(AlarmManager.RTC, thirdMillis, AlarmManager.INTERVAL_DAY, thirdBroadcast);
			}
		} else {
			thirdTime.add(Calendar.DATE, 1);
			long nextThirdMillis = thirdTime.getTimeInMillis();
			if (thirdAlarm != null) {
				thirdAlarm.setRepeating(AlarmManager.RTC, nextThirdMillis, AlarmManager.INTERVAL_DAY, thirdBroadcast);
			}
		}
	}

	// ================= Room UI =================
	public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomViewHolder> {
		/**
		 * Shared by all binds and overwritten on each one; it is not per-card state.
		 */
		FrameLayout.LayoutParams cardLayoutParams;
		int cardSize;
		ArrayList<Room> rooms;

		RoomAdapter(ArrayList<Room> rooms) {
			this.rooms = rooms;
		}

		@Override
		public int getItemCount() { return rooms.size(); }

		@Override
		public void onBindViewHolder(RoomViewHolder holder, int position) {
			// Base card size; rows after the first get a top margin
			cardSize = GameUtils.scaleWidth(175);
			// Each card is sized from one base. Example: cardSize 350 gives a 280×350 card, and
			// positions 2 and up, the second row onward in the two-column grid, get a 30 top
			// margin.
			cardLayoutParams = (FrameLayout.LayoutParams) holder.roomFrame.getLayoutParams();
			cardLayoutParams.width = cardSize * 140 / 175;   // keep ratio
			cardLayoutParams.height = cardSize;
			cardLayoutParams.topMargin = cardSize * (position > 1 ? 15 : 0) / 175;

			// The background drawable comes from the Room at this position, in roomBackgroundRes
			// order.
			holder.roomFrame.setBackgroundResource(rooms.get(position).getBackgroundRes());
			// A new listener is made on every bind so it captures the current holder and position.
			holder.roomFrame.setOnClickListener(new BootOpenClickListener(this, holder, position));
		}

		@Override
		public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because the RecyclerView adds the item view itself.
			return new RoomViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_room_grid, parent, false));
		}

		class RoomViewHolder extends RecyclerView.ViewHolder {
			FrameLayout roomFrame;
			RoomViewHolder(View itemView) {
				super(itemView);
				// Only the frame is held; size, background and click listener are applied to it in
				// onBindViewHolder.
				roomFrame = itemView.findViewById(R.id.frm_room);
			}
		}
	}

	// Model backing a grid cell (background + available bet tiers)
	class Room {
		/**
		 * Immutable pairing of a card background with the bet tiers shown on the seek bar once the
		 * card is chosen.
		 */
		private int backgroundRes;
		private long[] betAmounts;
		public Room(int bg, long[] bets) { backgroundRes = bg; betAmounts = bets; }
		public long[] getBetAmounts() { return betAmounts; }
		public int getBackgroundRes() { return backgroundRes; }
	}

	private void layoutRoomSelector() {
		// Sizing for the close button on the room panel
		int boxSize = GameUtils.scaleWidth(50);
		// Example: boxSize 100 gives a 100×100 close area with top and right margins of 10.
		FrameLayout.LayoutParams exitParams = (FrameLayout.LayoutParams) findViewById(R.id.homemain).getLayoutParams();
		exitParams.height = boxSize;
		exitParams.width = boxSize;
		exitParams.topMargin = exitParams.rightMargin = boxSize * 5 / 50;

		// Demo/preview frame for chosen room
		int demoSize = GameUtils.scaleWidth(200);
		// Example: demoSize 400 gives a 328 wide preview frame, the target the tapped mode button
		// flies to.
		FrameLayout.LayoutParams demoParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_demoView).getLayoutParams();
		demoParams.height = demoSize;
		demoParams.width = demoSize * 164 / 200; // ratio for portrait card

		((FrameLayout.LayoutParams) findViewById(R.id.gridview_rooms).getLayoutParams()).leftMargin = GameUtils.scaleHeight(50);
		// Left margin and padding use scaleHeight, unlike the card sizes, which use scaleWidth.
		findViewById(R.id.gridview_rooms).setPadding(GameUtils.scaleHeight(80), 0, GameUtils.scaleHeight(20), 0);

		// Populate room cells with backgrounds + bet tiers
		for (int i = 0; i < roomBackgroundRes.length; i++) {
			// Entries are paired by index, and both arrays hold eight entries, so room i gets
			// background i and bet row i.
			roomList.add(new Room(roomBackgroundRes[i], roomBetAmounts[i]));
		}

		// Two-column grid with rooms
		RecyclerView recyclerView = findViewById(R.id.gridview_rooms);
		// Two columns, so positions 0 and 1 form the first row, which is why onBindViewHolder adds
		// no top margin to them.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		recyclerView.setAdapter(new RoomAdapter(roomList));
		// A card the grid brings back (from its cache or a new bind) takes frmMain's enabled state.
		recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
				// A card the grid attaches during the auto-enter chain, while frmMain is disabled,
				// is disabled too, and it is enabled when frmMain is.
				GameUtils.setEnabledRecursive(view, findViewById(R.id.frmMain).isEnabled());
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});

		// Bet panel layout
		findViewById(R.id.frm_boot).setPadding(GameUtils.scaleHeight(46), 0, 0, 0);

		int titleHeight = GameUtils.scaleWidth(55);
		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) findViewById(R.id.frmTitle).getLayoutParams();
		titleParams.height = titleHeight;
		// Matching widths let the lifted card land exactly over the title frame in
		// BootOpenClickListener.
		titleParams.leftMargin = titleHeight * 2 / 55;
		// As wide as a room card (RoomAdapter), which lands here.
		titleParams.width = GameUtils.scaleWidth(175) * 140 / 175;

		((FrameLayout.LayoutParams) findViewById(R.id.linBetAmt).getLayoutParams()).topMargin = GameUtils.scaleWidth(2);

		((TextView) findViewById(R.id.txbootvalue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(20));
		((TextView) findViewById(R.id.txbootvalue)).setTypeface(GamePreferences.typeface);

		((FrameLayout.LayoutParams) findViewById(R.id.txtPlayNow).getLayoutParams()).bottomMargin = GameUtils.scaleWidth(3);
		((TextView) findViewById(R.id.txtPlayNow)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(29));
		((TextView) findViewById(R.id.txtPlayNow)).setTypeface(GamePreferences.typeface);

		int valueHeight = GameUtils.scaleWidth(38);
		LinearLayout.LayoutParams valueParams = (LinearLayout.LayoutParams) findViewById(R.id.tvbootvalue).getLayoutParams();
		valueParams.height = valueHeight;
		// Example: valueHeight 76 gives a 336 wide label with a 6 top margin.
		valueParams.width = valueHeight * 168 / 38;
		valueParams.topMargin = valueHeight * 3 / 38;

		((TextView) findViewById(R.id.tvbootvalue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(20));
		((TextView) findViewById(R.id.tvbootvalue)).setTypeface(GamePreferences.typeface);

		// SeekBar for choosing bet tier
		SeekBar bootSeek = findViewById(R.id.bootseek);
		// Reset to the first tier here; each BootOpenClickListener sets its own max and resets
		// progress again.
		bootSeek.setProgress(0);
		bootSeek.clearAnimation();
		bootSeek.setPadding(GameUtils.scaleWidth(15), 0, GameUtils.scaleWidth(15), 0);

		int seekbarHeight = GameUtils.scaleWidth(40);
		FrameLayout.LayoutParams seekbarParams = (FrameLayout.LayoutParams) findViewById(R.id.bootseek).getLayoutParams();
		// Example: seekbarHeight 80 gives a 600 wide bar with a 120 top margin.
		seekbarParams.width = seekbarHeight * 300 / 40; // ratio
		seekbarParams.topMargin = seekbarHeight * 60 / 40;
		seekbarParams.height = seekbarHeight;
		// setMaxHeight exists only from Android 10, so older devices keep the drawable's own track
		// height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			((SeekBar) findViewById(R.id.bootseek)).setMaxHeight(GameUtils.scaleWidth(20));
		}

		// Scale slider thumb for consistent HiDPI rendering
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slider_button);
		// Defaults to the unscaled thumb; scaling happens only when GameUtils.screenWidth is
		// positive.
		Bitmap scaledBitmap = bitmap;
		if (GameUtils.screenWidth > 0) {
			scaledBitmap = Bitmap.createScaledBitmap(bitmap,
					GameUtils.scaleWidth(40), GameUtils.scaleWidth(40), true);
		}
		((SeekBar) findViewById(R.id.bootseek)).setThumb(new BitmapDrawable(getResources(), scaledBitmap));

		((FrameLayout.LayoutParams) findViewById(R.id.llbottomroom).getLayoutParams()).bottomMargin = GameUtils.scaleWidth(18);

		// Bottom actions
		LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) findViewById(R.id.backroom).getLayoutParams();
		// The back button is square, and its right margin is measured from screen height.
		backParams.width = backParams.height = GameUtils.scaleWidth(45);
		backParams.rightMargin = GameUtils.scaleHeight(10);

		int playBtnHeight = GameUtils.scaleWidth(51);
		LinearLayout.LayoutParams playParams = (LinearLayout.LayoutParams) findViewById(R.id.playroom).getLayoutParams();
		playParams.height = playBtnHeight;
		// Example: playBtnHeight 102 gives a 260 wide button with a 20 left margin.
		playParams.width = playBtnHeight * 130 / 51; // ratio
		playParams.leftMargin = playBtnHeight * 10 / 51;
		GameUtils.applyTextStyle(18, (TextView) findViewById(R.id.playroom));
		findViewById(R.id.playroom).setPadding(0, 0, 0, GameUtils.scaleWidth(5));
	}

	// ================= Spinner / Layout =================
	private void layoutSpinnerImages() {
		// Margins below are computed from chipWidth, not iconSize. Example: iconSize 84 gives
		// chipWidth 70, a right margin of 16, and a top margin of -83 for -50, since integer
		// division truncates toward zero.
		int iconSize = GameUtils.scaleWidth(42);
		int chipWidth = iconSize * 35 / 42;

		FrameLayout.LayoutParams chipParams;

		// Chips form six stacks with a shared side margin (right 10, left 20, left 50, right 30,
		// right 0, right 40); within a stack each chip's top margin is 5 design units more
		// negative than the one before.
		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv1).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 10 / 42; chipParams.topMargin = chipWidth * -50 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv2).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 10 / 42; chipParams.topMargin = chipWidth * -55 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv3).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 10 / 42; chipParams.topMargin = chipWidth * -60 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv4).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 10 / 42; chipParams.topMargin = chipWidth * -65 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv5).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 10 / 42; chipParams.topMargin = chipWidth * -70 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv6).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.leftMargin = chipWidth * 20 / 42; chipParams.topMargin = chipWidth * -45 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv7).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.leftMargin = chipWidth * 20 / 42; chipParams.topMargin = chipWidth * -50 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv8).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.leftMargin = chipWidth * 20 / 42; chipParams.topMargin = chipWidth * -55 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv9).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.leftMargin = chipWidth * 20 / 42; chipParams.topMargin = chipWidth * -60 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv10).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.leftMargin = chipWidth * 50 / 42; chipParams.topMargin = chipWidth * -25 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv11).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.topMargin = chipWidth * -30 / 42; chipParams.leftMargin = chipWidth * 50 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv12).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.topMargin = chipWidth * -35 / 42; chipParams.leftMargin = chipWidth * 50 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv13).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.topMargin = chipWidth * -40 / 42; chipParams.leftMargin = chipWidth * 50 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv14).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.topMargin = chipWidth * -45 / 42; chipParams.leftMargin = chipWidth * 50 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv15).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 30 / 42; chipParams.topMargin = chipWidth * -30 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv16).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 30 / 42; chipParams.topMargin = chipWidth * -35 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv17).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 30 / 42; chipParams.topMargin = chipWidth * -40 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv18).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 30 / 42; chipParams.topMargin = chipWidth * -45 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv19).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 30 / 42; chipParams.topMargin = chipWidth * -50 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv20).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 0 / 42; chipParams.topMargin = chipWidth * -15 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv21).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.topMargin = chipWidth * -20 / 42; chipParams.rightMargin = chipWidth * 0 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv22).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 0 / 42; chipParams.topMargin = chipWidth * -25 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv23).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 0 / 42; chipParams.topMargin = chipWidth * -30 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv24).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 0 / 42; chipParams.topMargin = chipWidth * -35 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv25).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 40 / 42; chipParams.topMargin = chipWidth * -5 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv26).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 40 / 42; chipParams.topMargin = chipWidth * -10 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv27).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 40 / 42; chipParams.topMargin = chipWidth * -15 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv28).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 40 / 42; chipParams.topMargin = chipWidth * -20 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv29).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 40 / 42; chipParams.topMargin = chipWidth * -25 / 42;

		chipParams = (FrameLayout.LayoutParams) findViewById(R.id.iv30).getLayoutParams();
		chipParams.width = chipWidth; chipParams.height = iconSize; chipParams.rightMargin = chipWidth * 40 / 42; chipParams.topMargin = chipWidth * -30 / 42;

		// Replaces the 30-slot placeholder with 30 views in an order that interleaves the stacks
		// rather than following the id numbers.
		spinnerImages = new ImageView[] {
				findViewById(R.id.iv1), findViewById(R.id.iv10), findViewById(R.id.iv15),
				findViewById(R.id.iv2), findViewById(R.id.iv6), findViewById(R.id.iv16),
				findViewById(R.id.iv3), findViewById(R.id.iv7), findViewById(R.id.iv17),
				findViewById(R.id.iv20), findViewById(R.id.iv25), findViewById(R.id.iv21),
				findViewById(R.id.iv4), findViewById(R.id.iv8), findViewById(R.id.iv18),
				findViewById(R.id.iv26), findViewById(R.id.iv22), findViewById(R.id.iv23),
				findViewById(R.id.iv19), findViewById(R.id.iv5), findViewById(R.id.iv9),
				findViewById(R.id.iv11), findViewById(R.id.iv24), findViewById(R.id.iv27),
				findViewById(R.id.iv28), findViewById(R.id.iv29), findViewById(R.id.iv30),
				findViewById(R.id.iv12), findViewById(R.id.iv13), findViewById(R.id.iv14)
		};
	}

	// Finish installing a downloaded update
	private void completeAppUpdate() {
		// Called by the install-state listener once the downloaded state arrives; it relies on
		// appUpdateManager having been created by checkForInAppUpdate.
		appUpdateManager.completeUpdate();
	}

	/**
	 * Made visible here because the layout may start it hidden; the animation then runs for as
	 * long as the view exists.
	 */
	private void startSpinnerAnimation() {
		ImageView spinner = findViewById(R.id.roundspinner);
		spinner.setVisibility(View.VISIBLE);
		// Infinite rotation to hint that spinner is clickable
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setRepeatMode(Animation.RESTART);
		// One full turn every 1.5 s, restarting from 0 degrees.
		rotate.setDuration(1500);
		rotate.setRepeatCount(Animation.INFINITE);
		// A linear interpolator keeps the speed constant, so no slowdown shows where one turn ends
		// and the next begins.
		rotate.setInterpolator(new LinearInterpolator());

		spinner.startAnimation(rotate);
	}

	// =============== In-app update ===============
	private final InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
		@Override
		public void onStateUpdate(InstallState installState) {
			// Every state change is logged; only the status checked below triggers
			// completeAppUpdate.
			Log.d("inappupdate", "onStateUpdate: " + installState.installStatus());
			// 11: update downloaded
			if (installState.installStatus() == 11) {
				completeAppUpdate();
			}
		}
	};

	/**
	 * Below Android 5.0 no manager is created, and every later update call is skipped through the
	 * null checks.
	 */
	private void checkForInAppUpdate() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			appUpdateManager = AppUpdateManagerFactory.create(this);
			// The query is asynchronous; neither listener blocks onCreate.
			appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
				@Override
				public void onSuccess(AppUpdateInfo appUpdateInfo) {
					Log.d("inappupdate", "onSuccess: " + appUpdateInfo.updateAvailability());
					// The flow starts only when both checks on the reported info pass, and the
					// same type value 0 is passed to startUpdateFlowForResult.
					if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(0)) {
						try {
							// Start the update flow when an update is available
							appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, HomeScreen.this, updateFlowRequestCode);
						}
						catch (IntentSender.SendIntentException throwables) {
							// A failure to launch the flow is only printed; the menu continues.
							throwables.printStackTrace();
						}
					}
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					// A failed info query is logged, and no update is offered until the next
					// launch.
					Log.d("inappupdate", "onFailure: " + e.getMessage());
				}
			});
			// Registered here and again in onStart; unregistered in onStop.
			appUpdateManager.registerListener(installStateListener);
		}

	}

	// Reset daily quest progress and flags
	public static void resetDailyQuests() {
		// Static, so other screens can call it. Called from checkDailyLogin each time a new daily
		// reward is granted, it clears progress, collected and completed for all five tasks.
		GamePreferences.updateTask1Progress(0);
		GamePreferences.updateTask2Progress(0);
		GamePreferences.updateTask3Progress(0);
		GamePreferences.updateTask4Progress(0);
		GamePreferences.updateTask5Progress(0);
		GamePreferences.setTask1Collected(false);
		GamePreferences.setTask2Collected(false);
		GamePreferences.setTask3Collected(false);
		GamePreferences.setTask4Collected(false);
		GamePreferences.setTask5Collected(false);
		GamePreferences.setTask1Completed(false);
		GamePreferences.setTask2Completed(false);
		GamePreferences.setTask3Completed(false);
		GamePreferences.setTask4Completed(false);
		GamePreferences.setTask5Completed(false);
	}

	/**
	 * Fly a "+amount" / "-amount" badge to the coin/diamond HUD label,
	 * then store the new total after the animation completes.
	 */
	private void animateCoinDelta(final long rewardCoin, final boolean isDiamond) {
		// Resolve anchor position (screen-space coordinates of HUD view)
		int[] location = new int[2];
		// The label starts at the coin or diamond counter depending on isDiamond; its window
		// coordinates are read at call time.
		if (!isDiamond)
			findViewById(R.id.tvUserCoin).getLocationInWindow(location);
		else
			findViewById(R.id.tvUserDiamond).getLocationInWindow(location);

		int initialX = location[0];
		int initialY = location[1];

		// Create a temporary image showing the reward text
		final ImageView rewardImage = new ImageView(this);
		// Sign plus compact absolute value. Example: -500 becomes "-" plus the formatted 500, and
		// the leading minus makes renderCoinTextBitmap use red glyphs.
		rewardImage.setImageBitmap((renderCoinTextBitmap((rewardCoin < 0 ? "-" : "+") + GameUtils.formatCompactNumber(false,(rewardCoin < 0) ? -rewardCoin : rewardCoin))));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		((FrameLayout) findViewById(R.id.frmMain)).addView(rewardImage, layoutParams);
		// Position the ImageView element at the starting position

		rewardImage.setX(initialX);
		// Placed 40 scaled units below the counter; moveY, with a single target value, starts from
		// the translationY this setY produces.
		rewardImage.setY(GameUtils.scaleHeight(40) + initialY);

		// Create animations to move the rewardImage

		ObjectAnimator moveY = ObjectAnimator.ofFloat(rewardImage, View.TRANSLATION_Y, initialY);

		ObjectAnimator fadeInOut = ObjectAnimator.ofFloat(rewardImage, View.ALPHA, 1f, 1f);


		AnimatorSet animatorSet = new AnimatorSet();

		animatorSet.playTogether(moveY, fadeInOut);


		// The stored balance changes only when these 1.5 s end, so reading GamePreferences sooner
		// still gives the old total.
		animatorSet.setDuration(1500);

		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}
			@Override
			public void onAnimationEnd(Animator animation) {
				rewardImage.setVisibility(View.GONE);
				// Diamonds are cast to int before storing, while coins stay long.
				if (isDiamond)
					GamePreferences.setDiamonds((int) (GamePreferences.getDiamonds() + rewardCoin));
				else
					GamePreferences.setCoins(GamePreferences.getCoins() + rewardCoin);
				// The parent is read now; removal waits one more second on the main thread, after
				// the view is already hidden.
				final ViewGroup parent = (ViewGroup) rewardImage.getParent();
				((TextView) findViewById(R.id.tvUserCoin)).setText(GameUtils.formatCompactNumber(false, GamePreferences.getCoins()));
				((TextView) findViewById(R.id.tvUserDiamond)).setText(GameUtils.formatCompactNumber(false, GamePreferences.getDiamonds()));
					try {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								parent.removeView(rewardImage);
							}
						}, 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		animatorSet.start();
	}


	/**
	 * Has the public (View) signature that an android:onClick attribute needs, and consumes the
	 * tap without doing anything.
	 */
	public void donothing(View view) {
	}

	// Opens the bet panel for the tapped room card
	class BootOpenClickListener implements View.OnClickListener {
		/**
		 * Holder and position come from the bind that created this listener; parent gives access
		 * to the adapter's room list.
		 */
		RoomAdapter.RoomViewHolder holder; int position; RoomAdapter parent;

		public BootOpenClickListener(RoomAdapter roomAdapter, RoomAdapter.RoomViewHolder holder, int position) {
			this.holder = holder; this.position = position; parent = roomAdapter;
		}

		@Override
		public void onClick(View v) {
			// Cleared only when returnToMenu's room branch finishes its animation, so a second
			// card tap cannot start while one card is lifted.
			if (roomTransitionBusy) return;
			roomTransitionBusy = true;
			// The auto-enter chain replays taps without sound; a real tap plays the click.
			if (!autoEnterRoom) clickSoundManager.playSound(SoundManager.soundButtonClick);

			// Lift the tapped card into a floating image
			selectedRoomFrame = holder.roomFrame;
			int[] location = new int[2];
			selectedRoomFrame.getLocationInWindow(location);
			// The floating image is created once and sized to the first card tapped; later taps
			// reuse it with only a new background and position.
			if (roomImage == null) {
				roomImage = new ImageView(HomeScreen.this);
				((FrameLayout) findViewById(R.id.frmMain)).addView(roomImage,
						new FrameLayout.LayoutParams(selectedRoomFrame.getWidth(), selectedRoomFrame.getHeight()));
			}
			roomImage.setBackgroundResource(parent.rooms.get(position).getBackgroundRes());
			roomImage.setX(location[0]);
			roomImage.setY(location[1]);
			roomImage.setVisibility(View.VISIBLE);
			// The real card is hidden while its copy floats, and returnToMenu makes it visible
			// again.
			selectedRoomFrame.setVisibility(View.INVISIBLE);

			// Bet tiers of this room on the seek bar
			final long[] roomBets = parent.rooms.get(position).getBetAmounts();
			SeekBar bootSeek = findViewById(R.id.bootseek);
			// The seek bar indexes this room's tiers directly. Example: five tiers give positions
			// 0 to 4.
			bootSeek.setMax(roomBets.length - 1);
			bootSeek.setProgress(0);
			((TextView) findViewById(R.id.tvbootvalue)).setText(GameUtils.formatCompactNumber(false, roomBets[0]));
			// Replaced on each card tap, so the label always reads from the current room's tiers.
			bootSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					((TextView) findViewById(R.id.tvbootvalue)).setText(GameUtils.formatCompactNumber(false, roomBets[progress]));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			// PLAY: with enough coins the bet and mode are stored and the auto-enter chain closes
			// the panel and the grid, then starts Playing.
			findViewById(R.id.playroom).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickSoundManager.playSound(SoundManager.soundButtonClick);
					// The bet is read when PLAY is tapped, from the seek bar's position at that
					// moment.
					long bet = roomBets[((SeekBar) findViewById(R.id.bootseek)).getProgress()];
					// With too few coins, the out-of-coins popup opens and nothing is stored or
					// started.
					if (GamePreferences.getCoins() < bet) {
						new AlertPopupDialog(HomeScreen.this, DialogType.OUT_OF_COINS, "You don't have enough coins,Let's purchase and continue", "Cancel ", "Buy coins", 10);
						return;
					}
					// Playing.bet is static, so the game screen reads it when it starts.
					Playing.bet = bet;
					GamePreferences.setSavedGameMode(selectedGameMode);
					// With autoEnterRoom true, taps are ignored until onResume clears it.
					// returnToMenu takes the room branch because selectedRoomFrame is still set.
					autoEnterRoom = true;
					returnToMenu(null);
				}
			});

			// Hide the grid and show the bet panel
			fadeView(roomTransitionImage, 1, 0, 500);
			// The grid fades out faster (250 ms) than the mode image (500 ms) and the close area
			// (400 ms).
			fadeView(findViewById(R.id.gridview_rooms), 1, 0, 250);
			fadeView(findViewById(R.id.homemain), 1, 0, 400);
			// Showing the panel re-enables frmMain when its slide-in ends.
			animateBootPanel(findViewById(R.id.frm_boot), false);

			// The location array is reused for the bet panel title, which is where the lifted card
			// flies, once the panel just shown has been laid out.
			findViewById(R.id.frmTitle).post(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.frmTitle).getLocationInWindow(location);
					// Runs inside a post() so the title frame has been laid out before its
					// position is read.
					ObjectAnimator moveX = ObjectAnimator.ofFloat(roomImage, View.X, location[0]);
					ObjectAnimator moveY = ObjectAnimator.ofFloat(roomImage, View.Y, location[1]);
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(moveX, moveY);
					animatorSet.setDuration(500);
					animatorSet.start();
				}
			});
		}
	}

	// State guards for UI transitions
	boolean modeSelectionBusy = false;
	/**
	 * Set by BootOpenClickListener and cleared at the end of returnToMenu's room branch.
	 */
	boolean roomTransitionBusy = false;
	/**
	 * Set by PLAY and cleared in onResume; between those, menu taps are ignored and returnToMenu
	 * chains the two closing steps without sound.
	 */
	boolean autoEnterRoom = false;

	// UI selection state
	FrameLayout selectedRoomFrame;
	/**
	 * roomTransitionImage is the snapshot of the tapped mode button; roomImage is the lifted room
	 * card.
	 */
	ImageView roomTransitionImage, roomImage;

	// Bet matrix for each room (8 rooms × up to 6 tiers)
	long[][] roomBetAmounts = {
			{100, 200, 300, 400, 500},
			{500, 600, 700, 800, 900, 1000},
			{1000, 2000, 3000, 4000, 5000},
			{5000, 10000, 15000, 20000, 25000},
			{25000, 50000, 75000, 100000},
			{100000, 150000, 200000, 250000},
			{250000, 300000, 350000, 400000, 450000, 500000},
			{500000, 600000, 700000, 800000, 900000, 1000000}
	};
	/**
	 * Filled once by layoutRoomSelector and handed to RoomAdapter as its backing list.
	 */
	ArrayList<Room> roomList = new ArrayList<Room>();
	/**
	 * The initial 30-slot array is replaced in layoutSpinnerImages.
	 */
	ImageView[] spinnerImages = new ImageView[30];
	/**
	 * Order must match roomBetAmounts row by row, since layoutRoomSelector pairs them by index.
	 */
	private int[] roomBackgroundRes = {
			R.drawable.btn_rio, R.drawable.btn_moscow, R.drawable.btn_amazon, R.drawable.btn_bombay,
			R.drawable.btn_istambul, R.drawable.btn_london, R.drawable.btn_vegas, R.drawable.btn_paris
	};

	// Daily reward flow is shown once per calendar day
	boolean dailyRewardShown = false;

	// =============== Game mode transitions ===============
	// Open the room grid after a short delay, hiding the tapped mode button
	void delayedRoomTransition(final View menuView, final int drawableRes) {
		// The room container becomes visible at once; the button is hidden and the fly-in starts
		// 100 ms later.
		findViewById(R.id.lin_room).setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The real button is hidden so only the flying snapshot is seen; returnToMenu
				// shows it again.
				menuView.setVisibility(View.INVISIBLE);
				openRoomSelection(menuView, drawableRes);
			}
		}, 100);
	}

	// Move a snapshot of the mode button to the preview spot and slide the room grid in
	void openRoomSelection(final View menuView, int drawableRes) {
		// The array first holds the tapped button's position and then is reused for the preview
		// target's position.
		int[] location = new int[2];
		menuView.getLocationInWindow(location);
		int offsetX;
		int offsetY;
		// Both branches compute the same size. Example classic: height 378 gives width 310 and an
		// x offset of 60. Solo: height 186 gives width 320, a y offset of 100 and an x offset of
		// 40; the others give width 296.
		if (roomTransitionImage == null) {
			roomTransitionImage = new ImageView(this);
			int height;
			int width;
			if (drawableRes == R.drawable.btn_classic) {
				height = GameUtils.scaleWidth(189);
				width = height * 155 / 189;
				offsetX = height * 30 / 189;
				offsetY = 0;
			} else if (drawableRes == R.drawable.btn_solo) {
				height = GameUtils.scaleWidth(93);
				width = height * 160 / 93;
				offsetY = height * 50 / 93;
				offsetX = height * 20 / 93;
			} else {
				height = GameUtils.scaleWidth(93);
				width = height * 148 / 93;
				offsetY = height * 50 / 93;
				offsetX = height * 20 / 93;
			}
			((FrameLayout) findViewById(R.id.frmMain))
					.addView(roomTransitionImage, new FrameLayout.LayoutParams(width, height));
		} else {
			int height;
			int width;
			if (drawableRes == R.drawable.btn_classic) {
				height = GameUtils.scaleWidth(189);
				width = height * 155 / 189;
				offsetX = height * 30 / 189;
				offsetY = 0;
			} else if (drawableRes == R.drawable.btn_solo) {
				height = GameUtils.scaleWidth(93);
				width = height * 160 / 93;
				offsetY = height * 50 / 93;
				offsetX = height * 20 / 93;
			} else {
				height = GameUtils.scaleWidth(93);
				width = height * 148 / 93;
				offsetY = height * 50 / 93;
				offsetX = height * 20 / 93;
			}
			// A reused image gets fresh layout params because the next mode tapped may have a
			// different drawable size.
			roomTransitionImage.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			roomTransitionImage.setVisibility(View.VISIBLE);
		}
		// The snapshot is taken from the drawing cache while it is enabled, then the cache is
		// turned off again.
		menuView.setDrawingCacheEnabled(true);
		roomTransitionImage.setImageBitmap(Bitmap.createBitmap(menuView.getDrawingCache()));
		menuView.setDrawingCacheEnabled(false);
		roomTransitionImage.setX(location[0]);
		roomTransitionImage.setY(location[1]);
		// The position array is overwritten with the preview slot's position, the target of the
		// move below.
		findViewById(R.id.iv_demoView).getLocationInWindow(location);
		findViewById(R.id.ivBlack).setVisibility(View.VISIBLE);
		fadeView(findViewById(R.id.homemain), 0, 1, 400);
		// Offsets from the size branch above shift the image inside the preview slot; both axes
		// animate together with the 1.15 scale and the dim.
		ObjectAnimator moveX = ObjectAnimator.ofFloat(roomTransitionImage, View.X, location[0] + offsetX);
		ObjectAnimator moveY = ObjectAnimator.ofFloat(roomTransitionImage, View.Y, location[1] + offsetY);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(roomTransitionImage, View.SCALE_Y, 1.15f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(roomTransitionImage, View.SCALE_X, 1.15f);
		ObjectAnimator dimIn = ObjectAnimator.ofFloat(findViewById(R.id.ivBlack), View.ALPHA, 0f, 1f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(moveX, moveY, dimIn, scaleX, scaleY);
		animatorSet.setDuration(400);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The close area is marked visible once the move ends; fadeView above already made
				// it visible at the start.
				findViewById(R.id.homemain).setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				View list = findViewById(R.id.frm_gridView);
				int roomWidth = findViewById(R.id.lin_room).getWidth();
				// The slide places the list so its right edge meets the room container's right
				// edge.
				ObjectAnimator slideList = ObjectAnimator.ofFloat(list, View.X, roomWidth - list.getWidth());
				slideList.setStartDelay(100);
				slideList.setDuration(225).start();
			}
		});
		animatorSet.start();
		// The auto-enter chain reaches this same listener through performClick, with
		// selectedRoomFrame already cleared, so returnToMenu then runs its mode branch.
		findViewById(R.id.homemain).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An 800 ms window on its own clock, so a performClick close to a real tap can be
				// dropped.
				if (SystemClock.elapsedRealtime() - lastRoomClickTime < 800) {
					return;
				}
				lastRoomClickTime = SystemClock.elapsedRealtime();
				((RecyclerView) findViewById(R.id.gridview_rooms)).scrollToPosition(0);
				returnToMenu(menuView);
			}
		});
		// Uses the menu's lastClickTime, so a menu tap less than 800 ms earlier blocks this
		// button.
		findViewById(R.id.backroom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				returnToMenu(menuView);
			}
		});
	}

	/**
	 * Play the reverse transition: with a room open, close its bet panel and
	 * return to the grid; otherwise move the mode button back to the menu.
	 */
	void returnToMenu(final View menuView) {
		// Sound plays only on real taps; the auto-enter chain is silent.
		if (!autoEnterRoom) {
			SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.soundButtonClick);
		}
		int[] location = new int[2];
		// The branch is chosen by selectedRoomFrame: set means a card is lifted and the bet panel
		// is open; null means only the grid is showing.
		FrameLayout roomFrame = this.selectedRoomFrame;
		if (roomFrame != null) {
			// The card's original grid position is the return target for the floating copy.
			roomFrame.getLocationInWindow(location);
			fadeView(roomTransitionImage, 0, 1, 500);
			fadeView(findViewById(R.id.gridview_rooms), 0, 1, 250);
			animateBootPanel(findViewById(R.id.frm_boot), true);
			fadeView(findViewById(R.id.homemain), 0, 1, 400);
			ObjectAnimator moveX = ObjectAnimator.ofFloat(roomImage, View.X, location[0]);
			ObjectAnimator moveY = ObjectAnimator.ofFloat(roomImage, View.Y, location[1]);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(roomImage, View.SCALE_Y, 1f);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(roomImage, View.SCALE_X, 1f);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(moveX, moveY, scaleX, scaleY);
			animatorSet.setDuration(500);
			// The whole screen is disabled for the automatic close; the second stage of the chain
			// enables it again.
			if (autoEnterRoom) {
				GameUtils.setEnabledRecursive(findViewById(R.id.frmMain), false);
			}
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Clearing the busy flag here lets another card be tapped once the card is
					// back in the grid.
					roomTransitionBusy = false;
					findViewById(R.id.gridview_rooms).setVisibility(View.VISIBLE);
					findViewById(R.id.frm_boot).setVisibility(View.GONE);
					FrameLayout frame = selectedRoomFrame;
					if (frame != null) {
						frame.setVisibility(View.VISIBLE);
					}
					roomImage.setVisibility(View.GONE);
					// Clearing this makes the next returnToMenu call take the mode branch.
					selectedRoomFrame = null;
					// After 500 ms the close area is clicked for the player, which runs the mode
					// branch and then starts Playing.
					if (autoEnterRoom) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								findViewById(R.id.homemain).performClick();
							}
						}, 500);
					}
				}
			});
			animatorSet.start();
		} else if (menuView != null) {
			// With menuView null and no lifted card, neither branch runs and nothing happens.
			menuView.getLocationInWindow(location);
			fadeView(findViewById(R.id.homemain), 1, 0, 400);
			ObjectAnimator moveX = ObjectAnimator.ofFloat(roomTransitionImage, View.X, location[0]);
			ObjectAnimator moveY = ObjectAnimator.ofFloat(roomTransitionImage, View.Y, location[1]);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(roomTransitionImage, View.SCALE_Y, 1f);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(roomTransitionImage, View.SCALE_X, 1f);
			ObjectAnimator dimOut = ObjectAnimator.ofFloat(findViewById(R.id.ivBlack), View.ALPHA, 1f, 0f);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(moveX, moveY, dimOut, scaleX, scaleY);
			animatorSet.setDuration(400);
			// Moves the grid to x = screenHeight plus 50 scaled units, off the edge where
			// openRoomSelection slid it in.
			ObjectAnimator.ofFloat(findViewById(R.id.frm_gridView), View.X,
					GameUtils.screenHeight + GameUtils.scaleHeight(50)).setDuration(225).start();
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Clears the busy flag that a direct mode tap set, so mode buttons respond
					// again.
					modeSelectionBusy = false;
					menuView.setVisibility(View.VISIBLE);
					roomTransitionImage.setVisibility(View.GONE);
					// Dropping the reference makes the next openRoomSelection build and add a
					// fresh snapshot image.
					roomTransitionImage = null;
					findViewById(R.id.lin_room).setVisibility(View.GONE);
					findViewById(R.id.ivBlack).setVisibility(View.GONE);
					// Second stage of the auto-enter chain: clears the saved-game flag, opens
					// Playing without the resume extra and re-enables the screen.
					if (autoEnterRoom) {
						// Starting a new game here discards any saved game, and Playing gets no
						// IsResume extra.
						GamePreferences.setHasSavedGame(false);
						Intent intent = new Intent(HomeScreen.this, Playing.class);
						startActivity(intent);
						overridePendingTransition(R.anim.outfromleft, 0);
						GameUtils.setEnabledRecursive(findViewById(R.id.frmMain), true);
					}
				}
			});
			animatorSet.start();
		}
	}

	// Slide the bet panel out (hide) or in (show)
	void animateBootPanel(View panel, boolean hide) {
		// hide true slides the panel out and marks it invisible at once; hide false shows it and
		// slides it in.
		if (hide) {
			panel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intoright));
			panel.setVisibility(View.INVISIBLE);
		} else {
			panel.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.outrigth);
			panel.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// This re-enable is what PLAY's chain depends on only indirectly; the disable
					// in returnToMenu is undone in its second stage.
					GameUtils.setEnabledRecursive(findViewById(R.id.frmMain), true);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}
	}

	/**
	 * Handle activity results for the share reward, Play Games UI and in-app update.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three request-code groups are handled: the share reward, the game-services codes, and
		// the update flow.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == rewardRequestCode) {
			if (resultCode == RESULT_OK) {
				// Share finished -> grant the pending share reward
				grantAdReward();
			}
		} else if (requestCode == 1000 || requestCode == 1004) {
			try {
				// Any exception from the helper is shown as a toast and goes no further.
				gameServicesHelper.handleActivityResult(data, requestCode);
			} catch (Exception e) {
				// Show error toast when leaderboard/achievements intent fails
				Toast.makeText(HomeScreen.this, getResources().getString( R.string.hsLeaderBoardException), Toast.LENGTH_LONG).show();
			}
		}else if (requestCode == updateFlowRequestCode) {
			// A declined or failed update is only logged; the app keeps running on the installed
			// version.
			if (resultCode != RESULT_OK) {
				Log.d("TAG", "Update flow failed! Result code: " + resultCode);
			}
		}
	}
	/**
	 * Pays only while the share-reward flag set by checkDailyLogin is pending; the flag is cleared
	 * right after the dialog is created, so the reward is offered once even if never collected.
	 */
	private void grantAdReward() {
		if (GamePreferences.isShareRewardPending()) {
			new LevelUpDialog(HomeScreen.this, LevelUpDialog.TYPE_BONUS, 1000L, 0).setCollectListener(new RewardListener() {
				@Override
				public void onRewarded(LevelUpDialog dialog) {
					SoundManager.getInstance(HomeScreen.this).playSound(SoundManager.soundButtonClick);
					// The 1000-coin credit is written when the floating label finishes, after the
					// dialog closes.
					animateCoinDelta(1000L, false);
					Toast.makeText(getApplicationContext(), getString(R.string._TextWpshareSuccess), Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			});
			GamePreferences.setShareRewardPending(false);
		}
	}
	// Create the Handler for cross-screen UI messages
	@SuppressLint("HandlerLeak")
	private void setupHandler() {
		// Replaced on each onCreate; messages posted to an older handler still run against the
		// activity that created it.
		HomeScreen.messageHandler = new Handler() {
			@SuppressLint("WrongViewCast")
			@Override
			public void handleMessage(Message msg) {
				// Message 7 asks the game-services helper to sign in again.
				if (msg.what == 7) {
					gameServicesHelper.reLogin();
				} else if (msg.what == 26) {
					// Calling onResume directly repeats every deferred-work check without a real
					// lifecycle change.
					onResume();
				} else if (msg.what == 27) {
					showResetRulesDialog();
				} else if (msg.what == 30) {
					try {
						// msg.obj is expected as JSON text with "coins" and "diams". A missing key
						// throws JSONException, which is logged, and then nothing animates.
						JSONObject bonusObj = new JSONObject(msg.obj.toString());
						long bonusCoins = bonusObj.getLong("coins");
						int bonusDiamonds = bonusObj.getInt("diams");
						animateCoinDelta(bonusCoins, false);
						// Coins are animated whatever their sign (a negative value shows in red);
						// diamonds only when positive.
						if (bonusDiamonds > 0)
							animateCoinDelta(bonusDiamonds, true);
					} catch (JSONException e) { e.printStackTrace(); }
				} else if (msg.what == 31) {
					((TextView) findViewById(R.id.tvUserCoin)).setText(GameUtils.formatCompactNumber(false, GamePreferences.getCoins()));
					((TextView) findViewById(R.id.tvUserDiamond)).setText(GameUtils.formatCompactNumber(false, GamePreferences.getDiamonds()));
				} else if (msg.what == 33) {
					// Message 33 restarts the diamond countdown from the full default wait.
					GamePreferences.setFreeDiamondTimer(PreferenceDefaults.DEFAULT_TIMER);
					startFreeDiamondTimer();
				} else if (msg.what == 32) {
					// Messages 32 and 33 start the matching countdown again with the full wait.
					GamePreferences.setFreeCoinTimer(PreferenceDefaults.DEFAULT_TIMER);
					startFreeCoinTimer();
				} else if (msg.what == 34) {
					// Message 34 shows the remove-ads popup, clears bonusDialogShowing and stores
					// an ad count of 1.
					new RemoveAdsPopup(HomeScreen.this);
					bonusDialogShowing = false;
					GamePreferences.setAdCount(1);
					// lastGameResult holds the last game result set in onResume, so FollowUsDialog
					// is offered only after a positive result and only until isFollowUsHidden().
					if (GameUtils.lastGameResult > 0 && !GamePreferences.isFollowUsHidden())
						new FollowUsDialog(HomeScreen.instance);
				} else if (msg.what == 35) {
					// Message 35 opens Playing directly, resuming whenever a saved game exists.
					Intent intent = new Intent(HomeScreen.this, Playing.class);
					intent.putExtra("IsResume", GamePreferences.hasSavedGame());
					startActivity(intent);
					overridePendingTransition(R.anim.outfromleft, 0);
				} else if (msg.what == 38) {
					// Message 38 only records the state; the popup waits for the next onResume.
					outOfCoinsPending = true;
				} else if (msg.what == 40 && specialOfferPending) {
					// Clears the flag set by showSpecialOfferIfLow and shows the free-coin dialog
					// when claimable; without that flag, message 40 does nothing.
					specialOfferPending = false;
					if (GamePreferences.isFreeCoinsReady()) freeCoinDialog.show(HomeScreen.instance);
				}
			}
		};
	}

	// Set while the special offer page opened for a low balance is showing
	public boolean specialOfferPending = false;

	// Render formatted coin/diamond text as bitmap (for +/- floating labels)
	public Bitmap renderCoinTextBitmap(String text) {
		// One glyph bitmap per character, laid left to right; an empty string returns null.
		ArrayList<Bitmap> digitBitmaps = new ArrayList<Bitmap>();
		int[] digitImages = GameUtils.greenDigitIcons;
		Bitmap layer = null;

		if (!text.equals("")) {
			char[] characters = text.toCharArray();
			// A leading minus switches the whole string, digits included, to the red glyph set.
			if (characters[0] == '-') digitImages = GameUtils.redDigitIcons;

			for (char character : characters) {
				// Every character must appear in GameUtils.digitChars; otherwise index stays -1
				// and the glyph lookup throws.
				int index = -1;
				for (int j = 0; j < GameUtils.digitChars.length; j++) {
					if (character == GameUtils.digitChars[j]) { index = j; break; }
				}
				// Each glyph is fitted into 28×32 while keeping its aspect ratio.
				digitBitmaps.add(scaleBitmapKeepRatio(BitmapFactory.decodeResource(getResources(), digitImages[index]), 28, 32));
			}
			int width = 0, height = 0;
			for (int i = 0; i < digitBitmaps.size(); i++) {
				// Width adds each glyph plus 9 px of spacing; height comes from the last glyph
				// plus 10. Example: three glyphs 20×28 give an 87×38 bitmap.
				width += digitBitmaps.get(i).getWidth() + 9;
				height = digitBitmaps.get(i).getHeight() + 10;
			}
			try {
				// A failure while creating or drawing is printed and leaves layer null.
				layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(layer);
				int startX = 0;
				for (int i = 0; i < digitBitmaps.size(); i++) {
					canvas.drawBitmap(digitBitmaps.get(i), startX, 0, null);
					startX += digitBitmaps.get(i).getWidth() + 9;
				}
			} catch (Exception e) { e.printStackTrace(); }
		}
		return layer;
	}

	// Scale a bitmap preserving aspect ratio to fit into maxWidth/maxHeight
	public Bitmap scaleBitmapKeepRatio(Bitmap bitmap, int maxWidth, int maxHeight) {
		// The longer side is set to its limit and the other side scales with it. Example: 56×40
		// into 28×32 gives 28×20. A square bitmap gets exactly maxWidth×maxHeight, 28×32.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Log.v("Pictures", "Width and height are " + width + "--" + height);
		if (width > height)
			maxHeight = (int) (height / ((float) width / maxWidth));
		else if (height > width)
			maxWidth = (int) (width / ((float) height / maxHeight));
		Log.v("Pictures", "after scaling Width and height are " + maxWidth + "--" + maxHeight);
		return Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
	}

	/**
	 * Kept so onDestroy can dismiss it when the activity goes away with the dialog open.
	 */
	androidx.appcompat.app.AlertDialog rateDialog;

	/**
	 * Rate-the-game dialog that opens the Play Store page.
	 * Optionally finishes the given activity afterwards.
	 */
	public void showRateDialog(final Activity activity, boolean shouldFinish) {
		// The builder uses the passed activity, which may be another screen; the click sound still
		// uses this screen's clickSoundManager.
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

		builder
				.setMessage(activity.getResources().getString(R.string._TextRATEGame))
				.setCancelable(false)
				.setPositiveButton(
						activity.getResources().getString(R.string._TextRATEGAME),
						new DialogInterface.OnClickListener() {
							// Marks the game rated, then opens the store: the market scheme first,
							// the web page when no activity handles it.
							public void onClick(DialogInterface dialog, int i) {
								clickSoundManager.playSound(SoundManager.soundButtonClick);
								// setRated(true) stops updateRateCounter from showing this dialog
								// again.
								GamePreferences.setRated(true);

								try {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri
											.parse("market://details?id="
													+ activity.getPackageName()));
									activity.startActivity(intent);

								} catch (ActivityNotFoundException e) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri
											.parse("http://play.google.com/store/apps/details?id="
													+ activity.getPackageName()));
									activity.startActivity(intent);

								}
								dialog.dismiss();
								// Only with shouldFinish true does the calling activity close
								// after opening the store; updateRateCounter passes false.
								if (shouldFinish) {
									activity.finish();
									activity.overridePendingTransition(0,
											R.anim.intoright);
								}
							}

						})
				.setNegativeButton(activity.getResources().getString(R.string._TextCANCEL),
						new DialogInterface.OnClickListener() {
							// Cancel leaves the rated flag unset, so updateRateCounter keeps
							// counting toward the next prompt.
							public void onClick(DialogInterface dialog, int i) {
								clickSoundManager.playSound(SoundManager.soundButtonClick);
								dialog.cancel();
							}
						});
		builder.setIcon(R.mipmap.ic_launcher);
		// Built and shown at once; the reference is stored only for dismissal in onDestroy.
		rateDialog = builder.create();
		rateDialog.setTitle(activity
				.getResources().getString(R.string._TextRATE));
		rateDialog.show();
	}

	public void saveCurrentDate() {
		// Called from onStop and onDestroy. MONTH is zero-based, as in Calendar, and
		// checkDailyLogin compares it with the same field.
		Calendar cal = Calendar.getInstance();
		GamePreferences.setSavedDayOfMonth(cal.get(Calendar.DAY_OF_MONTH));
		GamePreferences.setSavedMonth(cal.get(Calendar.MONTH));
		GamePreferences.setSavedYear(cal.get(Calendar.YEAR));
	}

	// Simple alpha animation with visibility toggling at start/end
	void fadeView(final View targetView, final int startAlpha, int endAlpha, int duration) {
		// startAlpha 0 makes the view visible before fading in; startAlpha 1 sets it GONE after
		// fading out.
		if (startAlpha == 0)
			targetView.setVisibility(View.VISIBLE);

		ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(targetView, View.ALPHA, startAlpha, endAlpha).
				setDuration(duration);

		fadeAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (startAlpha == 1)
					targetView.setVisibility(View.GONE);
			}
		});
		fadeAnimation.start();
	}

	// ================= Dialog / Popup helpers =================

	// Show an interstitial, then sometimes the remove-ads popup, then run the optional callback
	void showAdThenCallback(final AdCompletionCallback onClose) {
		// The ad callback can arrive off the main thread, so the follow-up work is posted with
		// runOnUiThread.
		GamePreferences.getInstance().helper.showInterstitial(new AdCallback() {
			@Override
			public void onAdClosed(final boolean watched) {
				super.onAdClosed(watched);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Random random = new Random();
						// One chance in three, and only after a watched ad, to show the remove-ads
						// popup before the callback.
						int showRemoveAds = random.nextInt(3); // 0 = show; others skip
						// Either way onClose runs once: directly, or after the popup closes
						// through its close callback.
						if (watched && showRemoveAds == 0) {
							new RemoveAdsPopup(HomeScreen.this).setCloseCallback(new AdCompletionCallback() {
								@Override
								public void onComplete() {
									if (onClose != null) onClose.onComplete();
								}
							});
						} else {
							if (onClose != null) onClose.onComplete();
						}
					}
				});
			}
		});
	}

	// ================= Play Games helpers =================

	private void openLeaderboard() {
		// Offline gives a toast; online, a signed-in player sees the leaderboard and anyone else
		// gets interactive sign-in.
		try {
			if (GamePreferences.isNetworkAvailable(this)) {
				if (gameServicesHelper.isSignedIn()) {
					gameServicesHelper.showLeaderboard(gameServicesHelper.getSignedInAccount());
				} else {
					gameServicesHelper.signIn(false);
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any failure falls back to interactive sign-in as well.
			gameServicesHelper.signIn(false);
			e.printStackTrace();
		}
	}

	// Restart from the splash screen when the stored process id belongs to another process
	private boolean redirectIfDuplicateTask() {
		// A stored pid of 0 means none has been recorded. A different nonzero pid means the stored
		// one came from another process, so every activity in the task closes and Splash starts
		// over.
		if (GamePreferences.getPid() != 0 && GamePreferences.getPid() != android.os.Process.myPid()) {
			finishAffinity();
			startActivity(new Intent(getApplicationContext(), Splash.class));
			return true;
		}
		return false;
	}

	// Show user name and avatar (bundled drawable or a downscaled image file)
	private void loadUserProfile(ImageView profileImage, TextView nameText) {
		// Any failure while loading the name or avatar is printed, and the views keep whatever
		// they showed before.
		try {
			nameText.setText(GamePreferences.getUserName());
			if (GamePreferences.isAvatarDrawable()) {
				Drawable drawable = getResources()
						.getDrawable(getResources().getIdentifier(GamePreferences.getAvatarName(), "drawable", getPackageName()));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					profileImage.setImageDrawable(drawable);
				}
			} else {
				// A file avatar is decoded, re-encoded as JPEG at quality 20, decoded again and
				// cut to a quarter. Example: 800×600 becomes 200×150. A missing file makes
				// decodeFile return null, and the error is caught.
				Bitmap bitmap = BitmapFactory.decodeFile(GamePreferences.getAvatarName());
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
				byte[] bytes = stream.toByteArray();
				Bitmap compressed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				Bitmap scaled = Bitmap.createScaledBitmap(compressed, compressed.getWidth() / 4, compressed.getHeight() / 4,
						true);
				BitmapDrawable drawable = new BitmapDrawable(getResources(), scaled);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					profileImage.setImageDrawable(drawable);
				}
			}
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	// Count unclaimed, completed achievements and daily quests for the badges
	private void updateBadges() {
		// Arrays are parallel: index i holds target, progress and claimed state of the same
		// achievement.
		int[] targets = {achievement1Target, achievement2Target, achievement3Target, achievement4Target, achievement5Target,
				achievement6Target, achievement7Target, achievement8Target, achievement9Target, achievement10Target};
		int[] progress = {GamePreferences.getAchievement1Progress(), GamePreferences.getAchievement2Progress(),
				GamePreferences.getAchievement3Progress(), GamePreferences.getAchievement4Progress(),
				GamePreferences.getAchievement5Progress(), GamePreferences.getAchievement6Progress(),
				GamePreferences.getAchievement7Progress(), GamePreferences.getAchievement8Progress(),
				GamePreferences.getAchievement9Progress(), GamePreferences.getAchievement10Progress()};
		boolean[] claimed = {GamePreferences.isAchievement1Collected(), GamePreferences.isAchievement2Collected(),
				GamePreferences.isAchievement3Collected(), GamePreferences.isAchievement4Collected(),
				GamePreferences.isAchievement5Collected(), GamePreferences.isAchievement6Collected(),
				GamePreferences.isAchievement7Collected(), GamePreferences.isAchievement8Collected(),
				GamePreferences.isAchievement9Collected(), GamePreferences.isAchievement10Collected()};
		int[] questProgress = {GamePreferences.getTask1Progress(), GamePreferences.getTask2Progress(),
				GamePreferences.getTask3Progress(), GamePreferences.getTask4Progress(),
				GamePreferences.getTask5Progress()};
		boolean[] questClaimed = {GamePreferences.isTask1Collected(), GamePreferences.isTask2Collected(),
				GamePreferences.isTask3Collected(), GamePreferences.isTask4Collected(),
				GamePreferences.isTask5Collected()};
		int achievementCount = 0;
		for (int i = 0; i < 10; i++) {
			// Exact equality: example target 3 counts at progress 3 when unclaimed, but not at 2
			// or 4.
			if (progress[i] == targets[i] && !claimed[i]) {
				achievementCount++;
			}
		}
		// Without a count the badge stays invisible instead of showing 0.
		if (achievementCount > 0) {
			achievementBadge.setVisibility(View.VISIBLE);
			achievementBadge.setText(String.valueOf(achievementCount));
		} else {
			achievementBadge.setVisibility(View.INVISIBLE);
		}
		// Quests use the same rule as achievements, with one target for all five.
		int questCount = 0;
		for (int i = 0; i < 5; i++) {
			// All five daily quests share the single target dailyQuestTarget.
			if (questProgress[i] == dailyQuestTarget && !questClaimed[i]) {
				questCount++;
			}
		}
		if (questCount > 0) {
			dailyQuestBadge.setVisibility(View.VISIBLE);
			dailyQuestBadge.setText(String.valueOf(questCount));
		} else {
			dailyQuestBadge.setVisibility(View.INVISIBLE);
		}
	}

	private void bindClickListeners() {
		// The 23 views here all share menuClickListener; a view not registered here never reaches
		// it.
		findViewById(R.id.btnLeaderboard).setOnClickListener(menuClickListener);
		findViewById(R.id.btninvitefriend).setOnClickListener(menuClickListener);
		findViewById(R.id.btnHelp).setOnClickListener(menuClickListener);
		findViewById(R.id.btnSettings).setOnClickListener(menuClickListener);
		findViewById(R.id.roundspinner).setOnClickListener(menuClickListener);
		findViewById(R.id.ivuserProfile).setOnClickListener(menuClickListener);
		findViewById(R.id.frmUinfo).setOnClickListener(menuClickListener);
		findViewById(R.id.imgClassic).setOnClickListener(menuClickListener);
		findViewById(R.id.imgSolo).setOnClickListener(menuClickListener);
		findViewById(R.id.imgSuicide).setOnClickListener(menuClickListener);
		findViewById(R.id.imgWhiz).setOnClickListener(menuClickListener);
		findViewById(R.id.imgMirror).setOnClickListener(menuClickListener);
		findViewById(R.id.imgMinigames).setOnClickListener(menuClickListener);
		findViewById(R.id.imgShop).setOnClickListener(menuClickListener);
		findViewById(R.id.btnFreeCoins).setOnClickListener(menuClickListener);
		findViewById(R.id.btnRateUs).setOnClickListener(menuClickListener);
		findViewById(R.id.btnDailyQuests).setOnClickListener(menuClickListener);
		findViewById(R.id.btnAchievements).setOnClickListener(menuClickListener);
		findViewById(R.id.btnShareGame).setOnClickListener(menuClickListener);
		findViewById(R.id.btnMoreGames).setOnClickListener(menuClickListener);
		findViewById(R.id.btnSpecialOffer).setOnClickListener(menuClickListener);
		findViewById(R.id.frmChipsStore).setOnClickListener(menuClickListener);
		findViewById(R.id.frmDiamondsStore).setOnClickListener(menuClickListener);
	}

	// Show the rate dialog on every fifth launch until the game is rated
	private void updateRateCounter() {
		// The counter climbs by one per launch. When it reads 5, the dialog shows and the count
		// goes back to 0, so starting from 0 it shows on the sixth launch. Once setRated(true) is
		// stored, the counter keeps rising past 5 and the dialog is not shown again.
		if (GamePreferences.getRatePromptCount() == 5 && !GamePreferences.isRated()) {
			showRateDialog(HomeScreen.this, false);
			GamePreferences.setRatePromptCount(0);
		} else {
			GamePreferences.setRatePromptCount(GamePreferences.getRatePromptCount() + 1);
		}
	}

	// Daily login reward
	private void checkDailyLogin() {
		// Two paths. A reward already granted but not collected is shown again; otherwise the
		// saved date is compared with today. The first test compares only the day of month with
		// getSavedDayOfMonth(), so the same day number in another month also matches. onStop and
		// onDestroy overwrite the saved date with the current one, so it is the last day this
		// screen stopped, not the day the reward was granted.
		Calendar currentDate = Calendar.getInstance();
		// Reward already granted today but not collected: show it again
		if (GamePreferences.isDailyRewardGranted() && GamePreferences.getSavedDayOfMonth() == currentDate.get(Calendar.DATE)) {
			// Marks that a reward dialog opened this launch, so the low-balance special offer is
			// skipped.
			dailyRewardShown = true;
			// Re-showing passes the stored day minus one and the saved date, while a new grant
			// passes the stored day and today's date.
			new DailyBonusDialog(HomeScreen.this, GamePreferences.getDailyBonusDay() - 1,
					GamePreferences.getSavedDayOfMonth(), GamePreferences.getSavedMonth(),
					GamePreferences.getSavedYear());
		} else {
			// Compute day-of-year flow decisions
			int currentDayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH);
			int currentMonth = currentDate.get(Calendar.MONTH);
			int year = currentDate.get(Calendar.YEAR);
			int currentDay = currentDate.get(Calendar.DAY_OF_YEAR);

			int savedDate = GamePreferences.getSavedDayOfMonth();
			int savedMonth = GamePreferences.getSavedMonth();
			int savedYear = GamePreferences.getSavedYear();

			// The previous day of year is read before it is overwritten just below; all later
			// checks use this old value.
			int lastDay = GamePreferences.getDayOfYear();

			GamePreferences.setDayOfYear(currentDay);
			int nextDay = lastDay + 1;
			// The next-day flag is cleared only when today is exactly one day after the stored day
			// of year.
			if (currentDay == nextDay && GamePreferences.isNextDayFlag()) {
				GamePreferences.setNextDayFlag(false);
			}
			if ((currentDay != lastDay || currentDate.getActualMaximum(Calendar.DAY_OF_YEAR) != lastDay || currentDay != 1)
					&& !GamePreferences.isNextDayFlag()) {
				GamePreferences.setBonusBlocked(false);
			}
			// Reduces to: not blocked, and today falls after the saved date, whether a later day
			// in the same month and year, a later month in the same year, or a later year.
			if (!GamePreferences.isBonusBlocked() && (currentDayOfMonth > savedDate && currentMonth == savedMonth && year == savedYear
					|| (currentDayOfMonth <= savedDate || currentDayOfMonth > savedDate) && currentMonth > savedMonth && year == savedYear
					|| (currentDayOfMonth <= savedDate || currentDayOfMonth > savedDate)
					&& (currentMonth < savedMonth || currentMonth >= savedMonth) && year > savedYear)) {
				// Sets the share-reward flag that grantAdReward later pays, together with the
				// granted flag that the re-show path checks.
				GamePreferences.setShareRewardPending(true);
				GamePreferences.setDailyRewardGranted(true);
				// Resets the streak unless today is the day after the stored day of year.
				// getActualMaximum(Calendar.DAY_OF_YEAR) is this year's length (365 or 366). When
				// the stored day equals that length and today is day 1, the year wrap also keeps
				// the streak. Example: stored 120, today 121 keeps it; today 123 starts
				// again at day 0.
				if (currentDay != nextDay && (currentDate.getActualMaximum(Calendar.DAY_OF_YEAR) != lastDay || currentDay != 1)) {
					GamePreferences.setDailyBonusDay(0);
				}
				dailyRewardShown = true;
				new DailyBonusDialog(HomeScreen.this, GamePreferences.getDailyBonusDay(),
						currentDayOfMonth, currentMonth, year);
				// Daily quests reset whenever a new reward is granted, not at midnight.
				resetDailyQuests();
			}
		}
	}

	private void showSpecialOfferIfLow() {
		// Offer the special bundle automatically if the player is low on coins
		if (GamePreferences.getCoins() < 10000L) {
			// The flag lets message 40 show the free-coin dialog once afterwards.
			specialOfferPending = true;
			startActivity(new Intent(HomeScreen.this, SpecialOffer.class));
			overridePendingTransition(R.anim.outdown, 0);
		}
	}

	/**
	 * One-time UI/layout setup: background, HUD, badges, game buttons and footer.
	 */
	private void layoutHomeScreen() {
		// Assigned here rather than in the field declaration; every click handler depends on it.
		clickSoundManager = SoundManager.getInstance(getApplicationContext());
		((ImageView) findViewById(R.id.imgBg)).setImageBitmap(
				GameUtils.decodeScaledBitmap(getResources(), R.drawable.bg_home, GameUtils.screenHeight / 2, GameUtils.screenWidth / 2));

		int height = GameUtils.scaleWidth(93);
		FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.imgBase).getLayoutParams();
		frameLayoutParams.height = height;
		// Example: height 186 gives a 1060 wide base with top margin 230 and right margin 100.
		frameLayoutParams.width = (height * 530) / 93;
		frameLayoutParams.topMargin = (height * 115) / 93;
		frameLayoutParams.rightMargin = (height * 50) / 93;
		((FrameLayout.LayoutParams) findViewById(R.id.imgBase).getLayoutParams()).bottomMargin = GameUtils.scaleWidth(10);
		height = GameUtils.scaleWidth(72);
		((FrameLayout.LayoutParams) findViewById(R.id.lltoplayout).getLayoutParams()).height = height;
		int userInfoHeight = GameUtils.scaleWidth(59);
		LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmUinfo).getLayoutParams();
		linearLayoutParams.height = userInfoHeight;
		// Example: userInfoHeight 118 gives a 314 wide user panel with a 10 left margin.
		linearLayoutParams.width = (userInfoHeight * 157) / 59;
		linearLayoutParams.leftMargin = (userInfoHeight * 5) / 59;
		int profileSize = GameUtils.scaleWidth(52);
		frameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.ivuserProfile).getLayoutParams();
		frameLayoutParams.height = profileSize;
		frameLayoutParams.width = profileSize;
		frameLayoutParams.leftMargin = (profileSize * 2) / 52;
		frameLayoutParams.topMargin = (profileSize * 1) / 52;
		userInfoHeight = GameUtils.scaleWidth(59);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frmUserProfile).getLayoutParams();
		layoutParams.leftMargin = (userInfoHeight * 6) / 59;
		layoutParams.width = (userInfoHeight * 55) / 59;
		int usernameHeight = GameUtils.scaleWidth(16);
		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.tvUsername).getLayoutParams();
		layoutParams2.height = usernameHeight;
		layoutParams2.bottomMargin = (usernameHeight * 6) / 16;
		TextView usernameText = findViewById(R.id.tvUsername);
		GameUtils.applyTextStyle(10, usernameText);
		GameUtils.enableMarquee(usernameText);
		int levelHeight = GameUtils.scaleWidth(15);
		FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLevel).getLayoutParams();
		layoutParams3.height = levelHeight;
		layoutParams3.topMargin = (levelHeight * 9) / 15;
		((TextView) findViewById(R.id.tvUserLevel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(10));
		((TextView) findViewById(R.id.tvUserLevel)).setTypeface(GamePreferences.typeface);
		((FrameLayout.LayoutParams) findViewById(R.id.frm_levelUp).getLayoutParams()).topMargin = GameUtils.scaleWidth(17);
		int height6 = GameUtils.scaleWidth(7);
		FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) findViewById(R.id.progressBar).getLayoutParams();
		// Example: height6 14 gives a 94 wide progress bar with margins 10 left and 4 top.
		layoutParams4.width = (height6 * 47) / 7;
		layoutParams4.height = height6;
		layoutParams4.leftMargin = (height6 * 5) / 7;
		layoutParams4.topMargin = (height6 * 2) / 7;
		int height7 = GameUtils.scaleWidth(15);
		FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) findViewById(R.id.imgStar).getLayoutParams();
		layoutParams5.height = height7;
		layoutParams5.width = height7;
		height7 = GameUtils.scaleWidth(40);
		linearLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmChipsStore).getLayoutParams();
		// Store frames share one pattern: width is 145 design units per 40 (or 41) of height.
		linearLayoutParams.width = (height7 * 145) / 40;
		linearLayoutParams.rightMargin = (height7 * 5) / 40;
		linearLayoutParams.height = height7;

		int balanceHeight = GameUtils.scaleWidth(23);
		FrameLayout.LayoutParams layoutParams6 = (FrameLayout.LayoutParams) findViewById(R.id.tvUserCoin).getLayoutParams();
		layoutParams6.width = (balanceHeight * 68) / 23;
		layoutParams6.height = balanceHeight;
		layoutParams6.bottomMargin = (balanceHeight * 1) / 23;
		TextView coinText = findViewById(R.id.tvUserCoin);
		coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(15));
		coinText.setTypeface(GamePreferences.typeface);
		height7 = GameUtils.scaleWidth(41);
		linearLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmDiamondsStore).getLayoutParams();
		linearLayoutParams.width = (height7 * 145) / 41;
		linearLayoutParams.height = height7;

		balanceHeight = GameUtils.scaleWidth(23);
		layoutParams6 = (FrameLayout.LayoutParams) findViewById(R.id.tvUserDiamond).getLayoutParams();
		layoutParams6.width = (balanceHeight * 68) / 23;
		layoutParams6.height = balanceHeight;
		layoutParams6.bottomMargin = (balanceHeight * 1) / 23;
		TextView diamondText = findViewById(R.id.tvUserDiamond);
		diamondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(15));
		diamondText.setTypeface(GamePreferences.typeface);

		int buttonHeight = GameUtils.scaleWidth(37);
		LinearLayout.LayoutParams linearLayoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.btnLeaderboard).getLayoutParams();
		linearLayoutParams2.width = (buttonHeight * 52) / 37;
		linearLayoutParams2.height = buttonHeight;
		GameUtils.applyTextStyle(11, (TextView) findViewById(R.id.txtLeader));
		LinearLayout.LayoutParams inviteParams = (LinearLayout.LayoutParams) findViewById(R.id.btninvitefriend).getLayoutParams();
		inviteParams.height = buttonHeight;
		inviteParams.width = buttonHeight;
		GameUtils.applyTextStyle(11, (TextView) findViewById(R.id.txtInvite));
		linearLayoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.btnSettings).getLayoutParams();
		linearLayoutParams2.width = (buttonHeight * 34) / 37;
		linearLayoutParams2.height = buttonHeight;
		GameUtils.applyTextStyle(11, (TextView) findViewById(R.id.txtSetting));

		((FrameLayout.LayoutParams) findViewById(R.id.llCenterGameButtons).getLayoutParams()).bottomMargin = GameUtils.scaleWidth(10);
		buttonHeight = GameUtils.scaleWidth(189);
		linearLayoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.imgClassic).getLayoutParams();
		linearLayoutParams2.width = (buttonHeight * 155) / 189;
		linearLayoutParams2.height = buttonHeight;
		// A negative margin pulls the next button over this one. Example: 378 gives -12.
		linearLayoutParams2.rightMargin = (buttonHeight * -6) / 189;

		buttonHeight = GameUtils.scaleWidth(93);
		linearLayoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.imgSolo).getLayoutParams();
		linearLayoutParams2.width = (buttonHeight * 160) / 93;
		// Solo overlaps the classic button by 8 design units on the left.
		linearLayoutParams2.leftMargin = (buttonHeight * -8) / 93;
		linearLayoutParams2.bottomMargin = (buttonHeight * 3) / 93;
		linearLayoutParams2.height = buttonHeight;
		linearLayoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.imgSuicide).getLayoutParams();
		linearLayoutParams2.width = (buttonHeight * 148) / 93;
		linearLayoutParams2.height = buttonHeight;
		linearLayoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.imgWhiz).getLayoutParams();
		linearLayoutParams2.width = (buttonHeight * 148) / 93;
		linearLayoutParams2.height = buttonHeight;
		linearLayoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.imgMirror).getLayoutParams();
		linearLayoutParams2.width = (buttonHeight * 148) / 93;
		linearLayoutParams2.bottomMargin = (buttonHeight * 3) / 93;
		linearLayoutParams2.height = buttonHeight;
		((LinearLayout.LayoutParams) findViewById(R.id.lin).getLayoutParams()).rightMargin = GameUtils.scaleWidth(25);
		buttonHeight = GameUtils.scaleWidth(60);
		linearLayoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.imgShop).getLayoutParams();
		linearLayoutParams2.width = (buttonHeight * 90) / 60;
		linearLayoutParams2.height = buttonHeight;
		buttonHeight = GameUtils.scaleWidth(62);
		linearLayoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.imgMinigames).getLayoutParams();
		linearLayoutParams2.width = (buttonHeight * 90) / 62;
		linearLayoutParams2.topMargin = linearLayoutParams2.bottomMargin = (buttonHeight * 2) / 62;
		linearLayoutParams2.height = buttonHeight;
		buttonHeight = GameUtils.scaleWidth(70);
		linearLayoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.btnFreeCoins).getLayoutParams();
		linearLayoutParams2.width = buttonHeight;
		linearLayoutParams2.height = buttonHeight;
		buttonHeight = GameUtils.scaleWidth(14);
		layoutParams3 = (FrameLayout.LayoutParams) findViewById(R.id.tvFreeCoins).getLayoutParams();
		layoutParams3.height = buttonHeight;
		layoutParams3.bottomMargin = (buttonHeight * 3) / 14;
		GameUtils.applyTextStyle(12, (TextView) findViewById(R.id.tvFreeCoins));
		((FrameLayout.LayoutParams) findViewById(R.id.llfooter).getLayoutParams()).leftMargin = GameUtils.scaleWidth(10);
		((FrameLayout.LayoutParams) findViewById(R.id.imgBgfooter).getLayoutParams()).height = GameUtils.scaleWidth(36);
		((FrameLayout.LayoutParams) findViewById(R.id.llBottomLeftLayer).getLayoutParams()).rightMargin = GameUtils.scaleWidth(30);
		int spinnerHeight = GameUtils.scaleWidth(100);
		FrameLayout.LayoutParams frameLayoutParams2 =
				(FrameLayout.LayoutParams) findViewById(R.id.spinner_main).getLayoutParams();
		frameLayoutParams2.width = (spinnerHeight * 94) / 100;
		frameLayoutParams2.height = spinnerHeight;
		frameLayoutParams2.bottomMargin = (spinnerHeight * -10) / 100;

		int roundSpinnerSize = GameUtils.scaleWidth(74);
		FrameLayout.LayoutParams layoutParams14 =
				(FrameLayout.LayoutParams) findViewById(R.id.roundspinner).getLayoutParams();
		layoutParams14.height = roundSpinnerSize;
		layoutParams14.width = roundSpinnerSize;
		layoutParams14.topMargin = (roundSpinnerSize * 3) / 74;
		int spinButtonHeight = GameUtils.scaleWidth(35);
		FrameLayout.LayoutParams layoutParams15 =
				(FrameLayout.LayoutParams) findViewById(R.id.btn_spin).getLayoutParams();
		layoutParams15.width = (spinButtonHeight * 31) / 35;
		layoutParams15.height = spinButtonHeight;
		layoutParams15.topMargin = (spinButtonHeight * 2) / 35;
		// btn_spin takes no taps; the spinner screen is opened through roundspinner's listener.
		findViewById(R.id.btn_spin).setClickable(false);

		dailyQuestBadge = findViewById(R.id.tvDailyQuests);
		achievementBadge = findViewById(R.id.tvAchievements);

		TextView[] badges = {dailyQuestBadge, achievementBadge};

		int badgeSize = GameUtils.scaleWidth(22);

		// Both badges start empty and invisible; updateBadges, run from onResume, shows them when
		// counts are nonzero.
		for (TextView badge : badges) {
			badge.setText("");
			badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(12));
			badge.setTypeface(GamePreferences.typeface);
			RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams) badge.getLayoutParams();
			badgeParams.width = (badgeSize * 27) / 22;
			badgeParams.height = badgeSize;
			badgeParams.topMargin = (badgeSize * -5) / 22;
			badgeParams.rightMargin = (badgeSize * -10) / 22;
			badge.setPadding(GameUtils.scaleWidth(5), 0, 0, GameUtils.scaleWidth(1));
			badge.setVisibility(View.INVISIBLE);
		}

		int bottomButtonSize = GameUtils.scaleWidth(59);
		RelativeLayout.LayoutParams bottomRowParams = (RelativeLayout.LayoutParams)
				findViewById(R.id.btnRateUs).getLayoutParams();
		bottomRowParams.height = bottomButtonSize;
		bottomRowParams.width = (bottomButtonSize * 55) / 59;
		bottomRowParams.bottomMargin = (bottomButtonSize * 3) / 59;

		// One LayoutParams object is set on these five buttons as well, so all six share it, and a
		// later change to one changes them all.
		findViewById(R.id.btnDailyQuests).setLayoutParams(bottomRowParams);
		findViewById(R.id.btnAchievements).setLayoutParams(bottomRowParams);
		findViewById(R.id.btnShareGame).setLayoutParams(bottomRowParams);
		findViewById(R.id.btnMoreGames).setLayoutParams(bottomRowParams);
		findViewById(R.id.btnSpecialOffer).setLayoutParams(bottomRowParams);

		TextView[] footerLabels = new TextView[]{
				findViewById(R.id.txtAchiement),findViewById(R.id.txtQuest),
				findViewById(R.id.txtSharegame),findViewById(R.id.txtRateUs),
				findViewById(R.id.txtOffer),findViewById(R.id.txtMoreGame)
		};

		// Same 10-unit text style for all six footer labels.
		for (TextView label : footerLabels) {
			GameUtils.applyTextStyle(10, label);
		}

		((FrameLayout.LayoutParams) findViewById(R.id.frmcoinsPlay).getLayoutParams()).topMargin = GameUtils.scaleWidth(40);
		height6 = GameUtils.scaleWidth(165);
		layoutParams4 = (FrameLayout.LayoutParams) findViewById(R.id.imgGlow).getLayoutParams();
		layoutParams4.height = height6;
		layoutParams4.width = (height6 * 202) / 165;
		layoutParams4.bottomMargin = (height6 * 25) / 165;
	}

	/**
	 * Offer a rewarded ad that starts automatically after a short countdown.
	 */
	private void showWatchAdDialog() {
			// The offer needs all three: a loaded rewarded ad, a network connection, and no
			// ad-free purchase.
			if (GamePreferences.getInstance().helper.isRewardedLoaded() && GamePreferences.isNetworkAvailable(HomeScreen.this)
					&& !GamePreferences.isAdFree()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(HomeScreen.this, R.style.Theme_AppCompat_Light_Dialog));
				builder.setTitle(getResources().getString(R.string.hsWatchAD)).setCancelable(false).setMessage(getResources().getString(R.string.hsWatchadtoget)).setIcon(R.mipmap.ic_ad).setPositiveButton(getResources().getString(R.string.hs_TextYES), (DialogInterface.OnClickListener) null).setNegativeButton(getResources()
								.getString(R.string.hs_NoThanks),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// No Thanks shares the lastClickTime window with menu taps, with a
								// 700 ms threshold here.
								if (SystemClock.elapsedRealtime() - lastClickTime < 700)
									return;
								lastClickTime = SystemClock.elapsedRealtime();
								SoundManager.getInstance(HomeScreen.this).playSound(SoundManager.soundButtonClick);
								dialog.dismiss();
							}
						});
				final AlertDialog dialog = builder.create();

				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
						// The positive button starts unclickable and grey; the ad opens by itself
						// when the 4 s countdown ends, not by tapping.
						final Button positive = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
						positive.setClickable(false);
						positive.setTextColor(Color.parseColor("#A3A3A3"));
						pendingInterstitial = false;
						// The label counts down whole seconds; the ad starts only from onFinish.
						new CountDownTimer(4000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								int seconds = (int) ((millisUntilFinished / 1000) % 60);
								positive.setText(getResources().getString(R.string.hs_AdStart)
										+ String.format(" %02d", seconds));
							}

							@Override
							public void onFinish() {
								// If the player dismissed the dialog with No Thanks first, the
								// check fails and no ad starts.
								if (((AlertDialog) dialogInterface).isShowing()) {
									dialogInterface.dismiss();
									// pendingInterstitial was cleared when the dialog showed. If it is
									// set again before the countdown ends, or GameUtils.rewardFlag
									// is set, no ad is shown.
									if (pendingInterstitial || GameUtils.rewardFlag) return;
									GamePreferences.getInstance().helper.showRewarded(new AdCallback() {
										@Override
										public void onRewarded() {
											super.onRewarded();
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// A completed rewarded ad credits 100 coins through
													// the floating label on the UI thread.
													animateCoinDelta(100L, false);
												}
											});
										}
									});
								}
							}
						}.start();
					}
				});
				// Same focus trick as in showResumeDialog, so showing the dialog keeps the
				// immersive flags.
				if (!isFinishing() && !dialog.isShowing()) {
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					dialog.show();
					dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					overridePendingTransition(R.anim.outdown, 0);
				}
			}
	}

	// ================= Lifecycle =================

	@Override
	protected void onStart() {
		super.onStart();
		// Each start registers the update listener again, since onStop removes it.
		Log.d(logTag, "onStart: ");
		// onStop unregisters the update listener, so each start registers it again.
		if (appUpdateManager != null) appUpdateManager.registerListener(installStateListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Background sound stops whenever the menu leaves view; onResume restarts it.
		SoundManager.stopBackgroundService(this);
		Log.d(logTag, "onStop: ");
		// Stores today's date, which checkDailyLogin compares against on the next launch.
		saveCurrentDate();
		if (appUpdateManager != null) {
			appUpdateManager.unregisterListener(installStateListener);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(logTag, "onDestroy: ");
		// Clears the static instance, so getInstance() returns null from here on.
		instance = null;
		saveCurrentDate();
		// The countdowns run on while the menu is behind another screen, and end with it.
		if (freeCoinsTimer != null) freeCoinsTimer.cancel();
		if (freeDiamondTimer != null) freeDiamondTimer.cancel();
		// The rate dialog is dismissed so it does not outlive this activity.
		if (rateDialog != null) rateDialog.dismiss();
		pendingRewardDialog = false;
		// Destroys the shared ads helper; the next onCreate creates a new one.
		if (GamePreferences.getInstance().helper != null) GamePreferences.getInstance().helper.destroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only on gaining focus, and from Android 4.4, the immersive flags are applied again, for
		// example after a dialog closes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	@Override
	public void onBackPressed() {

		// While the room container is visible, Back does nothing; the close controls must be used.
		if (findViewById(R.id.lin_room).getVisibility() == View.VISIBLE) {

			return;

		}
		// Online, one time in three shows cross-promotion; otherwise a loaded interstitial picks
		// the ad exit popup, else the plain exit popup.
		if (GamePreferences.isNetworkAvailable(HomeScreen.this) && new Random().nextInt(3) == 0) {
			new CrossPromoDialog(HomeScreen.this, false);
		} else if (GamePreferences.getInstance().helper.isInterstitialLoaded() && !GamePreferences.isAdFree() && GamePreferences.isNetworkAvailable(this)) {
			new ExitPopupDialog(HomeScreen.this, DialogType.EXIT, getString(R.string._TextConfimationToCloseHomescreen), getString(R.string._TextQuit), getString(R.string._TextKeepPlaying), 6);
		} else {
			new AlertPopupDialog(HomeScreen.this, DialogType.EXIT, getString(R.string._TextConfimationToCloseHomescreen), getString(R.string._TextYES), getString(R.string._TextNO), 6);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The ad library is told about pause here and about resume in onResume.
		IronSource.onPause(this);
		Log.d(logTag, "onPause: ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same duplicate-process check as in onCreate; a redirect skips every step below.
		if (redirectIfDuplicateTask()) return;
		Log.d(logTag, "onResume: ");
		try { SoundManager.restartBackgroundService(this); } catch (Exception e) { e.printStackTrace(); }

		// Clearing this ends the auto-enter chain once the player returns from Playing, so menu
		// taps work again.
		autoEnterRoom = false;
		IronSource.onResume(this);
		// Resuming makes this instance the static one again.
		instance = this;

		// Refreshes avatar, level, balances and badges before any popup opens over them.
		updateUserDisplay();

		// Game over (no money) -> ask to rebuy if desired
		if (GameUtils.isPaused) {
			// GameUtils.isPaused is consumed here: cleared, then the out-of-coins popup shows
			// once.
			bonusDialogShowing = false;
			GameUtils.isPaused = false;
			new AlertPopupDialog(HomeScreen.this, DialogType.OUT_OF_COINS, "You don't have enough coins,Let's purchase and continue", "Cancel ", "Buy coins", 10);
		}

		// After a finished game, show an interstitial and then the result
		if (pendingGameResult) {
			// Marks a result dialog as expected; message 34 clears it later.
			bonusDialogShowing = true;
			GamePreferences.setHasSavedGame(false);
			pendingGameResult = false;
			showAdThenCallback(new AdCompletionCallback() {
				@Override
				public void onComplete() {
					long result = HomeScreen.gameResultCoins;
					// lastGameResult is updated even for a zero result, in which case no result
					// dialog appears.
					GameUtils.lastGameResult = result;
					if (result != 0) {
						// Positive result → congratulations; else encouragement
						new WinScreenDialog(HomeScreen.this, (result > 0)
								? "Congratulations" : "Ohhno", result);
					}
				}
			});
		}

		// Pending level-up reward
		if (GamePreferences.isLevelUpRewardPending() && levelUpDialog == null) {
			// levelUpDialog stays set while the dialog is open, so repeated onResume calls do not
			// stack a second level-up dialog. It is cleared on collect or after the double-reward
			// ad.
			levelUpShown = false;
			// Pays level times 100 coins. Example: level 7.25 pays 700, and updateUserDisplay
			// shows 25 on the progress bar.
			levelUpDialog = new LevelUpDialog(HomeScreen.this, LevelUpDialog.TYPE_LEVEL_STAR,
					(int) GamePreferences.getLevel() * 100, 0).setCollectListener(new RewardListener() {
				@Override
				public void onRewarded(LevelUpDialog dialog) {
					// The amount is recomputed from the level when collected, so a level change
					// while the dialog is open changes the payout.
					animateCoinDelta((int) GamePreferences.getLevel() * 100, false);
					GamePreferences.setLevelUpRewardPending(false);
					levelUpDialog = null;
					dialog.dismiss();
				}
			}).setDoubleListener(new RewardListener() {
				@Override
				public void onRewarded(LevelUpDialog dialog) {
					// Offline, the double option only shows a toast and the dialog stays open.
					if (GamePreferences.isNetworkAvailable(HomeScreen.this))
						showDoubleRewardAd(dialog);
					else
						Toast.makeText(HomeScreen.this, R.string._TextCrosscheckConnectivity, Toast.LENGTH_SHORT).show();
				}
			});
		}

		// Interstitial requested while this screen was in the background
		if (pendingInterstitial) {
			pendingInterstitial = false;
			// showAdThenCallback with null may still show the remove-ads popup after a watched ad.
			showAdThenCallback(null);
		}

		// Interstitial without callback
		if (pendingAdRefresh) {
			pendingAdRefresh = false;
			// Interstitial with no follow-up and no popup.
			GamePreferences.getInstance().helper.showInterstitial(null);
		}

		// Out of coins reported while away
		if (outOfCoinsPending) {
			outOfCoinsPending = false;
			bonusDialogShowing = false;
			// Same popup as the GameUtils.isPaused case, but triggered by message 38.
			new AlertPopupDialog(HomeScreen.this, DialogType.OUT_OF_COINS, "You don't have enough coins,Let's purchase and continue", "Cancel ", "Buy coins", 10);
		}

		// Offer a rewarded ad after returning from the store screens
		if (pendingRewardDialog && !GamePreferences.isAdFree()) {
			// Skipped for ad-free players, and then the flag stays set.
			pendingRewardDialog = false;
			showWatchAdDialog();
		}
	}

	// Show rewarded ad to double the level-up reward payload
	public void showDoubleRewardAd(final LevelUpDialog dialog) {
		// The ad path pays level × 200 and clears levelUpDialog and the pending flag itself.
		GameUtils.getInstance().showWatchAdDialog(HomeScreen.this,
				getResources().getString(R.string.hsWatchAdDoubleReward),
				getResources().getString(R.string.hsTitleLevelUp),
				new ActionCallback() {
					@Override
					public void onComplete() {
						// Clearing levelUpDialog lets a later pending level-up open a new dialog.
						levelUpDialog = null;
						dialog.dismiss();
						GamePreferences.setLevelUpRewardPending(false);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Double payout: level times 200. Example: level 7 pays 1400.
								animateCoinDelta((int) GamePreferences.getLevel() * 100 * 2, false);
							}
						});
					}
				});
	}

	// Refresh profile, level, coin/diamond labels and badges
	public void updateUserDisplay() {
		// The level label shows the integer part; the progress bar shows the fractional part times
		// 100.
		loadUserProfile((RoundedImageView) findViewById(R.id.ivuserProfile),
				(TextView) findViewById(R.id.tvUsername));
		((TextView) findViewById(R.id.tvUserLevel))
				.setText("LV: " + String.valueOf((int) GamePreferences.getLevel()));
		((ProgressBar) findViewById(R.id.progressBar))
				.setProgress((int) ((GamePreferences.getLevel() - (int) GamePreferences.getLevel()) * 100.0F));
		((TextView) findViewById(R.id.tvUserCoin))
				.setText(GameUtils.formatCompactNumber(false, GamePreferences.getCoins()));
		((TextView) findViewById(R.id.tvUserDiamond))
				.setText(GameUtils.formatCompactNumber(false, GamePreferences.getDiamonds()));
		updateBadges();
	}

	public void openScreen(Class<?> screenClass) {
		// Uses the application context and plays the same slide-in transition used by most menu
		// screens.
		startActivity(new Intent(getApplicationContext(), screenClass));
		overridePendingTransition(R.anim.outfromleft, 0);
	}
}
