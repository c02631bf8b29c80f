/*
 * Runs a four-seat spades game on one table view, driven by step methods that hand over to each
 * other through gameHandler's scheduled runnables and animation callbacks. A game starts in
 * startNewGame or resumeSavedGame. dealRound deals and animates the cards, then showBlindBid opens
 * the bidding, and nextBid and placeBid loop until all four seats have declared. startPlay,
 * nextTurn and playCard then run each trick, and endTrick and showWinEffect lead the next one or
 * call roundEnd after 13. roundEnd scores by team or by seat, then ends the game or moves on to
 * nextRound, in team modes only once the scorecard sends message 23. Most steps call saveGame, so
 * the JSON file holds the phase and turn that resumeSavedGame continues from.
 */
package com.dorlario.spades;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import app.cards.PlayerData;
import app.cards.PlayingCard;
import app.cards.SoloScore;
import app.cards.TeamScore;
import app.cards.TrickHistory;
import app.dialogs.ExitPopupDialog;
import app.dialogs.MagicCoinDialog;
import app.model.ScorecardDataMultiPlay;
import app.storage.GameJsonWriter;
import app.storage.GameResumeJson;
import handler.GameHandler;
import utility.DialogType;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * The card table. Four seats (0 bottom = the user, 1 left, 2 top, 3 right; seats 0+2 and 1+3 are
 * partners) play rounds of 13 tricks in the mode chosen on the main menu until a side reaches the
 * max points or falls to the min points of the settings. The game is saved as it goes.
 */
public class Playing extends Activity implements Handler.Callback, View.OnClickListener {

    // Size of every card view, read by PlayingCard.applyLayout.
    public static int cardWidth, cardHeight;
    // Avatars of the computer seats, indexed by PlayerData.getImageIndex().
    public static int[] avatarImageIds = {R.drawable.a_man_1, R.drawable.a_man_2, R.drawable.a_man_3, R.drawable.a_man_4,
            R.drawable.a_man_5, R.drawable.a_man_6, R.drawable.a_female_1, R.drawable.a_female_2, R.drawable.a_female_3,
            R.drawable.a_female_4, R.drawable.a_female_5, R.drawable.a_female_6};
    /**
     * Keyed by seat 0..3 and rebuilt by createPlayers. It is static so that the dialogs, listeners
     * and save helpers can reach the seats.
     */
    public static SparseArray<PlayerData> players;
    /**
     * Runs the staggered deal animations. It is paused in onPause and resumed in onResume, but,
     * unlike gameHandler, is not held by the leave or magic-coin popups.
     */
    public static GameHandler uiHandler;
    // The table's game steps and the messages of the dialogs and the scorecard.
    public static GameHandler gameHandler;
    // Magic-coin countdown of the current step.
    public static CountDownTimer countDownTimer;
    // Coins of the three magic-coin steps.
    public static int[] magicCoinRewards = {500, 1000, 2000};
    /**
     * Stake of the game. startNewGame deducts it from the user, a win pays back twice as much (a
     * net gain of one bet), and it is saved and restored with the game.
     */
    public static long bet;
    // Scorecard team slots: the user's team (seats 0+2) and the opponents (seats 1+3).
    public static int userTeam = 0;
    public static int opponentTeam = 1;
    /**
     * Set in onCreate and returned by getInstance.
     */
    private static Playing instance;

    /**
     * One entry per finished trick of the current round. Its size reaching 13 is what ends the
     * round, in showWinEffect and on resume.
     */
    public ArrayList<TrickHistory> trickHistory = new ArrayList<>();
    /**
     * One row per team-scored round, cleared by startNewGame. Solo rounds add none, which is why
     * the scorecard button is hidden in Solo.
     */
    public ArrayList<ScoreRow> scoreRows = new ArrayList<>();

    // Modes as the main menu numbers them.
    static final int CLASSIC = 0, SOLO = 1, VIP = 2, WHIZ = 3, MIRROR = 4;
    /**
     * Saved in State; resumeSavedGame uses it to choose where to go on.
     */
    static final int PHASE_BID = 1, PHASE_PLAY = 2, PHASE_ROUND_END = 3;
    // Magic-coin step times: 2, 4, 8 and 15 minutes.
    static final long[] magicDurations = {2 * 60 * 1000, 4 * 60 * 1000, 8 * 60 * 1000, 15 * 60 * 1000};
    /**
     * Shuffled in createPlayers, and seats 1..3 take entries 1..3, so the list needs at least four
     * names.
     */
    static final String[] botNames = {"Rosa", "Tomas", "Nadia", "Victor", "Lena", "Marco", "Ines", "Felix", "Clara", "Hugo"};
    // Offsets of each seat's card in the middle of the table, in design units.
    static final int[] spotX = {0, -45, 0, 45};
    /**
     * Screen Y grows downward: the user's card lies below the centre, seat 2's above it, and seats
     * 1 and 3 to the left and right through spotX.
     */
    static final int[] spotY = {30, 0, -30, 0};

    int mode;
    int dealer;
    /**
     * Seat that acts next. Computer runnables read it when they run, so every step must set it
     * before scheduling one.
     */
    int turn;
    /**
     * Seat that led the trick in play. nextTurn sets it when the centre is empty, and endTrick
     * records it in TrickHistory.
     */
    int leader;
    int phase;
    int round;
    /**
     * Set by the first trump played and cleared by every deal; legalCards uses it to allow trump
     * leads.
     */
    boolean spadesBroken;
    boolean gameOver;
    /**
     * True only while the user must play a card. onClick clears it before playCard, so a second
     * tap cannot play a second card.
     */
    boolean userTurn;
    // Set while the leave popup or the magic-coin dialog holds the game.
    boolean gamePaused;
    /**
     * Team slot 0 is seats 0 and 2, slot 1 is seats 1 and 3; soloScores is indexed by seat.
     */
    TeamScore[] teamScores = {new TeamScore(), new TeamScore()};
    SoloScore[] soloScores = {new SoloScore(), new SoloScore(), new SoloScore(), new SoloScore()};
    // Cards of the trick in play, by seat, in play order.
    Map<Integer, PlayingCard> centerCards = new LinkedHashMap<>();
    FrameLayout table;
    int tableWidth, tableHeight;
    MagicCoinDialog magicCoinDialog;
    TextView statusView, roundView, magicTimerView;
    LinearLayout bidPanel, blindPanel;
    ArrayList<Button> bidButtons = new ArrayList<>();
    SoundManager soundManager;

    public static Playing getInstance() {
        return instance;
    }

    /**
     * One row of the scorecard: the two teams' figures and each seat's bid, tricks and nil bonus.
     */
    public static class ScoreRow {
        /**
         * Arrays of length 2 are indexed by team, those of length 4 by seat.
         */
        int[] bid = new int[2], made = new int[2], roundBags = new int[2], bonuses = new int[2];
        int[] roundPoints = new int[2], tenBagPenalty = new int[2], totalBags = new int[2], totalPoints = new int[2];
        int[] seatBid = new int[4], seatHands = new int[4], seatBonus = new int[4];

        public int getBid(int team) { return bid[team]; }
        public int getMade(int team) { return made[team]; }
        public int getRoundBags(int team) { return roundBags[team]; }
        public int getBonuses(int team) { return bonuses[team]; }
        public int getRoundPoints(int team) { return roundPoints[team]; }
        public int getTenBagPenalty(int team) { return tenBagPenalty[team]; }
        public int getTotalBags(int team) { return totalBags[team]; }
        public int getTotalPoints(int team) { return totalPoints[team]; }
        public int getSeatBid(int seat) { return seatBid[seat]; }
        public int getSeatHands(int seat) { return seatHands[seat]; }
        public int getSeatBonus(int seat) { return seatBonus[seat]; }

