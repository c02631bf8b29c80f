/*
 * Displays a four-seat, two-team spades scorecard and handles the bookkeeping when a game ends.
 * onCreate reads the launch extras and sizes the layout. populateScoreCard then records wins,
 * level and achievement progress from the teamWon flags, fills in seat pictures and names, binds
 * the score views and shows the latest row of scoreRows. The previous and next buttons page
 * through those rows via showRound and currentRound. Close, continue and exit leave the card,
 * either by posting a message to Playing.gameHandler, sometimes behind an interstitial, or by
 * returning to HomeScreen.
 */
package com.dorlario.spades;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.makeramen.roundedimageview.RoundedImageView;

import app.dialogs.LevelUpDialog;
import app.dialogs.RewardListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Activity that hosts the scorecard and acts as the single click listener for its five buttons;
 * clicks are told apart by comparing the clicked view with the stored button fields.
 */
public class ScoreCardDoublePlayer extends Activity implements View.OnClickListener {

    /**
     * Set to this at the end of onCreate and returned by getActivity, so it is still null while
     * populateScoreCard runs.
     */
    Activity activity;
    /**
     * Created in onCreate before updatePlayCounters runs, because requestInAppReview dereferences
     * it.
     */
    ReviewManager reviewManager;
    private Button exitButton;
    private Button continueButton;
    private Button previousRoundButton;
    private Button nextRoundButton;
    private Button closeButton;
    TextView roundValueView;
    /**
     * Read from the openFromButtonClick extra; when true, close simply finishes and the continue
     * and exit buttons keep their layout visibility.
     */
    private boolean openedFromButtonClick = false;
    /**
     * Indexed by team number. onCreate replaces it with the WinnerSeatIndex extra, which can be
     * null, and every use in this class checks for null before indexing it.
     */
    private boolean[] teamWon = {false, false};
    /**
     * Per-team score views, two entries each, filled by bindScoreViews at the indices held in
     * Playing.userTeam and Playing.opponentTeam.
     */
    TextView[] bidValueViews = new TextView[2];
    TextView[] madeValueViews = new TextView[2];
    TextView[] roundBagsValueViews = new TextView[2];
    TextView[] bonusesValueViews = new TextView[2];
    TextView[] roundPointsValueViews = new TextView[2];
    TextView[] tenBagPenaltyValueViews = new TextView[2];
    TextView[] totalBagValueViews = new TextView[2];
    TextView[] totalPointsValueViews = new TextView[2];
    /**
     * Per-seat views indexed 0 bottom, 1 left, 2 top, 3 right, the same order in which
     * Playing.players supplies pictures and names.
     */
    TextView[] seatBidViews = new TextView[4];
    TextView[] seatHandViews = new TextView[4];
    TextView[] seatBonusViews = new TextView[4];
    /**
     * Shared by the close, continue and exit handlers, so a click on any of them within 1500 ms of
     * an accepted click on another is also ignored.
     */
    private long lastClickTime = 0;
    /**
     * Index into scoreRows of the row on screen; the previous and next buttons move it by one
     * through showRound.
     */
    int currentRound = 0;

