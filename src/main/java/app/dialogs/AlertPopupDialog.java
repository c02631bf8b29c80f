/*
 * Builds and shows a title-less, non-cancelable popup entirely inside the constructor. It sizes
 * the frame, content area and buttons from GameUtils.scaleWidth, picks the title from the
 * DialogType and fills in the message, then gives the buttons the popupType actions. The dialog
 * field is the only state kept, and no method exposes it, so the two buttons are the only way the
 * popup goes away.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.spades.CoinMarket;
import com.dorlario.spades.R;

import utility.DialogType;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Message popup on layout_alertpopup, shown on construction. Both buttons close it. popupType 1
 * shows the left button only; 6 finishes the activity from the left button; 10 opens the chips
 * store and 27 resets the game rules to their defaults from the right button.
 */
public class AlertPopupDialog {
    /**
     * Kept as a field so the anonymous click listeners can dismiss the popup they belong to.
     */
    private Dialog dialog;

    public AlertPopupDialog(Activity activity, DialogType type, String message, String leftText, String rightText, int popupType) {
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alertpopup);
        // Back presses and outside taps are ignored, so a button tap is needed to leave the popup.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimationUD;

        // Same frame as HomeScreen's resume popup on this layout.
        int H = GameUtils.scaleWidth(250);
        // Integer math keeps the frame at 370:250; if scaleWidth(250) gives 500 px, the width is
        // 500 * 370 / 250 = 740 px.
        FrameLayout.LayoutParams prms = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmmain).getLayoutParams();
        prms.height = H;
        prms.width = H * 370 / 250;
        prms.setMargins(GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10));

        // The content box keeps 320:125 and a bottom margin of 15/125 of its height; with H = 250
        // the width is 640 and the margin is 30.
        H = GameUtils.scaleWidth(125);
        prms = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmContent).getLayoutParams();
        prms.height = H;
        prms.width = H * 320 / 125;
        prms.bottomMargin = H * 15 / 125;
        dialog.findViewById(R.id.frmContent).setPadding(GameUtils.scaleWidth(8), GameUtils.scaleWidth(8), GameUtils.scaleWidth(8), GameUtils.scaleWidth(8));

        ((FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams()).topMargin = GameUtils.scaleWidth(3);
        ((FrameLayout.LayoutParams) dialog.findViewById(R.id.llbottombutton).getLayoutParams()).bottomMargin = GameUtils.scaleWidth(20);
        // INVISIBLE rather than GONE, so the hidden close button still takes its space in the
        // layout.
        dialog.findViewById(R.id.btnClose).setVisibility(View.INVISIBLE);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(24));
        tvTitle.setTypeface(GamePreferences.typeface);
        // Any type other than the four named here gets the generic alert title, for example the
        // ALERT that CoinMarket passes for failed purchases.
        if (type == DialogType.CONGRATS) {
            tvTitle.setText(activity.getResources().getString(R.string.title_congrats));
        } else if (type == DialogType.EXIT) {
            tvTitle.setText(activity.getResources().getString(R.string.text_exit));
        } else if (type == DialogType.OUT_OF_COINS) {
            tvTitle.setText(activity.getResources().getString(R.string.title_outofcoins));
        } else if (type == DialogType.ENJOY) {
            tvTitle.setText(activity.getResources().getString(R.string.home_title_enjoy));
        } else {
            tvTitle.setText(activity.getResources().getString(R.string.home_title_alert));
        }

        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        GameUtils.applyTextStyle(17, tvMessage);
        tvMessage.setText(message);

        // One height is shared by both buttons; styleButton derives their widths from it, and the
        // left button's gap below also scales with it.
        H = GameUtils.scaleWidth(43);
        Button btnLeft = styleButton(dialog.findViewById(R.id.btnLeft), H, leftText);
        Button btnRight = styleButton(dialog.findViewById(R.id.btnRight), H, rightText);

        // Type 1 is a plain message with one OK button.
        if (popupType == 1) {
            // GONE removes the right button from the row's measuring, so no empty slot is left
            // beside the left one.
            btnRight.setVisibility(View.GONE);
        } else {
            ((LinearLayout.LayoutParams) btnLeft.getLayoutParams()).rightMargin = H * 25 / 43;
        }

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
                dialog.dismiss();
                // Only type 6 does more than close from the left button; it dismisses first, then
                // finishes the host activity with a slide-out.
                if (popupType == 6) {
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.intoright);
                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
                dialog.dismiss();
                // The store opens with "store" true, which CoinMarket reads as the coin-pack
                // listing.
                if (popupType == 10) {
                    Intent intent = new Intent(activity, CoinMarket.class);
                    intent.putExtra("store", true);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.outfromleft, 0);
                } else if (popupType == 27) {
                    // The defaults are the ones the GamePreferences getters fall back to.
                    GamePreferences.setLeadingSpadesIndex(0);
                    GamePreferences.setNilPointsIndex(0);
                    GamePreferences.setBlindNilPointsIndex(0);
                    // All rule indexes go back to 0, except that blind bidding is switched back on
                    // and the min and max points indexes become 1.
                    GamePreferences.setBlindBidAvailable(true);
                    GamePreferences.setTopTrumpsIndex(0);
                    GamePreferences.setMinPointsIndex(1);
                    GamePreferences.setMaxPointsIndex(1);
                }
            }
        });

        // A finishing activity gets no popup; for a dialog built just above, isShowing is false,
        // so the finishing check is the one that decides.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // The window is non-focusable while it is shown so it can copy the activity's system
            // UI visibility, such as immersive flags, before taking focus; the flag is cleared
            // straight after.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    // Both buttons: H high, 110/43 as wide, the game's text size and typeface.
    private static Button styleButton(Button button, int H, String text) {
        // The cast needs each button's parent to be a LinearLayout; for H = 86 the width is 86 *
        // 110 / 43 = 220.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.height = H;
        params.width = H * 110 / 43;
        button.setPadding(0, 0, 0, GameUtils.scaleWidth(6));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(18));
        button.setTypeface(GamePreferences.typeface);
        button.setText(text);
        return button;
    }
}