        // The save record keeps each array under the JSON key of its meaning (see GameJsonWriter).
        ScorecardDataMultiPlay toRecord(int roundNo) {
            ScorecardDataMultiPlay d = new ScorecardDataMultiPlay();
            // saveGame passes i + 1, so saved rows are numbered from 1.
            d.setRoundNo(roundNo);
            d.setBidArray(seatBid);
            d.setHandArray(seatHands);
            d.setBonusArray(seatBonus);
            d.setTeamBidArray(bid);
            d.setTeamHandArray(made);
            d.setTeamRoundBagsArray(roundBags);
            d.setTeamBonusesArray(bonuses);
            d.setTeamRoundPointsArray(roundPoints);
            d.setTeamTenBagPenaltyArray(tenBagPenalty);
            d.setTeamTotalBagsArray(totalBags);
            d.setTeamTotalPointsArray(totalPoints);
            return d;
        }

        static ScoreRow fromRecord(ScorecardDataMultiPlay d) {
            // Each field takes the record's array in place of the fresh default.
            ScoreRow row = new ScoreRow();
            row.seatBid = d.getBidArray();
            row.seatHands = d.getHandArray();
            row.seatBonus = d.getBonusArray();
            row.bid = d.getTeamBidArray();
            row.made = d.getTeamHandArray();
            row.roundBags = d.getTeamRoundBagsArray();
            row.bonuses = d.getTeamBonusesArray();
            row.roundPoints = d.getTeamRoundPointsArray();
            row.tenBagPenalty = d.getTeamTenBagPenaltyArray();
            row.totalBags = d.getTeamTotalBagsArray();
            row.totalPoints = d.getTeamTotalPointsArray();
            return row;
        }
    }

    //region Rules

    /**
     * The highest trump (effective suit k) wins the trick; without trumps the highest card of the
     * led effective suit. The map holds seat -> card in play order.
     */
    static int trickWinner(Map<Integer, PlayingCard> trick) {
        // best starts at -1, so the first entry, the led card, wins by default, and each later
        // card takes over only if it beats the one winning so far. For example: seat 1 leads a
        // nine of the led suit, seat 2 plays a king of that suit and takes over, then seat 3 plays
        // any trump and wins the trick. An empty map returns -1.
        int best = -1;
        for (Map.Entry<Integer, PlayingCard> entry : trick.entrySet()) {
            if (best == -1 || beats(entry.getValue(), trick.get(best))) {
                best = entry.getKey();
            }
        }
        return best;
    }

    // Whether card takes the trick from winning, the card winning so far.
    static boolean beats(PlayingCard card, PlayingCard winning) {
        // A trump beats any non-trump. Otherwise only a higher rank of the same effective suit
        // wins, so off-suit cards never win and an equal rank leaves the earlier card winning.
        if (card.getEffectiveSuitInt() == 3 && winning.getEffectiveSuitInt() != 3) return true;
        return card.getEffectiveSuitInt() == winning.getEffectiveSuitInt() && card.getEffectiveRank() > winning.getEffectiveRank();
    }

    /**
     * Cards that may be played: the led effective suit when held, else any card. A lead may not be
     * a trump before trumps are broken, unless the hand holds only trumps or leading them any time
     * is allowed.
     */
    static ArrayList<PlayingCard> legalCards(ArrayList<PlayingCard> hand, PlayingCard led, boolean broken, boolean leadAnyTime) {
        ArrayList<PlayingCard> legal = new ArrayList<>();
        for (PlayingCard card : hand) {
            // When following, only cards of the led effective suit count. When leading, a trump
            // counts only once trumps are broken or the setting allows leading them any time.
            if (led != null ? card.getEffectiveSuitInt() == led.getEffectiveSuitInt() : (broken || leadAnyTime || card.getEffectiveSuitInt() != 3)) {
                legal.add(card);
            }
        }
        // An empty result falls back to a copy of the whole hand: the seat has no card of the led
        // suit, or it leads from an all-trump hand before trumps are broken. An empty hand yields
        // an empty list.
        return legal.isEmpty() ? new ArrayList<>(hand) : legal;
    }

    /**
     * Points and bags of a contract: made, 10 a trick bid plus one point and one bag a trick over;
     * short, minus 10 a trick bid.
     */
    static int[] contractScore(int bid, int made) {
        // For example, bid 4 and made 6 gives 40 + 2 = 42 points and 2 bags. Bid 4 and made 3
        // gives -40 and no bags. Bid 0 and made 3 gives 3 points and 3 bags.
        if (made >= bid) return new int[]{10 * bid + made - bid, made - bid};
        return new int[]{-10 * bid, 0};
    }

    static int trumpCount(ArrayList<PlayingCard> hand) {
        int count = 0;
        for (PlayingCard card : hand) {
            if (card.getEffectiveSuitInt() == 3) count++;
        }
        return count;
    }

    /**
     * Tricks a hand should take: the top trumps, long trumps, aces and guarded kings.
     */
    static int handStrength(ArrayList<PlayingCard> hand) {
        // Trumps of rank aceRank - 1 or above count 1 each, and one of rank aceRank - 2 counts
        // 0.6. A non-trump ace (rank 14) counts 1, and a king (13) counts 0.6 when its suit holds
        // another card. Each trump beyond three adds 0.6. For example, two top trumps among five
        // trumps plus one side ace gives 2 + 1.2 + 1 = 4.2, so the result is 4.
        double value = 0;
        int trumps = trumpCount(hand);
        for (PlayingCard card : hand) {
            if (card.getEffectiveSuitInt() == 3) {
                if (card.getEffectiveRank() >= PlayingCard.aceRank - 1) value += 1;
                else if (card.getEffectiveRank() == PlayingCard.aceRank - 2) value += 0.6;
            } else {
                // The count includes the card itself, so a length of 2 or more means the king has
                // at least one other card of its suit.
                int suitLength = 0;
                for (PlayingCard other : hand) {
                    if (other.getEffectiveSuitInt() == card.getEffectiveSuitInt()) suitLength++;
                }
                if (card.getEffectiveRank() == 14) value += 1;
                else if (card.getEffectiveRank() == 13 && suitLength >= 2) value += 0.6;
            }
        }
        if (trumps > 3) value += (trumps - 3) * 0.6;
        // Rounds to the nearest whole trick and caps the result at the 13 tricks of a round.
        return Math.min(13, (int) Math.round(value));
    }

    // Whether seat may bid value (0 is nil) in the current mode.
    boolean bidAllowed(int seat, int value) {
        int trumps = trumpCount(players.get(seat).getCards());
        // In Whiz the bid is nil or exactly the trump count.
        if (mode == WHIZ) return value == 0 || value == trumps;
        // In Mirror the bid must equal the trump count. A hand without trumps therefore bids 0,
        // which placeBid records as nil.
        if (mode == MIRROR) return value == trumps;
        if (mode == VIP) {
            // One partner of each team bids nil and the other does not.
            PlayerData partner = players.get((seat + 2) % 4);
            // Applies only once the partner has declared; before that, any bid is allowed.
            if (partner.isDeclaredBid()) return partner.isNilBid() ? value > 0 : value == 0;
        }
        return true;
    }

