/*
 * Runs a five-card scratch round. resetGame, or a paid click on the play button, draws a zero
 * prize and four distinct random prizes, ranks them onto symbols 0 to 4, shuffles them into the
 * static rewards list and calls setupLayout, which sizes views, paints each prize onto its card
 * and attaches reveal listeners. The first card scratched past 70% reveals all five and pays its
 * own prize: zero plays the luck effect, anything else starts a coin shower whose coins scatter,
 * fly to the counter and, through CoinFlyListener and CoinCounterListener, add the prize to the
 * stored coins.
 */
package com.dorlario.spades;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import handler.GameHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import utility.GamePreferences;
import utility.GameUtils;
import utility.ScratchImageView;
import utility.SoundManager;

public class ScratchCardManager implements View.OnClickListener{

    /**
     * Filled with 0 and 500 to 9500 in steps of 500, 20 values, while a round's prizes are drawn;
     * each drawn value is removed so no prize repeats.
     */
    public ArrayList<Integer> prizePool = new ArrayList<>(); // candidate prize values
    /**
     * The five prizes of a round, sorted ascending so each index matches the symbol it gets in
     * prizeMap.
     */
    ArrayList<Integer> selectedValues = new ArrayList<>();
    /**
     * Symbol numbers 0 to 4, paired by index with selectedValues; renderRewards turns them into
     * card images.
     */
    ArrayList<Integer> symbolTypes = new ArrayList<>();
    /**
     * Maps prize to symbol; insertion order is ascending prize, and since the five prizes are
     * distinct no key is overwritten.
     */
    Map<Integer, Integer> prizeMap = new LinkedHashMap<>();
    /**
     * The reveal listeners only pay while this is 0 and then raise it, so only the first card to
     * pass 70% pays; onClick sets it back to 0 for the next round.
     */
    int revealCount = 0;
    /**
     * Shuffled prize-to-symbol entries; entry i belongs to card sc1 to sc5 in order. Static, so
     * every instance shares it, and resetGame sets it to null before rebuilding it.
     */
    public static List<Map.Entry<Integer, Integer>> rewards;
    ScratchImageView scratchView1;
    ScratchImageView scratchView2;
    ScratchImageView scratchView3;
    ScratchImageView scratchView4;
    ScratchImageView scratchView5;
    public static String lastTag = "null";
    Activity activity;
    /**
     * Time of the last accepted click from SystemClock.elapsedRealtime, used by onClick to drop
     * clicks less than 1000 ms apart.
     */
    private long lastClickTime = 0;
    /**
     * The coins of the current shower; the list index is the coin index that moveCoin,
     * flyCoinToCounter and the coin listeners use.
     */
    ArrayList<ImageView> coinViews = new ArrayList<>();
    /**
     * Must not exceed the length of coinOffsetX and coinOffsetY, 10 entries each, which are read
     * per coin; CoinCounterListener treats index coinCount - 1 as the last coin.
     */
    int coinCount = 10;
    /**
     * Per-coin offsets in design units, scaled with GameUtils.scaleWidth; startCoinShower
     * subtracts them from the start spot and moveCoin adds them to the scatter target.
     */
    int coinOffsetX[] = {10, 20, 20, -20, -28, 40, -25,30,5,-10};
    int coinOffsetY[] = {5, -25, -30, 20, 15, 40, -25,30,45,-45};
    /**
     * Created fresh by resetGame and by each paid click; the delayed steps in moveCoin and the
     * reveal listeners are skipped while it is null.
     */
    public GameHandler handler;
    public ScratchCardManager(Activity act) {
        this.activity = act;
    }

