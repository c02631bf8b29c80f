/*
 * Holds one seat's player state (hand of cards, coin balance, bid flags, bid and tricks won)
 * together with the views that display it. Setters for the name and coins also update the matching
 * text view, and coin changes for seat 0 are persisted through GamePreferences. The remaining game
 * values are plain fields that callers read and write. loadFromJson restores those fields from a
 * saved JSON object without touching the views. The constructor builds the seat's
 * TurnImageAnimator from the same status icon, photo and frame views it stores.
 */
package app.cards;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.spades.Playing;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.storage.GameResumeJson;
import utility.GamePreferences;
import utility.GameUtils;
import utility.TurnImageAnimator;

public class PlayerData {

    /**
     * Fixed by the constructor; only seat 0 has its coin balance written to GamePreferences by
     * setCoins.
     */
    private int seat = -1;
    private int imageResId = -1;
    private long coins = 0;
    private ArrayList<PlayingCard> cards = null;
    private String name = "";
    private int imageIndex = 0;
    private boolean isNilBid = false;
    private boolean isBlindNilBid = false;
    private boolean isDeclaredBid = false;
    private int bid = 0;
    private int hand = 0;
    /**
     * Created once per player in the constructor; getTurnAnimator always hands out this same
     * instance.
     */
    private TurnImageAnimator turnAnimator;
    private RoundedImageView avatar;
    private TextView coinView;
    private TextView nameView;
    private TextView bidView;
    private TextView trickView;
    private FrameLayout avatarFrame;
    private TextView handView;
    private TextView scoreView;
    private ImageView statusIcon;
    private RoundedImageView photo;

