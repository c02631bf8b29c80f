/*
 * Runs a one-card betting game on the views of a host Activity. The player picks one of three rank
 * bands, sets a stake from a fixed ladder, and taps the face-down pile to reveal the top card of a
 * shuffled deck. startRound must run first, because it sizes the views, registers this object as
 * the click listener and builds the deck that onClick later draws from. A pile tap takes the stake
 * from GamePreferences at once and locks the board. It then chains a flip, a slide and either a
 * loss banner or a coin flight whose end credits the payout and unlocks the board. When coins fall
 * short, the tap instead builds a diamond conversion dialog or opens the coin store.
 */
package com.dorlario.spades;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import handler.GameHandler;

import app.cards.PlayingCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.dialogs.AdCompletionCallback;
import app.dialogs.CoinsConverterDialog;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * The class is its own View.OnClickListener, so one onClick serves the pile, the three option
 * panels and the two stake buttons. The fields below are shared by that method and by the many
 * animation and handler callbacks it starts, so a round's state stays in these fields until those
 * callbacks finish.
 */
public class UpDownGame implements View.OnClickListener {

    /**
     * Host screen: every view this class reads or writes is looked up through it with
     * findViewById. It is also the Context for new views, sounds, toasts, dialogs and intents.
     */
    Activity activity;
    /**
     * Remaining draw pile. Index 0 is the next card revealed, and each finished reveal removes
     * that entry. startRound replaces the list; prepareDeck appends a full shuffled set to it.
     */
    private ArrayList<PlayingCard> deck = new ArrayList<PlayingCard>();
    /**
     * Gets one card each time prepareDeck runs, the card set aside from the top of the fresh
     * shuffle. Only prepareDeck reads it, and only its last entry.
     */
    private ArrayList<PlayingCard> playedCards = new ArrayList<PlayingCard>();
    /**
     * Copied from PlayingCard.imageNames in startRound. prepareDeck builds one card per entry, so
     * this must be assigned before the first prepareDeck call.
     */
    private ArrayList<String> cardNames;

    /**
     * Stake ladder indexed by betIndex. Labels and payouts use 2, 4 and 2 times the current entry;
     * for example, index 6 stakes 2500 and pays 5000, 10000 or 5000.
     */
    int betAmounts[] = {100, 200, 300, 400, 500, 1000, 2500, 5000, 10000};
    // 0 = nothing selected, 6 = ace to six, 7 = seven, 8 = eight to king
    int selectedOption = 0;
    // 1..3: option view the won coins fly from
    int payoutIndex = 1;
    int cardLimit = 10;

    private long pendingBet = 0;

    /**
     * Only stores the Activity. Nothing is sized, listened to or dealt until startRound runs.
     */
    public UpDownGame(Activity activity) {
        this.activity = activity;
    }

    /**
     * A new one is created by each startRound. The loss paths post their 2300 ms cleanup through
     * it and skip that cleanup when it is null.
     */
    public GameHandler handler;
    /**
     * Position in betAmounts. The minus and plus buttons keep it between 0 and betAmounts.length -
     * 1, and startRound resets it to 0.
     */
    int betIndex = 0;