    /**
     * Flies one coin from where it sits to the coin counter along a cubic curve. The first control
     * point is the start itself and the second sits at the counter's x and at start y minus a
     * third of the horizontal gap, so the coin rises as it drifts across. Example: start (100,
     * 800) and counter (400, 50) give a second control point of (400, 700). Coin i flies for 500 +
     * 50 * i ms, so coin 9 takes 950 ms and the coins land one after another.
     */
    private void flyCoinToCounter(final ImageView coinView, final TextView counterView, final int index,int coinValue) {
        int[] coinLocation = {0, 0};
        int[] counterLocation = {0, 0};

        // Get positions of coin and counter
        coinView.getLocationInWindow(coinLocation);
        // Both positions are window coordinates, so the path is built in the same space for coin
        // and counter.
        counterView.getLocationInWindow(counterLocation);

        // Curved path from the coin to the counter
        Path path = new Path();
        path.moveTo(coinLocation[0], coinLocation[1]);
        path.cubicTo(
                coinLocation[0],
                coinLocation[1],
                counterLocation[0],
                coinLocation[1] - (counterLocation[0] - coinLocation[0]) / 3,
                counterLocation[0],
                counterLocation[1]
        );

        // Hidden until the flight starts; CoinFlyListener.onAnimationStart makes it visible again.
        coinView.setVisibility(View.GONE);
        coinView.bringToFront();

        // Animator setup with version handling
        ValueAnimator animator;
        // From API 21 ObjectAnimator can drive X and Y straight from the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animator = ObjectAnimator.ofFloat(coinView, View.X, View.Y, path);
        } else {
            // Path animation without ObjectAnimator path support
            final PathMeasure pathMeasure = new PathMeasure(path, false);
            final float length = pathMeasure.getLength();
            final float[] position = {0f, 0f};
            // Older platforms sample the path once up front, then an int animator from 0 to 399
            // picks one sample per frame instead of measuring the path on every frame.
            final PointF[] pathPoints = new PointF[400]; // Pre-calculate 400 points

            // Pre-calculate path points
            for (int i = 0; i < 400; i++) {
                // Sample i sits at i/400 of the length, so the last sample, 399, stops just short
                // of the end point.
                float distance = (length * i) / 400;
                pathMeasure.getPosTan(distance, position, null);
                pathPoints[i] = new PointF(position[0], position[1]);
            }

            animator = ValueAnimator.ofInt(0, 399);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Reads this frame's sample index; the x and y shifts of 1 and 4 scaled units
                    // below apply only on this pre-API 21 route.
                    int index = (int) animation.getAnimatedValue();
                    // Using pre-calculated points
                    coinView.setX(pathPoints[index].x-GameUtils.scaleWidth(1));
                    coinView.setY(pathPoints[index].y-GameUtils.scaleWidth(4));
                }
            });
        }

        // Starts the coin slowly and speeds it into the counter.
        animator.setInterpolator(new AccelerateInterpolator(0.5f));
        // CoinFlyListener shows the coin when the flight starts and, when it ends, hands removal
        // and the counter update to CoinCounterListener.
        animator.addListener(new CoinFlyListener(this,coinView,index,coinValue,counterView));
        animator.setStartDelay(0);
        animator.setDuration(500 + index * 50);
        animator.start();
    }

    /**
     * Scatters one coin from its start spot by its offset pair. Coin i waits i * 10 ms and then
     * moves for 100 + 50 * i ms, so coin 0 ends at 100 ms and coin 9 at 90 + 550 = 640 ms.
     * coinValue is only carried through to flyCoinToCounter.
     */
    private void moveCoin(final View view, final int index,final int coinValue) {

        // Get the current position of the view
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];

        // Play the coin movement animation

        int endTranslationX = x+GameUtils.scaleWidth(coinOffsetX[index]);
        // Both axes scale with scaleWidth, so the spread keeps its proportions on any screen
        // width.
        int endTranslationY = y+GameUtils.scaleWidth(coinOffsetY[index]);
        // X and Y share duration and delay so each coin moves in a straight line to its target.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, View.X, endTranslationX).setDuration(100 + 50 * index);
        translationXAnimator.setStartDelay(index*10);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, View.Y, endTranslationY).setDuration(100 + 50 * index);
        translationYAnimator.setStartDelay(index*10);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationXAnimator, translationYAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Only the middle coin, index coinCount / 2 (5 of 10), starts the flight, 100 ms
                // after its scatter ends at 50 + 350 = 400 ms; the one trigger flies every coin,
                // so each shower starts the flight once.
                if (index == coinCount / 2) {
                    if (handler != null) {
                        handler.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Fly every coin to the coin counter
                                for (int i = 0; i < coinCount; i++) {
                                    // Every coin gets the same prize value, but only coins 0 and
                                    // coinCount - 1 use it in CoinCounterListener, for the counter
                                    // animation and the stored total.
                                    flyCoinToCounter(coinViews.get(i),(TextView) activity.findViewById(R.id.tvUserCoin), i, coinValue);
                                }
                            }
                        }, 100);
                    }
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
     * Sizes the screen's views from design units through GameUtils.scaleWidth, binds the play
     * button, paints the current rewards onto the cards and attaches a reveal listener to each
     * card. It reads the static rewards, so they must be built before the call, as resetGame and
     * onClick both do.
     */
    private void setupLayout() {
        // imgBetter
        {
            int h = GameUtils.scaleWidth(36);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)
                    activity.findViewById(R.id.imgBetter).getLayoutParams();
            p.height = h;
            // Keeps the 590:36 design ratio; a scaled height of 72 gives a width of 72 * 590 / 36
            // = 1180.
            p.width = h * 590 / 36;
        }

        ((TextView) activity.findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.text_scratch_win));

        // txt_title (height + margins)
        {
            int h = GameUtils.scaleWidth(31);
            int mb = GameUtils.scaleWidth(105);

            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)
                    activity.findViewById(R.id.txt_title).getLayoutParams();

            p.height = h;
            p.bottomMargin = mb;
        }

        // ll (container)
        {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)
                    activity.findViewById(R.id.ll_scratch).getLayoutParams();
            // Only the bottom margin of the card row is scaled; its size comes from the cards
            // inside it.
            p.bottomMargin = GameUtils.scaleWidth(5); // bottom = scale(5)
        }