    int computerBid(int seat) {
        ArrayList<PlayingCard> hand = players.get(seat).getCards();
        int strength = handStrength(hand);
        int trumps = trumpCount(hand);
        if (mode == MIRROR) return trumps;
        // Bids nil with a hand strength below 2, otherwise the trump count. A hand without trumps
        // bids 0, which also counts as nil.
        if (mode == WHIZ) return strength < 2 ? 0 : trumps;
        if (mode == VIP) {
            PlayerData partner = players.get((seat + 2) % 4);
            // Follows the VIP rule of bidAllowed. After a nil partner it bids at least 1; after a
            // non-nil partner it bids nil. When bidding first, it goes nil on a strength of 2 or
            // less.
            if (partner.isDeclaredBid()) return partner.isNilBid() ? Math.max(1, strength) : 0;
            return strength <= 2 ? 0 : strength;
        }
        return strength;
    }

    // Play strength of a card: any trump above any other card.
    static int power(PlayingCard card) {
        // Adding 100 for a trump ranks any trump above any non-trump. This only orders cards for
        // the computer's choice; trick winners come from beats.
        return (card.getEffectiveSuitInt() == 3 ? 100 : 0) + card.getEffectiveRank();
    }

    static PlayingCard lowest(ArrayList<PlayingCard> cards) {
        // The list must not be empty. Ties keep the earlier card.
        PlayingCard low = cards.get(0);
        for (PlayingCard card : cards) {
            if (power(card) < power(low)) low = card;
        }
        return low;
    }

    PlayingCard computerCard(int seat) {
        PlayerData player = players.get(seat);
        ArrayList<PlayingCard> legal = legalCards(seat);
        // When leading, a seat that did not bid nil cashes a legal non-trump ace if it holds one.
        // Otherwise, and always for a nil bidder, it leads its lowest legal card.
        if (centerCards.isEmpty()) {
            if (!player.isNilBid()) {
                for (PlayingCard card : legal) {
                    if (card.getEffectiveSuitInt() != 3 && card.getEffectiveRank() == 14) return card;
                }
            }
            return lowest(legal);
        }
        PlayingCard winning = centerCards.get(trickWinner(centerCards));
        if (player.isNilBid()) {
            // A nil bidder keeps its highest card that does not take the trick.
            PlayingCard safe = null;
            for (PlayingCard card : legal) {
                // Picks the highest legal card that does not beat the current winner. If every
                // legal card would win, the lowest is played.
                if (!beats(card, winning) && (safe == null || power(card) > power(safe))) safe = card;
            }
            return safe != null ? safe : lowest(legal);
        }
        // Outside Solo, when the partner (seat + 2) % 4 is already winning, the seat just throws
        // its lowest legal card.
        if (mode != SOLO && trickWinner(centerCards) == (seat + 2) % 4) return lowest(legal);
        PlayingCard taker = null;
        for (PlayingCard card : legal) {
            // Picks the cheapest legal card that beats the current winner. Without one, the seat
            // plays its lowest legal card.
            if (beats(card, winning) && (taker == null || power(card) < power(taker))) taker = card;
        }
        return taker != null ? taker : lowest(legal);
    }

    PlayingCard ledCard() {
        return centerCards.isEmpty() ? null : centerCards.values().iterator().next();
    }