    /**
     * Characters listed in the order that the two drawable tables below follow, entry for entry.
     */
    private char[] digitChars = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'K', 'M', 'B', 'T', '.', '-', '+', ':'
    };
    /**
     * Green images in digitChars order from '0' through '+'.
     */
    private int[] greenDigitImages = {
            R.drawable.tx_0_g, R.drawable.tx_1_g, R.drawable.tx_2_g, R.drawable.tx_3_g, R.drawable.tx_4_g,
            R.drawable.tx_5_g, R.drawable.tx_6_g, R.drawable.tx_7_g, R.drawable.tx_8_g, R.drawable.tx_9_g,
            R.drawable.tx_k_g, R.drawable.tx_m_g, R.drawable.tx_b_g, R.drawable.tx_t_g, R.drawable.tx_dot_g,
            R.drawable.tx_mns_g, R.drawable.tx_pls_g,
    };
    /**
     * Red images in digitChars order, ':' included.
     */
    private int[] redDigitImages = {
            R.drawable.tx_0_r, R.drawable.tx_1_r, R.drawable.tx_2_r, R.drawable.tx_3_r, R.drawable.tx_4_r,
            R.drawable.tx_5_r, R.drawable.tx_6_r, R.drawable.tx_7_r, R.drawable.tx_8_r, R.drawable.tx_9_r,
            R.drawable.tx_k_r, R.drawable.tx_m_r, R.drawable.tx_b_r, R.drawable.tx_t_r, R.drawable.tx_dot_r,
            R.drawable.tx_mns_r, R.drawable.tx_pls_r, R.drawable.tx_colon_r,
    };

    /**
     * Builds a fresh shuffled deck with one card view per name in cardNames, then sets the top
     * card aside into playedCards and drops it from the deck. As a result, the first reveal after
     * a build shows the second card of the shuffle. The deck is appended to rather than replaced,
     * so callers empty it first: startRound assigns a new list, and onClick calls this only when
     * deck.size() is 0.
     */
    private void prepareDeck() {
        // A refill first drops the card views of the deck before it.
        FrameLayout parent = activity.findViewById(R.id.frmParentLayout);
        // Walks backwards so removeViewAt does not shift the indexes still to be visited; a
        // forward walk would skip the child that slides into a removed slot.
        for (int i = parent.getChildCount() - 1; i >= 0; i--)
            if (parent.getChildAt(i) instanceof PlayingCard) parent.removeViewAt(i);
        // Each createCard call also attaches an invisible view to frmParentLayout, which is why
        // the loop above clears the previous set first.
        for (int i = 0; i < cardNames.size(); i++) {
            PlayingCard card = createCard(cardNames.get(i));
            deck.add(card);
        }
        // Collections.shuffle uses a default random source, so each build gets a new order.
        Collections.shuffle(deck);

        // The shuffled top card is the one set aside.
        playedCards.add(deck.get(0));

        // This removes the first deck entry whose rank and suit both match the card set aside
        // just above, the last entry of playedCards.
        for (int i = 0; i < deck.size(); i++) {
            // Compares rank and suit, not object identity. Right after the shuffle, the match is
            // found at i = 0, the same card just copied into playedCards. With N names that give
            // distinct rank and suit pairs, the deck ends at N - 1 cards.
            if (playedCards.get(playedCards.size() - 1).getRank() == deck.get(i).getRank() && playedCards.get(playedCards.size() - 1).getSuit().equals(deck.get(i).getSuit())) {
                deck.remove(deck.get(i));
                // Stops after one removal, so other entries with the same rank and suit stay in
                // the deck.
                break;
            }
        }
    }

    /**
     * Starts both halves of a win: coins fly from the panel chosen by payoutIndex, and the balance
     * label counts up to the stored coins plus amount. Storage itself is raised only when the
     * first coin lands in flyCoins, so for a moment the label leads the stored value. Example:
     * 1000 coins, a 100 stake leaves 900 stored, and a win on seven pays 400. The label runs from
     * 900 to 1300, and storage becomes 1300 when the first coin lands.
     */
    private void awardCoins(int amount) {
        flyCoins(R.drawable.img_coin, amount);
        animateBalance(GamePreferences.getCoins(), GamePreferences.getCoins() + amount);
    }

    /**
     * Makes a PlayingCard view from an image name, hides it and attaches it to frmParentLayout.
     * Its size is 60 by 89 reference units, both scaled by height, so the card keeps its shape on
     * any screen. The reveal animation never shows these views; it draws with a separate
     * ImageView.
     */
    private PlayingCard createCard(String name) {
        PlayingCard card = new PlayingCard(activity);
        card.setTempCardFromName(name);
        card.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(GameUtils.scaleHeight(60), GameUtils.scaleHeight(89));
        ((FrameLayout) activity.findViewById(R.id.frmParentLayout)).addView(card, params);
        return card;
    }


    /**
     * Returns the board to its idle state after a round. It re-enables every view under
     * frmParentLayout, makes the three option panels clickable again with the unselected
     * background, and clears selectedOption. Because the choice is cleared, a pile tap right after
     * any round shows the select-an-option toast until a band is picked again.
     */
    private void enableOptions() {
        GameUtils.setEnabledRecursive(activity.findViewById(R.id.frmParentLayout), true);
        activity.findViewById(R.id.rdbAtoSix).setClickable(true);
        activity.findViewById(R.id.rdbAtoSix).setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
        activity.findViewById(R.id.rdbSeven).setClickable(true);
        activity.findViewById(R.id.rdbSeven).setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
        activity.findViewById(R.id.rdbEighttok).setClickable(true);
        activity.findViewById(R.id.rdbEighttok).setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
        selectedOption = 0;
    }

    /**
     * Sizes the board for the screen and hooks up clicks. Every size starts from
     * GameUtils.scaleWidth of a reference number, and related sizes are derived from it by
     * reference ratios. Each ratio multiplies before dividing, so integer division drops less. The
     * listener calls at the end are the only place this class registers onClick, so taps do
     * nothing until startRound has called this.
     */
    private void layoutViews() {
        ((TextView) activity.findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.text_updown));
        ((TextView) activity.findViewById(R.id.txtSelect)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(20));
        ((TextView) activity.findViewById(R.id.txtSelect)).setTypeface(GamePreferences.typeface);

        FrameLayout[] buttons = new FrameLayout[]{activity.findViewById(R.id.rdbAtoSix), activity.findViewById(R.id.rdbSeven), activity
                .findViewById(R.id.rdbEighttok)};

        // Example: if scaleWidth(147) gave 294, each panel would be 294 high, 294 * 119 / 147 =
        // 238 wide, with a 294 * 10 / 147 = 20 gap on its right.
        int sizeBig = GameUtils.scaleWidth(147);
        for (int i = 0; i < 3; i++) {
            // The existing LayoutParams objects are edited in place. The cast requires the panels
            // to sit in a LinearLayout, or it throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttons[i].getLayoutParams();
            params.height = sizeBig;
            params.width = sizeBig * 119 / 147;
            params.rightMargin = sizeBig * 10 / 147;
        }

        // This array, and the band label, payout row and payout text arrays below, all list their
        // views in the same panel order as buttons: ace to six, seven, eight to king.
        TextView[] multiplierTexts = new TextView[]{activity.findViewById(R.id.txt2x), activity.findViewById(R.id.txt4x), activity.findViewById(R.id.txt2x1)};
        int sizeTextBig = GameUtils.scaleWidth(30);
        for (int i = 0; i < 3; i++) {
            TextView text = multiplierTexts[i];
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) text.getLayoutParams();
            params.height = sizeTextBig;
            // The top margin is a third of the badge height, from the 10 / 30 reference ratio.
            params.topMargin = sizeTextBig * 10 / 30;
            text.setTypeface(GamePreferences.typeface);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(17));
        }

        TextView[] optionTexts = new TextView[]{activity.findViewById(R.id.txtato6), activity.findViewById(R.id.txtSeven), activity.findViewById(R.id.txtEightTok)};
        int sizeSmall = GameUtils.scaleWidth(22);
        for (int i = 0; i < 3; i++) {
            TextView text = optionTexts[i];
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) text.getLayoutParams();
            params.height = sizeSmall;
            // The bottom margin is 5/22 of the label height.
            params.bottomMargin = sizeSmall * 5 / 22;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(15));
            text.setTypeface(GamePreferences.typeface);
        }

        LinearLayout[] layouts = new LinearLayout[]{activity.findViewById(R.id.linamt1), activity.findViewById(R.id.linamt2), activity
                .findViewById(R.id.linamt3)};
        int amountSize = GameUtils.scaleWidth(20);
        for (int i = 0; i < 3; i++) {
            // Each payout row is lifted 14/20 of its own height from the panel's bottom edge.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layouts[i].getLayoutParams();
            params.height = amountSize;
            params.bottomMargin = amountSize * 14 / 20;
        }
        int coinSize = GameUtils.scaleWidth(15);
        // One LayoutParams object is sized here and then given to coin2 and coin3 as well. The
        // three coin icons therefore share it, and a later change made through any of them applies
        // to all.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) activity.findViewById(R.id.coin1).getLayoutParams();
        params1.height = coinSize;
        params1.width = coinSize;
        params1.rightMargin = coinSize * 3 / 15;
        params1.topMargin = coinSize * 1 / 15;
        activity.findViewById(R.id.coin2).setLayoutParams(params1);
        activity.findViewById(R.id.coin3).setLayoutParams(params1);

        TextView[] payoutTexts = new TextView[]{activity.findViewById(R.id.tvChipsText1), activity.findViewById(R.id.tvChipsText2), activity.findViewById(R.id.tvChipsText3)};
        for (int i = 0; i < 3; i++) {
            TextView text = payoutTexts[i];
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(15));
            text.setTypeface(GamePreferences.typeface);
        }

        ((TextView) activity.findViewById(R.id.txtbet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(20));
        ((TextView) activity.findViewById(R.id.txtbet)).setTypeface(GamePreferences.typeface);

        int betBoxSize = GameUtils.scaleWidth(29);
        // The stake box is 100/29 as wide as it is tall, with a small top margin on the same
        // scale.
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) activity.findViewById(R.id.linamt).getLayoutParams();
        params2.height = betBoxSize;
        params2.width = betBoxSize * 100 / 29;
        params2.topMargin = betBoxSize * 2 / 29;

        int coinSmall = GameUtils.scaleWidth(17);
        // The coin beside the stake value is 15 by 17 reference units, with 7/17 of its height as
        // a gap before the value text.
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) activity.findViewById(R.id.img_coin).getLayoutParams();
        params3.width = coinSmall * 15 / 17;
        params3.height = coinSmall;
        params3.rightMargin = coinSmall * 7 / 17;
        ((TextView) activity.findViewById(R.id.txtbetval)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(16));
        ((TextView) activity.findViewById(R.id.txtbetval)).setTypeface(GamePreferences.typeface);

        int barSize = GameUtils.scaleWidth(110);
        // The card bar holding the pile and the face-up slot is 180 by 110 reference units.
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) activity.findViewById(R.id.lin_card).getLayoutParams();
        params4.width = barSize * 180 / 110;
        params4.height = barSize;
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) activity.findViewById(R.id.frmBet).getLayoutParams();
        params5.topMargin = GameUtils.scaleWidth(10);
        params5.bottomMargin = GameUtils.scaleWidth(10);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) activity.findViewById(R.id.txtSelect).getLayoutParams();
        params6.bottomMargin = GameUtils.scaleWidth(5);
        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) activity.findViewById(R.id.rdbEighttok).getLayoutParams();
        params7.rightMargin = GameUtils.scaleWidth(20);

        int plusIconSize = GameUtils.scaleWidth(38);
        // The plus button is pushed 125/38 of its own size from the left, so it lands to the right
        // of the stake box while the minus button keeps its place.
        FrameLayout.LayoutParams params8 = (FrameLayout.LayoutParams) activity.findViewById(R.id.btn_plus).getLayoutParams();
        params8.height = plusIconSize;
        params8.width = plusIconSize;
        params8.leftMargin = plusIconSize * 125 / 38;

        int minusIconSize = GameUtils.scaleWidth(38);
        FrameLayout.LayoutParams params9 = (FrameLayout.LayoutParams) activity.findViewById(R.id.btn_minus).getLayoutParams();
        params9.height = minusIconSize;
        params9.width = minusIconSize;

        int cardBarSize = GameUtils.scaleWidth(110);
        LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) activity.findViewById(R.id.lin_card).getLayoutParams();
        params10.height = cardBarSize;
        params10.width = cardBarSize * 180 / 110;

        int faceUpCardSize = GameUtils.scaleWidth(80);
        // The face-up slot and the pile share one 65 by 80 shape. The slot's right margin and the
        // pile's left margin, each 45/80 of the height, set them apart inside their parent frame.
        FrameLayout.LayoutParams params11 = (FrameLayout.LayoutParams) activity.findViewById(R.id.imgCard).getLayoutParams();
        params11.height = faceUpCardSize;
        params11.width = faceUpCardSize * 65 / 80;
        params11.rightMargin = faceUpCardSize * 45 / 80;
        params11.topMargin = faceUpCardSize * 2 / 80;

        int pileSize = GameUtils.scaleWidth(80);
        FrameLayout.LayoutParams params12 = (FrameLayout.LayoutParams) activity.findViewById(R.id.imgBunch).getLayoutParams();
        params12.height = pileSize;
        params12.width = pileSize * 65 / 80;
        params12.leftMargin = pileSize * 45 / 80;
        params12.topMargin = pileSize * 2 / 80;

        int imgAlertIconSize = GameUtils.scaleWidth(80);
        // The loss banner image is 316 by 80 reference units; each loss pulses its scale.
        FrameLayout.LayoutParams params13 = (FrameLayout.LayoutParams) activity.findViewById(R.id.imgalert).getLayoutParams();
        params13.height = imgAlertIconSize;
        params13.width = imgAlertIconSize * 316 / 80;

        // These six registrations route every tap to onClick, which tells the views apart by
        // identity.
        activity.findViewById(R.id.imgBunch).setOnClickListener(this);
        activity.findViewById(R.id.rdbAtoSix).setOnClickListener(this);
        activity.findViewById(R.id.rdbSeven).setOnClickListener(this);
        activity.findViewById(R.id.rdbEighttok).setOnClickListener(this);
        activity.findViewById(R.id.btn_plus).setOnClickListener(this);
        activity.findViewById(R.id.btn_minus).setOnClickListener(this);
    }

    // Flies coins from the winning option to the balance and credits the win once the first coin lands.
    void flyCoins(int imageRes, int winAmount) {
        // This flag is shared by all ten per-coin listeners. Only the first coin whose animation
        // ends credits winAmount and unlocks the board, so the payout is added once however many
        // coins land.
        final boolean[] done = new boolean[]{false};
        SoundManager.getInstance(activity).playSound(SoundManager.soundCoinCollection);

        int[] counterLocation = new int[2];
        View startView = null;
        // Wins set payoutIndex before calling awardCoins: ace to six sets 1, seven sets 2, and
        // eight to king sets 3.
        if (payoutIndex == 1) {
            startView = activity.findViewById(R.id.rdbAtoSix);
        } else if (payoutIndex == 2) {
            startView = activity.findViewById(R.id.rdbSeven);
        } else if (payoutIndex == 3) {
            startView = activity.findViewById(R.id.rdbEighttok);
        }

        int[] startCoords = new int[2];
        // Both ends of the flight are read in window coordinates: the winning panel's corner here
        // and the coin counter's corner just below.
        startView.getLocationInWindow(startCoords);

        activity.findViewById(R.id.tvUserCoin).getLocationInWindow(counterLocation);

        // Ten coins, each started 50 ms after the one before, so the last coin begins 450 ms after
        // the first.
        final int NUM = 10;
        for (int i = 0; i < NUM; i++) {
            // nextInt(100) - 50 gives -50 to 49, scattering each coin up to about 50 pixels around
            // the panel centre on each axis.
            int offsetX = new Random().nextInt(100) - 50;
            int offsetY = new Random().nextInt(100) - 50;
            ImageView coinImage = new ImageView(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(GameUtils.scaleWidth(22), GameUtils.scaleWidth(22));

            coinImage.setImageResource(imageRes);

            // Start point is the panel centre plus the random offset, e.g. a panel at x 300 and
            // 200 wide with offset -20 gives startX 380.
            int startX = startCoords[0] + startView.getWidth() / 2 + offsetX;
            int startY = startCoords[1] + startView.getHeight() / 2 + offsetY;

            coinImage.setX(startX);
            coinImage.setY(startY);

            ((FrameLayout) activity.findViewById(R.id.frmParentLayout)).addView(coinImage, lp);

            final AnimatorSet animSet = new AnimatorSet();

            // The Path form of ObjectAnimator.ofFloat exists only from API 21, so older devices
            // get a straight tween of X and Y instead of the curve.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Path path = new Path();
                // The path begins 100 px below the start point, where the first animator moves
                // translationY. It then bends through control points (startX, startY + 100) and
                // (0, screenWidth / 2) and ends on the coin counter's window position.
                path.moveTo(startX, startY + 100);
                path.cubicTo(startX, startY + 100, 0, GameUtils.screenWidth / 2, counterLocation[0], counterLocation[1]);
                path.setFillType(Path.FillType.EVEN_ODD);
                // Plays in order: the 100 px drop, the curve over 1000 ms, then a fade to
                // transparent. The drop and fade keep the default 300 ms duration.
                animSet.playSequentially(
                        ObjectAnimator.ofFloat(coinImage, View.TRANSLATION_Y, startY + 100),
                        ObjectAnimator.ofFloat(coinImage, View.X, View.Y, path).setDuration(1000),
                        ObjectAnimator.ofFloat(coinImage, View.ALPHA, 0f)
                );
                // FastOutSlowInInterpolator is applied to the set, so each stage eases in and out.
                animSet.setInterpolator(new FastOutSlowInInterpolator());
                // Staggers each coin by 50 ms from the previous one.
                animSet.setStartDelay(i * 50);
                animSet.start();
            } else {
                ObjectAnimator translationX = ObjectAnimator.ofFloat(coinImage, View.X, counterLocation[0]);
                ObjectAnimator translationY = ObjectAnimator.ofFloat(coinImage, View.Y, counterLocation[1]);
                animSet.setDuration(500);
                // The later setStartDelay(i * 50) replaces this 100 ms value, so coins stagger the
                // same way as on the curved path.
                animSet.setStartDelay(100);
                // A tension of 1.5 pulls each coin slightly back before it shoots to the counter.
                animSet.setInterpolator(new AnticipateInterpolator(1.5f));
                animSet.playTogether(translationX, translationY);
                animSet.setStartDelay(i * 50);
                animSet.start();
            }

            // start() only schedules the set on the current looper, so the end callback still
            // arrives even though this listener is added afterwards.
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (!done[0]) {
                            done[0] = true;
                            // The board unlocks as soon as the first coin lands, while the
                            // remaining coins are still flying.
                            enableOptions();
                            // Adds the payout to the balance, from which the stake was already
                            // taken at tap time.
                            GamePreferences.setCoins(GamePreferences.getCoins() + winAmount);
                        }
                        // Every coin, first or not, removes its own view, so no coin images stay
                        // on frmParentLayout.
                        coinImage.setVisibility(View.GONE);
                        ((FrameLayout) activity
                                .findViewById(R.id.frmParentLayout))
                                .removeView(coinImage);
                    } catch (Exception e) {
                        // Any exception is printed and swallowed, so the other coins still run
                        // their own cleanup.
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
        }
    }


    /**
     * Finds an image name's position in PlayingCard.imageNames by linear search; onClick uses the
     * result to index PlayingCard.imageIds. A name not in the list gives -1, and that array lookup
     * would then throw.
     */
    public int indexOfCard(String cardParam) {
        List<String> array = Arrays.asList(PlayingCard.imageNames);
        return array.indexOf(cardParam);
    }

    /**
     * This counts tvUserCoin from the current stored balance up to newCoin over 1000 ms, in longs.
     */
    void animateBalance(long coin, long newCoin) {
        ValueAnimator valueAnimator = new ValueAnimator();
        // Both values are Long objects, so the evaluator below does the interpolation between
        // them.
        valueAnimator.setObjectValues(GamePreferences.getCoins(), newCoin);
        // Linear interpolation, truncated to a whole number: halfway from 900 to 1300 shows 1100.
        valueAnimator.setEvaluator((TypeEvaluator<Long>) (fraction, from, to) -> from + (long) (fraction * (to - from)));
        valueAnimator.addUpdateListener(animation -> {
            // Each frame rewrites tvUserCoin, so any other text set on that label during the 1000
            // ms is replaced on the next frame.
            long shownCoins = (long) animation.getAnimatedValue();
            ((TextView) activity.findViewById(R.id.tvUserCoin)).setText(GameUtils.formatCompactNumber(true, shownCoins));
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }


    /**
     * Puts the game in its starting state and must run before any tap has effect. It resets the
     * deck and stake, clears the face-up slot, and shows a stake of 100 with payouts of 200, 400
     * and 200. It then sizes the views and registers listeners, creates a new GameHandler, and
     * builds the first deck. cardNames is assigned just before prepareDeck because that method
     * reads it.
     */
    public void startRound() {
        // A new list, so prepareDeck starts from empty; the card views of an earlier deck are
        // removed from the layout by prepareDeck itself.
        deck = new ArrayList<>();
        betIndex = 0;
        enableOptions();

        ((ImageView) activity.findViewById(R.id.imgCard)).setImageResource(0);
        ((TextView) activity.findViewById(R.id.tvChipsText1)).setText(GameUtils.formatCompactNumber(true, betAmounts[betIndex] * 2));
        ((TextView) activity.findViewById(R.id.tvChipsText2)).setText(GameUtils.formatCompactNumber(true, betAmounts[betIndex] * 4));
        ((TextView) activity.findViewById(R.id.tvChipsText3)).setText(GameUtils.formatCompactNumber(true, betAmounts[betIndex] * 2));
        ((TextView) activity.findViewById(R.id.txtbetval)).setText(GameUtils.formatCompactNumber(true, betAmounts[betIndex]));


        layoutViews();
        // Enables every view under frmParentLayout again after layout, so the board starts usable
        // even if an earlier round left it locked.
        GameUtils.setEnabledRecursive(activity.findViewById(R.id.frmParentLayout), true);
        // Replaced on each call. The loss branches post their delayed cleanup to whichever handler
        // is in this field when the slide ends.
        handler = new GameHandler(activity, "GameHandler");

        // A separate ArrayList copy of the name array, which prepareDeck walks in order before
        // shuffling the cards.
        cardNames = new ArrayList<>(Arrays.asList(PlayingCard.imageNames));

        prepareDeck();
    }


    /**
     * Single dispatcher for the six registered views, matched by comparing v with findViewById
     * results. A pile tap is the only path that spends or wins coins; the option and stake buttons
     * only change the selection and the labels.
     */
    @Override
    public void onClick(View v) {

        if (v == activity.findViewById(R.id.imgBunch)) {
            SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);

            // Stored coins must cover the stake; an exact match is enough, e.g. 100 coins cover a
            // 100 stake and leave 0.
            if (GamePreferences.getCoins() >= betAmounts[betIndex]) {

                // The deck is refilled before the option check, so a tap with no option chosen can
                // still rebuild an empty deck.
                if (deck.size() == 0) {
                    prepareDeck();
                }

                // 0 is the idle value that enableOptions sets after every round.
                if (selectedOption == 0) {
                    Toast.makeText(activity, "Select Any Option....", Toast.LENGTH_SHORT).show();
                } else {

                    // The stake leaves storage here, before any animation. tvUserCoin keeps
                    // showing the old number until the end of the round updates it.
                    GamePreferences.setCoins(GamePreferences.getCoins() - betAmounts[betIndex]);
                    // Locks every view under frmParentLayout for the whole reveal. A win unlocks
                    // it when the first coin lands; a loss unlocks it in the delayed cleanup.
                    GameUtils.setEnabledRecursive(activity.findViewById(R.id.frmParentLayout), false);

                    final ImageView card = new ImageView(activity);
                    int[] location = new int[2];

                    // The panels also lose clickability, which enableOptions restores.
                    activity.findViewById(R.id.rdbAtoSix).setClickable(false);
                    activity.findViewById(R.id.rdbSeven).setClickable(false);
                    activity.findViewById(R.id.rdbEighttok).setClickable(false);

                    activity.findViewById(R.id.imgBunch).getLocationInWindow(location);
                    // The reveal card is 80 reference units tall and 65/80 as wide, the same shape
                    // as the pile and the face-up slot.
                    int cardHeight = GameUtils.scaleWidth(80);

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cardHeight * 65 / 80, cardHeight);

                    // Every branch below decides win or loss from deck.get(0) at tap time and runs
                    // the same flip and slide; only the step after the slide differs.
                    if (selectedOption == 6) {
                        // Ace to six wins; any card from seven to king loses
                        if (deck.get(0).getRank() > 6 && deck.get(0).getRank() != 14) {
                            ((FrameLayout) activity.findViewById(R.id.lin_card)).addView(card, lp);

                            // The reveal card is a plain ImageView on lin_card, separate from the
                            // PlayingCard views held in deck.
                            card.setVisibility(View.VISIBLE);

                            // Placed at imgBunch's laid-out position, so the reveal starts on top
                            // of the pile.
                            card.setX(activity.findViewById(R.id.imgBunch).getX());
                            card.setY(activity.findViewById(R.id.imgBunch).getY());
                            // Shows the face-down image until the flip turns the card edge-on.
                            card.setImageResource(R.drawable.ivblindcard);

                            // The first half turns the card from -180 to -90 degrees, face-down to
                            // edge-on, and the second half carries on to 0, face-up.
                            // flipSet.setDuration(600) replaces each child's 200 ms, so each half
                            // takes 600 ms.
                            ObjectAnimator flipToEdge = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -180, -90).setDuration(200);
                            ObjectAnimator flipToFace = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0).setDuration(200);

                            AnimatorSet flipSet = new AnimatorSet();
                            flipSet.setDuration(600);
                            // play(...).before(...) runs the two halves one after the other, not
                            // together.
                            flipSet.play(flipToEdge).before(flipToFace);

                            flipToEdge.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Swaps in the face image at -90 degrees, while the card is
                                    // edge-on and the swap cannot be seen.
                                    card.setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            flipSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    card.setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);

                                    // Slides over 500 ms to imgCard's laid-out position, read at
                                    // the moment the flip ends.
                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, activity.findViewById(R.id.imgCard).getX());
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, activity.findViewById(R.id.imgCard).getY());
                                    AnimatorSet moveSet = new AnimatorSet();
                                    moveSet.setDuration(500);
                                    moveSet.playTogether(moveX, moveY);
                                    moveSet.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // The moving card is blanked and taken off lin_card,
                                            // and the face is shown in imgCard instead.
                                            card.setImageResource(0);
                                            ((ViewGroup) card.getParent()).removeView(card);
                                            ((ImageView) activity.findViewById(R.id.imgCard)).setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);

                                            // The card leaves the deck only after the slide, so
                                            // every listener above reads the same deck.get(0).
                                            deck.remove(deck.get(0));
                                            // Loss display: frmlost appears while imgalert pulses
                                            // to 1.3 times its size and back over 2000 ms.
                                            activity.findViewById(R.id.frmlost).setVisibility(View.VISIBLE);

                                            ObjectAnimator scaleX = ObjectAnimator.ofFloat(activity.findViewById(R.id.imgalert), View.SCALE_X, 1.0f, 1.3f, 1.0f);
                                            scaleX.setDuration(2000);
                                            scaleX.start();

                                            ObjectAnimator scaleY = ObjectAnimator.ofFloat(activity.findViewById(R.id.imgalert), View.SCALE_Y, 1.0f, 1.3f, 1.0f);
                                            scaleY.setDuration(2000);
                                            scaleY.start();

                                            // The 2300 ms delay outlasts the 2000 ms pulse, so the
                                            // banner hides after the pulse has settled. With a
                                            // null handler, neither the hiding nor the unlock
                                            // runs.
                                            if (handler != null)
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.findViewById(R.id.frmlost).setVisibility(View.INVISIBLE);
                                                        // clearAnimation affects only a view Animation set
                                                        // on imgalert, not the ObjectAnimators started
                                                        // above, which have ended by this time.
                                                        if (activity.findViewById(R.id.imgalert).getAnimation() != null)
                                                            activity.findViewById(R.id.imgalert).clearAnimation();
                                                        // Unlocks the board and clears the choice; the label
                                                        // line after it then shows the balance with the
                                                        // stake already taken off.
                                                        enableOptions();

                                                        ((TextView) activity.findViewById(R.id.tvUserCoin)).setText(GameUtils.formatCompactNumber(true, GamePreferences.getCoins()));
                                                    }
                                                }, 2300);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                        }
                                    });
                                    moveSet.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            // Starting the flip is the last step on the tap's own path; the rest
                            // of the round happens in the listeners above.
                            flipSet.start();
                        } else {
                            ((FrameLayout) activity.findViewById(R.id.lin_card)).addView(card, lp);

                            // Ace to six wins: the card runs the same flip and slide as the losing
                            // branch.
                            card.setVisibility(View.VISIBLE);

                            card.setX(activity.findViewById(R.id.imgBunch).getX());
                            card.setY(activity.findViewById(R.id.imgBunch).getY());
                            card.setImageResource(R.drawable.ivblindcard);

                            ObjectAnimator flipToEdge = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -180, -90).setDuration(200);
                            ObjectAnimator flipToFace = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0).setDuration(200);

                            AnimatorSet flipSet = new AnimatorSet();
                            flipSet.setDuration(600);
                            flipSet.play(flipToEdge).before(flipToFace);

                            flipToEdge.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Face swap at the edge-on point, as in the losing branch.
                                    card.setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            flipSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Reapplies the face image once the whole flip has finished,
                                    // before the slide starts.
                                    card.setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);

                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, activity.findViewById(R.id.imgCard).getX());
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, activity.findViewById(R.id.imgCard).getY());
                                    AnimatorSet moveSet = new AnimatorSet();
                                    moveSet.setDuration(500);
                                    moveSet.playTogether(moveX, moveY);
                                    moveSet.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            // Makes imgBunch visible as the slide begins; the loss
                                            // branches do not touch its visibility.
                                            activity.findViewById(R.id.imgBunch).setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            card.setImageResource(0);
                                            ((ViewGroup) card.getParent()).removeView(card);
                                            ((ImageView) activity.findViewById(R.id.imgCard)).setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);

                                            // Removes the revealed card before the payout, so the
                                            // next tap draws the following card.
                                            deck.remove(deck.get(0));
                                            // Coins rise from the ace-to-six panel.
                                            payoutIndex = 1;
                                            // Pays twice the stake: a 500 stake returns 1000, a
                                            // net gain of 500, since the stake already left
                                            // storage.
                                            awardCoins(betAmounts[betIndex] * 2);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    moveSet.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            // Starts the winning flip; the payout follows from the slide's end
                            // listener.
                            flipSet.start();
                        }
                    } else if (selectedOption == 7) {
                        // Seven wins only on rank 7 exactly; every other rank loses.
                        if (deck.get(0).getRank() == 7) {
                            ((FrameLayout) activity.findViewById(R.id.lin_card)).addView(card, lp);

                            card.setVisibility(View.VISIBLE);

                            card.setX(activity.findViewById(R.id.imgBunch).getX());
                            card.setY(activity.findViewById(R.id.imgBunch).getY());
                            card.setImageResource(R.drawable.ivblindcard);

                            ObjectAnimator flipToEdge = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -180, -90).setDuration(200);
                            ObjectAnimator flipToFace = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0).setDuration(200);

                            AnimatorSet flipSet = new AnimatorSet();
                            flipSet.setDuration(600);
                            flipSet.play(flipToEdge).before(flipToFace);

                            flipToEdge.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Face swap at the edge-on point.
                                    card.setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            flipSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    card.setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);

                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, activity.findViewById(R.id.imgCard).getX());
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, activity.findViewById(R.id.imgCard).getY());
                                    AnimatorSet moveSet = new AnimatorSet();
                                    moveSet.setDuration(500);
                                    moveSet.playTogether(moveX, moveY);
                                    moveSet.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            activity.findViewById(R.id.imgBunch).setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            card.setImageResource(0);
                                            ((ViewGroup) card.getParent()).removeView(card);
                                            ((ImageView) activity.findViewById(R.id.imgCard)).setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);

                                            deck.remove(deck.get(0));
                                            // Coins rise from the seven panel.
                                            payoutIndex = 2;
                                            // Pays four times the stake: a 1000 stake returns
                                            // 4000, a net gain of 3000.
                                            awardCoins(betAmounts[betIndex] * 4);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    moveSet.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            // Starts the winning flip for the exact-seven bet.
                            flipSet.start();
                        } else {
                            ((FrameLayout) activity.findViewById(R.id.lin_card)).addView(card, lp);

                            card.setVisibility(View.VISIBLE);

                            card.setX(activity.findViewById(R.id.imgBunch).getX());
                            card.setY(activity.findViewById(R.id.imgBunch).getY());
                            card.setImageResource(R.drawable.ivblindcard);

                            ObjectAnimator flipToEdge = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -180, -90).setDuration(200);
                            ObjectAnimator flipToFace = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0).setDuration(200);

                            AnimatorSet flipSet = new AnimatorSet();
                            flipSet.setDuration(600);
                            flipSet.play(flipToEdge).before(flipToFace);

                            flipToEdge.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Face swap at the edge-on point.
                                    card.setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            flipSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    card.setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);

                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, activity.findViewById(R.id.imgCard).getX());
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, activity.findViewById(R.id.imgCard).getY());
                                    AnimatorSet moveSet = new AnimatorSet();
                                    moveSet.setDuration(500);
                                    moveSet.playTogether(moveX, moveY);
                                    moveSet.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            card.setImageResource(0);
                                            ((ViewGroup) card.getParent()).removeView(card);
                                            ((ImageView) activity.findViewById(R.id.imgCard)).setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);

                                            // The card is consumed on a loss just as on a win, so
                                            // the deck shrinks by one per paid tap.
                                            deck.remove(deck.get(0));
                                            activity.findViewById(R.id.frmlost).setVisibility(View.VISIBLE);

                                            ObjectAnimator scaleX = ObjectAnimator.ofFloat(activity.findViewById(R.id.imgalert), View.SCALE_X, 1.0f, 1.3f, 1.0f);
                                            scaleX.setDuration(2000);
                                            scaleX.start();

                                            ObjectAnimator scaleY = ObjectAnimator.ofFloat(activity.findViewById(R.id.imgalert), View.SCALE_Y, 1.0f, 1.3f, 1.0f);
                                            scaleY.setDuration(2000);
                                            scaleY.start();

                                            if (handler != null)
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.findViewById(R.id.frmlost).setVisibility(View.INVISIBLE);
                                                        if (activity.findViewById(R.id.imgalert).getAnimation() != null)
                                                            activity.findViewById(R.id.imgalert).clearAnimation();
                                                        ((TextView) activity.findViewById(R.id.tvUserCoin)).setText(GameUtils.formatCompactNumber(true, GamePreferences.getCoins()));
                                                        // Here the coin label is refreshed before the
                                                        // unlock; the ace-to-six loss does it after, and
                                                        // both leave the same state.
                                                        enableOptions();
                                                    }
                                                }, 2300);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    moveSet.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            // Starts the losing flip for the exact-seven bet.
                            flipSet.start();
                        }
                    } else if (selectedOption == 8) {
                        // Eight to king wins; ace to seven loses
                        if (deck.get(0).getRank() >= 8 && deck.get(0).getRank() < 14) {
                            ((FrameLayout) activity.findViewById(R.id.lin_card)).addView(card, lp);

                            card.setVisibility(View.VISIBLE);

                            card.setX(activity.findViewById(R.id.imgBunch).getX());
                            card.setY(activity.findViewById(R.id.imgBunch).getY());
                            card.setImageResource(R.drawable.ivblindcard);

                            ObjectAnimator flipToEdge = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -180, -90).setDuration(200);
                            ObjectAnimator flipToFace = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0).setDuration(200);

                            AnimatorSet flipSet = new AnimatorSet();
                            flipSet.setDuration(600);
                            flipSet.play(flipToEdge).before(flipToFace);

                            flipToEdge.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Face swap at the edge-on point.
                                    card.setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            flipSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    card.setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);

                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, activity.findViewById(R.id.imgCard).getX());
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, activity.findViewById(R.id.imgCard).getY());
                                    AnimatorSet moveSet = new AnimatorSet();
                                    moveSet.setDuration(500);
                                    moveSet.playTogether(moveX, moveY);
                                    moveSet.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            activity.findViewById(R.id.imgBunch).setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            card.setImageResource(0);
                                            ((ViewGroup) card.getParent()).removeView(card);
                                            ((ImageView) activity.findViewById(R.id.imgCard)).setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);

                                            // Removes the revealed card before the payout starts.
                                            deck.remove(deck.get(0));
                                            // Coins rise from the eight-to-king panel.
                                            payoutIndex = 3;
                                            // Pays twice the stake, the same factor as ace to six.
                                            awardCoins(betAmounts[betIndex] * 2);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    moveSet.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            // Starts the winning flip for eight to king.
                            flipSet.start();
                        } else {
                            ((FrameLayout) activity.findViewById(R.id.lin_card)).addView(card, lp);

                            card.setVisibility(View.VISIBLE);

                            card.setX(activity.findViewById(R.id.imgBunch).getX());
                            card.setY(activity.findViewById(R.id.imgBunch).getY());
                            card.setImageResource(R.drawable.ivblindcard);

                            ObjectAnimator flipToEdge = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -180, -90).setDuration(200);
                            ObjectAnimator flipToFace = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0).setDuration(200);

                            AnimatorSet flipSet = new AnimatorSet();
                            flipSet.setDuration(600);
                            flipSet.play(flipToEdge).before(flipToFace);

                            flipToEdge.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Face swap at the edge-on point.
                                    card.setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            flipSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    card.setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);

                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, activity.findViewById(R.id.imgCard).getX());
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, activity.findViewById(R.id.imgCard).getY());
                                    AnimatorSet moveSet = new AnimatorSet();
                                    moveSet.setDuration(500);
                                    moveSet.playTogether(moveX, moveY);
                                    moveSet.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            card.setImageResource(0);
                                            ((ViewGroup) card.getParent()).removeView(card);
                                            ((ImageView) activity.findViewById(R.id.imgCard)).setImageResource(PlayingCard.imageIds[indexOfCard(deck.get(0).getCardsParam())]);

                                            // Removes the revealed card before the loss banner
                                            // shows.
                                            deck.remove(deck.get(0));
                                            activity.findViewById(R.id.frmlost).setVisibility(View.VISIBLE);

                                            ObjectAnimator scaleX = ObjectAnimator.ofFloat(activity.findViewById(R.id.imgalert), View.SCALE_X, 1.0f, 1.3f, 1.0f);
                                            scaleX.setDuration(2000);
                                            scaleX.start();

                                            ObjectAnimator scaleY = ObjectAnimator.ofFloat(activity.findViewById(R.id.imgalert), View.SCALE_Y, 1.0f, 1.3f, 1.0f);
                                            scaleY.setDuration(2000);
                                            scaleY.start();

                                            if (handler != null)
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.findViewById(R.id.frmlost).setVisibility(View.INVISIBLE);
                                                        if (activity.findViewById(R.id.imgalert).getAnimation() != null)
                                                            activity.findViewById(R.id.imgalert).clearAnimation();
                                                        ((TextView) activity.findViewById(R.id.tvUserCoin)).setText(GameUtils.formatCompactNumber(true, GamePreferences.getCoins()));
                                                        // The board unlocks only here, 2300 ms after the
                                                        // slide ends.
                                                        enableOptions();
                                                    }
                                                }, 2300);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    moveSet.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            // Starts the losing flip for eight to king.
                            flipSet.start();
                        }
                    }
                }
            } else {
                // Not enough coins: offer a diamond conversion if it covers the bet, else open the store
                if (GamePreferences.getDiamonds() * 3000 >= betAmounts[betIndex]) {
                    // The callback refreshes both balance labels, since the conversion changes
                    // coins and diamonds, and then unlocks the board.
                    CoinsConverterDialog dialog = new CoinsConverterDialog(activity).setOnDismissListener(new AdCompletionCallback() {
                        @Override
                        public void onComplete() {
                            ((TextView) activity.findViewById(R.id.tvUserCoin)).setText(GameUtils.formatCompactNumber(true, GamePreferences.getCoins()));
                            ((TextView) activity.findViewById(R.id.tvUserDiam)).setText(GameUtils.formatCompactNumber(true, GamePreferences.getDiamonds()));
                            enableOptions();
                        }
                    });
                    // Diamonds needed to cover the shortfall at 3000 coins each, rounded up: a
                    // 5000 stake with 1200 coins gives ceil(3800 / 3000) = 2.
                    dialog.setDiamondCount((int) Math.ceil((betAmounts[betIndex] - GamePreferences.getCoins()) / 3000.0f));
                } else {
                    // Too few diamonds: opens CoinMarket with the extra "store" set to false.
                    Intent store = new Intent(activity, CoinMarket.class);
                    store.putExtra("store", false);
                    activity.startActivity(store);
                    // Plays the outfromleft enter animation with no exit animation.
                    activity.overridePendingTransition(R.anim.outfromleft, 0);
                }
            }
        } else if (v == activity.findViewById(R.id.rdbAtoSix)) {
            // Choosing a band highlights only the tapped panel with bg_item_up_down1 and records
            // the choice that the pile branch tests.
            SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
            activity.findViewById(R.id.rdbAtoSix).setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down1));
            activity.findViewById(R.id.rdbSeven).setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
            activity.findViewById(R.id.rdbEighttok).setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
            // 6 selects ace to six: in the pile branch this wins on rank 14 or on ranks up to 6.
            selectedOption = 6;
        } else if (v == activity.findViewById(R.id.rdbSeven)) {
            SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
            activity.findViewById(R.id.rdbAtoSix).setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
            activity.findViewById(R.id.rdbSeven).setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down1));
            activity.findViewById(R.id.rdbEighttok).setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
            // 7 selects the exact-seven bet.
            selectedOption = 7;
        } else if (v == activity.findViewById(R.id.rdbEighttok)) {
            SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
            activity.findViewById(R.id.rdbAtoSix).setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
            activity.findViewById(R.id.rdbSeven).setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
            activity.findViewById(R.id.rdbEighttok).setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down1));
            // 8 selects eight to king: ranks 8 to 13 win in the pile branch.
            selectedOption = 8;
        } else if (v == activity.findViewById(R.id.btn_minus)) {
            SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
            // Stops at the lowest stake. The labels use the same 2, 4 and 2 factors as the
            // payouts.
            if (betIndex != 0) {
                betIndex--;
                ((TextView) activity.findViewById(R.id.txtbetval)).setText(GameUtils.formatCompactNumber(true, betAmounts[betIndex]));
                ((TextView) activity.findViewById(R.id.tvChipsText1)).setText(GameUtils.formatCompactNumber(true, betAmounts[betIndex] * 2));
                ((TextView) activity.findViewById(R.id.tvChipsText2)).setText(GameUtils.formatCompactNumber(true, betAmounts[betIndex] * 4));
                ((TextView) activity.findViewById(R.id.tvChipsText3)).setText(GameUtils.formatCompactNumber(true, betAmounts[betIndex] * 2));
            }
        } else if (v == activity.findViewById(R.id.btn_plus)) {
            SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
            // Stops at the last entry, 10000, whose labels show 20000, 40000 and 20000 before
            // formatting.
            if (betIndex != betAmounts.length - 1) {
                betIndex++;
                ((TextView) activity.findViewById(R.id.txtbetval)).setText(GameUtils.formatCompactNumber(true, betAmounts[betIndex]));
                ((TextView) activity.findViewById(R.id.tvChipsText1)).setText(GameUtils.formatCompactNumber(true, betAmounts[betIndex] * 2));
                ((TextView) activity.findViewById(R.id.tvChipsText2)).setText(GameUtils.formatCompactNumber(true, betAmounts[betIndex] * 4));
                ((TextView) activity.findViewById(R.id.tvChipsText3)).setText(GameUtils.formatCompactNumber(true, betAmounts[betIndex] * 2));
            }
        }
    }

}
