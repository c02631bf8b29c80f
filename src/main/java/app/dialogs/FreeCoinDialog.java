/*
 * Builds a dialog of five free coin packs, each claimed by watching a video ad, and keeps their
 * look in step with the ad count and ready flag stored in GamePreferences. createDialog inflates
 * the layout, setupLayout sizes the header and container, and buildCoinItems inflates one item per
 * amount into coinItems. show runs the whole build again each time it is called. A tap on the
 * active item goes through showWatchAdPrompt to a WatchAdCallback, whose collect listener calls
 * markCoinClaimed. That method updates the claimed and next items, then increments the stored
 * count; at five claims it clears the ready flag and notifies the home and market handlers.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.spades.CoinMarket;
import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import java.util.ArrayList;
import java.util.Objects;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Dialog presenting a series of coin packs that each require watching
 * an ad to unlock. Supports tracking which packs have been claimed via
 * preferences and enabling the appropriate UI states.
 */
public class FreeCoinDialog {
    /**
     * Holds the inflated items in the same order as coinAmount, and each buildCoinItems call
     * refills it; markCoinClaimed fetches items from it by the stored ad count, so the order must
     * match item positions 0 to 4.
     */
    ArrayList<FrameLayout> coinItems = new ArrayList<>();
    Activity activity;
    Context context;
    /**
     * Time of the last accepted tap from SystemClock.elapsedRealtime, shared by both listeners of
     * every item, so any tap within 3000 ms of the previous accepted one, on any item, is ignored.
     */
    private long lastClickTime = 0;

    /**
     * Replaced on every createDialog call; WatchAdCallback and setFreeCoinText act on whichever
     * instance is current at that moment.
     */
    Dialog dialog;

    /**
     * coinAmount and coinRes are paired by index, five entries each, and index i also names the
     * item at position i in the container.
     */
    private int[] coinAmount;
    private Integer[] coinRes;

    /**
     * The dialog is built here but not shown; show builds a fresh one again, so the one made here
     * is only used if methods run before show.
     */
    public FreeCoinDialog(Context ctx, Activity activity) {
        this.context = ctx;
        this.activity = activity;
        coinAmount = new int[]{100, 300, 500, 800, 1000};
        coinRes = new Integer[]{R.drawable.img_coin1, R.drawable.img_coin2, R.drawable.img_coin3, R.drawable.img_coin4, R.drawable.img_coin5};
        createDialog();
    }

