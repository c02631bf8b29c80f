/*
 * Shows the daily reward popup for a zero-based day index. The constructor stores the next day
 * index and today's date through GamePreferences, picks the coin and diamond reward, builds and
 * shows the dialog, fills the six day cards and then applies full-screen flags. showDialog must
 * run before addDayViews, because it creates the shared static dialog and looks up the two row
 * containers that addDayViews fills. The plain collect button and the doubled amount after an ad
 * both clear the granted flag, send message 30 to HomeScreen.messageHandler with a JSON object
 * holding "coins" and "diams", and dismiss the dialog.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import org.json.JSONObject;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Keeps no state across showings except the static dialog, which each new instance replaces with
 * the Dialog it builds.
 */
public class DailyBonusDialog {

    /**
     * Reward for this showing, parsed in the constructor from a "coins-diamonds" string;
     * watchAdForDoubleReward sends twice these values.
     */
    long coins;
    int diamonds;

    /**
     * Static, so every instance and listener here works on the dialog built most recently by
     * showDialog; addDayViews, enableImmersiveMode and the click handlers all read it.
     */
    public static Dialog dialog;
    /**
     * Containers for cards one to three and four to six; they stay null until showDialog looks
     * them up, so addDayViews throws if it is called first.
     */
    LinearLayout firstRow, secondRow;

    /**
     * Application context, used only for the network check and the toast; the Activity is kept for
     * inflating, the dialog theme and the window flags.
     */
    private Context context;
    private Activity activity;

    /**
     * Zero-based index of the day being rewarded: 0 is the first card, and 6 or more means the
     * seventh-day prize.
     */
    private int currentDay;
    // Each entry is "coins-diamonds" for one day
    private String[] rewardAmounts = {"100-0", "200-0", "500-0", "750-0", "950-0", "1300-0"};
    /**
     * Card artwork matched by index to rewardAmounts; both arrays hold six entries and addDayViews
     * reads both with the same loop counter.
     */
    private Integer[] coinImages = {
            R.drawable.img_coin_db1,
            R.drawable.img_coin_db2,
            R.drawable.img_coin_db3,
            R.drawable.img_coin1,
            R.drawable.img_coin2,
            R.drawable.img_coin3,
    };

    /**
     * Order matters here: the preferences are written before anything is shown, so the stored day
     * advances even when the activity is finishing and the dialog is never shown.
     */
    public DailyBonusDialog(Activity activity, int currentDay, int dayOfMonth, int month, int year) {
        this.context = activity.getApplicationContext();
        this.activity = activity;

        this.currentDay = currentDay;

        // Stores the index for the next showing; for example a call with 2 records 3. No upper cap
        // is applied, so the stored value keeps growing past 6.
        GamePreferences.setDailyBonusDay(currentDay + 1);

        GamePreferences.setSavedDayOfMonth(dayOfMonth);
        GamePreferences.setSavedMonth(month);
        GamePreferences.setSavedYear(year);

        // Any index from 6 upward, the length of rewardAmounts, gets the fixed seventh-day prize:
        // "3000-1" splits into 3000 coins and 1 diamond.
        if (this.currentDay >= rewardAmounts.length) {
            String goldRewardStr = "3000-1";
            String[] rewardSplitStr = goldRewardStr.split("-");
            coins = Integer.parseInt(rewardSplitStr[0]);
            diamonds = Integer.parseInt(rewardSplitStr[1]);

        } else {
            // Otherwise the index picks its own entry; index 3 gives "750-0", so 750 coins and 0
            // diamonds.
            String[] rewardSplitStr = rewardAmounts[this.currentDay].split("-");
            coins = Integer.parseInt(rewardSplitStr[0]);
            diamonds = Integer.parseInt(rewardSplitStr[1]);

        }

        // Creates the static dialog and the row references that addDayViews needs next.
        showDialog(coins, diamonds);

        addDayViews();

        // Runs after showDialog because it writes the cutout mode on the dialog's window.
        enableImmersiveMode();

    }

