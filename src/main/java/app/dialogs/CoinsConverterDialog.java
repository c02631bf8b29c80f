/*
 * Shows a modal dialog that trades diamonds for coins at 3000 coins per diamond, reading and
 * writing both balances through GamePreferences. The constructor builds the window, applies
 * immersive fullscreen flags, scales every view, wires the buttons and shows the dialog at once.
 * Any chained setter is therefore applied to a dialog that is already on screen. The minus and
 * plus buttons move the selected count in diamondCount between 1 and the current balance, and
 * Convert commits it. Convert and close share one debounce timestamp, and both end in a dismiss
 * that runs the callback given to setOnDismissListener.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.spades.R;

import java.util.Objects;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class CoinsConverterDialog {
    private final Dialog dialog;
    private final Activity activity;
    /**
     * Number of diamonds chosen for conversion. It stays 0 when the balance is empty; otherwise
     * setupListeners starts it at 1.
     */
    private int diamondCount = 0;
    /**
     * Timestamp from SystemClock.elapsedRealtime of the last accepted Convert or close tap.
     * Because both buttons share it, a tap on either within 800 ms of the other is ignored.
     */
    private long lastClickTime = 0;

    public CoinsConverterDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_coinsconverter);
        // With cancel disabled, back and outside taps do nothing, so the dialog closes only
        // through Convert or the close button.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimationUD;
        // Sizing and listeners run before show(), so the first frame already has scaled views and
        // the correct starting count.
        applyFullscreenFlags();
        applyLayoutSizes();
        setupListeners();

        // Show without focus first so the activity's system UI flags carry over to the dialog
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );

            dialog.show();
            // Copies the activity's current system UI flags onto the dialog, so it matches
            // whatever bars the activity is hiding rather than the fixed set from
            // applyFullscreenFlags.
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            View decorView = dialog.getWindow().getDecorView();
            // A view keeps only one visibility listener, so this one replaces the listener
            // installed in applyFullscreenFlags. From here on, when the status bar reappears the
            // dialog re-copies the activity's flags.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });

            // Focus is restored only after the flags are copied; without this the dialog could not
            // take focus.
            dialog.getWindow().clearFlags(  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    private void applyFullscreenFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // requireNonNull throws a NullPointerException if the dialog has no window. The flag
            // set hides both bars and uses sticky immersive mode, which is why this block is
            // limited to KitKat and later.
            Objects.requireNonNull(dialog.getWindow()).getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );

            View decorView = dialog.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The listener reacts only when the fullscreen bit has been cleared, for
                    // example when the user swipes the bars in, and then reapplies the full flag
                    // set.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        );
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                        }
                    }
                }
            });
        }

        // This runs outside the KitKat block, so on Android P and later the cutout mode is set
        // even before any visibility change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    private void setupListeners() {
        // When the balance is zero the count stays 0, so the labels read 0 and 0 coins. Minus
        // cannot move it because it requires a count above 1.
        if (GamePreferences.getDiamonds() >= 1)
            diamondCount = 1;


        ((TextView) dialog.findViewById(R.id.tv_coin_value)).setText(" " + GameUtils.formatCompactNumber(true,diamondCount * 3000L) + " Coins");
        ((TextView) dialog.findViewById(R.id.tv_diam_value)).setText(String.valueOf(diamondCount));

        dialog.findViewById(R.id.iv_minus).setOnClickListener(view -> {
            // The lower bound is 1: at count 1 the tap is ignored and no sound plays.
            if (diamondCount > 1) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
                diamondCount--;
                ((TextView) dialog.findViewById(R.id.tv_diam_value)).setText(String.valueOf(diamondCount));
                ((TextView) dialog.findViewById(R.id.tv_coin_value)).setText(" " + GameUtils.formatCompactNumber(true,diamondCount * 3000L) + " Coins");
            }
        });

        dialog.findViewById(R.id.iv_plus).setOnClickListener(view -> {
            // The upper bound is read from the stored balance on every tap, so with 5 diamonds the
            // count stops at 5.
            if (diamondCount < GamePreferences.getDiamonds()) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
                diamondCount++;
                ((TextView) dialog.findViewById(R.id.tv_diam_value)).setText(String.valueOf(diamondCount));
                ((TextView) dialog.findViewById(R.id.tv_coin_value)).setText(" " + GameUtils.formatCompactNumber(true,diamondCount * 3000L) + " Coins");
            }
        });

        dialog.findViewById(R.id.btn_Convert).setOnClickListener(view -> {
            // Taps that come less than 800 ms after the last accepted tap are dropped before any
            // sound or balance change.
            if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);

            // With an empty balance the dialog stays open after the toast, so the user must close
            // it with the close button.
            if (GamePreferences.getDiamonds() <= 0) {
                Toast.makeText(activity, "You do not have enough Diamonds to Convert", Toast.LENGTH_SHORT).show();
                return;
            }

            // The toast shows the raw coin amount, for example 6000 for 2 diamonds, without the
            // compact formatting used in the label.
            Toast.makeText(activity, diamondCount * 3000L + " " + activity.getResources().getString(R.string._congratulations), Toast.LENGTH_SHORT).show();
            // The coins are added to the getCoins value before the selected diamonds are taken
            // from the balance.
            GamePreferences.setCoins( GamePreferences.getCoins()+ diamondCount * 3000L);
            // The balance is read again here, so the result is the stored value at this moment
            // minus the selected count.
            GamePreferences.setDiamonds(GamePreferences.getDiamonds() - diamondCount);
            dialog.dismiss();
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
            // Closing changes no balances; it only dismisses, which still runs any dismiss
            // callback.
            dialog.dismiss();
        });
    }

    /**
     * The callback runs on every dismiss, whether after a conversion or after close, and gets no
     * sign of which one it was. It returns this so calls can be chained onto the constructor.
     */
    public CoinsConverterDialog setOnDismissListener(final AdCompletionCallback callback) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onComplete();
            }
        });
        return this;
    }

    /**
     * The casts assume each view's parent is the matching FrameLayout or LinearLayout, and a
     * ClassCastException is thrown otherwise. Sizes come from GameUtils scaling, and widths follow
     * from heights by fixed ratios using integer division.
     */
    void applyLayoutSizes() {

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_main).getLayoutParams();

        lp.height = GameUtils.scaleWidth(256);
        // The panel keeps a 380:256 aspect ratio. If scaleWidth(256) returned 512, the width would
        // be 512 * 380 / 256 = 760.
        lp.width = lp.height * 380 / 256;
        lp.setMargins(
                GameUtils.scaleWidth(10),
                GameUtils.scaleWidth(10),
                GameUtils.scaleWidth(10),
                GameUtils.scaleWidth(10)
        );

        lp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams();
        lp.topMargin = GameUtils.scaleWidth(4);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(22));
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);

        lp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_close).getLayoutParams();
        lp.height = GameUtils.scaleWidth(43);
        lp.width = lp.height;
        // The top margin is 15/43 of the button height. At 43 px that is 15 px, and any fraction
        // is truncated.
        lp.topMargin = lp.height * 15 / 43;

        lp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.ll_centerLayout).getLayoutParams();
        lp.height = GameUtils.scaleWidth(140);
        lp.bottomMargin = lp.height * 13 / 140;
        // The center block is 315:140 wide, and its bottom margin is 13/140 of its height.
        lp.width = lp.height * 315 / 140;

        LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_coin).getLayoutParams();
        lllp.height = GameUtils.scaleWidth(22);
        lllp.width = lllp.height;

        ((TextView) dialog.findViewById(R.id.tv_desc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(20));
        ((TextView) dialog.findViewById(R.id.tv_desc)).setTypeface(GamePreferences.typeface);
        ((TextView) dialog.findViewById(R.id.tv_coin_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(20));
        ((TextView) dialog.findViewById(R.id.tv_coin_value)).setTypeface(GamePreferences.typeface);

        lllp = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm_center).getLayoutParams();
        // This width comes from scaleHeight, while the other sizes here come from scaleWidth.
        lllp.width = GameUtils.scaleHeight(190);

        lp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.ll_diamValue).getLayoutParams();
        lp.height = GameUtils.scaleWidth(35);
        lp.width = lp.height * 150 / 35;

        lllp = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_diam).getLayoutParams();
        lllp.height = GameUtils.scaleWidth(22);
        lllp.width = lllp.height * 25 / 22;
        // The right and top margins of the diamond icon are 5/22 and 1/22 of its height. At 22 px
        // they are 5 px and 1 px; below 22 px the top margin truncates to 0.
        lllp.rightMargin = lllp.height * 5 / 22;
        lllp.topMargin = lllp.height * 1 / 22;

        ((TextView) dialog.findViewById(R.id.tv_diam_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(20));
        ((TextView) dialog.findViewById(R.id.tv_diam_value)).setTypeface(GamePreferences.typeface);

        lp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_minus).getLayoutParams();
        // The chained assignment gives the minus button, and the plus button below, square sides
        // of the same scaled size.
        lp.width = lp.height = GameUtils.scaleWidth(46);
        lp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_plus).getLayoutParams();
        lp.width = lp.height = GameUtils.scaleWidth(46);
        ((TextView) dialog.findViewById(R.id.tv_details)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(13));
        ((TextView) dialog.findViewById(R.id.tv_details)).setTypeface(GamePreferences.typeface);

        TextView convertBtn = dialog.findViewById(R.id.btn_Convert);
        lp = (FrameLayout.LayoutParams) convertBtn.getLayoutParams();
        lp.height = GameUtils.scaleWidth(41);
        lp.width = lp.height * 105 / 41;
        lp.bottomMargin = lp.height * 18 / 41;
        convertBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(16));
        convertBtn.setTypeface(GamePreferences.typeface);
        // Only the bottom padding is set, which lifts the label inside the button.
        convertBtn.setPadding(0, 0, 0, GameUtils.scaleWidth(6));
    }

    public CoinsConverterDialog setDiamondCount(int count) {
        // The count is taken as given, with no check against the balance or the floor of 1. Later
        // minus and plus taps apply their bounds starting from this value.
        diamondCount = count;
        ((TextView) dialog.findViewById(R.id.tv_diam_value)).setText(String.valueOf(diamondCount));
        ((TextView) dialog.findViewById(R.id.tv_coin_value)).setText(" " + GameUtils.formatCompactNumber(true,diamondCount * 3000L) + " Coins.");
        return this;
    }


}