    // What the seat may play now, under the leading-spades setting.
    ArrayList<PlayingCard> legalCards(int seat) {
        // Leading-spades index 0 means trumps may be led only once broken; any other index allows
        // leading them any time.
        return legalCards(players.get(seat).getCards(), ledCard(), spadesBroken, GamePreferences.getLeadingSpadesIndex() != 0);
    }

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_playing);
        // Static access for getInstance and the other screens is set before anything else can
        // reach this activity.
        instance = this;
        GameUtils.currentActivity = this;
        soundManager = SoundManager.getInstance(this);
        // Set before setupViews and the deal, which place cards by these sizes.
        cardWidth = GameUtils.scaleWidth(50);
        cardHeight = GameUtils.scaleWidth(70);
        // screenHeight holds the long side, screenWidth the short one.
        tableWidth = GameUtils.screenHeight;
        tableHeight = GameUtils.screenWidth;
        // Both handlers exist before any step schedules work on them.
        uiHandler = new GameHandler(this, "PLAYING_UI");
        gameHandler = new GameHandler(this, "PLAYING");
        setupViews();
        createPlayers();

        magicCoinDialog = new MagicCoinDialog(this);
        // Refreshes the user's coin text whenever a collect is reported.
        GamePreferences.getInstance().collectListener = new GamePreferences.CollectListener() {
            @Override
            public void onCollect(Object source) {
                players.get(0).refreshCoinsText();
            }
        };
        // The countdown runs independently of the game, so it starts before the game is dealt or
        // resumed.
        startMagicCoinTimer();

        // A resume is tried only when the IsResume extra is set. If reading the save fails, a new
        // game starts instead.
        if (!getIntent().getBooleanExtra("IsResume", false) || !resumeSavedGame()) {
            startNewGame();
        }
    }

    void setupViews() {
        table = findViewById(R.id.frmTable);
        statusView = findViewById(R.id.tvStatus);
        roundView = findViewById(R.id.tvRound);
        magicTimerView = findViewById(R.id.tvMagicTimer);
        bidPanel = findViewById(R.id.linBidPanel);
        blindPanel = findViewById(R.id.linBlindPanel);
        GameUtils.applyTextStyle(16, statusView);
        GameUtils.applyTextStyle(13, roundView);
        GameUtils.applyTextStyle(11, magicTimerView);
        GameUtils.applyTextStyle(16, (TextView) findViewById(R.id.tvBidTitle));
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.tvBlindText));
        ((FrameLayout.LayoutParams) statusView.getLayoutParams()).bottomMargin = cardHeight + GameUtils.scaleWidth(12);

        int[] buttons = {R.id.btnBack, R.id.btnScoreCard, R.id.btnMagicCoin, R.id.btnBlindNil, R.id.btnShowCards};
        for (int id : buttons) {
            Button button = findViewById(id);
            GameUtils.applyTextStyle(13, button);
            button.setMinHeight(GameUtils.scaleWidth(30));
            button.setOnClickListener(this);
        }

        // Bid buttons 0 (nil) to 13 in two rows.
        LinearLayout rows = findViewById(R.id.linBidButtons);
        for (int r = 0; r < 2; r++) {
            LinearLayout row = new LinearLayout(this);
            rows.addView(row);
            for (int i = 0; i < 7; i++) {
                Button button = new Button(this);
                // Row 0 holds values 0..6 and row 1 holds 7..13. The Integer tag is what onClick
                // treats as a bid, so no other clickable view may carry an Integer tag.
                int value = r * 7 + i;
                button.setText(value == 0 ? getString(R.string.table_nil) : String.valueOf(value));
                button.setTag(value);
                GameUtils.applyTextStyle(14, button);
                button.setPadding(0, 0, 0, 0);
                button.setOnClickListener(this);
                row.addView(button, new LinearLayout.LayoutParams(GameUtils.scaleWidth(40), GameUtils.scaleWidth(34)));
                bidButtons.add(button);
            }
        }
    }

    void createPlayers() {
        int[] avatars = {R.id.ivAvatar0, R.id.ivAvatar1, R.id.ivAvatar2, R.id.ivAvatar3};
        int[] coins = {R.id.tvCoin0, R.id.tvCoin1, R.id.tvCoin2, R.id.tvCoin3};
        int[] names = {R.id.tvName0, R.id.tvName1, R.id.tvName2, R.id.tvName3};
        int[] bids = {R.id.tvBid0, R.id.tvBid1, R.id.tvBid2, R.id.tvBid3};
        int[] tricks = {R.id.tvTrick0, R.id.tvTrick1, R.id.tvTrick2, R.id.tvTrick3};
        int[] frames = {R.id.frmAvatar0, R.id.frmAvatar1, R.id.frmAvatar2, R.id.frmAvatar3};
        int[] hands = {R.id.tvHand0, R.id.tvHand1, R.id.tvHand2, R.id.tvHand3};
        int[] scores = {R.id.tvScore0, R.id.tvScore1, R.id.tvScore2, R.id.tvScore3};
        int[] turns = {R.id.ivTurn0, R.id.ivTurn1, R.id.ivTurn2, R.id.ivTurn3};
        int[] photos = {R.id.ivPhoto0, R.id.ivPhoto1, R.id.ivPhoto2, R.id.ivPhoto3};
        players = new SparseArray<>();
        for (int seat = 0; seat < 4; seat++) {
            LinearLayout.LayoutParams frame = (LinearLayout.LayoutParams) findViewById(frames[seat]).getLayoutParams();
            // Makes the avatar frames square.
            frame.width = frame.height = GameUtils.scaleWidth(44);
            int[] texts = {coins[seat], names[seat], bids[seat], tricks[seat], hands[seat], scores[seat]};
            for (int id : texts) {
                GameUtils.applyTextStyle(11, (TextView) findViewById(id));
            }
            players.put(seat, new PlayerData(this, seat, findViewById(avatars[seat]), findViewById(coins[seat]),
                    findViewById(names[seat]), findViewById(bids[seat]), findViewById(tricks[seat]),
                    findViewById(frames[seat]), findViewById(hands[seat]), findViewById(scores[seat]),
                    findViewById(turns[seat]), findViewById(photos[seat])));
        }

        PlayerData user = players.get(0);
        user.setName(GamePreferences.getUserName());
        user.setCoins(GamePreferences.getCoins());
        // The avatar is a drawable looked up by name or an image file decoded from a path. Any
        // failure is only logged, and the default image stays.
        try {
            if (GamePreferences.isAvatarDrawable()) {
                user.setImageResId(getResources().getIdentifier(GamePreferences.getAvatarName(), "drawable", getPackageName()));
            } else {
                user.getAvatar().setImageBitmap(BitmapFactory.decodeFile(GamePreferences.getAvatarName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Random random = new Random();
        ArrayList<String> nameList = new ArrayList<>(Arrays.asList(botNames));
        Collections.shuffle(nameList);
        ArrayList<Integer> imageList = new ArrayList<>();
        for (int i = 0; i < avatarImageIds.length; i++) imageList.add(i);
        Collections.shuffle(imageList);
        for (int seat = 1; seat < 4; seat++) {
            PlayerData bot = players.get(seat);
            // nameList.get(seat) uses shuffled entries 1..3; entry 0 is never used.
            bot.setName(nameList.get(seat));
            bot.setImageIndex(imageList.get(seat));
            bot.applyImage();
            // nextInt(50) gives 0..49, so computer balances range from 5,000 to 54,000 in steps of
            // 1,000.
            bot.setCoins((random.nextInt(50) + 5) * 1000L);
        }
    }

    //region Game flow

    void startNewGame() {
        // The mode comes from the saved-mode preference, which saveGame also writes.
        mode = GamePreferences.getSavedGameMode();
        gameOver = false;
        round = 0;
        // Deducted up front, so a won game's payout of twice the bet nets one bet.
        players.get(0).deductCoins(bet);
        // What the main menu shows if the game is left now.
        HomeScreen.gameResultCoins = -bet;
        for (TeamScore score : teamScores) score.reset();
        for (SoloScore score : soloScores) score.reset();
        scoreRows.clear();
        GamePreferences.setGameOver(false);
        // The first dealer is random; nextRound then passes the deal to the next seat.
        dealer = new Random().nextInt(4);
        // Solo rounds add no scorecard rows, so the button is hidden in that mode.
        findViewById(R.id.btnScoreCard).setVisibility(mode == SOLO ? View.GONE : View.VISIBLE);
        dealRound();
    }

    void nextRound() {
        dealer = (dealer + 1) % 4;
        dealRound();
    }

    /**
     * Deals 13 cards to each seat from the deck of the top-trumps mode, starting at the dealer's
     * left. The user's cards fly in and turn face up half way; the last one starts the bidding.
     */
    void dealRound() {
        phase = PHASE_BID;
        spadesBroken = false;
        trickHistory.clear();
        centerCards.clear();
        // Drops the previous round's card views before new ones are added.
        removeCardViews();
        blindPanel.setVisibility(View.GONE);
        bidPanel.setVisibility(View.GONE);
        statusView.setText("");
        // resetRound clears the round's figures, while the totals carry on across rounds.
        for (TeamScore score : teamScores) score.resetRound();
        for (SoloScore score : soloScores) score.resetRound();
        for (int seat = 0; seat < 4; seat++) {
            PlayerData player = players.get(seat);
            player.reset();
            player.setHandText(0);
            player.getTrickView().setVisibility(View.GONE);
            player.getTurnAnimator().stopTurnAnimation();
        }
        updateScoreLabels();
        roundView.setText(getString(R.string.table_round) + " " + (round + 1));

        int trumps = GamePreferences.getTopTrumpsIndex();
        // Top-trumps modes 0, 4 and 5 use imageNames; the other modes use altImageNames.
        ArrayList<String> deck = new ArrayList<>(Arrays.asList(trumps == 0 || trumps == 4 || trumps == 5 ? PlayingCard.imageNames : PlayingCard.altImageNames));
        Collections.shuffle(deck);
        ArrayList<PlayingCard> bottomCards = players.get(0).getCards();
        for (int i = 0; i < deck.size(); i++) {
            PlayingCard card = new PlayingCard(this);
            card.setCardFromName(deck.get(i));
            card.showBack();
            card.setX((tableWidth - cardWidth) / 2f);
            card.setY((tableHeight - cardHeight) / 2f);
            card.setVisibility(View.VISIBLE);
            table.addView(card);
            // Card i goes to seat (dealer + 1 + i) % 4, round robin from the dealer's left. With
            // dealer 3, card 0 goes to seat 0 and card 1 to seat 1.
            players.get((dealer + 1 + i) % 4).addCard(card);
        }
        for (int i = 0; i < bottomCards.size(); i++) {
            bottomCards.get(i).setOnClickListener(this);
        }

        soundManager.playSound(SoundManager.soundCardDistribute);
        final int duration = anim(300);
        boolean offerBlind = GamePreferences.isBlindBidAvailable() && mode != MIRROR;
        for (int i = 0; i < deck.size(); i++) {
            final int seat = (dealer + 1 + i) % 4;
            // Round robin gives each seat one card in every four, so card i is the seat's (i /
            // 4)-th card. For example, i = 9 gives index 2.
            final int index = i / 4;
            final PlayingCard card = players.get(seat).getCards().get(index);
            // The user's cards go to their slots in the hand; other seats' cards go to a stack
            // offset 1 design unit per card.
            final ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, seat == 0 ? handX(index, bottomCards.size()) : anchorX(seat) + index * GameUtils.scaleWidth(1));
            final ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, seat == 0 ? handY() : anchorY(seat) + index * GameUtils.scaleWidth(1));
            final AnimatorSet set = new AnimatorSet();
            set.playTogether(moveX, moveY);
            set.setDuration(duration);
            // Only the user's cards get the listener, so the bidding is set off by the landing of
            // the user's last card.
            if (seat == 0) {
                set.addListener(new DealAnimationListener(this, card, duration, index, bottomCards, offerBlind, GamePreferences.isAutoSortOn()));
            }
            // Each card starts 40 ms (scaled) after the previous one. Running through uiHandler
            // lets onPause hold the remaining starts.
            uiHandler.schedule(new Runnable() {
                @Override
                public void run() {
                    card.bringToFront();
                    set.start();
                }
            }, i * anim(40));
        }
    }

    /**
     * Called when the last card of the user's deal has landed. With blindNil the user may bid
     * blind nil before the cards are looked at; sortHand sorts the hand first.
     */
    public void showBlindBid(boolean blindNil, boolean sortHand) {
        // Runs after the deal animation, by which time the screen may be closing.
        if (isFinishing()) return;
        if (sortHand) {
            Collections.sort(players.get(0).getCards());
        }
        layoutHand(true);
        // The bidding starts at the dealer's left.
        turn = (dealer + 1) % 4;
        saveGame();
        if (blindNil) {
            // For the blind choice the cards go face down again with their tint removed, so the
            // hand cannot be read before deciding.
            for (PlayingCard card : players.get(0).getCards()) {
                card.clearColorFilter();
                card.showBack();
            }
            blindPanel.setVisibility(View.VISIBLE);
            blindPanel.bringToFront();
        } else {
            nextBid();
        }
    }

    void showHandFaces() {
        for (PlayingCard card : players.get(0).getCards()) {
            card.updateImage();
            // Tints the user's trumps green.
            if (card.getEffectiveSuitInt() == 3) {
                card.setColorFilter(getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    // Each seat bids in turn from the dealer's left; seats that bid blind are passed over.
    void nextBid() {
        int declared = 0;
        for (int seat = 0; seat < 4; seat++) {
            if (players.get(seat).isDeclaredBid()) declared++;
        }
        // All four declared, including a blind nil placed before the bidding, ends the bidding.
        if (declared == 4) {
            startPlay();
            return;
        }
        while (players.get(turn).isDeclaredBid()) turn = (turn + 1) % 4;
        showTurn(turn);
        if (turn == 0) {
            // Disallowed bids stay visible but are disabled and dimmed to 40% opacity.
            for (Button button : bidButtons) {
                boolean allowed = bidAllowed(0, (Integer) button.getTag());
                button.setEnabled(allowed);
                button.setAlpha(allowed ? 1f : 0.4f);
            }
            bidPanel.setVisibility(View.VISIBLE);
            bidPanel.bringToFront();
        } else {
            // The runnable reads turn when it runs; placeBid then advances turn before nextBid
            // looks for the next seat.
            gameHandler.schedule(new Runnable() {
                @Override
                public void run() {
                    placeBid(turn, computerBid(turn), false);
                    nextBid();
                }
            }, delay(900));
        }
    }

    void placeBid(int seat, int value, boolean blind) {
        PlayerData player = players.get(seat);
        player.setBid(value);
        // A bid of 0 is a nil, whatever the mode.
        player.setNilBid(value == 0);
        player.setBlindNilBid(blind);
        player.setDeclaredBid(true);
        showBidText(player);
        player.getTrickView().setText(blind ? getString(R.string.table_blind_nil) : value == 0 ? getString(R.string.table_nil) : getString(R.string.table_bid) + " " + value);
        player.getTrickView().setVisibility(View.VISIBLE);
        // A blind nil comes before the bidding, which still starts at the dealer's left.
        if (!blind) turn = (seat + 1) % 4;
        saveGame();
    }

    // Tricks taken over the bid: "2/4", "0/NIL".
    void showBidText(PlayerData player) {
        if (!player.isDeclaredBid()) return;
        String bid = player.isBlindNilBid() ? "BN" : player.isNilBid() ? getString(R.string.table_nil) : String.valueOf(player.getBid());
        // Shows the tricks taken, then the bid (BN for a blind nil).
        player.getBidView().setText(player.getHand() + "/" + bid);
    }

    void startPlay() {
        phase = PHASE_PLAY;
        // Hides the bid labels shown during the bidding.
        for (int seat = 0; seat < 4; seat++) players.get(seat).getTrickView().setVisibility(View.GONE);
        // The first trick is led from the dealer's left.
        turn = (dealer + 1) % 4;
        leader = turn;
        saveGame();
        nextTurn();
    }

    void nextTurn() {
        showTurn(turn);
        // An empty centre means a new trick, so the seat to act is its leader.
        if (centerCards.isEmpty()) leader = turn;
        if (turn == 0) {
            userTurn = true;
            statusView.setText(R.string.table_your_turn);
            // With hints on, cards that may not be played are dimmed to half opacity.
            if (GamePreferences.isHintOn()) {
                ArrayList<PlayingCard> legal = legalCards(0);
                for (PlayingCard card : players.get(0).getCards()) card.setAlpha(legal.contains(card) ? 1f : 0.5f);
            }
        } else {
            gameHandler.schedule(new Runnable() {
                @Override
                public void run() {
                    playCard(turn, computerCard(turn));
                }
            }, delay(800));
        }
    }

    void playCard(int seat, PlayingCard card) {
        PlayerData player = players.get(seat);
        player.getCards().remove(card);
        // The first trump played breaks trumps, and its sound plays only then.
        if (card.getEffectiveSuitInt() == 3 && !spadesBroken) {
            spadesBroken = true;
            soundManager.playSound(SoundManager.soundSpadeBroken);
        }
        centerCards.put(seat, card);
        // A played card no longer takes taps.
        card.setOnClickListener(null);
        card.clearColorFilter();
        card.updateImage();
        card.bringToFront();
        soundManager.playSound(SoundManager.soundCardThrow);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(card, View.X, (tableWidth - cardWidth) / 2f + GameUtils.scaleWidth(spotX[seat])),
                ObjectAnimator.ofFloat(card, View.Y, (tableHeight - cardHeight) / 2f + GameUtils.scaleWidth(spotY[seat])));
        set.setDuration(anim(250));
        set.start();
        // The user's hand closes up, and alpha is reset to undo any hint dimming.
        if (seat == 0) {
            for (PlayingCard held : player.getCards()) held.setAlpha(1f);
            layoutHand(true);
        }
        turn = (seat + 1) % 4;
        saveGame();
        // The fourth card ends the trick after a pause; otherwise the next seat plays.
        if (centerCards.size() == 4) {
            gameHandler.schedule(new Runnable() {
                @Override
                public void run() {
                    endTrick();
                }
            }, delay(900));
        } else {
            nextTurn();
        }
    }

    /**
     * The winner takes the trick: it is recorded, flies to the winner and the winner leads next.
     */
    void endTrick() {
        int winner = trickWinner(centerCards);
        PlayerData player = players.get(winner);
        // A seat's hand count is the number of tricks it has taken this round.
        player.setHand(player.getHand() + 1);
        player.setHandText(player.getHand());
        showBidText(player);

        TrickHistory history = new TrickHistory();
        history.setFirstTurn(leader);
        history.setCardsByPlayer(centerCards);
        history.setWinnerSeat(winner);
        // Records every seat's trick count as it stands after this trick.
        int[] hands = new int[4];
        for (int seat = 0; seat < 4; seat++) hands[seat] = players.get(seat).getHand();
        history.setHands(hands);
        trickHistory.add(history);

        ArrayList<PlayingCard> others = new ArrayList<>();
        AnimatorSet set = new AnimatorSet();
        ArrayList<Animator> moves = new ArrayList<>();
        for (Map.Entry<Integer, PlayingCard> entry : centerCards.entrySet()) {
            // others collects the three non-winning cards, which TrickMoveListener takes as
            // separate arguments, so the trick must hold exactly four cards.
            if (entry.getKey() != winner) others.add(entry.getValue());
            moves.add(ObjectAnimator.ofFloat(entry.getValue(), View.X, anchorX(winner)));
            moves.add(ObjectAnimator.ofFloat(entry.getValue(), View.Y, anchorY(winner)));
        }
        set.playTogether(moves);
        set.setDuration(anim(400));
        set.addListener(new TrickMoveListener(this, centerCards.get(winner), others.get(0), others.get(1), others.get(2), null, new int[]{0}, winner));
        // Cleared before the animation starts; the animators keep their own card references.
        centerCards.clear();
        // The winner leads next.
        turn = winner;
        saveGame();
        set.start();
    }

    /**
     * Runs once the trick's cards are off the table: the winner leads, or the round ends.
     */
    public void showWinEffect(int seat, int step) {
        if (isFinishing()) return;
        soundManager.playSound(SoundManager.soundWinnerHand);
        // Through gameHandler, so that a paused table holds the next step.
        gameHandler.schedule(new Runnable() {
            @Override
            public void run() {
                if (trickHistory.size() == 13) {
                    roundEnd();
                } else {
                    nextTurn();
                }
            }
        }, delay(200));
    }

    void roundEnd() {
        phase = PHASE_ROUND_END;
        for (int seat = 0; seat < 4; seat++) players.get(seat).getTurnAnimator().stopTurnAnimation();
        if (mode == SOLO) {
            scoreSoloRound();
        } else {
            scoreTeamRound();
        }
        // round is counted before saving, so a game resumed in PHASE_ROUND_END goes straight to
        // nextRound.
        round++;
        updateScoreLabels();
        int winner = gameWinner();
        if (winner >= 0) {
            gameEnd(winner);
            return;
        }
        saveGame();
        if (mode == SOLO) {
            statusView.setText(R.string.table_round_over);
            gameHandler.schedule(new Runnable() {
                @Override
                public void run() {
                    nextRound();
                }
            }, delay(3000));
        } else {
            // In team modes the scorecard opens, and its message 23 on closing continues with
            // nextRound.
            GamePreferences.setGameOver(false);
            startActivity(new Intent(this, ScoreCardDoublePlayer.class));
        }
    }

    /**
     * Team scores of the round. A team's tricks count against the sum of its non-nil bids; each
     * nil or blind nil wins or loses its set points; every 10 bags cost 100.
     */
    void scoreTeamRound() {
        ScoreRow row = new ScoreRow();
        for (int team = 0; team < 2; team++) {
            TeamScore score = teamScores[team];
            int bonus = 0;
            for (int k = 0; k < 2; k++) {
                // Team 0 takes seats 0 and 2; team 1 takes seats 1 and 3.
                int seat = team + 2 * k;
                PlayerData player = players.get(seat);
                score.totalHand += player.getHand();
                // A nil seat's bid stays out of the contract, but its tricks still count in
                // totalHand.
                if (player.isNilBid()) {
                    int points = player.isBlindNilBid() ? GamePreferences.getBlindNilPoints() : GamePreferences.getNilPoints();
                    score.userBonus[k] = player.getHand() == 0 ? points : -points;
                    bonus += score.userBonus[k];
                } else {
                    score.totalBid += player.getBid();
                }
                row.seatBid[seat] = player.getBid();
                row.seatHands[seat] = player.getHand();
                row.seatBonus[seat] = score.userBonus[k];
            }
            // For example: bids 4 and nil, where the bidder takes 5 and the nil seat takes 1. The
            // contract is 4 against 6 tricks, giving 42 points and 2 bags. With nil points of 100
            // the failed nil costs 100, so the round scores -58.
            int[] contract = contractScore(score.totalBid, score.totalHand);
            score.bonusPoint = bonus;
            score.roundBags = contract[1];
            score.totalBags += contract[1];
            score.penalty10Bags = 0;
            // Only the remainder carries over. For example, 8 saved bags plus 3 new ones gives 11,
            // which leaves 1 bag and a penalty of -100.
            while (score.totalBags >= 10) {
                score.totalBags -= 10;
                score.penalty10Bags -= 100;
            }
            score.roundPoints = contract[0] + bonus + score.penalty10Bags;
            score.totalPoints += score.roundPoints;

            row.bid[team] = score.totalBid;
            row.made[team] = score.totalHand;
            row.roundBags[team] = score.roundBags;
            row.bonuses[team] = score.bonusPoint;
            row.roundPoints[team] = score.roundPoints;
            row.tenBagPenalty[team] = score.penalty10Bags;
            row.totalBags[team] = score.totalBags;
            row.totalPoints[team] = score.totalPoints;
        }
        scoreRows.add(row);
    }

    // Each seat alone: a nil's tricks are all bags, and every 5 bags cost 50.
    void scoreSoloRound() {
        for (int seat = 0; seat < 4; seat++) {
            SoloScore score = soloScores[seat];
            PlayerData player = players.get(seat);
            // A nil is scored as a bid of 0: contractScore(0, h) gives h points and h bags. For
            // example, a nil that takes 2 tricks scores 2 - 100 = -98 with nil points of 100, plus
            // 2 bags.
            int[] contract = contractScore(player.getBid(), player.getHand());
            score.bonusPoints = 0;
            if (player.isNilBid()) {
                int points = player.isBlindNilBid() ? GamePreferences.getBlindNilPoints() : GamePreferences.getNilPoints();
                score.bonusPoints = player.getHand() == 0 ? points : -points;
            }
            score.roundBags = contract[1];
            score.totalBags += contract[1];
            score.penalty5Bags = 0;
            // In Solo every 5 bags cost 50, with the remainder carried over.
            while (score.totalBags >= 5) {
                score.totalBags -= 5;
                score.penalty5Bags -= 50;
            }
            score.roundPoints = contract[0] + score.bonusPoints + score.penalty5Bags;
            score.totalPoints += score.roundPoints;
        }
    }

    int totalPoints(int side) {
        // A side is a seat in Solo and a team otherwise.
        return mode == SOLO ? soloScores[side].totalPoints : teamScores[side].totalPoints;
    }

    /**
     * Once a side (a team, or a seat in Solo) has reached the max points or fallen to the min
     * points, the side with the most points wins; -1 while the game goes on or the lead is tied.
     */
    int gameWinner() {
        int sides = mode == SOLO ? 4 : 2;
        boolean over = false;
        int best = 0;
        for (int side = 0; side < sides; side++) {
            // The game is over once any side reaches the max or falls to the min.
            if (totalPoints(side) >= GamePreferences.getMaxPoints() || totalPoints(side) <= GamePreferences.getMinPoints()) over = true;
            if (totalPoints(side) > totalPoints(best)) best = side;
        }
        for (int side = 0; side < sides; side++) {
            // A tie for the lead returns -1 even when the game is over, so play goes on. For
            // example, with a max of 500, scores of 510 and 480 give side 0, while 510 and 510
            // give -1.
            if (side != best && totalPoints(side) == totalPoints(best)) return -1;
        }
        return over ? best : -1;
    }

    /**
     * A won game pays back twice the bet. The save is dropped; the scorecard tells the winners
     * (Solo has none and goes back to the main menu).
     */
    void gameEnd(int winner) {
        gameOver = true;
        if (winner == 0) {
            // Side 0 is the user's seat in Solo and the user's team otherwise.
            players.get(0).addCoins(2 * bet);
            HomeScreen.gameResultCoins = 2 * bet;
            soundManager.playSound(SoundManager.soundGameWinner);
        } else {
            HomeScreen.gameResultCoins = -bet;
        }
        // The save file and its flag are dropped, so a finished game is never offered for resume.
        GameJsonWriter.deleteSavedGame(this);
        GamePreferences.setHasSavedGame(false);
        if (mode == SOLO) {
            statusView.setText(winner == 0 ? R.string.table_you_won : R.string.table_you_lost);
            gameHandler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Tells the main menu to show the result, then closes the table.
                    HomeScreen.pendingGameResult = true;
                    finish();
                }
            }, delay(3000));
        } else {
            GamePreferences.setGameOver(true);
            Intent intent = new Intent(this, ScoreCardDoublePlayer.class);
            // One flag per team slot: [user's team won, opponents won].
            intent.putExtra("WinnerSeatIndex", new boolean[]{winner == 0, winner == 1});
            startActivity(intent);
        }
    }

    //endregion

    //region Views

    void showTurn(int seat) {
        // Only the seat to act keeps a running turn animation.
        for (int i = 0; i < 4; i++) players.get(i).getTurnAnimator().stopTurnAnimation();
        players.get(seat).getTurnAnimator().startTurnAnimation();
    }

    void updateScoreLabels() {
        for (int seat = 0; seat < 4; seat++) {
            // In team modes seat % 2 gives the seat's team.
            players.get(seat).setScoreText(totalPoints(mode == SOLO ? seat : seat % 2));
        }
    }

    float handX(int index, int count) {
        int gap = GameUtils.scaleWidth(30);
        // Centres a row of count cards spaced 30 design units apart: the row is (count - 1) * gap
        // + cardWidth wide, and card index sits index gaps from its left edge.
        return (tableWidth - ((count - 1) * gap + cardWidth)) / 2f + index * gap;
    }

    float handY() {
        // Bottom edge of the table, less a margin of 6 design units.
        return tableHeight - cardHeight - GameUtils.scaleWidth(6);
    }

    // Where a seat's cards lie: the user's hand, or the stack by a computer seat.
    float anchorX(int seat) {
        if (seat == 0) return (tableWidth - cardWidth) / 2f;
        if (seat == 1) return GameUtils.scaleWidth(80);
        // Seat 2's stack sits right of the centre, leaving the middle free for the trick.
        if (seat == 2) return tableWidth / 2f + GameUtils.scaleWidth(45);
        return tableWidth - GameUtils.scaleWidth(80) - cardWidth;
    }

    float anchorY(int seat) {
        if (seat == 0) return handY();
        if (seat == 2) return GameUtils.scaleWidth(8);
        // Seats 1 and 3 are centred vertically.
        return (tableHeight - cardHeight) / 2f;
    }

    void layoutHand(boolean animate) {
        ArrayList<PlayingCard> hand = players.get(0).getCards();
        for (int i = 0; i < hand.size(); i++) {
            PlayingCard card = hand.get(i);
            // Bringing the cards forward in order makes each card overlap the one on its left.
            card.bringToFront();
            if (animate) {
                ObjectAnimator.ofFloat(card, View.X, handX(i, hand.size())).setDuration(anim(200)).start();
                ObjectAnimator.ofFloat(card, View.Y, handY()).setDuration(anim(200)).start();
            } else {
                card.setX(handX(i, hand.size()));
                card.setY(handY());
            }
        }
    }

    void removeCardViews() {
        // Walks backward so that removals do not shift the indices still to visit.
        for (int i = table.getChildCount() - 1; i >= 0; i--) {
            if (table.getChildAt(i) instanceof PlayingCard) table.removeViewAt(i);
        }
    }

    int delay(int ms) {
        // Divides by the speed factor: 900 ms becomes 450 at factor 2.0 and 1800 at factor 0.5.
        return (int) (ms / GamePreferences.getGameSpeed());
    }

    int anim(int ms) {
        // With animations off, durations shrink to a fifth, for example from 300 ms to 60.
        return GamePreferences.isAnimationOn() ? ms : ms / 5;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof PlayingCard) {
            PlayingCard card = (PlayingCard) v;
            // A tap plays a card only on the user's turn, while not paused, and when the card is
            // legal.
            if (userTurn && !gamePaused && legalCards(0).contains(card)) {
                userTurn = false;
                statusView.setText("");
                playCard(0, card);
            }
            return;
        }
        soundManager.playSound(SoundManager.soundButtonClick);
        // Only bid buttons carry an Integer tag.
        if (v.getTag() instanceof Integer) {
            bidPanel.setVisibility(View.GONE);
            placeBid(0, (Integer) v.getTag(), false);
            nextBid();
        } else if (v.getId() == R.id.btnBlindNil || v.getId() == R.id.btnShowCards) {
            blindPanel.setVisibility(View.GONE);
            showHandFaces();
            if (v.getId() == R.id.btnBlindNil) placeBid(0, 0, true);
            nextBid();
        } else if (v.getId() == R.id.btnBack) {
            onBackPressed();
        } else if (v.getId() == R.id.btnScoreCard) {
            // The scorecard opens only once there is a row to show.
            if (!scoreRows.isEmpty()) {
                Intent intent = new Intent(this, ScoreCardDoublePlayer.class);
                intent.putExtra("openFromButtonClick", true);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.btnMagicCoin) {
            // Holds the computer's next steps and the user's taps while the magic-coin dialog is
            // open.
            gamePaused = true;
            gameHandler.pause();
            magicCoinDialog.show(this);
        }
    }

    //endregion

    //region Messages, magic coin, leaving

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 23) {
            // The scorecard was closed: the next round, or a new game with the same bet and mode.
            if (gameOver) {
                startNewGame();
            } else {
                nextRound();
            }
        } else if (msg.what == 26) {
            // Clears the pause flag only and leaves gameHandler as it is; onResume resumes it once
            // the flag is false.
            gamePaused = false;
        } else if (msg.what == 31) {
            players.get(0).refreshCoinsText();
            gamePaused = false;
            gameHandler.resume();
        } else if (msg.what == 32) {
            // Starts the next magic-coin step with the duration at the current count.
            GamePreferences.setMagicCoinTimeout(magicDurations[GamePreferences.getMagicCoinCount()]);
            startMagicCoinTimer();
        } else if (msg.what == 38) {
            // Too few coins for another game: the main menu offers to buy some.
            GameUtils.isPaused = true;
            finish();
        } else if (msg.what == 41) {
            try {
                // The coins come from the message's JSON under "coins". A bad message is only
                // logged, and the game is still unpaused.
                players.get(0).addCoins(((JSONObject) msg.obj).getInt("coins"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            soundManager.playSound(SoundManager.soundCoinCollection);
            gamePaused = false;
            gameHandler.resume();
        }
        return true;
    }

    /**
     * Counts down what is left of the current magic-coin step; at the end the dialog's claim opens.
     */
    void startMagicCoinTimer() {
        // Cancels any running countdown so that only one timer ever runs.
        if (countDownTimer != null) countDownTimer.cancel();
        // A step already used up opens the claim straight away.
        if (GamePreferences.getMagicCoinTimeout() <= 0) {
            magicCoinDialog.enableClaim();
            magicTimerView.setText(R.string._TextClaim);
            return;
        }
        countDownTimer = new CountDownTimer(GamePreferences.getMagicCoinTimeout(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is stored on every tick, so a later start goes on from where
                // it stopped.
                GamePreferences.setMagicCoinTimeout(millisUntilFinished);
                // Minutes and seconds; for example, 125000 ms shows as 02:05.
                String text = String.format(Locale.US, "%02d:%02d", millisUntilFinished / 60000, (millisUntilFinished / 1000) % 60);
                magicCoinDialog.setTimerText(text);
                magicTimerView.setText(text);
            }

            @Override
            public void onFinish() {
                GamePreferences.setMagicCoinTimeout(0);
                magicCoinDialog.enableClaim();
                magicTimerView.setText(R.string._TextClaim);
                soundManager.playSound(SoundManager.soundMagicBoxFull);
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // The game holds while the leave popup is open.
        gamePaused = true;
        gameHandler.pause();
        ExitPopupDialog popup = new ExitPopupDialog(this, DialogType.LEAVE, getString(R.string.table_leave_message),
                getString(R.string.table_leave), getString(R.string.table_save_exit), 0);
        // The right button only dismisses while no game is saved; the game goes on then.
        popup.getDialog().setOnDismissListener(dialog -> {
            // A dismissal while the screen is closing does not restart the game.
            if (!isFinishing()) {
                gamePaused = false;
                gameHandler.resume();
            }
        });
    }

    //endregion

    //region Save and resume

    File saveFile() {
        return new File(getFilesDir(), GameUtils.saveFileName + ".json");
    }

    /**
     * Writes the game to the save file and marks that a saved game of this mode exists.
     */
    void saveGame() {
        // Nothing is written once the screen is finishing.
        if (isFinishing()) return;
        try {
            ArrayList<ScorecardDataMultiPlay> rows = new ArrayList<>();
            for (int i = 0; i < scoreRows.size(); i++) rows.add(scoreRows.get(i).toRecord(i + 1));
            // The order of State must match the indices 0..6 that resumeSavedGame reads.
            ArrayList<Integer> state = new ArrayList<>(Arrays.asList(mode, dealer, turn, leader, phase, round, spadesBroken ? 1 : 0));
            JSONObject game = new JSONObject();
            game.put("State", GameJsonWriter.integerListToJson(state));
            game.put("Bet", bet);
            game.put("Players", GameJsonWriter.seatsToJson(players));
            game.put("CenterCards", GameJsonWriter.cardMapToJson(centerCards));
            game.put("TrickHistory", GameJsonWriter.historyCenterCardsListToJson(trickHistory));
            game.put("TeamScore", GameJsonWriter.teamPlayArrayToJson(teamScores));
            game.put("SoloScore", GameJsonWriter.soloPlayArrayToJson(soloScores));
            game.put("ScoreRows", GameJsonWriter.scoreCardDoublePlayListToJson(rows));
            FileOutputStream out = new FileOutputStream(saveFile());
            out.write(game.toString().getBytes("UTF-8"));
            out.close();
            GamePreferences.setHasSavedGame(true);
            // The mode is stored too, and startNewGame reads it back as the mode of the next game.
            GamePreferences.setSavedGameMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the saved game and goes on from the same turn. False when there is none to read.
     */
    boolean resumeSavedGame() {
        try {
            FileInputStream in = new FileInputStream(saveFile());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the file in 4 KB reads until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            in.close();
            JSONObject game = new JSONObject(bytes.toString("UTF-8"));
            ArrayList<Integer> state = GameResumeJson.integerListFromJson(game.getJSONArray("State"));
            mode = state.get(0);
            dealer = state.get(1);
            turn = state.get(2);
            leader = state.get(3);
            phase = state.get(4);
            round = state.get(5);
            spadesBroken = state.get(6) == 1;
            bet = game.getLong("Bet");
            GameResumeJson.applySeatsFromJson(game.getJSONObject("Players"));
            TeamScore[] teams = GameResumeJson.teamPlayArrayFromJson(game.optJSONArray("TeamScore"));
            // The stored score arrays replace the defaults only when they hold the expected 2
            // teams or 4 seats.
            if (teams.length == 2) teamScores = teams;
            SoloScore[] solos = GameResumeJson.soloPlayArrayFromJson(game.optJSONArray("SoloScore"));
            if (solos.length == 4) soloScores = solos;
            for (ScorecardDataMultiPlay record : GameResumeJson.scoreCardDoublePlayListFromJson(game.optJSONArray("ScoreRows"))) {
                scoreRows.add(ScoreRow.fromRecord(record));
            }
            trickHistory = GameResumeJson.historyCenterCardsListFromJson(this, game.optJSONArray("TrickHistory"));
            centerCards = GameResumeJson.cardMapFromJson(this, game.optJSONArray("CenterCards"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Leaving a resumed game counts the bet as lost, as startNewGame also sets.
        HomeScreen.gameResultCoins = -bet;
        findViewById(R.id.btnScoreCard).setVisibility(mode == SOLO ? View.GONE : View.VISIBLE);
        roundView.setText(getString(R.string.table_round) + " " + (round + 1));
        players.get(0).setCoins(GamePreferences.getCoins());
        for (int seat = 0; seat < 4; seat++) {
            PlayerData player = players.get(seat);
            // Calling setName with the seat's own name puts the restored name on its view.
            player.setName(player.getName());
            if (seat != 0) {
                player.applyImage();
                player.refreshCoinsText();
            }
            player.setHandText(player.getHand());
            showBidText(player);
            player.getTrickView().setVisibility(View.GONE);
            ArrayList<PlayingCard> cards = player.getCards();
            for (int i = 0; i < cards.size(); i++) {
                PlayingCard card = cards.get(i);
                table.addView(card);
                card.setVisibility(View.VISIBLE);
                // The user's cards take taps and are placed by layoutHand; other seats' cards lie
                // face down on their stacks.
                if (seat == 0) {
                    card.setOnClickListener(this);
                } else {
                    card.showBack();
                    card.setX(anchorX(seat) + i * GameUtils.scaleWidth(1));
                    card.setY(anchorY(seat) + i * GameUtils.scaleWidth(1));
                }
            }
        }
        // The user's faces are shown with trumps tinted, then the hand is laid out without
        // animation.
        showHandFaces();
        layoutHand(false);
        for (Map.Entry<Integer, PlayingCard> entry : centerCards.entrySet()) {
            PlayingCard card = entry.getValue();
            table.addView(card);
            card.setVisibility(View.VISIBLE);
            card.setX((tableWidth - cardWidth) / 2f + GameUtils.scaleWidth(spotX[entry.getKey()]));
            card.setY((tableHeight - cardHeight) / 2f + GameUtils.scaleWidth(spotY[entry.getKey()]));
        }
        updateScoreLabels();

        // Continues from the saved phase: bidding goes on with nextBid, a finished round with
        // nextRound, a full trick with endTrick, 13 tricks with roundEnd, and anything else with
        // nextTurn.
        if (phase == PHASE_BID) {
            nextBid();
        } else if (phase == PHASE_ROUND_END) {
            nextRound();
        } else if (centerCards.size() == 4) {
            endTrick();
        } else if (trickHistory.size() == 13) {
            roundEnd();
        } else {
            nextTurn();
        }
        return true;
    }

    //endregion

    @Override
    protected void onResume() {
        super.onResume();
        GameUtils.currentActivity = this;
        // The scorecard and the dialogs may have changed the balance meanwhile.
        players.get(0).setCoins(GamePreferences.getCoins());
        // gameHandler resumes only when no popup holds the game.
        if (uiHandler != null) uiHandler.resume();
        if (!gamePaused) gameHandler.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (uiHandler != null) uiHandler.pause();
        // Both handlers hold their scheduled steps while the screen is in the background.
        gameHandler.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen; the remaining time stays stored through onTick.
        if (countDownTimer != null) countDownTimer.cancel();
        // A game left without keeping it is not offered again.
        if (!GamePreferences.hasSavedGame()) GameJsonWriter.deleteSavedGame(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus.
        if (hasFocus) getWindow().getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
    }
}