    /**
     * Rebuilds the six day cards from rewardAmounts and coinImages and marks each one as today, an
     * earlier day with the select mark, or a later day with the lock. Both rows are cleared first,
     * so a repeated call does not stack duplicate cards.
     */
    private void addDayViews() {
        firstRow.removeAllViews();
        secondRow.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // One wrap-content params object is shared by every addView call below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < rewardAmounts.length; i++) {
            LinearLayout cardView = (LinearLayout) inflater.inflate(R.layout.item_dailybonus, null, false);
            FrameLayout.LayoutParams coinlayoutParams = (FrameLayout.LayoutParams) cardView.findViewById(R.id.ivCenterCoin).getLayoutParams();

            // Each coin image has its own aspect ratio, so the base size from scaleWidth is
            // multiplied by a width-to-height ratio. For i == 0, if scaleWidth(60) returned 120,
            // the width is 120*61/60 = 122 and the bottom margin is 120*4/60 = 8; integer division
            // drops any remainder.
            if (i == 0) {
                int coinSize = GameUtils.scaleWidth(60);
                coinlayoutParams.height = coinSize;
                coinlayoutParams.width = (coinSize * 61) / 60;
                coinlayoutParams.bottomMargin = (coinSize * 4) / 60;


            } else if (i == 1) {
                int coinSize = GameUtils.scaleWidth(60);
                coinlayoutParams.height = coinSize;
                coinlayoutParams.width = (coinSize * 50) / 60;
                coinlayoutParams.bottomMargin = (coinSize * 6) / 60;
            } else if (i == 2) {
                int coinSize = GameUtils.scaleWidth(41);
                coinlayoutParams.height = coinSize;
                coinlayoutParams.width = (coinSize * 70) / 41;
                coinlayoutParams.topMargin = (coinSize * 2) / 41;


            } else if (i == 3 || i == 4) {
                // Cards four and five share one square coin size.
                int coinSize = GameUtils.scaleWidth(58);
                coinlayoutParams.width = coinSize;
                coinlayoutParams.height = coinSize;
                coinlayoutParams.bottomMargin = (coinSize * 5) / 58;


            } else if (i == 5) {
                int coinSize = GameUtils.scaleWidth(53);
                coinlayoutParams.height = coinSize;
                coinlayoutParams.width = (coinSize * 69) / 53;
                coinlayoutParams.bottomMargin = (coinSize * 5) / 53;
            }

            TextView tvDayValue = cardView.findViewById(R.id.tvDayValue);

            GameUtils.applyTextStyle(14, tvDayValue);

            // Today's card hides both the cover and the lock; the span enlarges the first two
            // characters, "To", to 1.6 times the base size.
            if (this.currentDay == i) {
                SpannableString ss = new SpannableString("To \nDay");
                ss.setSpan(new RelativeSizeSpan(1.6f), 0, 2, 0);

                tvDayValue.setText(ss);
                cardView.findViewById(R.id.img_bg_cover).setVisibility(View.INVISIBLE);
                cardView.findViewById(R.id.img_lock).setVisibility(View.INVISIBLE);


            } else {
                // Other cards show their one-based number, so i = 3 gives "4\nDay"; the same 0..2
                // span then covers the digit and the newline.
                String str = i + 1 + "\nDay";

                SpannableString ss = new SpannableString(str);
                ss.setSpan(new RelativeSizeSpan(1.6f), 0, 2, 0);
                tvDayValue.setText(ss);

                cardView.findViewById(R.id.img_bg_cover).setVisibility(View.VISIBLE);

                // Later days keep the lock. Earlier days show the select mark instead, and their
                // cover stays visible.
                if (i > this.currentDay) {
                    cardView.findViewById(R.id.img_lock).setVisibility(View.VISIBLE);
                } else {
                    cardView.findViewById(R.id.imgSelect).setVisibility(View.VISIBLE);
                }
            }


            // At index 6 or more, the seventh-day panel in the dialog (not a card) is marked as
            // today, replacing the "7\nDay" text set in showDialog. The block sits inside the
            // loop, so it runs once per card with the same result each time.
            if (currentDay >= 6) {

                SpannableString ss = new SpannableString("To \nDay");
                ss.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0);

                TextView tvPriceText = dialog.findViewById(R.id.tvPriceText);
                tvPriceText.setText(ss);

                dialog.findViewById(R.id.img_db_cover).setVisibility(View.INVISIBLE);
                dialog.findViewById(R.id.img_lock1).setVisibility(View.GONE);
            }

