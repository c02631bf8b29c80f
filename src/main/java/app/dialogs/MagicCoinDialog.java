/*
 * Drives a reward dialog with three coin items and a lucky draw, unlocked one step at a time. The
 * step index lives in GamePreferences.getMagicCoinCount(). A per-step boolean stored under
 * timerKeys marks that the step's timer has run out. When that flag is set, a claim click grants
 * coins directly; otherwise it offers a watch-ad prompt that grants them on completion. Grants and
 * other events go to Playing.gameHandler as Message objects. setupDialog builds the views, then
 * refreshState syncs them to the stored step; after each claim, onClaimed advances the step and
 * updates the views.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.spades.Playing;
import com.dorlario.spades.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import GoogleClasses.ActionCallback;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Runs a three-step timed coin sequence followed by a lucky draw. GamePreferences.getMagicCoinCount() is
 * the current step: 0 to 2 index the coin items and 3 is the lucky draw. Steps are claimed
 * strictly in order.
 */
public class MagicCoinDialog {

    /**
     * Replaced by show(Activity), which also rebuilds the dialog against the new activity; the
     * constructor's dialog is then discarded.
     */
    public Activity activity;
    /**
     * Shared by both claim buttons, so a tap on a coin item also blocks a lucky-draw tap for that
     * button's debounce window, and the reverse.
     */
    private long lastClickTime = 0;
    /**
     * Static, so it always refers to the most recently built dialog across all instances; every
     * dismiss and findViewById in this class goes through it.
     */
    public static Dialog dialog;
    /**
     * One stored boolean key per step, indexed by getMagicCoinCount(): 0 to 2 for the coin items,
     * 3 for the lucky draw. true means the step's timer has finished and it can be claimed without
     * an ad.
     */
    String[] timerKeys = {"MG1", "MG2", "MG3", "MG4"};
    /**
     * Display text for each step's full timer, same indexing as timerKeys; shown by updateTimers
     * for steps not yet reached.
     */
    String[] timerDurations = {"02:00", "04:00", "08:00", "15:00"};
    /**
     * Lucky-draw amount, picked once per setupDialog call, so it can differ on every show.
     */
    int coinReward = 0;
    /**
     * Never cleared, so each setupDialog call appends the same 18 values again. Every value still
     * appears equally often, so the pick stays uniform.
     */
    public ArrayList<Integer> coinOptions = new ArrayList<>();
    /**
     * Three images, so Playing.magicCoinRewards must have no more than three entries or buildCoinItems
     * throws.
     */
    public int[] coinImages = {R.drawable.img_coin1, R.drawable.img_coin2, R.drawable.img_coin3};
    /**
     * Item views in step order, so coinLayouts.get(step) is the view for the current step. Cleared
     * and refilled on every buildCoinItems call.
     */
    ArrayList<FrameLayout> coinLayouts = new ArrayList<>();

    /**
     * Builds the dialog and syncs it to the stored step but does not show it; show(Activity)
     * builds it again.
     */
    public MagicCoinDialog(Activity activity) {
        this.activity = activity;
        setupDialog();
    }