// ---- scratch cards ----
        {
            // base geometry
            final double baseHeight = 146.0;
            final double baseWidth = 112.7;

            final int h = GameUtils.scaleWidth((int) baseHeight);
            // Width follows the 112.7:146 card ratio; for a scaled height of 292 it is (int) (292
            // * 112.7 / 146) = 225, and the card margin is 292 * 10 / 146 = 20.
            final int w = (int) (h * baseWidth / baseHeight);

            // spacing between cards
            final int cardMargin = h * 10 / (int) baseHeight;

            // all five cards share the first card's layout params
            LinearLayout.LayoutParams cardLP = (LinearLayout.LayoutParams)
                    activity.findViewById(R.id.sc1).getLayoutParams();

            cardLP.height = h;
            cardLP.width = w;
            cardLP.leftMargin = cardMargin;

            // pass the actual px size to the scratch views
            ((ScratchImageView) activity.findViewById(R.id.sc1)).setSize(w, h);
            // Since sc2 to sc5 receive the same params object as sc1, a later change to any card's
            // params shows on all five.
            activity.findViewById(R.id.sc2).setLayoutParams(cardLP);
            ((ScratchImageView) activity.findViewById(R.id.sc2)).setSize(w, h);
            activity.findViewById(R.id.sc3).setLayoutParams(cardLP);
            ((ScratchImageView) activity.findViewById(R.id.sc3)).setSize(w, h);
            activity.findViewById(R.id.sc4).setLayoutParams(cardLP);
            ((ScratchImageView) activity.findViewById(R.id.sc4)).setSize(w, h);
            activity.findViewById(R.id.sc5).setLayoutParams(cardLP);
            ((ScratchImageView) activity.findViewById(R.id.sc5)).setSize(w, h);
        }

// ---- btn_play_scratch ----
        {
            final float baseBtnH = 50f;
            final float baseBtnW = 138f;
            final int h = GameUtils.scaleWidth((int) baseBtnH);
            // Multiplies before dividing, so a scaled height of 100 gives width 100 * 138 / 50 =
            // 276; dividing 138 by 50 first would drop the fraction.
            final int w = h * (int) baseBtnW / (int) baseBtnH;
            // For that same height of 100 the bottom margin is 100 * 5 / 50 = 10.
            final int bottomMargin = h * 5 / (int) baseBtnH;

            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)
                    activity.findViewById(R.id.btn_play_scratch).getLayoutParams();
            p.height = h;
            p.width = w;
            p.bottomMargin = bottomMargin;
        }