            // Card frame: the base is the height and the width is 117/140 of it; a base of 280
            // gives a width of 234 and a right margin of 14.
            int frmWidth = GameUtils.scaleWidth(140);
            LinearLayout.LayoutParams frmlayoutParams = (LinearLayout.LayoutParams) cardView.findViewById(R.id.frmmain).getLayoutParams();
            frmlayoutParams.height = frmWidth;
            frmlayoutParams.width = (frmWidth * 117) / 140;
            frmlayoutParams.rightMargin = (frmWidth * 7) / 140;

            int tvDayValueWidth = GameUtils.scaleWidth(41);
            FrameLayout.LayoutParams tvDayValuelayoutParams = (FrameLayout.LayoutParams) cardView.findViewById(R.id.tvDayValue).getLayoutParams();
            tvDayValuelayoutParams.height = tvDayValueWidth;
            tvDayValuelayoutParams.width = (tvDayValueWidth * 35) / 41;
            tvDayValuelayoutParams.topMargin = (tvDayValueWidth * -3) / 41;
            // Below Lollipop the day label is pulled up twice as far, -6/41 of the base instead of
            // -3/41.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                tvDayValuelayoutParams.topMargin = (tvDayValueWidth * -6) / 41;
            }

            FrameLayout.LayoutParams linlayoutParams = (FrameLayout.LayoutParams) cardView.findViewById(R.id.lin).getLayoutParams();
            linlayoutParams.bottomMargin = GameUtils.scaleWidth(13);

            int ivCoinImgWidth = GameUtils.scaleWidth(16);
            LinearLayout.LayoutParams ivCoinImglayoutParams = (LinearLayout.LayoutParams) cardView.findViewById(R.id.ivCoinImg).getLayoutParams();
            ivCoinImglayoutParams.width = ivCoinImgWidth;
            ivCoinImglayoutParams.height = ivCoinImgWidth;
            ivCoinImglayoutParams.topMargin = (ivCoinImgWidth * 2) / 16;
            ivCoinImglayoutParams.rightMargin = (ivCoinImgWidth * 2) / 16;

            // The select and lock overlays are sized on every card, whatever their visibility.
            int imgSelectWidth = GameUtils.scaleWidth(62);
            FrameLayout.LayoutParams imgSelectlayoutParams = (FrameLayout.LayoutParams) cardView.findViewById(R.id.imgSelect).getLayoutParams();
            imgSelectlayoutParams.height = imgSelectWidth;
            imgSelectlayoutParams.width = (imgSelectWidth * 65) / 62;


            int imgLockWidth = GameUtils.scaleWidth(60);
            FrameLayout.LayoutParams imgLocklayoutParams = (FrameLayout.LayoutParams) cardView.findViewById(R.id.img_lock).getLayoutParams();
            imgLocklayoutParams.height = imgLockWidth;
            imgLocklayoutParams.width = (imgLockWidth * 42) / 60;
            imgLocklayoutParams.bottomMargin = (imgLockWidth * 4) / 60;


            // Only the coin half of each entry appears on the card; every entry in rewardAmounts
            // has 0 diamonds.
            String[] rewardSplitStr = rewardAmounts[i].split("-");
            TextView tvChipsText= cardView.findViewById(R.id.tvChipsText);
            tvChipsText.setPadding(GameUtils.scaleWidth(2),0,GameUtils.scaleWidth(2),0);
            GameUtils.applyTextStyle(20,tvChipsText);
            tvChipsText.setText(rewardSplitStr[0]);
            // Artwork for card i; adding a day to rewardAmounts without a matching image would
            // throw ArrayIndexOutOfBoundsException here.
            cardView.findViewById(R.id.ivCenterCoin).setBackgroundResource(coinImages[i]);

            // Indexes 0 to 2 go to the first row and 3 to 5 to the second.
            if (i <= 2) {
                firstRow.addView(cardView, params);
            } else {
                secondRow.addView(cardView, params);
            }
        }
    }

    /**
     * From KitKat on, hides the status and navigation bars on the activity's window. It keeps them
     * hidden by writing the same flags again whenever the system reports the fullscreen bit
     * cleared, for example after the user swipes the bars in.
     */
    private void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);

            final View decorView = activity.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A zero fullscreen bit means the bars came back, so the full flag set is
                    // written again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Handle display cutout (for API 28+)
                        dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    }
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Handle display cutout (for API 28+)
                dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                // The dialog is already showing, so the changed attributes are handed back to it.
                dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
            }
        }
    }



    /**
     * Opens the rewarded-ad prompt through GameUtils. Nothing in this method grants a reward
     * unless the callback's onComplete runs, and then the amount is doubled.
     */
    public void watchAdForDoubleReward() {
        GameUtils.getInstance().showWatchAdDialog(activity, activity.getResources().getString(R.string.hsWatchAdDoubleReward), activity.getResources().getString(R.string.hsTitleDailyReward), new GoogleClasses.ActionCallback() {
            @Override
            public void onComplete() {
                // GameUtils.isEnabledFlag is set to false only on this path, not on the plain
                // collect button.
                GameUtils.isEnabledFlag = false;
                GamePreferences.setDailyRewardGranted(false);

                Message message = new Message();
                JSONObject data = new JSONObject();
                // JSONObject.put declares a checked exception. If it throws, no message is sent,
                // but the dialog is still dismissed below and the GamePreferences.setDailyRewardGranted(false)
                // call above has already run.
                try {
                    // Doubled amounts: a 500-coin day sends 1000 coins and 0 diamonds, and the
                    // seventh-day prize sends 6000 coins and 2 diamonds. Message code 30 and the
                    // "diams" key match the plain collect button.
                    data.put("coins",coins*2);
                    data.put("diams",diamonds*2);
                    message.obj = data;
                    message.what = 30;
                    HomeScreen.messageHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the dialog from layout_dailybonus, sizes its views from GameUtils.scaleWidth with
     * fixed ratios, fills the texts, wires the two collect buttons and shows it. The parameters
     * shadow the fields, so the texts and the plain collect handler use the values passed in; the
     * constructor passes the fields themselves.
     */
    public void showDialog(long coins, int diamonds) {

        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dailybonus);
        // Not cancelable, so back presses and outside touches do not close it; only the two
        // collect paths dismiss it.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

        // Every size below follows one pattern: a base from scaleWidth, then other dimensions as
        // integer fractions of that base, so the proportions hold across screen widths.
        int headerHeight = GameUtils.scaleWidth(50);
        LinearLayout.LayoutParams frmHeaderlayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frmHeader).getLayoutParams();
        frmHeaderlayoutParams.height = headerHeight;

        FrameLayout.LayoutParams tvTitlelayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams();
        tvTitlelayoutParams.bottomMargin = GameUtils.scaleWidth(3);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(30));
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);

        LinearLayout.LayoutParams frmouterlayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frmouter).getLayoutParams();
        frmouterlayoutParams.topMargin = GameUtils.scaleWidth(-5);

        int frm1Width = GameUtils.scaleWidth(286);
        LinearLayout.LayoutParams frm1layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm1).getLayoutParams();
        // The seventh-day panel is 152/286 as wide as it is tall; a base of 572 gives a width of
        // 304 and a right margin of 20.
        frm1layoutParams.width = (frm1Width * 152) / 286;
        frm1layoutParams.height = frm1Width;
        frm1layoutParams.rightMargin = (frm1Width * 10) / 286;

        int tvPriceTextWidth = GameUtils.scaleWidth(81);
        FrameLayout.LayoutParams tvPriceTextlayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tvPriceText).getLayoutParams();
        tvPriceTextlayoutParams.height = tvPriceTextWidth;
        tvPriceTextlayoutParams.width = (tvPriceTextWidth * 64) / 81;
        tvPriceTextlayoutParams.topMargin = (tvPriceTextWidth * -6) / 81;
        // Same pre-Lollipop pull-up as on the day cards: -10/81 instead of -6/81.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tvPriceTextlayoutParams.topMargin = (tvPriceTextWidth * -10) / 81;
        }

        FrameLayout.LayoutParams linCoinlayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linCoin).getLayoutParams();
        linCoinlayoutParams.bottomMargin = GameUtils.scaleWidth(17);
        linCoinlayoutParams.height = GameUtils.scaleWidth(30);

        int imgCoinWidth = GameUtils.scaleWidth(20);
        LinearLayout.LayoutParams imgCoinlayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.imgCoin).getLayoutParams();
        imgCoinlayoutParams.width = imgCoinWidth;
        imgCoinlayoutParams.height = imgCoinWidth;
        imgCoinlayoutParams.rightMargin = (imgCoinWidth * 3) / 20;
        imgCoinlayoutParams.topMargin = (imgCoinWidth * 2) / 20;


        int ivPlusSymbolWidth = GameUtils.scaleWidth(12);
        LinearLayout.LayoutParams ivPlusSymbollayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ivPlusSymbol).getLayoutParams();
        ivPlusSymbollayoutParams.width = ivPlusSymbolWidth;
        ivPlusSymbollayoutParams.height = ivPlusSymbolWidth;


        int imgDiamWidth = GameUtils.scaleWidth(21);
        LinearLayout.LayoutParams imgDiamlayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.imgDiam).getLayoutParams();
        imgDiamlayoutParams.height = imgDiamWidth;
        imgDiamlayoutParams.width = (imgDiamWidth * 23) / 21;
        imgDiamlayoutParams.rightMargin = (imgDiamWidth * 1) / 21;
        imgDiamlayoutParams.topMargin = (imgDiamWidth * 2) / 21;


        int ivCenterImageWidth = GameUtils.scaleWidth(88);
        FrameLayout.LayoutParams ivCenterImagelayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.ivCenterImage).getLayoutParams();
        ivCenterImagelayoutParams.height = ivCenterImageWidth;
        ivCenterImagelayoutParams.width = (ivCenterImageWidth * 114) / 88;
        ivCenterImagelayoutParams.topMargin = (ivCenterImageWidth * 14) / 88;

        int img_lock1Width = GameUtils.scaleWidth(113);
        FrameLayout.LayoutParams img_lock1layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.img_lock1).getLayoutParams();
        img_lock1layoutParams.height = img_lock1Width;
        img_lock1layoutParams.width = (img_lock1Width * 80) / 113;


        int llUsercoinWidth = GameUtils.scaleWidth(50);
        LinearLayout.LayoutParams llUsercoinlayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.llUserCoin).getLayoutParams();
        llUsercoinlayoutParams.width = (llUsercoinWidth * 110) / 50;
        llUsercoinlayoutParams.height = llUsercoinWidth;

        int tvYouHaveHeight = GameUtils.scaleWidth(22);
        LinearLayout.LayoutParams tvYouHavelayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.tvYouHaveText).getLayoutParams();
        tvYouHavelayoutParams.height = tvYouHaveHeight;


        int rl1Height = GameUtils.scaleWidth(21);
        LinearLayout.LayoutParams rl1layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.rl1).getLayoutParams();
        rl1layoutParams.height = rl1Height;
        rl1layoutParams.bottomMargin = (rl1Height * 3) / 21;

        int imgUsercointitleHeight = GameUtils.scaleWidth(15);
        RelativeLayout.LayoutParams imgUsercointitlelayoutParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.imgUsercointitle).getLayoutParams();
        imgUsercointitlelayoutParams.height = imgUsercointitleHeight;
        imgUsercointitlelayoutParams.width = imgUsercointitleHeight;
        imgUsercointitlelayoutParams.rightMargin = (imgUsercointitleHeight * 5) / 15;
        imgUsercointitlelayoutParams.bottomMargin = (imgUsercointitleHeight * 3) / 15;

        int ivPlusSymbol1Height = GameUtils.scaleWidth(23);
        LinearLayout.LayoutParams ivPlusSymbol1layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ivPlusSymbol1).getLayoutParams();
        ivPlusSymbol1layoutParams.width = (ivPlusSymbol1Height * 20) / 23;
        ivPlusSymbol1layoutParams.height = ivPlusSymbol1Height;
        ivPlusSymbol1layoutParams.topMargin = (ivPlusSymbol1Height * 3) / 23;


        int llBonuscoinHeight = GameUtils.scaleWidth(50);
        LinearLayout.LayoutParams llBonuscoinlayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.llBonusCoin).getLayoutParams();
        llBonuscoinlayoutParams.width = (llBonuscoinHeight * 110) / 50;
        llBonuscoinlayoutParams.height = llBonuscoinHeight;

        int tvYouGotHeight = GameUtils.scaleWidth(22);
        LinearLayout.LayoutParams tvYouGotlayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.tvYouGotText).getLayoutParams();
        tvYouGotlayoutParams.height = tvYouGotHeight;


        int rl2Height = GameUtils.scaleWidth(21);
        LinearLayout.LayoutParams rl2layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.rl2).getLayoutParams();
        rl2layoutParams.height = rl2Height;
        rl2layoutParams.bottomMargin = (rl2Height * 3) / 21;

        int imgBonuscointitleHeight = GameUtils.scaleWidth(15);
        RelativeLayout.LayoutParams imgBonuscointitlelayoutParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.imgBonuscointitle).getLayoutParams();
        imgBonuscointitlelayoutParams.height = imgBonuscointitleHeight;
        imgBonuscointitlelayoutParams.width = imgBonuscointitleHeight;
        imgBonuscointitlelayoutParams.rightMargin = (imgBonuscointitleHeight * 5) / 15;
        imgBonuscointitlelayoutParams.topMargin = (imgBonuscointitleHeight * 3) / 15;


        int ivPlusSymbol2Height = GameUtils.scaleWidth(20);
        LinearLayout.LayoutParams ivPlusSymbol2layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ivPlusSymbol2).getLayoutParams();
        ivPlusSymbol2layoutParams.height = ivPlusSymbol2Height;
        ivPlusSymbol2layoutParams.width = ivPlusSymbol2Height;
        ivPlusSymbol2layoutParams.topMargin = (ivPlusSymbol2Height * 2) / 20;

        int llOfferWallCoinHeight = GameUtils.scaleWidth(50);
        LinearLayout.LayoutParams llOfferWallCoinlayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.llOfferWallCoin).getLayoutParams();
        llOfferWallCoinlayoutParams.width = (llOfferWallCoinHeight * 110) / 50;
        llOfferWallCoinlayoutParams.height = llOfferWallCoinHeight;

        int tvOfferWallBonusHeight = GameUtils.scaleWidth(22);
        LinearLayout.LayoutParams tvOfferWallBonuslayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.tvOfferWallBonusText).getLayoutParams();
        tvOfferWallBonuslayoutParams.height = tvOfferWallBonusHeight;

        int rl3Height = GameUtils.scaleWidth(21);
        LinearLayout.LayoutParams rl3layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.rl3).getLayoutParams();
        rl3layoutParams.height = rl3Height;
        rl3layoutParams.bottomMargin = (rl3Height * 3) / 21;

        int imgOfferWallcointitleHeight = GameUtils.scaleWidth(15);
        RelativeLayout.LayoutParams imgOfferWallcointitlelayoutParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.imgOfferWallcointitle).getLayoutParams();
        imgOfferWallcointitlelayoutParams.height = imgOfferWallcointitleHeight;
        imgOfferWallcointitlelayoutParams.width = imgOfferWallcointitleHeight;
        imgOfferWallcointitlelayoutParams.rightMargin = (imgOfferWallcointitleHeight * 5) / 15;
        imgOfferWallcointitlelayoutParams.topMargin = (imgOfferWallcointitleHeight * 3) / 15;


        int btnCollectBonusHeight = GameUtils.scaleWidth(36);
        LinearLayout.LayoutParams btnCollectBonuslayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnCollectBonus).getLayoutParams();
        btnCollectBonuslayoutParams.height = btnCollectBonusHeight;
        btnCollectBonuslayoutParams.width = (btnCollectBonusHeight * 110) / 36;
        btnCollectBonuslayoutParams.topMargin = (btnCollectBonusHeight * 5) / 36;
        dialog.findViewById(R.id.btnCollectBonus).setPadding(0, 0, 0, GameUtils.scaleWidth(5));

        // The double-reward button copies the collect button's height, width and top margin, so
        // both buttons get one size.
        LinearLayout.LayoutParams tvCollectlayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.tvCollect2x).getLayoutParams();
        tvCollectlayoutParams.height = btnCollectBonusHeight;
        tvCollectlayoutParams.width = (btnCollectBonusHeight * 110) / 36;
        tvCollectlayoutParams.topMargin = btnCollectBonuslayoutParams.topMargin;
        dialog.findViewById(R.id.tvCollect2x).setPadding(GameUtils.scaleWidth(7), 0, 0, 0);
        // The row references are set here, and addDayViews relies on them.
        firstRow = dialog.findViewById(R.id.ll_C1);

        // secondRow is assigned inside the cast expression, and then its top margin is set.
        LinearLayout.LayoutParams secondRowlayoutParams = (LinearLayout.LayoutParams) (secondRow = dialog.findViewById(R.id.ll_C2)).getLayoutParams();
        secondRowlayoutParams.topMargin = GameUtils.scaleWidth(5);

        TextView tvPriceText = dialog.findViewById(R.id.tvPriceText);
        GameUtils.applyTextStyle(24, tvPriceText);

        // Default label for the seventh-day panel, with the digit at 1.7 times the size;
        // addDayViews overwrites it when the current index is 6 or more.
        SpannableString ss = new SpannableString("7\nDay");
        ss.setSpan(new RelativeSizeSpan(1.7f), 0, 1, 0);
        tvPriceText.setText(ss);

        GameUtils.applyTextStyle(20, dialog.findViewById(R.id.tvChipsText));
        GameUtils.applyTextStyle(21, dialog.findViewById(R.id.tvDiamText));
        GameUtils.applyTextStyle(15, dialog.findViewById(R.id.tvYouHaveText));

        TextView tvUserCoinValue = dialog.findViewById(R.id.tvUserCoinValue);
        GameUtils.applyTextStyle(15, tvUserCoinValue);

        // Current balance from GamePreferences, in compact form.
        tvUserCoinValue.setText(GameUtils.formatCompactNumber(false, GamePreferences.getCoins()));

        GameUtils.applyTextStyle(15, dialog.findViewById(R.id.tvYouGotText));

        TextView tvBonusCoinValue = dialog.findViewById(R.id.tvBonusCoinValue);
        GameUtils.applyTextStyle(15, tvBonusCoinValue);

        tvBonusCoinValue.setText(GameUtils.formatCompactNumber(false, coins));

        GameUtils.applyTextStyle(15, dialog.findViewById(R.id.tvOfferWallBonusText));

        TextView tvOfferWallCoinValue = dialog.findViewById(R.id.tvOfferWallCoinValue);
        GameUtils.applyTextStyle(15, tvOfferWallCoinValue);

        // Balance after collecting: holding 1200 with a 500 reward shows 1700, compacted by
        // formatCompactNumber.
        tvOfferWallCoinValue.setText(GameUtils.formatCompactNumber(false, GamePreferences.getCoins()+coins));

        TextView btnCollectBonus = dialog.findViewById(R.id.btnCollectBonus);
        GameUtils.applyTextStyle(17, btnCollectBonus);

        TextView tvCollect = dialog.findViewById(R.id.tvCollect2x);
        tvCollect.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(15));
        tvCollect.setTypeface(GamePreferences.typeface);

        btnCollectBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain collect sends the single reward with message code 30 and closes the
                // dialog; the diamonds value is 0 except on the seventh-day prize.
                GamePreferences.setDailyRewardGranted(false);
                SoundManager.getInstance(dialog.getContext()).playSound(SoundManager.soundButtonClick);

                Message message = new Message();
                JSONObject data = new JSONObject();
                try {
                    data.put("coins",coins);
                    data.put("diams",diamonds);
                    message.obj = data;
                    message.what = 30;
                    HomeScreen.messageHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tvCollect2x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(dialog.getContext()).playSound(SoundManager.soundButtonClick);

                // Without a connection only a toast appears and the dialog stays open, so the
                // plain collect button still works.
                if (GamePreferences.isNetworkAvailable(context)) {
                    watchAdForDoubleReward();
                } else {
                    Toast.makeText(context, R.string._TextCrosscheckConnectivity, Toast.LENGTH_SHORT).show();
                }

            }
        });

        GameUtils.applyImmersiveMode(dialog.getWindow());

        // The dialog was created just above, so isShowing is false here and the finishing check
        // decides. When it skips, the constructor still goes on to addDayViews and
        // enableImmersiveMode.
        if (!activity.isFinishing() && !dialog.isShowing()) {

            // The window is not focusable while show() runs. Afterwards the activity's current
            // system UI flags are copied to the dialog's decor view and the flag is cleared, so
            // the dialog comes up with the same hidden bars and can then take focus.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            dialog.show();

            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Applies the outfromleft animation resource as the activity's pending transition.
            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }
    }
}