    /**
     * Starts the asynchronous Play review request; its task is handed to onReviewInfoReady when it
     * completes, whether or not it succeeded.
     */
    private void requestInAppReview() {
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> onReviewInfoReady(task));
    }

    /**
     * A stored pid of 0 counts as unset and never triggers a relaunch. When a nonzero stored pid
     * differs from the current process id, the task is finished and Splash is started, and the
     * true result tells the caller to stop its own setup.
     */
    private boolean relaunchIfProcessChanged() {
        if (GamePreferences.getPid() != 0 && GamePreferences.getPid() != android.os.Process.myPid()) {
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    /**
     * Sets the name first, then the avatar: either a drawable resource looked up by name, or an
     * image file whose path is the avatar name. The file is recompressed as JPEG at quality 20 and
     * scaled to a quarter of each side with integer division, so 801 by 600 pixels becomes 200 by
     * 150. Any exception or OutOfMemoryError is printed and swallowed, so the name may be set
     * while the picture keeps its layout image.
     */
    private void setUserPicAndName(ImageView iv, TextView tv) {
        try {
            tv.setText(GamePreferences.getUserName());

            if (GamePreferences.isAvatarDrawable()) {
                Drawable dr = getResources().getDrawable(getResources().getIdentifier(GamePreferences.getAvatarName(), "drawable", getPackageName()));
                // The image is only applied on API 16 and above; older devices keep the layout's
                // picture.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    iv.setImageDrawable(dr);
                }
            } else {
                Bitmap bm = BitmapFactory.decodeFile(GamePreferences.getAvatarName());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                byte[] bytearray = baos.toByteArray();
                Bitmap compressedBitmap = BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length);
                Bitmap resized = Bitmap.createScaledBitmap(compressedBitmap, (compressedBitmap.getWidth() / 4),
                        (compressedBitmap.getHeight() / 4), true);
                BitmapDrawable dr = new BitmapDrawable(getResources(), resized);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    iv.setImageDrawable(dr);
                }

            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before showRound, which writes into every entry of these arrays.
     */
    private void bindScoreViews() {

        // Team slots are indexed by Playing.userTeam and Playing.opponentTeam. The loop below
        // dereferences both slots, so these two must be distinct values in 0..1.
        bidValueViews[Playing.userTeam] = findViewById(R.id.tvBidValueUserTeamSC);
        madeValueViews[Playing.userTeam] = findViewById(R.id.tvMadeValueUserTeamSC);
        roundBagsValueViews[Playing.userTeam] = findViewById(R.id.tvRoundBagsValueUserTeamSC);
        bonusesValueViews[Playing.userTeam] = findViewById(R.id.tvBonusesValueUserTeamSC);
        roundPointsValueViews[Playing.userTeam] = findViewById(R.id.tvRoundPointsValueUserTeamSC);
        tenBagPenaltyValueViews[Playing.userTeam] = findViewById(R.id.tvTenBagPenaltyValueUserTeamSC);
        totalBagValueViews[Playing.userTeam] = findViewById(R.id.tvTotalBagValueUserTeamSC);
        totalPointsValueViews[Playing.userTeam] = findViewById(R.id.tvTotalPointsValueUserTeamSC);

        bidValueViews[Playing.opponentTeam] = findViewById(R.id.tvBidValueOppoTeamSC);
        madeValueViews[Playing.opponentTeam] = findViewById(R.id.tvMadeValueOppoTeamSC);
        roundBagsValueViews[Playing.opponentTeam] = findViewById(R.id.tvRoundBagsValueOppoTeamSC);
        bonusesValueViews[Playing.opponentTeam] = findViewById(R.id.tvBonusesValueOppoTeamSC);
        roundPointsValueViews[Playing.opponentTeam] = findViewById(R.id.tvRoundPointsValueOppoTeamSC);
        tenBagPenaltyValueViews[Playing.opponentTeam] = findViewById(R.id.tvTenBagPenaltyValueOppoTeamSC);
        totalBagValueViews[Playing.opponentTeam] = findViewById(R.id.tvTotalBagValueOppoTeamSC);
        totalPointsValueViews[Playing.opponentTeam] = findViewById(R.id.tvTotalPointsValueOppoTeamSC);

        // One pixel size from GameUtils.scaleWidth(15) is shared by every team and seat value
        // view.
        int textSize = GameUtils.scaleWidth(15);
        for (int i = 0; i < bidValueViews.length; i++) {
            bidValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            bidValueViews[i].setTypeface(GamePreferences.typeface);
            bidValueViews[i].setPadding(0, 0, 0, GameUtils.scaleWidth(1));

            madeValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            madeValueViews[i].setTypeface(GamePreferences.typeface);
            madeValueViews[i].setPadding(0, 0, 0, GameUtils.scaleWidth(1));

            roundBagsValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            roundBagsValueViews[i].setTypeface(GamePreferences.typeface);
            roundBagsValueViews[i].setPadding(0, 0, 0, GameUtils.scaleWidth(1));

            bonusesValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            bonusesValueViews[i].setTypeface(GamePreferences.typeface);
            bonusesValueViews[i].setPadding(0, 0, 0, GameUtils.scaleWidth(1));

            roundPointsValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            roundPointsValueViews[i].setTypeface(GamePreferences.typeface);
            roundPointsValueViews[i].setPadding(0, 0, 0, GameUtils.scaleWidth(1));

            tenBagPenaltyValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tenBagPenaltyValueViews[i].setTypeface(GamePreferences.typeface);
            tenBagPenaltyValueViews[i].setPadding(0, 0, 0, GameUtils.scaleWidth(1));

            totalBagValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            totalBagValueViews[i].setTypeface(GamePreferences.typeface);
            totalBagValueViews[i].setPadding(0, 0, 0, GameUtils.scaleWidth(1));

            totalPointsValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            totalPointsValueViews[i].setTypeface(GamePreferences.typeface);
            totalPointsValueViews[i].setPadding(0, 0, 0, GameUtils.scaleWidth(1));
        }

        seatBidViews[0] = findViewById(R.id.tvBottomBidSC);
        seatBidViews[2] = findViewById(R.id.tvTopBidSC);
        seatBidViews[1] = findViewById(R.id.tvLeftBidSC);
        seatBidViews[3] = findViewById(R.id.tvRightBidSC);

        seatHandViews[0] = findViewById(R.id.tvBottomHandSC);
        seatHandViews[2] = findViewById(R.id.tvTopHandSC);
        seatHandViews[1] = findViewById(R.id.tvLeftHandSC);
        seatHandViews[3] = findViewById(R.id.tvRightHandSC);

        seatBonusViews[0] = findViewById(R.id.tvBottomBonuseSC);
        seatBonusViews[2] = findViewById(R.id.tvTopBonuseSC);
        seatBonusViews[1] = findViewById(R.id.tvLeftBonuseSC);
        seatBonusViews[3] = findViewById(R.id.tvRightBonuseSC);

        // The bound is Playing.players.size() while the arrays hold four entries, so at most four
        // players are expected; showRound still writes all four entries whatever the player count.
        for (int i = 0; i < Playing.players.size(); i++) {
            seatBidViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            seatBidViews[i].setTypeface(GamePreferences.typeface);
            seatBidViews[i].setPadding(0, 0, 0, GameUtils.scaleWidth(0));

            seatHandViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            seatHandViews[i].setTypeface(GamePreferences.typeface);
            seatHandViews[i].setPadding(0, 0, 0, GameUtils.scaleWidth(0));

            seatBonusViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            seatBonusViews[i].setTypeface(GamePreferences.typeface);
            seatBonusViews[i].setPadding(0, 0, 0, GameUtils.scaleWidth(0));
        }
    }

    /**
     * Called from onCreate only when the user's team won.
     */
    private void updatePlayCounters() {
        // Prompts when the five summed counters total exactly 1; for a win in mode 0, 2, 3 or 4,
        // populateScoreCard has already added it to one of them.
        if (GamePreferences.getClassicWins() + GamePreferences.getNilCount() + GamePreferences.getVipWins()
                + GamePreferences.getWhizWins() + GamePreferences.getMirrorWins() == 1) {
            requestInAppReview();
        }

        // The review count cycles from 1 to 10. A call that finds 10 resets it to 1 and prompts,
        // and any other value is incremented, so a count of 9 reaches 10 silently and the next win
        // prompts. Both checks can request a review in the same call.
        if (GamePreferences.getAppReviewCount() == 10) {
            GamePreferences.setAppReviewCount(1);
            requestInAppReview();
        } else {
            GamePreferences.setAppReviewCount(GamePreferences.getAppReviewCount() + 1);
        }
    }

    /**
     * Runs once from onCreate after adjustLayoutSizes. The final calls to bindScoreViews and
     * showRound need the buttons and the round label, which are assigned earlier in this method.
     */
    private void populateScoreCard() {
        // The winner branch updates counters chosen by getSavedGameMode() and collects a message for
        // each record call that returns true. All messages are shown together afterwards.
        if (teamWon != null) {
            // The level is read once, before either branch, so each branch saves this value plus
            // its own increment.
            float level = GamePreferences.getLevel();
            if (teamWon[Playing.userTeam]) {
                ArrayList<String> messageTexts = new ArrayList<String>();
                // A saved mode of 1, or any value other than 0, 2, 3 and 4, adds to no win counter
                // here.
                if (GamePreferences.getSavedGameMode() == 0) {
                    GamePreferences.setClassicWins(GamePreferences.getClassicWins() + 1);

                } else if (GamePreferences.getSavedGameMode() == 2) {
                    GamePreferences.setVipWins(GamePreferences.getVipWins() + 1);

                } else if (GamePreferences.getSavedGameMode() == 3) {
                    GamePreferences.setWhizWins(GamePreferences.getWhizWins() + 1);

                } else if (GamePreferences.getSavedGameMode() == 4) {
                    GamePreferences.setMirrorWins(GamePreferences.getMirrorWins() + 1);
                }

                // A level of 1.0 saves 1.1 after a win and 1.05 after a loss.
                GamePreferences.saveLevel((float) (level + 0.1));
                // Each progress call receives the stored progress plus one, and the messages keep
                // the order of these calls.
                if (GamePreferences.updateAchievement1Progress((GamePreferences.getAchievement1Progress() + 1))) {
                    messageTexts.add("a-Welcome to Spades");
                }

                if (GamePreferences.updateTask1Progress((GamePreferences.getTask1Progress() + 1))) {
                    messageTexts.add("q-Partnership Games Won");
                }
                if (GamePreferences.updateAchievement5Progress((GamePreferences.getAchievement5Progress() + 1))) {
                    messageTexts.add("a-Partnership Games Won");
                }
                if (GamePreferences.updateAchievement2Progress((GamePreferences.getAchievement2Progress() + 1))) {
                    messageTexts.add("a-Three Game Row");
                }
                if (GamePreferences.updateAchievement3Progress((GamePreferences.getAchievement3Progress() + 1))) {
                    messageTexts.add("a-Five Game Row");
                }
                if (GamePreferences.updateAchievement4Progress((GamePreferences.getAchievement4Progress() + 1))) {
                    messageTexts.add("a-Ten Game Row");
                }
                GameUtils.showUnlockToasts(this, messageTexts);
            } else {
                // A loss sets the progress of achievements 2, 3 and 4 back to 0 unless they are
                // already completed, so their progress counts consecutive wins, while completed
                // ones keep their value.
                if (!GamePreferences.isAchievement2Completed()) {
                    GamePreferences.updateAchievement2Progress(0);
                }

                if (!GamePreferences.isAchievement3Completed()) {
                    GamePreferences.updateAchievement3Progress(0);
                }

                if (!GamePreferences.isAchievement4Completed()) {
                    GamePreferences.updateAchievement4Progress(0);
                }

                GamePreferences.saveLevel((float) (level + .05));

                // Player 0's balance is taken from the stored getCoins value.
                Playing.players.get(0).setCoins(GamePreferences.getCoins());

            }
            // Runs after either branch, so a pending level-up reward is offered after losses as
            // well as wins.
            offerDoubleReward();
        }

        // Seat 0 shows the local user's stored avatar and name; the other three seats use
        // avatarImageIds indexed by each player's image index.
        ImageView playerBottomImage = findViewById(R.id.ivUserBottomPic);
        TextView playerBottomName = findViewById(R.id.tvUserBottomName);
        setUserPicAndName(playerBottomImage, playerBottomName);

        ((RoundedImageView) findViewById(R.id.ivUserRightPic)).setImageResource(Playing.avatarImageIds[Playing.players.get(3).getImageIndex()]);
        ((RoundedImageView) findViewById(R.id.ivUserLeftPic)).setImageResource(Playing.avatarImageIds[Playing.players.get(1).getImageIndex()]);
        ((RoundedImageView) findViewById(R.id.ivUserTopPic)).setImageResource(Playing.avatarImageIds[Playing.players.get(2).getImageIndex()]);

        ((TextView) findViewById(R.id.tvUserLeftName)).setText(Playing.players.get(1).getName());
        ((TextView) findViewById(R.id.tvUserTopName)).setText(Playing.players.get(2).getName());
        ((TextView) findViewById(R.id.tvUserRightName)).setText(Playing.players.get(3).getName());

        ((TextView) findViewById(R.id.tvUserLeftName)).setSingleLine(true);
        ((TextView) findViewById(R.id.tvUserTopName)).setSingleLine(true);
        ((TextView) findViewById(R.id.tvUserRightName)).setSingleLine(true);
        ((TextView) findViewById(R.id.tvUserBottomName)).setSingleLine(true);

        roundValueView = findViewById(R.id.tvRoundValue);
        roundValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(14));
        roundValueView.setTypeface(GamePreferences.typeface);
        // showRound overwrites this at the end of the method; the text is the same because
        // showRound receives size minus one.
        roundValueView.setText("Round " + Playing.getInstance().scoreRows.size() + "/" + Playing.getInstance().scoreRows.size());

        previousRoundButton = findViewById(R.id.btnPriviousRound);
        previousRoundButton.setOnClickListener(this);
        nextRoundButton = findViewById(R.id.btnNextRound);

        GameUtils.gradientTextColor(16, nextRoundButton);
        nextRoundButton.setOnClickListener(this);
        continueButton = findViewById(R.id.btnContinueGame);
        continueButton.setOnClickListener(this);
        exitButton = findViewById(R.id.btnExitGame);
        exitButton.setOnClickListener(this);

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);
        // Close is shown either way. Continue and exit are toggled by isGameOver only when the card
        // was not opened from a button click.
        if (openedFromButtonClick) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            if (GamePreferences.isGameOver()) {
                continueButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
            } else {
                // When the game is not over, close is the only way off this card.
                exitButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
            }
        }

        bindScoreViews();
        // With an empty scoreRows this passes -1, which only updates the label, giving "Round
        // 0/0".
        showRound(Playing.getInstance().scoreRows.size() - 1);
    }

    /**
     * An unsuccessful request shows nothing and leaves reviewFlowShowing unchanged.
     */
    private void onReviewInfoReady(Task<ReviewInfo> task) {
        // The review flow is launched only when task.isSuccessful() holds and the activity is not
        // finishing, because launchReviewFlow needs a live activity.
        if (task.isSuccessful() && !isFinishing()) {
            GameUtils.reviewFlowShowing = Boolean.TRUE;
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
            // reviewFlowShowing stays TRUE while the flow is up. Both the completion and failure
            // listeners reset it to FALSE, so it is cleared on either outcome.
            flow.addOnCompleteListener(result -> {
                GameUtils.reviewFlowShowing = Boolean.FALSE;
            });

            flow.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    GameUtils.reviewFlowShowing = Boolean.FALSE;

                }
            });
        }
    }

    /**
     * On KitKat and above, applies GameUtils.IMMERSIVE_FLAGS and keeps them applied: whenever a
     * system UI change clears the fullscreen flag, the listener sets the flags again. On API 28
     * and above the window also opts out of the display cutout area, both now and on each
     * visibility change.
     */
    private void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                            }

                        }
                    });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    /**
     * Does nothing unless a level-up reward is pending. The dialog offers two ways to claim it:
     * collect pays the single reward at once, and double needs a network connection and pays
     * through showWatchAdDialog.
     */
    private void offerDoubleReward() {
        if (GamePreferences.isLevelUpRewardPending()) {
            // The cast applies to getLevel alone, before the multiply, so a level of 1.7 gives a
            // reward of 100.
            final LevelUpDialog dialog = new LevelUpDialog(this, LevelUpDialog.TYPE_LEVEL_STAR, (int) GamePreferences.getLevel() * 100, 0);
            dialog.setCollectListener(new RewardListener() {
                @Override
                public void onRewarded(LevelUpDialog dialog2) {
                    // Collecting adds the single reward to the getCoins value and clears the level-up reward
                    // flag, so this offer is not made again.
                    GamePreferences.setCoins(GamePreferences.getCoins() + (int) GamePreferences.getLevel() * 100);
                    GamePreferences.setLevelUpRewardPending(false);
                    dialog2.dismiss();
                }
            });
            dialog.setDoubleListener(new RewardListener() {
                @Override
                public void onRewarded(LevelUpDialog dialog1) {
                    // Without a network only a toast is shown here, and the pending flag stays
                    // set.
                    if (GamePreferences.isNetworkAvailable(ScoreCardDoublePlayer.this)) {
                        showWatchAdDialog(dialog1);

                    } else {
                        Toast.makeText(ScoreCardDoublePlayer.this, R.string._TextCrosscheckConnectivity, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Sizes the header, panels, pictures and buttons from GameUtils.scaleWidth values, and stores
     * this activity in GameUtils.activity, which onDestroy clears. Proportional sizes multiply
     * before dividing in integer arithmetic, so a scaled content height of 620 gives a width of
     * 620 * 530 / 310 = 1060.
     */
    @SuppressLint("WrongViewCast")
    private void adjustLayoutSizes() {
        GameUtils.activity = this;

        int height = GameUtils.scaleWidth(50);

        ((LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams()).height = height;
        ((FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams()).bottomMargin = GameUtils.scaleWidth(3);
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(30));
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);

        height = GameUtils.scaleWidth(43);
        ((FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams()).height = height;
        ((FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams()).width = height;
        ((FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams()).rightMargin = height * 15 / 43;

        ((LinearLayout.LayoutParams) findViewById(R.id.frm).getLayoutParams()).topMargin = GameUtils.scaleWidth(-8);

        height = GameUtils.scaleWidth(310);
        ((FrameLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams()).height = height;
        ((FrameLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams()).width = height * 530 / 310;

        int userPicSize = GameUtils.scaleWidth(47);
        ((LinearLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams()).height = userPicSize;
        ((LinearLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams()).width = userPicSize;

        // All three seats receive the same LayoutParams object as the bottom seat, so they share
        // one size, and changing those params later affects all four seats.
        findViewById(R.id.frmUserTop).setLayoutParams(findViewById(R.id.frmUserBottom).getLayoutParams());
        findViewById(R.id.frmUserLeft).setLayoutParams(findViewById(R.id.frmUserBottom).getLayoutParams());
        findViewById(R.id.frmUserRight).setLayoutParams(findViewById(R.id.frmUserBottom).getLayoutParams());

        height = GameUtils.scaleWidth(50);
        ((LinearLayout.LayoutParams) findViewById(R.id.icnRoundValue).getLayoutParams()).width = height * 94 / 50;
        ((LinearLayout.LayoutParams) findViewById(R.id.icnRoundValue).getLayoutParams()).height = height;

        TextView[] userTextViews = {findViewById(R.id.tvUserBottomName), findViewById(R.id.tvUserTopName),
                findViewById(R.id.tvUserLeftName), findViewById(R.id.tvUserRightName)};

        // The four name views must be AutofitTextView instances in the layout for these casts;
        // their text starts at scaled 14 and may shrink to scaled 9.
        for (int i = 0; i < 4; i++) {
            userTextViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(14));
            userTextViews[i].setTypeface(GamePreferences.typeface);
            userTextViews[i].setSelected(true);
            ((AutofitTextView) userTextViews[i]).getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(14));
            ((AutofitTextView) userTextViews[i]).getAutofitHelper().setMinTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(9));
        }

        findViewById(R.id.linRightInfo).setPadding(0, GameUtils.scaleWidth(5), 0, GameUtils.scaleWidth(5));
        findViewById(R.id.linLeftInfo).setPadding(0, GameUtils.scaleWidth(5), 0, GameUtils.scaleWidth(5));
        findViewById(R.id.linCenterInfo).setPadding(GameUtils.scaleWidth(5), GameUtils.scaleWidth(5), GameUtils.scaleWidth(5), GameUtils.scaleWidth(5));
        findViewById(R.id.linData).setPadding(GameUtils.scaleWidth(5), GameUtils.scaleWidth(5), GameUtils.scaleWidth(5), GameUtils.scaleWidth(5));

        // Previous gets a right margin and next an equal left margin of 305/45 of their size, and
        // both are raised by 60/45 of it; a size of 90 gives margins of 610 and 120.
        height = GameUtils.scaleWidth(45);
        ((FrameLayout.LayoutParams) findViewById(R.id.btnPriviousRound).getLayoutParams()).height = height;
        ((FrameLayout.LayoutParams) findViewById(R.id.btnPriviousRound).getLayoutParams()).width = height;
        ((FrameLayout.LayoutParams) findViewById(R.id.btnPriviousRound).getLayoutParams()).rightMargin = height * 305 / 45;
        ((FrameLayout.LayoutParams) findViewById(R.id.btnPriviousRound).getLayoutParams()).bottomMargin = height * 60 / 45;

        height = GameUtils.scaleWidth(45);
        ((FrameLayout.LayoutParams) findViewById(R.id.btnNextRound).getLayoutParams()).height = height;
        ((FrameLayout.LayoutParams) findViewById(R.id.btnNextRound).getLayoutParams()).width = height;
        ((FrameLayout.LayoutParams) findViewById(R.id.btnNextRound).getLayoutParams()).leftMargin = height * 305 / 45;
        ((FrameLayout.LayoutParams) findViewById(R.id.btnNextRound).getLayoutParams()).bottomMargin = height * 60 / 45;

        int heightExitButton = GameUtils.scaleWidth(50);
        ((FrameLayout.LayoutParams) findViewById(R.id.btnExitGame).getLayoutParams()).height = heightExitButton;
        ((FrameLayout.LayoutParams) findViewById(R.id.btnExitGame).getLayoutParams()).width = heightExitButton;

        int heightContinueButton = GameUtils.scaleWidth(50);
        ((FrameLayout.LayoutParams) findViewById(R.id.btnContinueGame).getLayoutParams()).height = heightContinueButton;
        ((FrameLayout.LayoutParams) findViewById(R.id.btnContinueGame).getLayoutParams()).width = heightContinueButton;

        int[] labels = {R.id.tvBidTextSC, R.id.tvMadeTextSC, R.id.tvRoundBagsTextSC, R.id.tvBonusesTextSC,
                R.id.tvRoundPointsTextSC, R.id.tvTenBagPenaltyTextSC, R.id.tvTotalBagTextSC, R.id.tvTotalPointsTextSC};

        // The bound of 8 matches the eight label ids in the array.
        for (int i = 0; i < 8; i++) {
            GameUtils.gradientTextColor(13, (TextView) findViewById(labels[i]));
            findViewById(labels[i]).setPadding(0, 0, 0, GameUtils.scaleWidth(0));
        }
    }

    /**
     * Within this class it is reached only after the network check. The watch-ad callback
     * dismisses the level-up dialog, plays the coin sound and clears the pending flag. If
     * onComplete never runs, the pending flag stays set and no coins are added.
     */
    public void showWatchAdDialog(final LevelUpDialog dialog) {

        GameUtils.getInstance().showWatchAdDialog(this, getResources().getString(R.string.hsWatchAdDoubleReward), getResources().getString(R.string.hsTitleLevelUp), new GoogleClasses.ActionCallback() {
            @Override
            public void onComplete() {
                dialog.dismiss();
                SoundManager.getInstance(ScoreCardDoublePlayer.this).playSound(SoundManager.soundCoinCollection);
                GamePreferences.setLevelUpRewardPending(false);
                // The coin credit is posted to the UI thread, so it can run after onComplete
                // returns; getLevel is read at that moment.
                ScoreCardDoublePlayer.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The doubled path adds twice the single reward, so a level of 2.4 adds
                        // 400.
                        GamePreferences.setCoins(GamePreferences.getCoins() + ((int) GamePreferences.getLevel() * 100 * 2));
                    }
                });
            }
        });
    }

    /**
     * Returns null until onCreate has finished populating the card.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Posts code as a Message to Playing.gameHandler, then finishes with the slide-out animation.
     * Any exception from posting is printed, and the activity finishes anyway.
     */
    void finishWithResult(int code) {
        try {
            Message message = new Message();
            message.what = code;
            Playing.gameHandler.postGameMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    /**
     * Callers keep round below scoreRows.size(); a negative round only updates the label. Both
     * buttons are first reset to shown, then hidden as needed: both when there is a single round,
     * next at the last round, otherwise previous at round 0 or below.
     */
    public void showRound(int round) {
        // Both arrows are reset to shown and enabled first, so a hide from an earlier call does
        // not carry over.
        currentRound = round;
        nextRoundButton.setEnabled(true);
        nextRoundButton.setClickable(true);
        nextRoundButton.setBackgroundResource(R.drawable.click_move_right);
        nextRoundButton.setVisibility(View.VISIBLE);
        previousRoundButton.setEnabled(true);
        previousRoundButton.setClickable(true);
        previousRoundButton.setBackgroundResource(R.drawable.click_move_left);
        previousRoundButton.setVisibility(View.VISIBLE);

        if (Playing.getInstance().scoreRows.size() == 1) {
            nextRoundButton.setEnabled(false);
            nextRoundButton.setClickable(false);
            nextRoundButton.setVisibility(View.INVISIBLE);
            previousRoundButton.setEnabled(false);
            previousRoundButton.setClickable(false);
            previousRoundButton.setVisibility(View.INVISIBLE);
        }

        // With 5 rows, round 4 hides next, round 0 hides previous and round 2 shows both. With a
        // single row, round 0 hides next here and the check above has already hidden previous.
        if (round >= Playing.getInstance().scoreRows.size() - 1) {
            nextRoundButton.setEnabled(false);
            nextRoundButton.setClickable(false);
            nextRoundButton.setVisibility(View.INVISIBLE);
        } else if (round <= 0) {
            previousRoundButton.setEnabled(false);
            previousRoundButton.setClickable(false);
            previousRoundButton.setVisibility(View.INVISIBLE);
        }

        // The label is 1-based, so round 0 of 3 reads "Round 1/3".
        roundValueView.setText("Round " + (round + 1) + "/" + Playing.getInstance().scoreRows.size());
        if (round >= 0) {
            for (int i = 0; i < bidValueViews.length; i++) {
                // Row values are read by team number, the same indices used when the views were
                // bound.
                bidValueViews[i].setText(Playing.getInstance().scoreRows.get(round).getBid(i) + "");
                madeValueViews[i].setText(Playing.getInstance().scoreRows.get(round).getMade(i) + "");
                roundBagsValueViews[i].setText(Playing.getInstance().scoreRows.get(round).getRoundBags(i) + "");
                bonusesValueViews[i].setText(Playing.getInstance().scoreRows.get(round).getBonuses(i) + "");
                roundPointsValueViews[i].setText(Playing.getInstance().scoreRows.get(round).getRoundPoints(i) + "");
                tenBagPenaltyValueViews[i].setText(Playing.getInstance().scoreRows.get(round).getTenBagPenalty(i) + "");
                totalBagValueViews[i].setText(Playing.getInstance().scoreRows.get(round).getTotalBags(i) + "");
                totalPointsValueViews[i].setText(Playing.getInstance().scoreRows.get(round).getTotalPoints(i) + "");
            }

            for (int i = 0; i < seatBidViews.length; i++) {
                seatBidViews[i].setText(Playing.getInstance().scoreRows.get(round).getSeatBid(i) + "");
                seatHandViews[i].setText(Playing.getInstance().scoreRows.get(round).getSeatHands(i) + "");
                seatBonusViews[i].setText(Playing.getInstance().scoreRows.get(round).getSeatBonus(i) + "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.soundButtonClick);
        if (v == closeButton) {
            if (!openedFromButtonClick) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // With no winner flags, the interstitial is requested and finish is called
                // straight away without waiting for its callback; message 23 is posted only from
                // that callback.
                if (teamWon == null) {
                    GamePreferences.getInstance().helper.showInterstitial(new GoogleClasses.AdCallback() {
                        @Override
                        public void onAdFinished(boolean success) {
                            super.onAdFinished(success);
                            try {
                                Message msg = new Message();
                                msg.what = 23;
                                Playing.gameHandler.postGameMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    finish();
                    overridePendingTransition(0, R.anim.intoright);
                } else {
                    // When the getCoins value is below Playing.bet, the activity finishes with
                    // code 38 and no interstitial is shown.
                    if (GamePreferences.getCoins() < Playing.bet) {
                        finishWithResult(38);
                    } else {
                        GamePreferences.getInstance().helper.showInterstitial(new GoogleClasses.AdCallback() {
                            @Override
                            public void onAdFinished(boolean success) {
                                super.onAdFinished(success);
                                try {
                                    Message msg = new Message();
                                    msg.what = 23;
                                    Playing.gameHandler.postGameMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        finish();
                        overridePendingTransition(0, R.anim.intoright);
                    }
                }
            } else {
                // When the card was opened from a button click, close skips the guard, the ad and
                // the message, and just finishes.
                finish();
                overridePendingTransition(0, R.anim.intoright);
            }
        } else if (v == continueButton) {
            // Continue repeats close's steps for a card not opened from a button click: the guard,
            // then message 23 behind an interstitial, or code 38 when coins are below Playing.bet.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if (teamWon == null) {
                GamePreferences.getInstance().helper.showInterstitial(new GoogleClasses.AdCallback() {
                    @Override
                    public void onAdFinished(boolean success) {
                        super.onAdFinished(success);
                        try {
                            Message msg = new Message();
                            msg.what = 23;
                            Playing.gameHandler.postGameMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                finish();
                overridePendingTransition(0, R.anim.intoright);
            } else {
                if (GamePreferences.getCoins() < Playing.bet) {
                    finishWithResult(38);
                } else {
                    GamePreferences.getInstance().helper.showInterstitial(new GoogleClasses.AdCallback() {
                        @Override
                        public void onAdFinished(boolean success) {
                            super.onAdFinished(success);
                            try {
                                Message msg = new Message();
                                msg.what = 23;
                                Playing.gameHandler.postGameMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    finish();
                    overridePendingTransition(0, R.anim.intoright);
                }
            }
        } else if (v == exitButton) {

            if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // Exit flags a pending result for HomeScreen and clears the saved game before going
            // there. FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeScreen forward and removes the
            // activities above it in the task.
            HomeScreen.pendingGameResult = true;

            GamePreferences.setHasSavedGame(false);

            Intent it = new Intent(this, HomeScreen.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            finish();
            overridePendingTransition(0, R.anim.intoright);
        } else if (v == previousRoundButton) {
            // The arrows have no click guard; showRound hides each arrow at its end of the rows,
            // so paging cannot go past the first or last row.
            showRound(currentRound - 1);
        } else if (v == nextRoundButton) {
            showRound(currentRound + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 only, this style is applied to the theme before super.onCreate, so the window
        // is created with it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        // If a relaunch was started, setup stops here before any layout is set, and every view
        // field stays null.
        if (relaunchIfProcessChanged()) {
            return;
        }
        setContentView(R.layout.layout_scorecardpartnership);
        // Both extras are read before populateScoreCard, which depends on them; teamWon is null
        // when the WinnerSeatIndex extra is absent.
        openedFromButtonClick = getIntent().getBooleanExtra("openFromButtonClick", false);
        teamWon = getIntent().getBooleanArrayExtra("WinnerSeatIndex");
        reviewManager = ReviewManagerFactory.create(this);

        // The order matters: sizes are set before populateScoreCard fills the views, and
        // reviewManager already exists before updatePlayCounters may use it.
        enableImmersiveMode();
        adjustLayoutSizes();
        populateScoreCard();
        activity = this;

        // The play counters and review prompt advance only when the user's team is marked as a
        // winner.
        if (teamWon != null && teamWon[Playing.userTeam]) {
            updatePlayCounters();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference that adjustLayoutSizes stored.
        GameUtils.activity = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also checked on resume; a mismatch finishes the task and opens Splash, and the returned
        // value is not used here.
        if (relaunchIfProcessChanged()) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The immersive flags are applied again each time the window regains focus, for example
        // after a dialog closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {

            getWindow().getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);

        }

    }

    /**
     * The override does nothing and does not call super, so Back is ignored and the card can only
     * be left through its buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