// ---- txt_playsc1 ----
        {
            ((TextView) activity.findViewById(R.id.txt_playsc1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(17));
            ((TextView) activity.findViewById(R.id.txt_playsc1)).setTypeface(GamePreferences.typeface);
            // Text size and right padding are pixels scaled from design units, like the other
            // sizes here.
            int mr = GameUtils.scaleWidth(25);
            ((TextView) activity.findViewById(R.id.txt_playsc1)).setPadding(0, 0, mr, 0);
        }

// ---- txt_title ----
        {
            ((TextView) activity.findViewById(R.id.txt_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(15));
            ((TextView) activity.findViewById(R.id.txt_title)).setTypeface(GamePreferences.typeface);
        }

// ---- txt_dimondsc1 ----
        {
            final float baseDim = 25f;   // base height 25, base width 26
            final int h = GameUtils.scaleWidth((int) baseDim);
            // For a scaled height of 50 this gives width 52 and right margin 20.
            final int w = h * 26 / (int) baseDim; // keep design ratio
            final int mr = h * 10 / (int) baseDim; // margin = 10 scaled same as height

            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)
                    activity.findViewById(R.id.txt_dimondsc1).getLayoutParams();
            p.height = h;
            p.width = w;
            p.rightMargin = mr;
        }


        // The manager itself handles the click; onClick checks the view again before acting.
        activity.findViewById(R.id.btn_play_scratch).setOnClickListener(this);


        // Paints rewards onto sc1 to sc5 by list index before the reveal listeners are attached.
        renderRewards(rewards);

        // The five listeners below differ only in the index they read from rewards; each card pays
        // the rewards entry of its own index.
        scratchView1 = activity.findViewById(R.id.sc1);
        {

            // Only sc1 is tagged here; resetGame and onClick tag all five.
            scratchView1.setTag("sc1");
            scratchView1.setRevealListener(new ScratchImageView.RevealListener() {
                @Override
                public void onRevealed(ScratchImageView imageView) {

                }

                @Override
                public void onRevealPercentChanged(ScratchImageView imageView, float visiblePixelsPercent) {
                    // Any scratch clears the scratched flag, so the next resetGame charges a
                    // diamond; onClick sets it back to true when it charges.
                    GamePreferences.setIsScratched(false);

                    // At 70% visible pixels the whole row is revealed at once; the revealCount
                    // check below keeps the payout to one per round even when several cards pass
                    // the mark.
                    if (visiblePixelsPercent >= 0.7) {
                        ((ScratchImageView) activity.findViewById(R.id.sc1)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc2)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc3)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc4)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc5)).reveal();

                        if (revealCount == 0) {
                            revealCount = revealCount + 1;

                            // A zero prize plays the luck effect; any other prize showers coins
                            // from this card, position 0.
                            if (rewards.get(0).getKey() != 0)
                                startCoinShower(rewards.get(0).getKey(), 0);
                            else
                                playLuckEffect();
                            // After 1700 ms the play button returns and close is re-enabled; by
                            // then the last coin has landed, at about 400 + 100 + 950 + 200 = 1650
                            // ms after the shower starts.
                            if (handler != null) {
                                handler.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.findViewById(R.id.btn_play_scratch).setVisibility(View.VISIBLE);
                                        GameUtils.setEnabledRecursive(activity.findViewById(R.id.btn_close), true);
                                    }
                                }, 1700);
                            }
                        }

                    }

                }
            });
        }

        scratchView2 = activity.findViewById(R.id.sc2);
        {
            scratchView2.setRevealListener(new ScratchImageView.RevealListener() {
                @Override
                public void onRevealed(ScratchImageView imageView) {

                }

                @Override
                public void onRevealPercentChanged(ScratchImageView imageView, float visiblePixelsPercent) {
                    GamePreferences.setIsScratched(false);
                    if (visiblePixelsPercent >= 0.7) {
                        ((ScratchImageView) activity.findViewById(R.id.sc1)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc2)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc3)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc4)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc5)).reveal();
                        if (revealCount == 0) {
                            revealCount = revealCount + 1;
                            // Same payout as sc1's listener, using rewards entry 1 and card
                            // position 1.
                            if (rewards.get(1).getKey() != 0)
                                startCoinShower(rewards.get(1).getKey(), 1);
                            else
                                playLuckEffect();
                            if (handler != null) {
                                handler.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.findViewById(R.id.btn_play_scratch).setVisibility(View.VISIBLE);
                                        GameUtils.setEnabledRecursive(activity.findViewById(R.id.btn_close), true);
                                    }
                                }, 1700);
                            }
                        }

                    }
                }
            });
        }
        scratchView3 = activity.findViewById(R.id.sc3);
        {

            scratchView3.setRevealListener(new ScratchImageView.RevealListener() {
                @Override
                public void onRevealed(ScratchImageView imageView) {

                }

                @Override
                public void onRevealPercentChanged(ScratchImageView imageView, float visiblePixelsPercent) {
                    GamePreferences.setIsScratched(false);
                    if (visiblePixelsPercent >= 0.7) {
                        ((ScratchImageView) activity.findViewById(R.id.sc1)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc2)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc3)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc4)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc5)).reveal();
                        if (revealCount == 0) {
                            revealCount = revealCount + 1;

                            // Same payout with rewards entry 2 and card position 2.
                            if (rewards.get(2).getKey() != 0)
                                startCoinShower(rewards.get(2).getKey(), 2);
                            else
                                playLuckEffect();
                            if (handler != null) {
                                handler.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.findViewById(R.id.btn_play_scratch).setVisibility(View.VISIBLE);
                                        GameUtils.setEnabledRecursive(activity.findViewById(R.id.btn_close), true);
                                    }
                                }, 1700);
                            }
                        }

                    }
                }
            });

        }

        scratchView4 = activity.findViewById(R.id.sc4);
        {
            scratchView4.setRevealListener(new ScratchImageView.RevealListener() {
                @Override
                public void onRevealed(ScratchImageView imageView) {

                }

                @Override
                public void onRevealPercentChanged(ScratchImageView imageView, float visiblePixelsPercent) {
                    GamePreferences.setIsScratched(false);
                    if (visiblePixelsPercent >= 0.7) {
                        ((ScratchImageView) activity.findViewById(R.id.sc1)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc2)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc3)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc4)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc5)).reveal();
                        if (revealCount == 0) {
                            revealCount = revealCount + 1;

                            // Same payout with rewards entry 3 and card position 3.
                            if (rewards.get(3).getKey() != 0)
                                startCoinShower(rewards.get(3).getKey(), 3);
                            else
                                playLuckEffect();
                            if (handler != null) {
                                handler.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.findViewById(R.id.btn_play_scratch).setVisibility(View.VISIBLE);
                                        GameUtils.setEnabledRecursive(activity.findViewById(R.id.btn_close), true);
                                    }
                                }, 1700);

                            }
                        }

                    }
                }
            });

        }
        scratchView5 = activity.findViewById(R.id.sc5);
        {
            scratchView5.setRevealListener(new ScratchImageView.RevealListener() {
                @Override
                public void onRevealed(ScratchImageView imageView) {

                }

                @Override
                public void onRevealPercentChanged(ScratchImageView imageView, float visiblePixelsPercent) {
                    GamePreferences.setIsScratched(false);

                    if (visiblePixelsPercent >= 0.7) {
                        ((ScratchImageView) activity.findViewById(R.id.sc1)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc2)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc3)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc4)).reveal();
                        ((ScratchImageView) activity.findViewById(R.id.sc5)).reveal();
                        if (revealCount == 0) {
                            revealCount = revealCount + 1;

                            // Same payout with rewards entry 4 and card position 4.
                            if (rewards.get(4).getKey() != 0)
                                startCoinShower(rewards.get(4).getKey(), 4);
                            else
                                playLuckEffect();
                            if (handler != null) {
                                handler.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.findViewById(R.id.btn_play_scratch).setVisibility(View.VISIBLE);
                                        GameUtils.setEnabledRecursive(activity.findViewById(R.id.btn_close), true);
                                    }
                                }, 1700);
                            }
                        }

                    }
                }
            });
        }

    }

    /**
     * Shows the luck banner and grows imgBetter from 0.6 through 0.8 to 1.0 scale over 1200 ms
     * with an anticipate-overshoot curve, then hides the banner after 1650 ms, just after the
     * growth ends.
     */
    void playLuckEffect() {
        activity.findViewById(R.id.linluck).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.imgBetter).setRotation(0f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(
                activity.findViewById(R.id.imgBetter),
                View.SCALE_X, 0.6f, 0.8f, 1.0f
        ).setDuration(1200);
        scaleXAnim.setInterpolator(new AnticipateOvershootInterpolator(2.5f));
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(
                activity.findViewById(R.id.imgBetter),
                View.SCALE_Y, 0.6f, 0.8f, 1.0f
        ).setDuration(1200);
        scaleYAnim.setInterpolator(new AnticipateOvershootInterpolator(2.5f));
        // X and Y run together with the same curve so the image grows evenly.
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(scaleXAnim, scaleYAnim);
        animSetXY.start();

        // Uses a new android.os.Handler rather than the GameHandler field, so this runs even
        // when handler is null.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Apply visibility and state changes at the specified time.
                activity.findViewById(R.id.linluck).setVisibility(View.INVISIBLE);

                // clearAnimation only affects view animations set with startAnimation; the scale
                // left by the ObjectAnimators stays at 1.0.
                if (activity.findViewById(R.id.imgBetter).getAnimation() != null) {
                    activity.findViewById(R.id.imgBetter).clearAnimation();
                }


            }
        }, 1650);
    }

    /**
     * Index i paints card sc1 to sc5 in order: picks a symbol image by the entry's value, copies
     * it to a mutable bitmap and writes the prize in white with an outline near the bottom.
     * Entries past the fifth are painted but not shown. Rounds built by resetGame and onClick
     * always include 0, which sorts first and takes symbol 0, so the zero-prize table is the one
     * used there.
     */
    public void renderRewards(List<Map.Entry<Integer, Integer>> rewardList
    ) {
        Typeface typeface = GamePreferences.typeface;
        Bitmap sourceBitmap = null;
        {

            // Check whether any card has no prize
            boolean hasZeroPrize = false;
            // hasZeroPrize picks which value-to-image table is used below.
            for (int i = 0; i < rewardList.size(); i++) {
                if (rewardList.get(i).getKey() == 0) {

                    hasZeroPrize = true;
                }

            }


            for (int i = 0; i < rewardList.size(); i++) {
                int prizeAmt = rewardList.get(i).getKey();
                if (hasZeroPrize) {
                    // With a zero prize, symbols 1 to 4 map to i1 to i4 and the zero prize gets
                    // i5. Example: prizes 0, 1500, 3000, 7000, 9500 take symbols 0 to 4, so 1500
                    // shows i1, 9500 shows i4 and 0 shows i5. If no branch matches, sourceBitmap
                    // keeps the image of the entry before.
                    if (rewardList.get(i).getValue() == 1 && prizeAmt != 0) {
                        sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i1);
                    }
                    if (rewardList.get(i).getValue() == 2 && prizeAmt != 0) {
                        sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i2);
                    }
                    if (rewardList.get(i).getValue() == 3 && prizeAmt != 0) {
                        sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i3);
                    }
                    if (rewardList.get(i).getValue() == 4 && prizeAmt != 0) {
                        sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i4);
                    } else if (prizeAmt == 0) {
                        sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i5);
                    }
                } else {
                    // Without a zero prize, symbols 0 to 3 map to i1 to i4 and symbol 4 also uses
                    // i4.
                    if (rewardList.get(i).getValue() == 0 && prizeAmt != 0) {
                        sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i1);
                    }
                    if (rewardList.get(i).getValue() == 1 && prizeAmt != 0) {
                        sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i2);
                    }
                    if (rewardList.get(i).getValue() == 2 && prizeAmt != 0) {
                        sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i3);
                    }
                    if (rewardList.get(i).getValue() == 3 && prizeAmt != 0) {
                        sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i4);
                    }

                    if (rewardList.get(i).getValue() == 4 && prizeAmt != 0) {
                        sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i4);
                    } else if (prizeAmt == 0) {
                        sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i5);
                    }
                }
                // Convert the source bitmap to a mutable bitmap
                Bitmap mutableBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

                // Draw the source bitmap onto the mutable bitmap
                Canvas canvas = new Canvas(mutableBitmap);
                canvas.drawBitmap(sourceBitmap, new Matrix(), null);

                // Add text to the canvas

                Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(Color.WHITE);
                // At density 2.0 this gives 48 px.
                int textSizePx = (int) (24 * activity.getResources().
                        getDisplayMetrics().density); // 24dp to px
                fillPaint.setTextSize(textSizePx);
                fillPaint.setTextAlign(Paint.Align.CENTER);
                fillPaint.setTypeface(typeface);
                fillPaint.setAntiAlias(true);

                Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setTextSize(textSizePx);
                strokePaint.setTextAlign(Paint.Align.CENTER);
                strokePaint.setTypeface(typeface);
                strokePaint.setAntiAlias(true);

                strokePaint.setStyle(Paint.Style.STROKE);
                // The stroke pass is drawn first and the fill on top, so the white digits get a 4
                // px outline in the SpinBack color.
                strokePaint.setStrokeWidth(4);
                strokePaint.setColor(activity.getResources().getColor(R.color.SpinBack));

                int textX = sourceBitmap.getWidth() / 2;

                // Puts the baseline below centre by width / 2.2; for a 200 x 260 image that is 130
                // + 90.9 = 220.9 px, with the height halved by integer division before the sum.
                float textY = (float) (sourceBitmap.getHeight() / 2 + (sourceBitmap.getWidth() / 2.2));
                // Zero prizes get no text, only the i5 image.
                if (prizeAmt != 0) {
                    canvas.drawText(GameUtils.formatCompactNumber(true, prizeAmt), textX, textY, strokePaint);
                    canvas.drawText(GameUtils.formatCompactNumber(true, prizeAmt), textX, textY, fillPaint);
                }

                // Indexes above 4 have no card, so their bitmap is dropped.
                if (i == 0)
                    ((ImageView) activity.findViewById(R.id.sc1))
                            .setImageBitmap(mutableBitmap);
                if (i == 1)
                    ((ImageView) activity.findViewById(R.id.sc2))
                            .setImageBitmap(mutableBitmap);
                if (i == 2)
                    ((ImageView) activity.findViewById(R.id.sc3))
                            .setImageBitmap(mutableBitmap);
                if (i == 3)
                    ((ImageView) activity.findViewById(R.id.sc4))
                            .setImageBitmap(mutableBitmap);
                if (i == 4)
                    ((ImageView) activity.findViewById(R.id.sc5))
                            .setImageBitmap(mutableBitmap);
            }
        }
    }

    /**
     * Starts the payout of score coins from the card at position 0 to 4: disables close, plays the
     * collect sound, creates coinCount coin views near the card and scatters them with moveCoin,
     * which later flies them to the counter. Any other position leaves the start location at 0, 0.
     */
    void startCoinShower(final int score, final int position) {
        GameUtils.setEnabledRecursive(activity.findViewById(R.id.btn_close), false);
        SoundManager.getInstance(activity).playSound(SoundManager.soundCoinCollection);
        // Old coin views leave the list before new ones are added, so coin indexes restart at 0.
        coinViews.clear();

        final int[] location = new int[2];
        if(position == 0) {
            activity.findViewById(R.id.sc1).getLocationInWindow(location);
        } else if (position == 1){
            activity.findViewById(R.id.sc2).getLocationInWindow(location);
        } else if (position == 2){
            activity.findViewById(R.id.sc3).getLocationInWindow(location);
        } else if (position == 3){
            activity.findViewById(R.id.sc4).getLocationInWindow(location);
        } else if (position == 4){
            activity.findViewById(R.id.sc5).getLocationInWindow(location);
        }

        for (int i =0; i<coinCount;i++) {
            // Initialize and add coins to the layout

            ImageView coin = new ImageView(activity);
            coin.setLayoutParams(new FrameLayout.LayoutParams(GameUtils.scaleWidth(22), GameUtils.scaleWidth(22)));
            // Uses sc1's size for every card, which holds because all five share one params
            // object; the coin starts 1/2.5 of the width and 1/3 of the height into the card, less
            // its offset.
            coin.setX(
                    (float) (location[0] + activity.findViewById(R.id.sc1).getWidth() / 2.5 - GameUtils.scaleWidth(coinOffsetX[i]))
            );
            coin.setY(location[1] + activity.findViewById(R.id.sc1).getHeight() / 3 - GameUtils.scaleWidth(coinOffsetY[i]));
            coin.setImageResource(R.drawable.img_coin);
            coin.bringToFront();
            ((FrameLayout) activity.findViewById(R.id.FrmTemp)).addView(coin);
            // List order is the coin index that moveCoin and the coin listeners rely on.
            coinViews.add(coin);

        }




        // Move all coins
        for (int i = 0; i < coinViews.size(); i++) {
            // Every coin carries the full score; the stored total is raised once, by the last coin
            // in CoinCounterListener.
            moveCoin(coinViews.get(i),i,score);
        }

    }

    /**
     * Starts a fresh round: resets the cards, clears round state, creates a new handler, draws
     * five prizes, charges a diamond unless the scratched flag marks the round as paid, lays out
     * the screen and refreshes the coin and diamond counters. The scratch view fields are null on
     * the first call, since setupLayout assigns them later, hence the null checks.
     */
    public void resetGame() {
        activity.findViewById(R.id.sc1).setTag("sc1");
        activity.findViewById(R.id.sc2).setTag("sc2");
        activity.findViewById(R.id.sc3).setTag("sc3");
        activity.findViewById(R.id.sc4).setTag("sc4");
        activity.findViewById(R.id.sc5).setTag("sc5");

        if (scratchView1 != null)
            scratchView1.reset();

        if (scratchView2 != null)
            scratchView2.reset();

        if (scratchView3 != null)
            scratchView3.reset();

        if (scratchView4 != null)
            scratchView4.reset();

        if (scratchView5 != null)
            scratchView5.reset();

        // rewards is static, so this clears it for every instance until it is rebuilt below.
        rewards = null;
        lastTag = "null";
        prizePool = new ArrayList<>(); // candidate prize values
        selectedValues = new ArrayList<>();
        symbolTypes = new ArrayList<>();
        prizeMap = new LinkedHashMap<>();
        revealCount = 0;

        coinViews = new ArrayList<>();

        lastClickTime = 0;

        prizeMap.clear();
        prizePool.clear();
        selectedValues.clear();
        symbolTypes.clear();

        activity.findViewById(R.id.btn_play_scratch).setVisibility(View.GONE);
        handler = new GameHandler(activity, "GameHandler");

        symbolTypes.add(0);
        symbolTypes.add(1);
        symbolTypes.add(2);
        symbolTypes.add(3);
        symbolTypes.add(4);
        // The pool holds 0 plus 500 to 9500 in steps of 500, 20 values; the strict bound leaves
        // out 10000.
        prizePool.add(0);
        for (int i =500; i<10000; i = i+500)
        {
            prizePool.add(i);
        }


        // Always include the zero prize
        selectedValues.add(prizePool.get(0));
        // Removing each pick from the pool keeps the five prizes distinct, which prizeMap needs so
        // no key is lost.
        prizePool.remove(0);
        // Pick 4 more random values from the pool
        for (int i = 0; i < 4; i++) {
            // The bound shrinks from 19 to 16 as picks are removed, so the index always falls
            // inside the pool.
            int index = new Random().nextInt(prizePool.size());
            selectedValues.add(prizePool.get(index));
            prizePool.remove(index);
        }

        // Sort so the lowest prize gets the first symbol
        Collections.sort(selectedValues);



        for (int i = 0; i < selectedValues.size(); i++) {
            // After sorting, 0 comes first and gets symbol 0 while the largest prize gets symbol
            // 4, so the symbol ranks the prize.
            prizeMap.put(selectedValues.get(i), symbolTypes.get(i));
        }

        List<Map.Entry<Integer, Integer>> shuffledPrizes = new LinkedList<>(prizeMap.entrySet());


        // Shuffling the entries, not the map, decides which card holds which prize while each
        // prize keeps its symbol.
        Collections.shuffle(shuffledPrizes);
        ScratchCardManager.rewards = shuffledPrizes;

        // The flag is true after a paid click and false once a card is scratched, so calling
        // resetGame again before any scratch does not charge a second diamond.
        if(!GamePreferences.isScratched())
        {
            GamePreferences.setIsScratched(true);
            GamePreferences.setDiamonds(GamePreferences.getDiamonds()-1);
        }

        {
            // Layout must follow the prize draw because it paints the new rewards onto the cards.
            setupLayout();

            ((TextView) activity.findViewById(R.id.tvUserCoin)).setText(GameUtils.formatCompactNumber(true, GamePreferences.getCoins()));
            ((TextView) activity.findViewById(R.id.tvUserDiam)).setText(GameUtils.formatCompactNumber(true, GamePreferences.getDiamonds()));
        }
    }

    /**
     * Handles the play button and ignores any click within 1000 ms of the last accepted one. With
     * at least one diamond it charges one, clears the round, resets the cards, draws new prizes as
     * resetGame does and rebuilds the layout; otherwise it opens CoinMarket. It needs resetGame to
     * have run first, since rewards and the scratch view fields are used without null checks.
     */
    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        // The time is stored before the view check, so any click, not only the play button,
        // restarts the 1000 ms window.
        lastClickTime = SystemClock.elapsedRealtime();

        if (view == activity.findViewById(R.id.btn_play_scratch)) {
            if (GamePreferences.getDiamonds() >= 1) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
                // Marks the new round as paid so a resetGame before scratching does not charge
                // again.
                GamePreferences.setIsScratched(true);

                coinViews.clear();

                lastTag = "null";
                // Empties the shared list in place before a new list replaces it below.
                rewards.clear();

                prizeMap.clear();
                prizePool.clear();
                selectedValues.clear();
                symbolTypes.clear();


                GamePreferences.setDiamonds(GamePreferences.getDiamonds() - 1);
                activity.findViewById(R.id.btn_play_scratch).setVisibility(View.GONE);
                handler = new GameHandler(activity, "GameHandler");

                symbolTypes.add(0);
                symbolTypes.add(1);
                symbolTypes.add(2);
                symbolTypes.add(3);
                symbolTypes.add(4);
                ((TextView) activity.findViewById(R.id.tvUserDiam)).setText(GameUtils.formatCompactNumber(true, GamePreferences.getDiamonds()));
                ((TextView) activity.findViewById(R.id.tvUserCoin)).setText(GameUtils.formatCompactNumber(true, GamePreferences.getCoins()));
                prizePool.add(0);
                for (int i =500; i<10000; i = i+500)
                {
                    prizePool.add(i);
                }

                activity.findViewById(R.id.sc1).setTag("sc1");
                activity.findViewById(R.id.sc2).setTag("sc2");
                activity.findViewById(R.id.sc3).setTag("sc3");
                activity.findViewById(R.id.sc4).setTag("sc4");
                activity.findViewById(R.id.sc5).setTag("sc5");

                scratchView1.reset();
                scratchView2.reset();
                scratchView3.reset();
                scratchView4.reset();
                scratchView5.reset();


                // Always include the zero prize
                selectedValues.add(prizePool.get(0));
                prizePool.remove(0);
                // Pick 4 more random values from the pool
                for (int i = 0; i < 4; i++) {
                    // Same distinct draw as resetGame: four picks from the 19 nonzero values, each
                    // removed once taken.
                    int index = new Random().nextInt(prizePool.size());
                    selectedValues.add(prizePool.get(index));
                    prizePool.remove(index);
                }

                // Sort so the lowest prize gets the first symbol
                Collections.sort(selectedValues);



                for (int i = 0; i < selectedValues.size(); i++) {
                    prizeMap.put(selectedValues.get(i), symbolTypes.get(i));
                }

                List<Map.Entry<Integer, Integer>> shuffledPrizes = new LinkedList<>(prizeMap.entrySet());


               Collections.shuffle(shuffledPrizes);
                // Replaces the shared rewards before setupLayout paints them onto the cards.
                rewards = shuffledPrizes;
                setupLayout();
                // Set after setupLayout, so the newly attached listeners can pay once this round
                // is scratched.
                revealCount = 0;


            } else {

                Intent in = new Intent(activity, CoinMarket.class);
                // Opens the market with store set to false and the outfromleft enter animation.
                in.putExtra("store", false);
                activity.startActivity(in);
                activity.overridePendingTransition(R.anim.outfromleft, 0);
            }

        }
    }

}
