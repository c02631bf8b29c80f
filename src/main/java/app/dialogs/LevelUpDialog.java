/*
 * Shows a reward dialog for a level-up or a coin, diamond or spin prize, animates it in and out,
 * and flies coin images to a counter on collect. The constructor builds the window and calls
 * setupViews, which sizes every view from scaled design units, picks what levelType shows, starts
 * playReveal and shows the dialog. A collect tap goes through CollectClickListener, which may call
 * spawnCoins and then playExit before the RewardListener is told. spawnCoins hands each coin to
 * scatterCoin, and the middle coin's scatter end sends all of them through flyCoinToTarget. The
 * coin list, coinCount and the offset tables are shared state read across these posted steps,
 * which all run through Handler delays and animation callbacks on the creating thread's looper.
 */
package app.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.spades.R;

import java.util.ArrayList;

import utility.Buttonstroke;
import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;

public class LevelUpDialog {
    /**
     * Codes passed as levelType; only TYPE_LEVEL_STAR, TYPE_COIN, TYPE_COIN_DIAM and TYPE_SPIN get
     * branches of their own in this class, and any other value takes the plain non-star path.
     */
    public static int TYPE_LEVEL_STAR = 1;
    public static int TYPE_BONUS = 3;
    public static int TYPE_GIFT = 4;
    public static int TYPE_COIN = 5;
    public static int TYPE_COIN_DIAM = 6;
    public static int TYPE_SPIN = 7;
    /**
     * Built in the constructor; every view lookup here and in CollectClickListener goes through
     * this window.
     */
    Dialog dialog;
    Activity activity;
    /**
     * Holds coinAmount; setupViews shows it and CollectClickListener credits it for coin and spin
     * types.
     */
    long amount;
    int levelType;
    final SoundManager soundPlayer;
    /**
     * Images made by the latest spawnCoins call; the delayed fly step reads them by index 0 to
     * coinCount - 1.
     */
    ArrayList<ImageView> coinViews = new ArrayList<>();
    /**
     * Must not exceed 10, the length of offsetX and offsetY, which are indexed by coin number.
     */
    int coinCount=10;
    /**
     * Runs the background's alpha fade at the end of the reveal.
     */
    AnimatorSet animatorSet = new AnimatorSet();
    Buttonstroke collectDoubleButton;
    Buttonstroke collectButton;
    /**
     * Builds, fills and shows the dialog in one step, so listeners are attached after it is
     * already on screen; diamondAmount is only used for display and is not stored.
     */
    public LevelUpDialog(Activity activity, int levelType, long coinAmount, int diamondAmount) {
        this.activity = activity;
        this.levelType = levelType;
        this.amount = coinAmount;

        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before setupViews, which finds every view by id in this
        // layout.
        dialog.setContentView(R.layout.layout_levelup);
        dialog.setCancelable(false);
        // Set before setupViews, whose reveal plays its sounds through this player.
        soundPlayer=SoundManager.getInstance( activity);
        setupViews(levelType, coinAmount,diamondAmount);
    }

    /**
     * A tap then runs the exit animation, may credit the balance, and only after the delays calls
     * onRewarded; does nothing if the layout has no collect button.
     */
    public LevelUpDialog setCollectListener(RewardListener listener) {
        if (collectButton != null) {
            collectButton.setOnClickListener(new CollectClickListener(this,listener));
        }
        return this;
    }

    /**
     * The double button reports at once, with no exit animation, credit or disabling; setupViews
     * sets it GONE for every type except TYPE_LEVEL_STAR.
     */
    public LevelUpDialog setDoubleListener(RewardListener listener) {
        if (collectDoubleButton != null) {
            collectDoubleButton.setOnClickListener(v -> listener.onRewarded(this));
        }
        return this;
    }

    /**
     * Only closes the window; it does nothing with animations or posted runnables still pending.
     */
    public void dismiss() {
        dialog.dismiss();
    }



    /**
     * Sizes views from scaled design units, fills in texts, picks what each type shows, starts the
     * reveal and shows the dialog if the activity allows it.
     */
    @SuppressLint("NewApi")
    private void setupViews(int levelType, long coinAmount, int diamondAmount) {
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlphaAnimation;

        ImageView backImg = dialog.findViewById(R.id.iv_levelUpBack);
        TextView txtCoin = dialog.findViewById(R.id.txtCoin);
        TextView txtDiamond = dialog.findViewById(R.id.txtDiam);
        collectButton = dialog.findViewById(R.id.btn_levelUpCollect);
        collectDoubleButton = dialog.findViewById(R.id.btn_levelUpCollectDouble);


        // Each size comes from scaleWidth of a design value, and margins keep the design ratio: if
        // scaleWidth(290) gave 580, bottomMargin would be 580 * 40 / 290 = 80. Integer division
        // truncates, so small results round down.
        int backSize = GameUtils.scaleWidth(290);
        FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams) backImg.getLayoutParams();
        backParams.height = backSize;
        backParams.width = backSize;
        backParams.bottomMargin = backSize * 40 / 290;