    /**
     * Every view is stored as given, and the text setters below write to them directly, so each
     * view passed here must be non-null for the setters that use it.
     */
    public PlayerData(Playing playing, int seat, RoundedImageView avatar, TextView coinView, TextView nameView, TextView bidView, TextView trickView, FrameLayout avatarFrame, TextView handView, TextView scoreView, ImageView statusIcon, RoundedImageView photo) {
        this.name = "";
        this.coins = 0;
        cards = new ArrayList<>();
        this.seat = seat;
        this.avatar = avatar;
        this.coinView = coinView;

        this.nameView = nameView;
        this.bidView = bidView;
        this.trickView = trickView;
        this.avatarFrame = avatarFrame;
        this.handView = handView;
        this.scoreView = scoreView;
        this.statusIcon = statusIcon;
        this.photo = photo;

        turnAnimator = new TurnImageAnimator(playing, statusIcon, photo, avatarFrame, seat);
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public void setNilBid(boolean nilBid) {
        isNilBid = nilBid;
    }

    /**
     * Re-applies the stored name; useful after loadFromJson, which changes the name field without
     * touching nameView.
     */
    public void showName() {
        nameView.setText(name);

    }

    public void setName(String name) {
        this.name = name;
        this.nameView.setText(name);
    }

    public void setScoreText(int score) {
        scoreView.setText(String.valueOf(score));
    }

    public void setHandText(int hand) {
        handView.setText(String.valueOf(hand));
    }

    public void setDeclaredBid(boolean declaredBid) {
        isDeclaredBid = declaredBid;
    }

    /**
     * Clears only per-round state and shows "-/-" on the bid label; name, coins, seat and image
     * index are kept.
     */
    public void reset() {
        cards.clear();
        isBlindNilBid = false;
        isNilBid = false;
        isDeclaredBid = false;
        bid = 0;
        hand = 0;
        bidView.setVisibility(View.VISIBLE);
        bidView.setText("-/-");
    }

    public void addCard(PlayingCard card) {
        this.cards.add(card);

    }

    /**
     * Goes through setCoins so the label is refreshed and, for seat 0, the new total is saved.
     */
    public void addCoins(long amount) {
        this.coins += amount;
        setCoins(coins);
    }

    public void deductCoins(long amount) {
        this.coins -= amount;
        // The balance is clamped at zero rather than going negative, e.g. 300 coins minus 500
        // leaves 0.
        if (this.coins < 0) this.coins = 0;
        setCoins(coins);
    }

    public TurnImageAnimator getTurnAnimator() {
        return turnAnimator;
    }

    public int getBid() {
        return bid;
    }

    /**
     * Returns the live list, so changes a caller makes to it change this player's hand.
     */
    public ArrayList<PlayingCard> getCards() {
        return cards;
    }

    public long getCoins() {
        return coins;
    }

    public int getHand() {
        return hand;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public boolean isBlindNilBid() {
        return isBlindNilBid;
    }

    public boolean isNilBid() {
        return isNilBid;
    }

    public String getName() {
        return name;
    }

    public TextView getBidView() {
        return bidView;
    }

    public TextView getTrickView() {
        return trickView;
    }

    public RoundedImageView getAvatar() {
        return avatar;
    }

    public boolean isDeclaredBid() {
        return isDeclaredBid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setBlindNilBid(boolean blindNilBid) {
        isBlindNilBid = blindNilBid;
    }

    /**
     * Does nothing beyond logging when json is null. Cards and scalar fields are read in two
     * separate try blocks, so a bad "cards" array does not stop the other values from loading.
     */
    public void loadFromJson(JSONObject json) {
        Log.d("GetResumeGameFromJson", "mUser setChangeableData: " + json);
        if (json != null) {
            try {
                // The saved cards are appended to whatever the hand already holds, so the result
                // equals the saved hand only if the list was empty before the call.
                cards.addAll(GameResumeJson.cardListFromJson(json.getJSONArray("cards")));
            } catch (JSONException e) {
                e.printStackTrace();
                // On a missing or malformed "cards" array the hand becomes a new empty list,
                // dropping any cards held before the call.
                cards = new ArrayList<>();
            }
            try {
                // Keys are read in this order and the first missing one ends the block, leaving it
                // and every later field unchanged; e.g. without "Bid", both bid and hand keep
                // their old values. Coins are assigned directly, so the coin label and saved
                // preference are not updated here.
                coins = json.getLong("Coin");
                name = json.getString("Name");
                imageIndex = json.getInt("ImageIndexInArray");
                isNilBid = json.getBoolean("isNilBid");
                isBlindNilBid = json.getBoolean("isBlindNilBid");
                isDeclaredBid = json.getBoolean("isDeclaredBid");
                bid = json.getInt("Bid");
                hand = json.getInt("Hand");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "UserData{" + "Seat=" + seat + ", cards=" + cards.toString() + ", Coin=" + coins + ", Name='" + name + "', isNilBid=" + isNilBid + ", isBlindNilBid=" + isBlindNilBid + ", isDeclaredBid=" + isDeclaredBid + ", Bid=" + bid + ", Hand=" + hand + '}';
    }

    public void onReset() {

    }

    /**
     * Formats the current balance with GameUtils.formatCompactNumber and shows it; called by
     * setCoins after each balance change.
     */
    public void refreshCoinsText() {
        coinView.setText(GameUtils.formatCompactNumber(false, coins));
    }

    /**
     * Refreshes the label, and for seat 0 also saves the amount through
     * GamePreferences.setCoins.
     */
    public void setCoins(long coins) {
        this.coins = coins;
        refreshCoinsText();
        if (seat == 0) {
            GamePreferences.setCoins(this.coins);
        }
    }

    public void setHand(int hand) {
        this.hand = hand;
    }

    public void applyImage() {
        // imageIndex must be a valid index into Playing.avatarImageIds; the chosen id is both
        // shown and remembered in imageResId.
        int resId = Playing.avatarImageIds[getImageIndex()];
        avatar.setImageResource(resId);
        this.imageResId = resId;
    }

    /**
     * Sets the image directly without changing imageIndex, so getImageIndex may no longer match
     * the avatar that is shown.
     */
    public void setImageResId(int resId) {
        this.imageResId = resId;
        avatar.setImageResource(resId);
    }
}