    /**
     * Clears coinItems and the container first, so calls from setupLayout and reset never stack a
     * second set of items. Sizes come from design units through GameUtils.scaleWidth, with widths
     * and margins kept in proportion to the scaled height using integer division, which truncates.
     */
    private void buildCoinItems() {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        coinItems.clear();
        ((LinearLayout) this.dialog.findViewById(R.id.lldbItemContainer)).removeAllViews();
        for (int i = 0; i < coinAmount.length; i++) {
            FrameLayout item = (FrameLayout) inflater.inflate(R.layout.item_free_coin, null, false);
            coinItems.add(item);
            // The card keeps a 130:194 width to height ratio; if scaleWidth(194) returned 388, the
            // width would be 388 * 130 / 194 = 260.
            FrameLayout.LayoutParams coinLP = (FrameLayout.LayoutParams) item.findViewById(R.id.llCoinItem).getLayoutParams();
            coinLP.height = GameUtils.scaleWidth(194);
            coinLP.width = (coinLP.height * 130) / 194;
            // The disable overlay gets the same size as the card so it covers it exactly.
            FrameLayout.LayoutParams disableLP = (FrameLayout.LayoutParams) item.findViewById(R.id.imgdisable).getLayoutParams();
            disableLP.height = GameUtils.scaleWidth(194);
            disableLP.width = (disableLP.height * 130) / 194;
            FrameLayout.LayoutParams tickLP = (FrameLayout.LayoutParams) item.findViewById(R.id.imgTick).getLayoutParams();
            // The tick is 70:55 wide to high and lifted by 40/55 of its height; with c = 110 the
            // width is 140 and the bottom margin 80.
            int c = GameUtils.scaleWidth(55);
            tickLP.height = c;
            tickLP.width = (c * 70) / 55;
            tickLP.bottomMargin = (c * 40) / 55;
            // The top margin is 19/23 of this view's own scaled height.
            FrameLayout.LayoutParams linLP = (FrameLayout.LayoutParams) item.findViewById(R.id.lin).getLayoutParams();
            linLP.height = GameUtils.scaleWidth(23);
            linLP.topMargin = (linLP.height * 19) / 23;
            LinearLayout.LayoutParams coinIconLP = (LinearLayout.LayoutParams) item.findViewById(R.id.ivCoinImg).getLayoutParams();
            coinIconLP.height = GameUtils.scaleWidth(15);
            coinIconLP.width = GameUtils.scaleWidth(15);
            coinIconLP.topMargin = GameUtils.scaleWidth(2);
            TextView amount = item.findViewById(R.id.tvChipsText);
            GameUtils.applyTextStyle(19, amount);
            amount.setText(String.valueOf(coinAmount[i]));

            // Each pack's coin image gets its own proportions. Packs 0 and 1 are square and also
            // drawn 1.35 times larger through setScale, which enlarges the drawing without
            // changing the layout size. For pack 4, a scaled height of 76 gives a width of 76 * 65
            // / 38 = 130 and a bottom margin of 100.
            FrameLayout.LayoutParams centerImageLP = (FrameLayout.LayoutParams) item.findViewById(R.id.ivCenterImage).getLayoutParams();
            if (i == 0 || i == 1) {
                int cc = GameUtils.scaleWidth(50);
                centerImageLP.width = cc;
                centerImageLP.height = cc;
                centerImageLP.bottomMargin = (cc * 38) / 50;
                item.findViewById(R.id.ivCenterImage).setScaleX(1.35f);
                item.findViewById(R.id.ivCenterImage).setScaleY(1.35f);
            } else if (i == 2) {
                int cc = GameUtils.scaleWidth(50);
                centerImageLP.height = cc;
                centerImageLP.width = (cc * 65) / 50;
                centerImageLP.bottomMargin = (cc * 38) / 50;
            } else if (i == 3) {
                int cc = GameUtils.scaleWidth(45);
                centerImageLP.height = cc;
                centerImageLP.width = (cc * 60) / 45;
                centerImageLP.bottomMargin = (cc * 40) / 45;
            } else if (i == 4) {
                int cc = GameUtils.scaleWidth(38);
                centerImageLP.height = cc;
                centerImageLP.width = (cc * 65) / 38;
                centerImageLP.bottomMargin = (cc * 50) / 38;
            }

            // The completion label and the claim label use nearly the same box (100:32 and
            // 100:33), so they can take each other's place when an item is claimed.
            FrameLayout.LayoutParams completeLP = (FrameLayout.LayoutParams) item.findViewById(R.id.txtComplete).getLayoutParams();
            c = GameUtils.scaleWidth(32);
            completeLP.height = c;
            completeLP.width = (c * 100) / 32;
            completeLP.bottomMargin = (c * 15) / 32;

            FrameLayout.LayoutParams priceLP = (FrameLayout.LayoutParams) item.findViewById(R.id.tvPriceText).getLayoutParams();
            c = GameUtils.scaleWidth(33);
            priceLP.height = c;
            priceLP.width = (c * 100) / 33;
            priceLP.bottomMargin = (c * 15) / 33;

            TextView claim = item.findViewById(R.id.tvPriceText);
            GameUtils.applyTextStyle(17, claim);
            claim.setPadding(0, 0, 0, GameUtils.scaleWidth(5));
            TextView txtComplete = item.findViewById(R.id.txtComplete);
            GameUtils.applyTextStyle(17, txtComplete);
            // The coin picture is set as the view's background, taken from coinRes at the same
            // index as the amount.
            item.findViewById(R.id.ivCenterImage).setBackgroundResource(coinRes[i]);
            // Copied to a final local so the lambdas can capture it; WatchAdCallback uses it to
            // close this dialog after the last pack.
            final int coinIndex = i;
            // The claim label and the card get the same action, so a tap on either starts the ad
            // prompt.
            item.findViewById(R.id.tvPriceText).setOnClickListener(view -> {
                if (SystemClock.elapsedRealtime() - lastClickTime < 3000) {
                    return;
                }
                // Set only after the 3000 ms check passes, so ignored taps do not push the window
                // further out.
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(context).playSound(SoundManager.soundButtonClick);
                if (GamePreferences.isNetworkAvailable(this.activity)) {
                    // The amount comes from the stored ad count, not from coinIndex. Only the item
                    // at that count is clickable while isFreeCoinsReady is true, so the two agree.
                    showWatchAdPrompt(coinAmount[GamePreferences.getCoinAdCount()], coinIndex);
                } else {
                    // Without a network, only a toast is shown and no ad is offered; the tap still
                    // counts toward the 3000 ms window.
                    Toast.makeText(activity, activity.getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                }
            });
            // Same handling as the claim label, attached to the whole card.
            item.findViewById(R.id.llCoinItem).setOnClickListener(view -> {
                if (SystemClock.elapsedRealtime() - lastClickTime < 3000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(context).playSound(SoundManager.soundButtonClick);
                if (GamePreferences.isNetworkAvailable(this.activity)) {
                    showWatchAdPrompt(coinAmount[GamePreferences.getCoinAdCount()], coinIndex);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                }
            });

            // The item equal to the stored count is the only active one, and only while isFreeCoinsReady
            // is true. Items below the count show as claimed, and items above it show as locked.
            // When isFreeCoinsReady is false, every item shows disabled with a tick.
            if (GamePreferences.getCoinAdCount() == i && GamePreferences.isFreeCoinsReady()) {
                // The active item gets the clickable background and loses both the overlay and the
                // tick.
                item.findViewById(R.id.llCoinItem).setBackgroundResource(R.drawable.click_fc_item);
                item.findViewById(R.id.imgdisable).setVisibility(View.GONE);
                item.findViewById(R.id.imgTick).setVisibility(View.GONE);
                item.findViewById(R.id.tvPriceText).setClickable(true);
                item.findViewById(R.id.llCoinItem).setClickable(true);
                ((TextView) item.findViewById(R.id.tvPriceText)).setText(context.getString(R.string._TextClaim));
            } else {
                if (GamePreferences.isFreeCoinsReady()) {
                    if (GamePreferences.getCoinAdCount() > i) {
                        // A claimed pack hides the claim label and shows the completion label in
                        // its place.
                        item.findViewById(R.id.imgdisable).setVisibility(View.VISIBLE);
                        item.findViewById(R.id.imgTick).setVisibility(View.VISIBLE);
                        item.findViewById(R.id.tvPriceText).setVisibility(View.GONE);
                        item.findViewById(R.id.txtComplete).setVisibility(View.VISIBLE);
                    } else {
                        // A locked pack keeps its claim text under the overlay, without a tick.
                        item.findViewById(R.id.imgdisable).setVisibility(View.VISIBLE);
                        item.findViewById(R.id.imgTick).setVisibility(View.GONE);
                        ((TextView) item.findViewById(R.id.tvPriceText)).setText(context.getString(R.string._TextClaim));
                    }
                } else {
                    // When packs are not ready, the claim label stays visible and the completion
                    // label is not shown, unlike a claimed pack.
                    item.findViewById(R.id.imgdisable).setVisibility(View.VISIBLE);
                    item.findViewById(R.id.imgTick).setVisibility(View.VISIBLE);
                    ((TextView) item.findViewById(R.id.tvPriceText)).setText(context.getString(R.string._TextClaim));
                }

                // This must come after setOnClickListener, which makes a view clickable again; in
                // the other order, inactive items would respond to taps.
                item.findViewById(R.id.tvPriceText).setClickable(false);
                item.findViewById(R.id.llCoinItem).setClickable(false);
            }
            ((LinearLayout) dialog.findViewById(R.id.lldbItemContainer)).addView(item, lParam);
        }
    }

    /**
     * Called from the constructor and from show. Each call replaces the dialog and rebuilds every
     * item. Non-cancelable means the back key does not close it, only the close button does.
     */
    private void createDialog() {
        // The layout must be set before setupLayout and setupSystemUi run, since both look up
        // views or the window of this dialog.
        this.dialog = new Dialog(this.activity, R.style.Theme_Transparent);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.layout_free_coin);
        this.dialog.setCancelable(false);
        // The slide animation is written into the window attributes before the dialog is shown, so
        // it applies when show is called.
        this.dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        setupLayout();
        setupSystemUi();
        // The close button is the only way out, since the dialog is not cancelable.
        this.dialog.findViewById(R.id.btnClose).setOnClickListener(view -> {
            SoundManager.getInstance(FreeCoinDialog.this.context).playSound(SoundManager.soundButtonClick);
            FreeCoinDialog.this.dialog.dismiss();
        });
    }

    private void setupSystemUi() {
        View decorView;
        // On KITKAT and newer, immersive flags from GameUtils hide the system bars over the
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The same flags value is applied at once and reapplied by the listener whenever
            // SYSTEM_UI_FLAG_FULLSCREEN becomes clear.
            Objects.requireNonNull(this.dialog.getWindow()).getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
            decorView = this.dialog.getWindow().getDecorView();
            // When the system bars come back (the fullscreen bit clears), the listener applies the
            // flags again to hide them.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        this.dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    }
                }
            });
        }

        // On P and newer, the window is kept out of any display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    /**
     * Sizes the header, title, close button, container and caption from design units, then builds
     * the items inside the sized container.
     */
    private void setupLayout() {
        int c = GameUtils.scaleWidth(60);
        ((LinearLayout.LayoutParams) this.dialog.findViewById(R.id.frmHeader).getLayoutParams()).height = c;
        ((FrameLayout.LayoutParams) this.dialog.findViewById(R.id.tvTitle).getLayoutParams()).bottomMargin = GameUtils.scaleWidth(3);
        ((TextView) this.dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(30));
        ((TextView) this.dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);
        c = GameUtils.scaleWidth(43);
        FrameLayout.LayoutParams closeLP = (FrameLayout.LayoutParams) this.dialog.findViewById(R.id.btnClose).getLayoutParams();
        closeLP.width = c;
        closeLP.height = c;
        // The close button's margins scale with its size: 3/43 and 10/43 of its side.
        closeLP.topMargin = (c * 3) / 43;
        closeLP.rightMargin = (c * 10) / 43;
        c = GameUtils.scaleWidth(200);
        FrameLayout.LayoutParams lpProductContainer = (FrameLayout.LayoutParams) this.dialog.findViewById(R.id.lldbItemContainer).getLayoutParams();
        // The container is 660:200 wide to high; with a scaled height of 400 it becomes 1320 wide.
        lpProductContainer.width = (c * 660) / 200;
        lpProductContainer.height = c;
        c = GameUtils.scaleWidth(37);
        FrameLayout.LayoutParams lpTxtFreeCoin = (FrameLayout.LayoutParams) this.dialog.findViewById(R.id.txtFreeCoin).getLayoutParams();
        // The caption sits above the items, at 130/37 of its own height from the bottom.
        lpTxtFreeCoin.bottomMargin = (c * 130) / 37;
        lpTxtFreeCoin.height = c;
        ((TextView) this.dialog.findViewById(R.id.txtFreeCoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(19));
        ((TextView) this.dialog.findViewById(R.id.txtFreeCoin)).setTypeface(GamePreferences.typeface);
        ((LinearLayout) this.dialog.findViewById(R.id.lldbItemContainer)).removeAllViews();
        // Runs last, so the items are added to a container that already has its final size.
        buildCoinItems();
    }

    /**
     * Update the UI state after ad is watched.
     */
    final void markCoinClaimed() {
        // The view changes are posted to the activity's UI thread, whatever thread calls this
        // method.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count is read before it is incremented, so it points at the pack just
                // claimed; with a count of 2, item 2 is marked claimed, item 3 is enabled, and the
                // count becomes 3.
                FrameLayout itemLayout = FreeCoinDialog.this.coinItems.get(GamePreferences.getCoinAdCount());
                itemLayout.findViewById(R.id.imgdisable).setVisibility(View.VISIBLE);
                itemLayout.findViewById(R.id.imgTick).setVisibility(View.VISIBLE);
                itemLayout.findViewById(R.id.llCoinItem).setBackgroundResource(R.drawable.bg_item_fc);
                itemLayout.findViewById(R.id.tvPriceText).setClickable(false);
                itemLayout.findViewById(R.id.llCoinItem).setClickable(false);
                itemLayout.findViewById(R.id.tvPriceText).setVisibility(View.GONE);
                itemLayout.findViewById(R.id.txtComplete).setVisibility(View.VISIBLE);
                // At count 4 the last pack was claimed, and there is no item at index 5 to enable.
                if (GamePreferences.getCoinAdCount() != 4) {
                    itemLayout = FreeCoinDialog.this.coinItems.get(GamePreferences.getCoinAdCount() + 1);
                    itemLayout.findViewById(R.id.imgdisable).setVisibility(View.GONE);
                    itemLayout.findViewById(R.id.llCoinItem).setBackgroundResource(R.drawable.click_fc_item);
                    itemLayout.findViewById(R.id.tvPriceText).setClickable(true);
                    itemLayout.findViewById(R.id.llCoinItem).setClickable(true);
                }
                // The increment comes after both lookups, because each of them relies on the count
                // before this claim.
                GamePreferences.setCoinAdCount(GamePreferences.getCoinAdCount() + 1);
                if (GamePreferences.getCoinAdCount() == 5) {
                    GamePreferences.setFreeCoinsReady(false);
                    // A Message can be queued only once at a time, so each handler gets its own
                    // instance, both with what = 32.
                    Message msg = new Message();
                    msg.what = 32;
                    Message msg1 = new Message();
                    msg1.what = 32;
                    // The handlers are static fields and may be null; each message is sent only to
                    // a handler that is set.
                    if (HomeScreen.messageHandler != null) {
                        HomeScreen.messageHandler.sendMessage(msg);
                    }
                    if (CoinMarket.handler != null) {
                        CoinMarket.handler.sendMessage(msg1);
                    }
                }
            }
        });
    }

    /**
     * Stores the activity and rebuilds the dialog, so the items reflect the stored count and ready
     * flag as they are now.
     */
    public void show(Activity act) {
        activity = act;
        createDialog();
        if (act != null) {
            // The activity must not be finishing; the dialog was just created, so isShowing
            // normally returns false here.
            if (!act.isFinishing() && !dialog.isShowing()) {
                if (dialog.getWindow() != null) {
                    // FLAG_NOT_FOCUSABLE is set only around show(). It is cleared once the
                    // activity's system UI visibility has been copied onto the dialog.
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                dialog.show();
                if (dialog.getWindow() != null) {
                    // Copying the activity's system UI flags onto the dialog keeps the bars in the
                    // same hidden or shown state as the activity.
                    dialog.getWindow().getDecorView().setSystemUiVisibility(act.getWindow().getDecorView().getSystemUiVisibility());
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                // Sets the transition animation that the activity runs alongside the dialog.
                act.overridePendingTransition(R.anim.outdown, 0);
            }
        } else {
            // With a null activity, the dialog is shown without the focus and system UI steps.
            dialog.show();
        }
    }

    /**
     * Only the count is reset. If isFreeCoinsReady is false, the rebuilt items all stay disabled.
     */
    public void reset() {
        GamePreferences.setCoinAdCount(0);
        // Rebuilding puts the active look on item 0 when packs are ready.
        buildCoinItems();
    }

    /**
     * Shows the prompt for watching a video ad to earn the given coin amount.
     */
    public void showWatchAdPrompt(long amount, int coinIndex) {
        // The message is built as text, amount, text with spaces between; an amount of 300 gives
        // the watch text, then 300, then the coins text.
        String message = activity.getResources().getString(R.string.hsWatchAdFreeCoin) + " " + amount + " " + activity.getResources().getString(R.string.hsWatchCoins);
        String title = activity.getResources().getString(R.string.hsTitleFreeCoins);
        // The callback carries the amount and item index through to reward handling after the ad.
        GameUtils.getInstance().showWatchAdDialog(activity, message, title, new WatchAdCallback(this, amount, coinIndex));
    }

    /**
     * Writes to the current dialog only. A later show call replaces that dialog, and the new one
     * shows the layout's default text.
     */
    public void setFreeCoinText(String freeCoinText) {
        ((TextView) this.dialog.findViewById(R.id.txtFreeCoin)).setText(freeCoinText);
    }
}