        int stackSize = GameUtils.scaleWidth(143);
        FrameLayout.LayoutParams stackParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.img_stack).getLayoutParams();
        stackParams.height = stackSize;
        // Width keeps a 188:143 ratio to the height.
        stackParams.width = stackSize * 188 / 143;
        stackParams.topMargin = stackSize * 3 / 143;

        int titleSize = GameUtils.scaleWidth(40);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.imgTitle).getLayoutParams();
        titleParams.height = titleSize;
        titleParams.bottomMargin = titleSize * 5 / 40;

        int starSize = GameUtils.scaleWidth(131);
        FrameLayout.LayoutParams starParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_levelUpStar).getLayoutParams();
        starParams.height = starSize;
        starParams.width = starSize * 235 / 131;

        int levelTextSize = GameUtils.scaleWidth(70);
        FrameLayout.LayoutParams levelTextParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tv_levelUpLevelText).getLayoutParams();
        levelTextParams.height = levelTextSize;
        levelTextParams.bottomMargin = levelTextSize * 5 / 70;

        // The amount row and button row get fixed scaled gaps above them.
        LinearLayout.LayoutParams rewardAmountParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.linamt).getLayoutParams();
        rewardAmountParams.topMargin = GameUtils.scaleWidth(5);
        LinearLayout.LayoutParams bottomButtonParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.llBottomButtons).getLayoutParams();
        bottomButtonParams.topMargin = GameUtils.scaleWidth(14);

        //Coin Layout
        int coinLayoutSize = GameUtils.scaleWidth(49);
        // The coin frame keeps a 117:49 width-to-height ratio.
        LinearLayout.LayoutParams coinLayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frmcoin_lv).getLayoutParams();
        coinLayoutParams.height = coinLayoutSize;
        coinLayoutParams.width = coinLayoutSize * 117 / 49;

        int txtGotCoinSize = GameUtils.scaleWidth(22);
        LinearLayout.LayoutParams txtGotCoinParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.txtGot).getLayoutParams();
        txtGotCoinParams.height = txtGotCoinSize;

        int llCoin1Size = GameUtils.scaleWidth(17);
        LinearLayout.LayoutParams llCoin1Params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.linCoin).getLayoutParams();
        llCoin1Params.height = llCoin1Size;
        llCoin1Params.bottomMargin = llCoin1Size * 5 / 17;

        int imgCoin1Size = GameUtils.scaleWidth(15);
        LinearLayout.LayoutParams imgCoin1Params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.img_coin).getLayoutParams();
        imgCoin1Params.width = imgCoin1Size;
        imgCoin1Params.height = imgCoin1Size;
        imgCoin1Params.rightMargin = imgCoin1Size * 2 / 15;
        // A design value of 1 out of 15 can truncate to 0 on small screens.
        imgCoin1Params.topMargin = imgCoin1Size * 1 / 15;

        //DiamondLayout
        int diamondLayoutSize = GameUtils.scaleWidth(49);
        LinearLayout.LayoutParams diamondLayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frmdiam).getLayoutParams();
        diamondLayoutParams.height = diamondLayoutSize;
        // The diamond-only frame uses the same 117:49 shape as the coin frame.
        diamondLayoutParams.width = diamondLayoutSize * 117 / 49;

        int txtGotCoinDSize = GameUtils.scaleWidth(22);
        LinearLayout.LayoutParams txtGotCoinDParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.txtGotD).getLayoutParams();
        txtGotCoinDParams.height = txtGotCoinDSize;

        int llDiamondSize = GameUtils.scaleWidth(17);
        LinearLayout.LayoutParams lldiamondParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.linDiam).getLayoutParams();
        lldiamondParams.height = llDiamondSize;
        lldiamondParams.bottomMargin = llDiamondSize * 5 / 17;

        int imgDiamondSize = GameUtils.scaleWidth(17);
        LinearLayout.LayoutParams imgDiamondParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.imgDiam).getLayoutParams();
        imgDiamondParams.height = imgDiamondSize;
        imgDiamondParams.width = imgDiamondSize * 19 / 17;
        // The chained assignment gives the top and right margins the same value.
        imgDiamondParams.topMargin = imgDiamondParams.rightMargin = imgDiamondSize * 2 / 17;

        //Coin Diamond Layout
        int coinDiamondLayoutSize = GameUtils.scaleWidth(50);
        LinearLayout.LayoutParams coinDiamondLayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frmCoinDiam).getLayoutParams();
        coinDiamondLayoutParams.height = coinDiamondLayoutSize;
        // The combined coin-and-diamond frame is a little wider, at 120:50.
        coinDiamondLayoutParams.width = coinDiamondLayoutSize * 120 / 50;

        int txtCoinDSize = GameUtils.scaleWidth(22);
        LinearLayout.LayoutParams txtCoinDParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.txtGot1).getLayoutParams();
        txtCoinDParams.height = txtCoinDSize;

        int llCoinDSize = GameUtils.scaleWidth(17);
        LinearLayout.LayoutParams llCoinDParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.linCoinDiam).getLayoutParams();
        llCoinDParams.height = llCoinDSize;
        llCoinDParams.bottomMargin = llCoinDSize * 5 / 17;

        int llCoin1DSize = GameUtils.scaleWidth(17);
        LinearLayout.LayoutParams llCoin1DParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.linCoin1).getLayoutParams();
        llCoin1DParams.height = llCoin1DSize;
        // The coin and diamond rows inside the combined frame each get a width of 47:17.
        llCoin1DParams.width = llCoin1DSize * 47 / 17;
        llCoin1DParams.rightMargin = llCoin1DSize * 3 / 17;

        int imgCoin1DSize = GameUtils.scaleWidth(15);
        LinearLayout.LayoutParams imgCoin1DParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.imgCoin).getLayoutParams();
        imgCoin1DParams.width = imgCoin1DSize;
        imgCoin1DParams.height = imgCoin1DSize;
        imgCoin1DParams.rightMargin = imgCoin1DSize * 2 / 15;
        imgCoin1DParams.topMargin = imgCoin1DSize * 1 / 15;

        int llDiamD1Size = GameUtils.scaleWidth(17);
        LinearLayout.LayoutParams llDiamD1Params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.linDiam1).getLayoutParams();
        llDiamD1Params.height = llDiamD1Size;
        llDiamD1Params.width = llDiamD1Size * 47 / 17;

        int imgDiamD1Size = GameUtils.scaleWidth(17);
        LinearLayout.LayoutParams imgDiamD1Params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.img_Diam).getLayoutParams();
        imgDiamD1Params.height = imgDiamD1Size;
        imgDiamD1Params.width = imgDiamD1Size * 19 / 17;
        imgDiamD1Params.rightMargin = imgDiamD1Size * 3 / 17;
        imgDiamD1Params.topMargin = imgDiamD1Size * 2 / 17;

        // Both buttons share one height; the double button copies the collect button's width and
        // sits buttonSize * 15 / 45 to its right.
        int buttonSize = GameUtils.scaleWidth(45);
        LinearLayout.LayoutParams button1Params = (LinearLayout.LayoutParams) collectButton.getLayoutParams();
        button1Params.height = buttonSize;
        button1Params.width = buttonSize * 138 / 45;
        GameUtils.applyTextStyle(18, collectButton);
        collectButton.setPadding(0, 0, 0, GameUtils.scaleWidth(5));

        LinearLayout.LayoutParams button2Params = (LinearLayout.LayoutParams) collectDoubleButton.getLayoutParams();
        button2Params.height = buttonSize;
        button2Params.width = button1Params.width;
        button2Params.leftMargin = buttonSize * 15 / 45;
        GameUtils.applyTextStyle(17, collectDoubleButton);
        // The double button is padded on the left, the collect button at the bottom.
        collectDoubleButton.setPadding(GameUtils.scaleWidth(3), 0, 0, 0);

        TextView txtLevelText = dialog.findViewById(R.id.tv_levelUpLevelText);
        // Text size is in raw pixels, so the scaled value is used as is.
        txtLevelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(45));
        txtLevelText.setTypeface(GamePreferences.typeface);
        // Shows the stored player level, not a value passed in; the level is cast to int before
        // formatting.
        txtLevelText.setText(GameUtils.formatCompactNumber(false, (int) GamePreferences.getLevel()));

        TextView txtgot=dialog.findViewById(R.id.txtGot);
        GameUtils.applyTextStyle(15, txtgot);
        TextView txtgotD=dialog.findViewById(R.id.txtGotD);
        GameUtils.applyTextStyle(15, txtgotD);
        TextView txtGot1D=dialog.findViewById(R.id.txtGot1);
        GameUtils.applyTextStyle(15, txtGot1D);

        TextView txtcoinAmt=dialog.findViewById(R.id.txtCoin1);
        GameUtils.applyTextStyle(11, txtcoinAmt);
        TextView txtDiaAmt=dialog.findViewById(R.id.txtDiam1);
        GameUtils.applyTextStyle(11, txtDiaAmt);

        GameUtils.applyTextStyle(13, txtCoin);
        txtCoin.setText(GameUtils.formatCompactNumber(false, amount));
        GameUtils.applyTextStyle(13, txtDiamond);
        // Both amounts are set here for every type; the blocks below decide which frame is
        // visible.
        txtDiamond.setText(GameUtils.formatCompactNumber(false, diamondAmount));

        // Star type: the star image replaces the stack, and both buttons start INVISIBLE, keeping
        // their space, until the reveal makes them VISIBLE.
        if (levelType == TYPE_LEVEL_STAR) {
            dialog.findViewById(R.id.iv_levelUpStar).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.img_stack).setVisibility(View.GONE);
            dialog.findViewById(R.id.btn_levelUpCollect).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.btn_levelUpCollectDouble).setVisibility(View.INVISIBLE);
        }else{
            ((ImageView) dialog.findViewById(R.id.imgTitle)).setImageResource(R.drawable.title_reward);
            txtLevelText.setVisibility(View.GONE);
            dialog.findViewById(R.id.iv_levelUpStar).setVisibility(View.GONE);
            LinearLayout.LayoutParams rewardAmountNewParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.linamt).getLayoutParams();
            // Sets the same 5-unit top margin already applied above.
            rewardAmountNewParams.topMargin = GameUtils.scaleWidth(5);
        }

        // GONE removes the double button's space, so the collect button stands alone in its row.
        if (levelType != TYPE_LEVEL_STAR) {
            dialog.findViewById(R.id.btn_levelUpCollectDouble).setVisibility(View.GONE);
        }

        // The combined type shows both amounts in one frame; every other type hides the
        // diamond-only frame here, and TYPE_COIN may turn it back on below.
        if(levelType == TYPE_COIN_DIAM){
            dialog.findViewById(R.id.frmCoinDiam).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.frmcoin_lv).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.txtCoin1)).setText(GameUtils.formatCompactNumber(false, amount));
            ((TextView) dialog.findViewById(R.id.txtDiam1)).setText(GameUtils.formatCompactNumber(false, diamondAmount));
            ((ImageView) dialog.findViewById(R.id.img_stack)).setImageResource(R.drawable.img_coin_diam_stack);
        }else{
            dialog.findViewById(R.id.frmdiam).setVisibility(View.GONE);
        }
        if(levelType==TYPE_COIN) {
            // TYPE_COIN amounts under 10 show as diamonds: amount 3 shows the diamond frame and
            // stack, while amount 500 shows the coin frame and stack.
            if (amount < 10) {
                dialog.findViewById(R.id.frmcoin_lv).setVisibility(View.GONE);
                dialog.findViewById(R.id.frmdiam).setVisibility(View.VISIBLE);
                ((ImageView) dialog.findViewById(R.id.img_stack)).setImageResource(R.drawable.img_diam_stack);
            } else {
                dialog.findViewById(R.id.frmcoin_lv).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.frmdiam).setVisibility(View.GONE);
                ((ImageView) dialog.findViewById(R.id.img_stack)).setImageResource(R.drawable.img_coin_stack);
            }
            // Both texts get the amount, so whichever frame is visible shows it.
            txtCoin.setText(GameUtils.formatCompactNumber(false, amount));
            txtDiamond.setText(GameUtils.formatCompactNumber(false, amount));
        }
        

        // The reveal animations are started on the views before show() is called below.
        playReveal();
        
        // Apply immersive mode to the dialog window
        GameUtils.applyImmersiveMode(dialog.getWindow());

        // Skipped when the activity is finishing or the dialog is already up; the reveal has been
        // started either way.
        if(!activity.isFinishing()&&!dialog.isShowing()) {
            // FLAG_NOT_FOCUSABLE is set only around show() and the copy of the activity's system
            // UI visibility onto the dialog's decor view, then cleared again.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Sets the activity's pending transition to outfromleft, with no exit animation.
            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }
    }


    /**
     * Reverses the reveal: the title, buttons and amount row slide out and the artwork fades. Each
     * view is hidden in a callback, so it stays gone once its animation ends. The star branch also
     * slides out the double button, hides the level text and fades over 900 ms instead of 700 ms.
     * The callers wait 1100 ms (star) or 600 ms after calling this before they report the reward.
     */
    final void playExit(){
        if (levelType != TYPE_LEVEL_STAR) {
            Animation titleAnim = AnimationUtils.loadAnimation(activity, R.anim.intoup);
            dialog.findViewById(R.id.imgTitle).startAnimation(titleAnim);

            // The title is hidden on a 200 ms timer rather than at its animation's end.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.findViewById(R.id.imgTitle).setVisibility(View.INVISIBLE);
                }
            },200);

            Animation collectAnim = AnimationUtils.loadAnimation(activity, R.anim.intoleft);
            dialog.findViewById(R.id.btn_levelUpCollect).startAnimation(collectAnim);


            // A view animation does not move the view itself, so hiding the button at the end
            // keeps it from reappearing in place.
            collectAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialog.findViewById(R.id.btn_levelUpCollect).setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Animation amountAnim = AnimationUtils.loadAnimation(activity, R.anim.intobottom);
            dialog.findViewById(R.id.linamt).startAnimation(amountAnim);

            amountAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialog.findViewById(R.id.linamt).setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Animation fadeoutAnim = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
            dialog.findViewById(R.id.mainImg).startAnimation(fadeoutAnim);
            // The 700 ms duration is set on the single instance that mainImg and the background
            // both run.
            fadeoutAnim.setDuration(700);
            fadeoutAnim.start();
            fadeoutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dialog.findViewById(R.id.iv_levelUpBack).setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialog.findViewById(R.id.mainImg).setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The same fade-out instance is started on the background too, replacing its endless
            // rotation; its start callback hides the background and its end callback hides
            // mainImg.
            dialog.findViewById(R.id.iv_levelUpBack).startAnimation(fadeoutAnim);
        } else {
            Animation titleAnim = AnimationUtils.loadAnimation(activity, R.anim.intoup);
            dialog.findViewById(R.id.imgTitle).startAnimation(titleAnim);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.findViewById(R.id.imgTitle).setVisibility(View.INVISIBLE);
                }
            },200);

            Animation collectAnim = AnimationUtils.loadAnimation(activity, R.anim.intoleft);
            dialog.findViewById(R.id.btn_levelUpCollect).startAnimation(collectAnim);

            Animation doubleAnim = AnimationUtils.loadAnimation(activity, R.anim.intoright);
            dialog.findViewById(R.id.btn_levelUpCollectDouble).startAnimation(doubleAnim);

            // Both button slides start together, so the collect slide's end hides both buttons.
            collectAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialog.findViewById(R.id.btn_levelUpCollect).setVisibility(View.INVISIBLE);
                    dialog.findViewById(R.id.btn_levelUpCollectDouble).setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // In the star branch the amount row leaves to the right, and it is hidden when the
            // double button's slide ends, because that listener is on doubleAnim.
            Animation amountAnim = AnimationUtils.loadAnimation(activity, R.anim.intoright);
            dialog.findViewById(R.id.linamt).startAnimation(amountAnim);

            doubleAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialog.findViewById(R.id.linamt).setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Animation fadeoutAnim = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
            dialog.findViewById(R.id.mainImg).startAnimation(fadeoutAnim);
            // The star fade runs for 900 ms; its start also hides the level text along with the
            // background.
            fadeoutAnim.setDuration(900);
            fadeoutAnim.start();
            fadeoutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dialog.findViewById(R.id.iv_levelUpBack).setVisibility(View.INVISIBLE);
                    dialog.findViewById(R.id.tv_levelUpLevelText).setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialog.findViewById(R.id.mainImg).setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            dialog.findViewById(R.id.iv_levelUpBack).startAnimation(fadeoutAnim);
        }
    }

    /**
     * Chains view animations through their listeners: the title drops in, mainImg fades in, then
     * the amount row and buttons slide in while the background starts to spin and fade up. Sounds
     * fire on posted delays relative to these steps. In the non-star branch each stage waits for
     * the one before. In the star branch the amount and both buttons enter at the title's end,
     * alongside mainImg's fade.
     */
    private void playReveal() {
        if (levelType != TYPE_LEVEL_STAR) {
            Animation topAnim = AnimationUtils.loadAnimation(activity, R.anim.outdown);
            topAnim.setDuration(700);
            dialog.findViewById(R.id.imgTitle).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.imgTitle).startAnimation(topAnim);
            topAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Counting from the title's start, this sound plays at 200 ms and the 700 ms
                    // title lands at 700 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            soundPlayer.playSound(SoundManager.soundLevelUp2);
                        }
                    },200);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // mainImg fades in only after the title lands, so by about 1200 ms it is fully
                    // shown.
                    Animation fadeinAnim = AnimationUtils.loadAnimation(activity, R.anim.fadein);
                    dialog.findViewById(R.id.mainImg).startAnimation(fadeinAnim);
                    fadeinAnim.setDuration(500);
                    fadeinAnim.start();
                    fadeinAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    soundPlayer.playSound(SoundManager.soundLevelUp1);
                                }
                            },100);
                            // mainImg becomes VISIBLE only once its fade begins.
                            dialog.findViewById(R.id.mainImg).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The amount row slides up for 300 ms, while its visibility and the
                            // collect button are set in the runnable 300 ms later, at about 1500
                            // ms.
                            Animation bottomAnim = AnimationUtils.loadAnimation(activity, R.anim.outbottom);
                            dialog.findViewById(R.id.linamt).startAnimation(bottomAnim);
                            bottomAnim.setDuration(300);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    soundPlayer.playSound(SoundManager.soundLevelUp2);
                                }
                            },100);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.findViewById(R.id.btn_levelUpCollect).setVisibility(View.VISIBLE);
                                    dialog.findViewById(R.id.linamt).setVisibility(View.VISIBLE);

                                    // This sound plays at about 1650 ms, as the collect button
                                    // slides in from the left.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            soundPlayer.playSound(SoundManager.soundLevelUp2);
                                        }
                                    },150);

                                    Animation collectAnim = AnimationUtils.loadAnimation(activity, R.anim.outleft);
                                    dialog.findViewById(R.id.btn_levelUpCollect).startAnimation(collectAnim);
                                    collectAnim.setDuration(300);
                                }
                            },300);

                            // The background spins without end (repeat count -1, 3500 ms per turn,
                            // linear so the speed stays even), while animatorSet raises its alpha
                            // from 0 to 1 over 1800 ms.
                            dialog.findViewById(R.id.iv_levelUpBack).setVisibility(View.VISIBLE);
                            RotateAnimation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnim.setRepeatMode(RotateAnimation.RESTART);
                            rotateAnim.setDuration(3500);
                            rotateAnim.setRepeatCount(-1);
                            rotateAnim.setInterpolator(new LinearInterpolator());
                            dialog.findViewById(R.id.iv_levelUpBack).startAnimation(rotateAnim);
                            ObjectAnimator fade = ObjectAnimator.ofFloat(dialog.findViewById(R.id.iv_levelUpBack), View.ALPHA, 0f, 1f);
                            // animatorSet is a field, so this setup runs on the one shared set
                            // once the fade-in ends.
                            animatorSet.setTarget(dialog.findViewById(R.id.iv_levelUpBack));
                            animatorSet.setDuration(1800);
                            animatorSet.playTogether(fade);
                            animatorSet.start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            Animation topAnim = AnimationUtils.loadAnimation(activity, R.anim.outdown);
            // The star title takes 500 ms, and its visibility is set after its animation starts.
            topAnim.setDuration(500);
            dialog.findViewById(R.id.imgTitle).startAnimation(topAnim);
            dialog.findViewById(R.id.imgTitle).setVisibility(View.VISIBLE);
            topAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            soundPlayer.playSound(SoundManager.soundLevelUp2);
                        }
                    },200);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation fadeinAnim = AnimationUtils.loadAnimation(activity, R.anim.fadein);
                    dialog.findViewById(R.id.mainImg).startAnimation(fadeinAnim);
                    fadeinAnim.setDuration(500);
                    fadeinAnim.start();
                    fadeinAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // In the star branch the level-up sound waits 200 ms after mainImg's
                            // fade starts, not 100 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    soundPlayer.playSound(SoundManager.soundLevelUp1);
                                }
                            },200);
                            dialog.findViewById(R.id.mainImg).setVisibility(View.VISIBLE);
                            // The level number appears together with mainImg as the fade begins.
                            dialog.findViewById(R.id.tv_levelUpLevelText).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dialog.findViewById(R.id.mainImg).setVisibility(View.VISIBLE);
                            // The background starts spinning and fading up once mainImg has fully
                            // faded in.
                            dialog.findViewById(R.id.iv_levelUpBack).setVisibility(View.VISIBLE);
                            RotateAnimation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnim.setRepeatMode(RotateAnimation.RESTART);
                            rotateAnim.setDuration(3500);
                            rotateAnim.setRepeatCount(-1);
                            rotateAnim.setInterpolator(new LinearInterpolator());
                            dialog.findViewById(R.id.iv_levelUpBack).startAnimation(rotateAnim);
                            ObjectAnimator fade = ObjectAnimator.ofFloat(dialog.findViewById(R.id.iv_levelUpBack), View.ALPHA, 0f, 1f);
                            animatorSet.setTarget(dialog.findViewById(R.id.iv_levelUpBack));
                            animatorSet.setDuration(1800);
                            animatorSet.playTogether(fade);
                            animatorSet.start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // At the title's end, in parallel with mainImg's fade, the amount row slides
                    // in from the right.
                    dialog.findViewById(R.id.linamt).setVisibility(View.VISIBLE);
                    Animation amountAnim = AnimationUtils.loadAnimation(activity, R.anim.outrigth);
                    dialog.findViewById(R.id.linamt).startAnimation(amountAnim);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            soundPlayer.playSound(SoundManager.soundLevelUp2);
                        }
                    },400);

                    // The buttons appear 300 ms after the title lands, at about 800 ms from the
                    // reveal's start, and each slides in from its own side; the sound follows at
                    // about 1300 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.findViewById(R.id.btn_levelUpCollect).setVisibility(View.VISIBLE);
                            dialog.findViewById(R.id.btn_levelUpCollectDouble).setVisibility(View.VISIBLE);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    soundPlayer.playSound(SoundManager.soundLevelUp2);
                                }
                            },500);

                            Animation collectAnim = AnimationUtils.loadAnimation(activity, R.anim.outleft);
                            dialog.findViewById(R.id.btn_levelUpCollect).startAnimation(collectAnim);

                            Animation doubleAnim = AnimationUtils.loadAnimation(activity, R.anim.outrigth);
                            dialog.findViewById(R.id.btn_levelUpCollectDouble).startAnimation(doubleAnim);
                        }
                    },300);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Creates coinCount coin or diamond images over the stack image, adds them to frm and starts
     * each one's scatter. coinFlag true picks the coin drawable, false the diamond one.
     * CollectClickListener calls this only for TYPE_COIN and TYPE_SPIN, passing false for amounts
     * 2 and 3.
     */
    void spawnCoins(Boolean coinFlag){
        // Clearing drops the earlier references only; views from an earlier call are not removed
        // from frm here.
        coinViews.clear();
        View coinLayout = dialog.findViewById(R.id.img_stack);
        int[] location= new  int[]{0,0};
        // The stack's position in window coordinates is the base for every coin.
        coinLayout.getLocationInWindow(location);
        for(int i=0;i<coinCount;i++){
            // Each coin starts at the stack's centre, shifted by its scaled offset: coin 1, with
            // offsets (-20, -10), starts at width / 2 - scaleWidth(-20) and height / 2 -
            // scaleWidth(-10).
            int px =((coinLayout.getWidth()/2)-GameUtils.scaleWidth(offsetX[i]));
            int py =((coinLayout.getHeight()/2)-GameUtils.scaleWidth(offsetY[i]));

            // This is used to create views.
            ImageView coinImage = new ImageView(activity.getApplicationContext());

            // Spin coins are drawn at 22 units, all others at 28.
            if (levelType==TYPE_SPIN) {
                coinImage.setLayoutParams(new FrameLayout.LayoutParams(GameUtils.scaleWidth(22), GameUtils.scaleWidth(22)));
            }
            else {
                coinImage.setLayoutParams(new FrameLayout.LayoutParams(GameUtils.scaleWidth(28), GameUtils.scaleWidth(28)));
            }

            // The stack's window coordinates are used directly as X and Y inside frm.
            coinImage.setX(location[0]+px);
            coinImage.setY(location[1] + py);
            if (coinFlag){
                coinImage.setImageResource(R.drawable.img_coin);
            } else {
                coinImage.setImageResource(R.drawable.img_diam);
            }

            coinImage.bringToFront();
            // add ImageView to the parent FrameLayout
            ((FrameLayout)dialog.findViewById(R.id.frm)).addView(coinImage);
            coinViews.add(coinImage);
        }

        // The coin index serves as both the scatter delay and the offset index.
        for(int i=0;i<coinViews.size();i++){
            scatterCoin(coinViews.get(i),i,coinFlag);
        }
    }

    /**
     * Offsets in design units, one pair per coin index. spawnCoins subtracts them from the start
     * point and scatterCoin adds them to the coin's location, so both arrays need at least
     * coinCount entries.
     */
    int[]offsetX=new int[]{10,-20,20,-20,33,45,-25,30,5,10};
    int[]offsetY=new int[]{5,-10,-20,20,20,-20,-15,30,45,30};
    @SuppressLint("ObsoleteSdkInt")
    private void scatterCoin(View coinView, int coinIndex,Boolean coinFlag){
        final int[] location = new  int[] { 0, 0 };
        coinView.getLocationInWindow(location);

        int px = location[0]+GameUtils.scaleWidth(offsetX[coinIndex]);
        int py = location[1]+GameUtils.scaleWidth(offsetY[coinIndex]);

        // X and Y share a duration and delay, so each coin moves in a straight line.
        ObjectAnimator animX = ObjectAnimator.ofFloat(coinView, View.X, px).setDuration(100+(coinIndex*50));
        animX.setStartDelay(coinIndex*10);
        ObjectAnimator animY = ObjectAnimator.ofFloat(coinView, View.Y, py).setDuration(100+(coinIndex*50));
        animY.setStartDelay(coinIndex*10);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(animX, animY);

        animSetXY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Only the middle coin's end starts the flight. With 10 coins, index 5 ends at 50
                // + 350 = 400 ms, so all coins take off at about 500 ms, while coins 6 to 9 may
                // still be scattering.
                if(coinIndex==(coinCount/2)){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for(int i=0;i<coinCount;i++){
                                ImageView coinView = coinViews.get(i);
                                TextView textView=null;
                                // TYPE_COIN picks the coin or diamond counter by coinFlag; every
                                // other type uses tvUserCoin whatever coinFlag is.
                                if (levelType==TYPE_COIN){
                                    if (coinFlag){
                                        // These views are looked up in the activity's layout, not
                                        // the dialog's, and flyCoinToTarget reads their location,
                                        // so the view must exist there.
                                        textView = activity.findViewById(R.id.txtcoin_spin);
                                    }else{
                                        textView = activity.findViewById(R.id.txtdiamond_spin);
                                    }
                                }else{
                                    textView = activity.findViewById(R.id.tvUserCoin);
                                }
                                flyCoinToTarget(coinView,textView,i,coinFlag);
                            }
                        }
                    },100);
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animSetXY.start();
    }

    @SuppressLint("ObsoleteSdkInt")
    private void flyCoinToTarget(ImageView coinView, TextView targetView, int coinIndex,Boolean coinFlag){
        int[]from = new int[]{0,0};
        int[]to = new int[]{0,0};
        coinView.getLocationInWindow(from);
        targetView.getLocationInWindow(to);
        final Path path = new Path();
        path.moveTo(from[0], from[1]);
        // The first control point is the start; the second is (to.x, from.y - (to.x - from.x) /
        // 3). From (100, 500) to (40, 60) that gives (40, 520), since -60 / 3 = -20, and integer
        // division truncates any remainder.
        path.cubicTo(from[0], from[1], to[0], from[1]-(to[0]-from[0])/3,to[0]+GameUtils.scaleWidth(0),to[1]+GameUtils.scaleWidth(0));

        // The coin stays hidden until the animation starts, when the start listener shows it
        // again.
        coinView.setVisibility(View.GONE);
        coinView.bringToFront();

        ValueAnimator anim;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, one animator drives X and Y straight from the path.
            anim = ObjectAnimator.ofFloat(coinView, View.X, View.Y, path);
        }
        else {
            // Older versions sample the path at 400 even steps of length and animate an index into
            // that table; sample i lies at pathLength * i / 400, so the last one stops just short
            // of the end.
            final PathMeasure pathMeasure = new PathMeasure(path, false);
            float pathLength = pathMeasure.getLength();
            final float pos[] = {0.0f, 0.0f};

            PointF[] coordinates = new PointF[400];
            for (int i = 0; i < 400; i++) {
                pathMeasure.getPosTan((pathLength * i) / 400, pos, null);
                coordinates[i] = new PointF(pos[0], pos[1]);
            }

            anim = ValueAnimator.ofInt(0, 400 - 1);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int index = (Integer) animation.getAnimatedValue();
                    // These samples are shifted left 1 unit and up 4 units, which the Lollipop
                    // path does not do.
                    coinView.setX(coordinates[index].x - GameUtils.scaleWidth(1));
                    coinView.setY(coordinates[index].y - GameUtils.scaleWidth(4));
                }
            });
        }

        // Factor 0.5 gives a gentle speed-up toward the target.
        anim.setInterpolator(new AccelerateInterpolator(0.5f));

        anim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                coinView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // On landing, X and Y scale go from 1 to 0 over 200 ms; the anticipate
                // interpolator first swells the coin slightly before it shrinks.
                AnimatorSet shrinkSet = new AnimatorSet();
                shrinkSet.setInterpolator(new AnticipateInterpolator(1.5f));
                ObjectAnimator shrinkX = ObjectAnimator.ofFloat(coinView, View.SCALE_X, 1f, 0f);
                ObjectAnimator shrinkY = ObjectAnimator.ofFloat(coinView, View.SCALE_Y, 1f, 0f);
                shrinkSet.playTogether(shrinkX,shrinkY);
                shrinkSet.setDuration(200);

                shrinkSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // If the coin has no parent, calling removeView on null throws; the
                        // exception is caught and only printed.
                        try{
                            coinView.setVisibility(View.GONE);
                            ((ViewGroup) coinView.getParent()).removeView(coinView);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                shrinkSet.start();

            }
        });

        anim.setStartDelay(0);
        // Every coin starts at once, but later indices fly longer, so they land one after another.
        anim.setDuration(500+coinIndex*50);
        anim.start();
    }

}