    /**
     * Used when the current step's flag is still false. coins is fixed when the prompt opens, so
     * onClaimed advancing the step inside the callback does not change the amount granted.
     */
    private void showWatchAdForCoins(final int coins) {
        GameUtils.getInstance().showWatchAdDialog(activity, activity.getResources().getString(R.string.hsWatchAdFreeCoin) + " " + coins + " " + activity.getResources().getString(R.string.hsWatchCoins), activity.getResources().getString(R.string.hsTitleMagicCoin),
                new ActionCallback() {
                    @Override
                    public void onComplete() {
                        // Stops the shared countdown before the step advances, so it does not keep
                        // running for the step that was just claimed.
                        if (Playing.countDownTimer != null) {
                            Playing.countDownTimer.cancel();
                        }
                        // Runs before the message is sent. Unlike the direct-claim path, the
                        // amount here is already captured in coins.
                        onClaimed();
                        Message msg = new Message();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("coins", coins);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Message carrying the coin reward
                        msg.what = 41;
                        msg.obj = data;

                        // The grant is dropped when the handler is missing or the activity is
                        // finishing, but onClaimed has already advanced the step.
                        if (Playing.gameHandler != null && !activity.isFinishing()) {
                            Playing.gameHandler.sendMessage(msg);
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * For every item before nextTimerIndex, shows the completed marker in place of the collect
     * button. With 2, items 0 and 1 show completed and item 2 is left as is.
     */
    private void updateCompletedItems(int nextTimerIndex) {
        for (int i = 0; i < coinLayouts.size(); i++) {
            if (i < nextTimerIndex) {
                Button btnCollect = coinLayouts.get(i).findViewById(R.id.tvCollect2x);
                btnCollect.setVisibility(View.GONE);
                coinLayouts.get(i).findViewById(R.id.tvCompleted).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates one item per entry of Playing.magicCoinRewards. onClaimed() reads indexes 0 to 2, so
     * exactly three entries are expected.
     */
    private void buildCoinItems() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout itemContainer = dialog.findViewById(R.id.linContent);
        // The list survives across setupDialog calls while the dialog views are new each time.
        // Without the clear, step indexes would point at views from a discarded dialog.
        coinLayouts.clear();
        itemContainer.removeAllViews();
        for (int i = 0; i < Playing.magicCoinRewards.length; i++) {
            FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.item_magic_coin, null, false);
            coinLayouts.add(frameLayout);
            // Each size is a design value scaled by GameUtils.scaleWidth, and the other side is
            // kept in proportion. If scaleWidth(230) returned 460, the width would be 460*138/230
            // = 276. Integer division truncates any fraction.
            int frmNativeH = GameUtils.scaleWidth(230);
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) frameLayout.findViewById(R.id.frmNative).getLayoutParams();
            frameParams.height = frmNativeH;
            frameParams.width = frmNativeH * 138 / 230;
            int frmMainAreaW = GameUtils.scaleWidth(115);
            frameParams = (FrameLayout.LayoutParams) frameLayout.findViewById(R.id.frmmain).getLayoutParams();
            frameParams.width = frmMainAreaW;
            frameParams.height = frmMainAreaW;
            frameParams.bottomMargin = frmMainAreaW * 50 / 115;

            int linH = GameUtils.scaleWidth(25);
            FrameLayout.LayoutParams linParams = (FrameLayout.LayoutParams) frameLayout.findViewById(R.id.lin).getLayoutParams();
            linParams.height = linH;
            linParams.width = linH * 80 / 25;

            int dayCoinW = GameUtils.scaleWidth(17);
            LinearLayout.LayoutParams coinIconParams = (LinearLayout.LayoutParams) frameLayout.findViewById(R.id.img_Coin).getLayoutParams();
            coinIconParams.width = dayCoinW;
            coinIconParams.height = dayCoinW;
            coinIconParams.rightMargin = dayCoinW * 2 / 17;

            TextView tvDayValue = frameLayout.findViewById(R.id.tvDayValue);
            GameUtils.applyTextStyle(17, tvDayValue);
            tvDayValue.setPadding(GameUtils.scaleWidth(2), 0, GameUtils.scaleWidth(2), 0);
            tvDayValue.setText(String.valueOf(Playing.magicCoinRewards[i]));

            FrameLayout.LayoutParams centerCoinParams = (FrameLayout.LayoutParams) frameLayout.findViewById(R.id.ivCenterCoin).getLayoutParams();
            // Each of the three items gets its own coin proportions. An item at any other index
            // would keep the layout's default size for this view.
            if (i == 0) {
                int coinBigSize = GameUtils.scaleWidth(46);
                centerCoinParams.height = coinBigSize;
                centerCoinParams.width = coinBigSize * 58 / 46;
                centerCoinParams.bottomMargin = coinBigSize * 5 / 46;
            } else if (i == 1) {
                int coinBigSize = GameUtils.scaleWidth(50);
                centerCoinParams.height = coinBigSize;
                centerCoinParams.width = coinBigSize * 55 / 50;
                centerCoinParams.bottomMargin = coinBigSize * 6 / 50;
            } else if (i == 2) {
                int coinBigSize = GameUtils.scaleWidth(50);
                centerCoinParams.height = coinBigSize;
                centerCoinParams.width = coinBigSize * 40 / 50;
                centerCoinParams.bottomMargin = coinBigSize * 5 / 50;
            }
            ((ImageView) frameLayout.findViewById(R.id.ivCenterCoin)).setImageResource(coinImages[i]);

            int timerLinH = GameUtils.scaleWidth(29);
            FrameLayout.LayoutParams timerParams = (FrameLayout.LayoutParams) frameLayout.findViewById(R.id.linTimer).getLayoutParams();
            timerParams.height = timerLinH;
            timerParams.width = timerLinH * 120 / 29;
            timerParams.topMargin = timerLinH * 45 / 29;

            int timerIconSize = GameUtils.scaleWidth(18);
            LinearLayout.LayoutParams timerIconParams = (LinearLayout.LayoutParams) frameLayout.findViewById(R.id.icnTimer).getLayoutParams();
            timerIconParams.height = timerIconSize;
            timerIconParams.width = timerIconSize * 16 / 18;
            timerIconParams.rightMargin = timerIconSize * 5 / 18;

            TextView txtTimer = frameLayout.findViewById(R.id.txtTimer);
            txtTimer.setTypeface(GamePreferences.typeface);
            txtTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(13));

            int tvCollect2xH = GameUtils.scaleWidth(39);
            frameParams = (FrameLayout.LayoutParams) frameLayout.findViewById(R.id.tvCollect2x).getLayoutParams();
            frameParams.height = tvCollect2xH;
            frameParams.width = tvCollect2xH * 120 / 39;
            frameParams.bottomMargin = tvCollect2xH * 11 / 39;

            // Every item starts disabled; refreshState enables only the one matching the stored
            // step.
            frameLayout.findViewById(R.id.tvCollect2x).setEnabled(false);
            frameLayout.findViewById(R.id.frmNative).setEnabled(false);

            TextView btnCollect = frameLayout.findViewById(R.id.tvCollect2x);
            btnCollect.setTypeface(GamePreferences.typeface);
            btnCollect.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(15));

            btnCollect.setPadding(GameUtils.scaleWidth(7), 0, 0, GameUtils.scaleWidth(2));

            int tvCompletedH = GameUtils.scaleWidth(38);
            FrameLayout.LayoutParams completedParams = (FrameLayout.LayoutParams) frameLayout.findViewById(R.id.tvCompleted).getLayoutParams();
            completedParams.height = tvCompletedH;
            completedParams.width = tvCompletedH * 125 / 38;
            completedParams.bottomMargin = tvCompletedH * 8 / 38;

            TextView tvCompleted = frameLayout.findViewById(R.id.tvCompleted);
            tvCompleted.setTypeface(GamePreferences.typeface);
            tvCompleted.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(16));

            frameLayout.findViewById(R.id.tvCollect2x).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore taps that follow within 800 ms
                    if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.soundButtonClick);
                    // Reads the step at click time rather than the loop index. Even if an earlier
                    // item were clicked, the current step's flag and reward are the ones used.
                    if (GamePreferences.getBoolValue(timerKeys[GamePreferences.getMagicCoinCount()])) {
                        Message msg = new Message();
                        JSONObject data = new JSONObject();
                        try {
                            // The reward is read here, before onClaimed increments the step.
                            // Moving onClaimed above this line would grant the next step's amount.
                            data.put("coins", Playing.magicCoinRewards[GamePreferences.getMagicCoinCount()]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        msg.what = 41;
                        msg.obj = data;
                        if (Playing.gameHandler != null && !activity.isFinishing()) {
                            Playing.gameHandler.sendMessage(msg);
                        }
                        if (MagicCoinDialog.dialog != null && MagicCoinDialog.dialog.isShowing()) {
                            MagicCoinDialog.dialog.dismiss();
                        }
                        // Runs after dismiss, but it still updates the item views and advances the
                        // stored step.
                        onClaimed();
                        GamePreferences GB = GamePreferences.getInstance();
                        GB.collectListener.onCollect(null);
                    } else {
                        showWatchAdForCoins(Playing.magicCoinRewards[GamePreferences.getMagicCoinCount()]);
                    }
                }
            });
            // A tap on the item body goes to the collect button's listener, so it gets the same
            // debounce and claim logic.
            frameLayout.findViewById(R.id.frmNative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frameLayout.findViewById(R.id.tvCollect2x).performClick();
                }
            });
            itemContainer.addView(frameLayout, itemParams);
        }
    }

    /**
     * Records a claim for the current step. For steps 0 to 2 it marks that item completed,
     * advances the step and unlocks the next target. For step 3 it resets the whole cycle. Any
     * other stored value does nothing.
     */
    private void onClaimed() {
        if (GamePreferences.getMagicCoinCount() == 0 || GamePreferences.getMagicCoinCount() == 1 || GamePreferences.getMagicCoinCount() == 2) {
            FrameLayout frameLayout = coinLayouts.get(GamePreferences.getMagicCoinCount());
            frameLayout.findViewById(R.id.tvCollect2x).setVisibility(View.GONE);
            frameLayout.findViewById(R.id.tvCollect2x).setEnabled(false);
            frameLayout.findViewById(R.id.frmNative).setEnabled(false);
            ((TextView) frameLayout.findViewById(R.id.txtTimer)).setText("00:00");
            frameLayout.findViewById(R.id.tvCompleted).setVisibility(View.VISIBLE);
            GamePreferences.setMagicCoinCount(GamePreferences.getMagicCoinCount() + 1);
            // After the increment, 1 or 2 unlocks that item. 3 means all three coins are taken, so
            // the lucky draw is enabled instead.
            if (GamePreferences.getMagicCoinCount() != 3) {
                frameLayout = coinLayouts.get(GamePreferences.getMagicCoinCount());
                frameLayout.findViewById(R.id.imgdisable).setVisibility(View.GONE);
                frameLayout.findViewById(R.id.tvCollect2x).setEnabled(true);
                frameLayout.findViewById(R.id.frmNative).setEnabled(true);
            } else {
                dialog.findViewById(R.id.btnCliam_ld).setEnabled(true);
                dialog.findViewById(R.id.frmLucyDraw).setEnabled(true);
            }
            notifyTimerChanged();
        } else if (GamePreferences.getMagicCoinCount() == 3) {
            // Lucky draw claimed: start the cycle again from the first item
            dialog.findViewById(R.id.btnCliam_ld).setEnabled(false);
            dialog.findViewById(R.id.frmLucyDraw).setEnabled(false);
            ((TextView) dialog.findViewById(R.id.txt_ld_timer)).setText("00:00");
            // Set before the loop below, which compares each index against it to decide which
            // items get the disabled overlay.
            GamePreferences.setMagicCoinCount(0);
            FrameLayout frameLayout = coinLayouts.get(GamePreferences.getMagicCoinCount());
            frameLayout.findViewById(R.id.tvCollect2x).setEnabled(true);
            frameLayout.findViewById(R.id.frmNative).setEnabled(true);
            frameLayout.findViewById(R.id.imgdisable).setVisibility(View.GONE);
            notifyTimerChanged();
            // Clears every ready flag, so each step of the new cycle needs its timer, or an ad,
            // again.
            GamePreferences.putBoolValue(timerKeys[0], false);
            GamePreferences.putBoolValue(timerKeys[1], false);
            GamePreferences.putBoolValue(timerKeys[2], false);
            GamePreferences.putBoolValue(timerKeys[3], false);
            for (int i = 0; i < coinLayouts.size(); i++) {
                FrameLayout layout = coinLayouts.get(i);
                Button button = layout.findViewById(R.id.tvCollect2x);
                button.setVisibility(View.VISIBLE);
                layout.findViewById(R.id.tvCollect2x).setPadding(GameUtils.scaleWidth(7), 0, 0, GameUtils.scaleWidth(2));

                layout.findViewById(R.id.tvCollect2x).setBackgroundResource(R.drawable.click_ad_green);
                ((Button) layout.findViewById(R.id.tvCollect2x)).setText(activity.getResources().getString(R.string._TextClaimNow));
                layout.findViewById(R.id.tvCompleted).setVisibility(View.GONE);
                // Only item 0 stays uncovered. Items 1 and 2 get the overlay back until they are
                // reached.
                if (GamePreferences.getMagicCoinCount() != i)
                    layout.findViewById(R.id.imgdisable).setVisibility(View.VISIBLE);
            }
            dialog.findViewById(R.id.btnCliam_ld).setBackgroundResource(R.drawable.click_green_ac);
            ((TextView) dialog.findViewById(R.id.btnCliam_ld)).setText(activity.getResources().getString(R.string._TextClaim));
            // With step 0, item 0 is left alone; items 1 and 2 show their full durations and the
            // lucky-draw timer shows its own.
            updateTimers(GamePreferences.getMagicCoinCount());
        }
    }

    /**
     * Syncs freshly built views to the stored step. Only the item equal to the step is uncovered
     * and enabled. If that item's flag is already set, enableClaim gives it the ready look. Step 3
     * enables the lucky draw.
     */
    private void refreshState() {
        for (int i = 0; i < coinLayouts.size(); i++) {
            FrameLayout layout = coinLayouts.get(i);
            if (GamePreferences.getMagicCoinCount() == i)
                layout.findViewById(R.id.imgdisable).setVisibility(View.GONE);
            if (GamePreferences.getMagicCoinCount() >= i) {
                if (GamePreferences.getMagicCoinCount() == i) {
                    layout.findViewById(R.id.tvCollect2x).setEnabled(true);
                    layout.findViewById(R.id.frmNative).setEnabled(true);
                    // Restores the ready look when the timer finished while the dialog was closed.
                    if (GamePreferences.getBoolValue(timerKeys[i])) {
                        enableClaim();
                    }
                }
            }
        }
        // At step 3 the ivOL view is hidden. The lucky draw is enabled whether or not its flag is
        // set; an unset flag sends the click to the ad path.
        if (GamePreferences.getMagicCoinCount() == 3) {
            dialog.findViewById(R.id.ivOL).setVisibility(View.GONE);
            if (GamePreferences.getBoolValue(timerKeys[3])) {
                ((TextView) dialog.findViewById(R.id.txt_ld_timer)).setText("00:00");
                ((TextView) dialog.findViewById(R.id.btnCliam_ld)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(16));
                dialog.findViewById(R.id.btnCliam_ld).setPadding(0, 0, 0, GameUtils.scaleWidth(3));
                dialog.findViewById(R.id.btnCliam_ld).setBackgroundResource(R.drawable.click_green_ac);
                ((TextView) dialog.findViewById(R.id.btnCliam_ld)).setText(activity.getResources().getString(R.string._TextClaim));
            }
            dialog.findViewById(R.id.btnCliam_ld).setEnabled(true);
            dialog.findViewById(R.id.frmLucyDraw).setEnabled(true);
        }
        // Items before the step show 00:00 and completed; items after it show their full
        // durations.
        updateTimers(GamePreferences.getMagicCoinCount());
        updateCompletedItems(GamePreferences.getMagicCoinCount());
    }

    /**
     * Creates a new Dialog each call and overwrites the static field, then sizes the views, picks
     * the lucky-draw amount, builds the items, syncs state and wires the listeners. buildCoinItems
     * must run before refreshState, which reads coinLayouts.
     */
    private void setupDialog() {
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_magic_coin);
        // Not cancelable, so back and outside taps do nothing; the close button is the exit.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimationUD;

        // Content size follows the 600 by 335 design ratio. If scaleWidth(335) returned 670, the
        // width would be 1200.
        int dlgShadeH = GameUtils.scaleWidth(335);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmContent).getLayoutParams();
        frameParams.height = dlgShadeH;
        frameParams.width = dlgShadeH * 600 / 335;
        frameParams.setMargins(GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10));

        FrameLayout.LayoutParams topMarginParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams();
        topMarginParams.topMargin = GameUtils.scaleWidth(7);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(25));
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);

        int closeBtnSize = GameUtils.scaleWidth(45);
        frameParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        frameParams.height = closeBtnSize;
        frameParams.width = closeBtnSize;
        frameParams.topMargin = closeBtnSize * 20 / 45;

        topMarginParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lldbItemContainer).getLayoutParams();
        topMarginParams.topMargin = GameUtils.scaleWidth(17);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.txtFreeCoin).getLayoutParams();
        linearParams.bottomMargin = GameUtils.scaleWidth(6);
        linearParams.height = GameUtils.scaleWidth(27);
        GameUtils.applyTextStyle(16, dialog.findViewById(R.id.txtFreeCoin));

        int frmLucyDrawH = GameUtils.scaleWidth(230);
        LinearLayout.LayoutParams luckyDrawParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frmLucyDraw).getLayoutParams();
        luckyDrawParams.height = frmLucyDrawH;
        luckyDrawParams.width = frmLucyDrawH * 138 / 230;

        int linLDTimerH = GameUtils.scaleWidth(29);
        FrameLayout.LayoutParams ldTimerParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_ld_timer).getLayoutParams();
        ldTimerParams.height = linLDTimerH;
        ldTimerParams.width = linLDTimerH * 120 / 29;
        ldTimerParams.topMargin = linLDTimerH * 45 / 29;

        linearParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.txt_ld_timer).getLayoutParams();
        linearParams.width = linLDTimerH * 50 / 29;

        int timerIconCommon = GameUtils.scaleWidth(18);
        linearParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.icnTimer).getLayoutParams();
        linearParams.height = timerIconCommon;
        linearParams.width = timerIconCommon * 16 / 18;
        linearParams.rightMargin = timerIconCommon * 5 / 18;

        TextView txtLdTimer = dialog.findViewById(R.id.txt_ld_timer);
        txtLdTimer.setTypeface(GamePreferences.typeface);
        txtLdTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(15));

        int btnCliamLdH = GameUtils.scaleWidth(39);
        FrameLayout.LayoutParams claimParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnCliam_ld).getLayoutParams();
        claimParams.height = btnCliamLdH;
        claimParams.width = btnCliamLdH * 120 / 39;
        claimParams.bottomMargin = btnCliamLdH * 11 / 39;

        // Starts disabled; refreshState enables it only at step 3.
        dialog.findViewById(R.id.btnCliam_ld).setEnabled(false);
        dialog.findViewById(R.id.frmLucyDraw).setEnabled(false);

        TextView btnCliamLd = dialog.findViewById(R.id.btnCliam_ld);
        btnCliamLd.setTypeface(GamePreferences.typeface);
        btnCliamLd.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(14));

        btnCliamLd.setPadding(GameUtils.scaleWidth(7), 0, 0, GameUtils.scaleWidth(2));

        // Lucky draw reward: a random multiple of 500 from 1000 to 9500
        for (int i = 1000; i < 10000; i += 500) {
            coinOptions.add(i);
        }
        // nextInt(size) returns an index from 0 to size-1, so any entry can be picked and the
        // index stays in range.
        int randomIndex = new Random().nextInt(coinOptions.size());
        coinReward = coinOptions.get(randomIndex);
        buildCoinItems();
        refreshState();

        dialog.findViewById(R.id.btnCliam_ld).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 500 ms window here against 800 ms on the coin items, both measured from the
                // shared lastClickTime.
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.soundButtonClick);
                // Same flag rule as the coin items, using the last key for the lucky draw.
                if (GamePreferences.getBoolValue(timerKeys[3])) {
                    Message msg = new Message();
                    JSONObject data = new JSONObject();
                    try {
                        // Sends the amount picked in this setupDialog call, which is also the
                        // amount the ad prompt would show.
                        data.put("coins", coinReward);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.what = 41;
                    msg.obj = data;
                    if (Playing.gameHandler != null && !activity.isFinishing()) {
                        Playing.gameHandler.sendMessage(msg);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // At step 3 this resets the cycle to step 0 and clears every flag.
                    onClaimed();
                    GamePreferences GB = GamePreferences.getInstance();
                    GB.collectListener.onCollect(null);
                } else {
                    showWatchAdForCoins(coinReward);
                }
            }
        });
        // Forwards taps on the lucky-draw frame to the claim button, sharing its debounce and flag
        // check.
        dialog.findViewById(R.id.frmLucyDraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.findViewById(R.id.btnCliam_ld).performClick();
            }
        });
        // Closing does not change the step or any flag; only message 31 is sent before the
        // dismiss.
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.soundButtonClick);
                Message msg = new Message();
                // Tells the game screen that the dialog was closed
                msg.what = 31;
                if (Playing.gameHandler != null && !activity.isFinishing()) {
                    Playing.gameHandler.sendMessage(msg);
                }
                dialog.dismiss();

            }
        });
    }

    /**
     * upcomingTimerIndex is the current step, and its own item timer is not touched here. Items
     * after it show their full duration and items before it show 00:00. With 1, item 0 shows
     * 00:00, item 2 shows 08:00 and item 1 is left unchanged.
     */
    private void updateTimers(int upcomingTimerIndex) {
        for (int i = 0; i < coinLayouts.size(); i++) {
            if (i > upcomingTimerIndex) {
                ((TextView) coinLayouts.get(i).findViewById(R.id.txtTimer)).setText(timerDurations[i]);
            }
            if (i < upcomingTimerIndex) {
                ((TextView) coinLayouts.get(i).findViewById(R.id.txtTimer)).setText("00:00");
            }
        }
        // At step 3 the lucky-draw timer is left unchanged, so a live countdown or 00:00 already
        // there is kept.
        if (GamePreferences.getMagicCoinCount() != 3)
            ((TextView) dialog.findViewById(R.id.txt_ld_timer)).setText(timerDurations[3]);
    }

    /**
     * Sent after each step change in onClaimed with what set to 32 and no payload.
     */
    private void notifyTimerChanged() {
        Message msg = new Message();
        msg.what = 32;
        Playing.gameHandler.sendMessage(msg);
    }

    /**
     * Rebuilds the dialog for act before showing it, so the step state is read again from
     * GamePreferences.
     */
    public void show(Activity act) {
        activity = act;
        setupDialog();
        if (act != null) {
            GameUtils.applyImmersiveMode(dialog.getWindow());
            if (!activity.isFinishing() && !dialog.isShowing()) {
                // Showing the window while it is not focusable, copying the activity's system UI
                // visibility, and only then clearing the flag keeps the activity's immersive mode
                // when the dialog appears.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        act.getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                act.overridePendingTransition(R.anim.outdown, 0);
            }
        } else {
            dialog.show();
        }
    }

    /**
     * Switches the current step to its ready look and persists that step's flag as true, so later
     * clicks claim without an ad. It does nothing for a stored step outside 0 to 3. Calling it
     * again when the flag is already true changes nothing stored.
     */
    public void enableClaim() {
        if (GamePreferences.getMagicCoinCount() == 0 || GamePreferences.getMagicCoinCount() == 1 || GamePreferences.getMagicCoinCount() == 2) {
            FrameLayout layout = coinLayouts.get(GamePreferences.getMagicCoinCount());
            layout.findViewById(R.id.tvCollect2x).setPadding(0, 0, 0, GameUtils.scaleWidth(3));
            layout.findViewById(R.id.tvCollect2x).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.tvCollect2x).setBackgroundResource(R.drawable.click_green_ac);
            ((Button) layout.findViewById(R.id.tvCollect2x)).setText(activity.getResources().getString(R.string._TextClaim));
            // Persisting the flag here lets refreshState restore the ready look on the next show.
            GamePreferences.putBoolValue(timerKeys[GamePreferences.getMagicCoinCount()], true);
        } else if (GamePreferences.getMagicCoinCount() == 3) {
            ((TextView) dialog.findViewById(R.id.txt_ld_timer)).setText("00:00");
            GamePreferences.putBoolValue(timerKeys[3], true);
            dialog.findViewById(R.id.btnCliam_ld).setPadding(0, 0, 0, GameUtils.scaleWidth(3));
            ((TextView) dialog.findViewById(R.id.btnCliam_ld)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(16));
            dialog.findViewById(R.id.btnCliam_ld).setBackgroundResource(R.drawable.click_green_ac);
            ((TextView) dialog.findViewById(R.id.btnCliam_ld)).setText(activity.getResources().getString(R.string._TextClaim));
        }
    }

    /**
     * Writes s into the current step's timer: an item's txtTimer for steps 0 to 2, the lucky-draw
     * timer for step 3. Any other step writes nothing.
     */
    public void setTimerText(String s) {
        if (GamePreferences.getMagicCoinCount() == 0 || GamePreferences.getMagicCoinCount() == 1 || GamePreferences.getMagicCoinCount() == 2) {
            ((TextView) coinLayouts.get(GamePreferences.getMagicCoinCount()).findViewById(R.id.txtTimer)).setText(s);
        } else if (GamePreferences.getMagicCoinCount() == 3) {
            ((TextView) dialog.findViewById(R.id.txt_ld_timer)).setText(s);
        }
    }
}
