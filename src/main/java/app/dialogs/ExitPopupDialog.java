/*
 * Builds and shows, during construction, a confirmation dialog for leaving a screen or the game,
 * with a native ad slot below the message. The constructor stores the texts and popupType and then
 * runs setupViews. setupViews sizes every view through GameUtils.scaleWidth, picks the title from
 * exitType and wires the left, right and close buttons. It then requests an ad, which
 * populateNativeAd lays out and fills, and shows the window. The button handlers act only for
 * popupType 6 and 0; type 0 changes the running game's static state in Playing, HomeScreen and
 * GamePreferences.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.Playing;
import com.dorlario.spades.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import GoogleClasses.NativeAdCallback;
import utility.DialogType;
import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;

/**
 * Wraps one Dialog that is already shown when the constructor returns; getDialog hands it to
 * callers.
 */
public class ExitPopupDialog {
    private Activity activity;
    private Dialog dialog;
    private DialogType exitType;
    /**
     * leftText and rightText are held upper-cased, using the default locale of toUpperCase().
     */
    private String message, leftText, rightText;
    /**
     * Overwritten by the constructor; 6 and 0 are the values the handlers branch on.
     */
    private int popupType=0;

    /**
     * Creates and shows a window as a side effect. leftText and rightText must not be null,
     * because toUpperCase() on null throws NullPointerException.
     */
    public ExitPopupDialog(Activity activity, DialogType exitType, String message, String leftText, String rightText, int popupType) {
        this.activity = activity;
        this.exitType = exitType;
        this.message = message;
        this.leftText = leftText.toUpperCase();
        this.rightText = rightText.toUpperCase();
        this.popupType = popupType;
        // The application context is used only to get SoundManager inside the click handlers; the
        // Dialog itself is built from the activity.
        setupViews(activity.getApplicationContext());
    }

    /**
     * With an ad, shows the content frame and hides the progress view prsAd. It sizes the
     * children, registers the asset views with the NativeAdView and fills them, then binds the ad.
     * With null, it shows only the progress view and makes the content INVISIBLE, so the content
     * still keeps its space.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        if (nativeAd != null) {
            adView.findViewById(R.id.frm_main).setVisibility(View.VISIBLE);
            adView.findViewById(R.id.prsAd).setVisibility(View.GONE);

            FrameLayout.LayoutParams prms = (FrameLayout.LayoutParams) adView.findViewById(R.id.prsAd).getLayoutParams();
            // The progress indicator is a square of 40 scaled units.
            prms.height = prms.width = GameUtils.scaleWidth(40);

            prms = (FrameLayout.LayoutParams) adView.findViewById(R.id.frm_main).getLayoutParams();
            prms.height = GameUtils.scaleWidth(95);
            // Keeps a 260:95 aspect; if scaleWidth(95) gave 190, the width would be 190 * 260 / 95
            // = 520.
            prms.width = prms.height * 260 / 95;

            LinearLayout.LayoutParams topparms = (LinearLayout.LayoutParams) adView.findViewById(R.id.tv_ad).getLayoutParams();
            topparms.height = topparms.width = GameUtils.scaleWidth(15);
            topparms.rightMargin = GameUtils.scaleWidth(3);

            topparms = (LinearLayout.LayoutParams) adView.findViewById(R.id.ad_app_icon).getLayoutParams();
            topparms.height = topparms.width = GameUtils.scaleWidth(68);
            // The left margin is 5/68 of the icon size; with a 136 px icon that is 10 px.
            topparms.leftMargin = topparms.height * 5 / 68;

            topparms = (LinearLayout.LayoutParams) adView.findViewById(R.id.lintext).getLayoutParams();
            topparms.setMargins(GameUtils.scaleWidth(5), GameUtils.scaleWidth(2), GameUtils.scaleWidth(15), GameUtils.scaleWidth(3));

            topparms = (LinearLayout.LayoutParams) adView.findViewById(R.id.ad_call_to_action).getLayoutParams();
            topparms.height = GameUtils.scaleWidth(25);
            topparms.topMargin = GameUtils.scaleWidth(3);

            ((TextView) adView.findViewById(R.id.tv_ad)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(10));
            ((TextView) adView.findViewById(R.id.ad_headline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(13));
            ((Button) adView.findViewById(R.id.ad_call_to_action)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(12));

            // Asset views are registered before setNativeAd is called, so the ad view can tie
            // clicks and impressions to these views.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // Icon, call to action and star rating are optional assets; each missing one is set to
            // GONE so the layout closes the gap.
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }


            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }


            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Binding comes last, after every asset view is registered and filled.
            adView.setNativeAd(nativeAd);
        } else {
            // No ad: progress shown and content INVISIBLE, so the frame keeps its size while the
            // ad is waiting.
            adView.findViewById(R.id.prsAd).setVisibility(View.VISIBLE);
            adView.findViewById(R.id.frm_main).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * setContentView must run before any findViewById, since every lookup below reads the inflated
     * exit layout.
     */
    @SuppressLint("CutPasteId")
    private void setupViews(Context context) {
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_exit_popup);
        dialog.setCancelable(true);
        // Uses a custom window animation for the dialog's enter and exit.
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimationUD;
        int W = 400;
        int H = 270;

        FrameLayout.LayoutParams prms = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmmain).getLayoutParams();
        prms.height = GameUtils.scaleWidth(H);
        // W and H hold only an aspect ratio. The width is the scaled height times W / H,
        // multiplied before the integer division so little is lost. For example, 540 * 400 / 270 =
        // 800.
        prms.width = GameUtils.scaleWidth(H) * W / H;
        prms.setMargins(GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10));

        // W and H are reused for each view that follows; each pair holds only that view's ratio.
        W = 340;
        H = 155;

        prms = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmContent).getLayoutParams();
        prms.height = GameUtils.scaleWidth(155);
        prms.width = GameUtils.scaleWidth(155) * W / H;
        // The bottom margin is 15/155 of the content's scaled height.
        prms.bottomMargin = GameUtils.scaleWidth(155) * 15 / 155;

        // Equal 8-unit padding on all sides keeps the content off the frame's edges.
        dialog.findViewById(R.id.frmContent).setPadding(GameUtils.scaleWidth(8), GameUtils.scaleWidth(8), GameUtils.scaleWidth(8), GameUtils.scaleWidth(8));

        prms = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams();
        prms.topMargin = GameUtils.scaleWidth(3);

        ((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(24));
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);

        LinearLayout.LayoutParams topparms = (LinearLayout.LayoutParams) dialog.findViewById(R.id.nativAd).getLayoutParams();
        H = 95;
        W = 260;
        topparms.height = GameUtils.scaleWidth(H);
        topparms.width = GameUtils.scaleWidth(H) * W / H;
        // The ad slot sits 10/95 of its own height below the text.
        topparms.topMargin = GameUtils.scaleWidth(H) * 10 / H;

        H = 45;
        W = 45;
        prms = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        prms.height = GameUtils.scaleWidth(H);
        prms.width = GameUtils.scaleWidth(H);
        // This works out to about scaleWidth(15), taken from the 45-unit close button size.
        prms.topMargin = GameUtils.scaleWidth(W) * 15 / W;

        prms = (FrameLayout.LayoutParams) dialog.findViewById(R.id.llbottombutton).getLayoutParams();
        prms.bottomMargin = GameUtils.scaleWidth(20);


        TextView textView = dialog.findViewById(R.id.tvMessage);
        GameUtils.applyTextStyle(17, textView);
        textView.setText(message);

        // Type 6 uses larger text (17 for the message, 18 for the buttons), the click_keep_playing
        // background on the right button and a wider right button (150 against 110). Every other
        // type uses 14 and 17 with two equal 110-wide buttons.
        if (popupType == 6) {
            TextView tvMessage = dialog.findViewById(R.id.tvMessage);
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(17));
            tvMessage.setTypeface(GamePreferences.typeface);
            tvMessage.setText(message);

            Button btnLeft = dialog.findViewById(R.id.btnLeft);
            btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(18));
            btnLeft.setTypeface(GamePreferences.typeface);
            btnLeft.setPadding(0, 0, 0, GameUtils.scaleWidth(6));

            Button btnRight = dialog.findViewById(R.id.btnRight);
            btnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(18));
            btnRight.setTypeface(GamePreferences.typeface);
            btnRight.setPadding(0, 0, 0, GameUtils.scaleWidth(6));

            ((TextView) dialog.findViewById(R.id.btnRight)).setText(rightText);
            ((TextView) dialog.findViewById(R.id.btnRight)).setBackgroundResource(R.drawable.click_keep_playing);
            ((TextView) dialog.findViewById(R.id.btnLeft)).setText(leftText);

            H = 43;
            W = 110;
            topparms = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnLeft).getLayoutParams();
            topparms.height = GameUtils.scaleWidth(H);
            topparms.width = GameUtils.scaleWidth(H) * W / H;
            // The gap between the two buttons is 22/43 of the scaled button height.
            topparms.rightMargin = GameUtils.scaleWidth(H) * 22 / H;
            W = 150;
            H = 43;
            topparms = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnRight).getLayoutParams();
            // Only the right button's width changes between the branches; both buttons keep the
            // 43-unit height.
            topparms.width = GameUtils.scaleWidth(H) * W / H;
            topparms.height = GameUtils.scaleWidth(H);
        } else {
            TextView tvMessage = dialog.findViewById(R.id.tvMessage);
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(14));
            tvMessage.setTypeface(GamePreferences.typeface);
            tvMessage.setText(message);

            Button btnLeft = dialog.findViewById(R.id.btnLeft);
            btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(17));
            btnLeft.setTypeface(GamePreferences.typeface);
            btnLeft.setPadding(0, 0, 0, GameUtils.scaleWidth(6));

            Button btnRight = dialog.findViewById(R.id.btnRight);
            btnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(17));
            btnRight.setTypeface(GamePreferences.typeface);
            btnRight.setPadding(0, 0, 0, GameUtils.scaleWidth(6));

            ((TextView) dialog.findViewById(R.id.btnRight)).setText(rightText);
            ((TextView) dialog.findViewById(R.id.btnLeft)).setText(leftText);

            H = 43;
            W = 110;
            topparms = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnLeft).getLayoutParams();
            topparms.height = GameUtils.scaleWidth(H);
            topparms.width = GameUtils.scaleWidth(H) * W / H;
            topparms.rightMargin = GameUtils.scaleWidth(H) * 22 / H;
            W = 110;
            H = 43;
            topparms = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnRight).getLayoutParams();
            topparms.height = GameUtils.scaleWidth(H);
            topparms.width = GameUtils.scaleWidth(H) * W / H;
        }


        // Set the title based on the exit type
        if (exitType == DialogType.EXIT) {
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.text_exit));
        } else if (exitType == DialogType.LEAVE) {
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.title_leave));
        }

        // The close button is visible only for popupType 0 while the saved-game flag is set; every
        // other case hides it.
        if(popupType==0) {
            // hasSavedGame is read when the dialog is built, so later changes to it don't change
            // the button.
            if (GamePreferences.hasSavedGame()) {
                dialog.findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
            } else {
                dialog.findViewById(R.id.btnClose).setVisibility(View.INVISIBLE);
            }
        }else{
            dialog.findViewById(R.id.btnClose).setVisibility(View.INVISIBLE);
        }

        // Type 6 simply closes and finishes the activity. Type 0 abandons the game: it clears the
        // trick history and score rows and stops the timer. It also empties both handlers before
        // finish(), so no queued message runs against the closing screen.
        dialog.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click sound plays first, on every tap, whatever popupType is.
                SoundManager.getInstance(context).playSound(SoundManager.soundButtonClick);
                if (popupType == 6) {
                    dialog.cancel();
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.intoright);
                } else if (popupType == 0) {
                    // For type 0, onPopupAction runs before any game state is changed.
                    GamePreferences.getInstance().helper.onPopupAction();
                    // On this path the saved-game flag ends false, because it is set false again
                    // just below.
                    if(GamePreferences.hasSavedGame()) {
                        GamePreferences.setHasSavedGame(false);
                    }

                    HomeScreen.bonusDialogShowing = true;
                    // Both lists belong to the shared Playing instance, so the discarded game's
                    // tricks and score rows are gone for any later reader.
                    Playing.getInstance().trickHistory.clear();
                    Playing.getInstance().scoreRows.clear();

                    HomeScreen.pendingGameResult = true;
                    GamePreferences.setHasSavedGame(false);

                    // The timer and both handlers are static and may be null when no round is
                    // running; each is checked before use.
                    if (Playing.countDownTimer != null) {
                        Playing.countDownTimer.cancel();
                    }

                    if (Playing.gameHandler != null) {
                        Playing.gameHandler.removeCallbacksAndMessages(null);
                    }

                    if (Playing.uiHandler != null) {
                        Playing.uiHandler.removeCallbacksAndMessages(null);
                        // uiHandler is also set to null, but gameHandler is only emptied and stays
                        // assigned.
                        Playing.uiHandler = null;
                    }

                    // Achievements 2 to 4 have their progress reset to 0 only while not yet
                    // completed, so completed ones keep their status.
                    if(!GamePreferences.isAchievement2Completed()){
                        GamePreferences.updateAchievement2Progress(0);
                    }

                    if(!GamePreferences.isAchievement3Completed()){
                        GamePreferences.updateAchievement3Progress(0);
                    }

                    if(!GamePreferences.isAchievement4Completed()){
                        GamePreferences.updateAchievement4Progress(0);
                    }

                    // The dialog is dismissed before finish() so its window is not left attached
                    // to an activity that is closing.
                    dialog.dismiss();
                    activity.finish();
                    // The 0 enter animation means only the leaving screen animates, with
                    // intoright.
                    activity.overridePendingTransition(0, R.anim.intoright);
                }
            }
        });

        // onPopupAction runs for every popupType here, but on the left button only for type 0. For
        // type 0 with the saved-game flag set, this leaves the game like the left button. It sets
        // pendingInterstitial instead of pendingGameResult and clears no history or counters.
        dialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(context).playSound(SoundManager.soundButtonClick);
                // Runs for every popupType, before the branch.
                GamePreferences.getInstance().helper.onPopupAction();
                if (popupType == 6) {
                    dialog.cancel();
                } else if (popupType == 0) {
                    // Without a saved game, type 0's right button only closes the dialog and the
                    // game goes on.
                    if (GamePreferences.hasSavedGame()) {
                        HomeScreen.pendingGameResult = false;
                        HomeScreen.bonusDialogShowing = true;
                        if (Playing.countDownTimer != null) {
                            Playing.countDownTimer.cancel();
                        }

                        if (Playing.gameHandler != null) {
                            Playing.gameHandler.removeCallbacksAndMessages(null);
                        }

                        if (Playing.uiHandler != null) {
                            Playing.uiHandler.removeCallbacksAndMessages(null);
                            Playing.uiHandler = null;
                        }

                        dialog.dismiss();
                        activity.finish();
                        activity.overridePendingTransition(0, R.anim.intoright);

                        // finish() only schedules the activity's teardown, so this flag is still
                        // set inside the same handler.
                        HomeScreen.pendingInterstitial = true;
                    }else{
                        dialog.dismiss();
                    }
                }
            }
        });

        // Only type 0 resumes the game through gameHandler before dismissing; other types just
        // dismiss.
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(context).playSound(SoundManager.soundButtonClick);
                GamePreferences.getInstance().helper.onPopupAction();
                if (popupType == 0) {
                    if(Playing.gameHandler != null) {
                        Playing.gameHandler.resumeGame();
                        // A new Message is created and passed through gameHandler's own
                        // sendGameMessage, right after resumeGame().
                        Message msg = new Message();
                        msg.what = 26;
                        Playing.gameHandler.sendGameMessage(msg);
                    }
                }
                // Dismiss runs for every popupType, whether or not gameHandler was present.
                dialog.dismiss();
            }
        });

        FrameLayout nativeAdContainerFrame = dialog.findViewById(R.id.nativAd);
        // Inflated with no parent, so the ad layout's root params take effect only once it is
        // added to the container.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.nativead_exit_popup, null);
        GamePreferences.getInstance().helper.loadNativeAd(new NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // With an ad, any children already in the container are removed before the filled
                // view goes in. With null, only frm_main is hidden and the view is added without
                // clearing.
                if (nativeAd != null) {
                    populateNativeAd(nativeAd, adView);
                    nativeAdContainerFrame.removeAllViews();
                    nativeAdContainerFrame.addView(adView);
                } else {
                    adView.findViewById(R.id.frm_main).setVisibility(View.GONE);
                    nativeAdContainerFrame.addView(adView);
                }
            }
        });

        // A finishing activity can't host a new window, so nothing is shown then; the isShowing
        // check stops a second show.
        if (!activity.isFinishing()) {
            if (!dialog.isShowing()) {
                // Shown while unfocusable, the window gets the activity's system UI visibility
                // copied to its decor view before the flag is cleared. This keeps the activity's
                // full-screen state on the dialog while letting it take input afterwards.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // The enter transition is outdown with no exit animation.
                activity.overridePendingTransition(R.anim.outdown, 0);
            }
        }

    }

    /**
     * Returns the dialog built in the constructor, which may already be on screen.
     */
    public Dialog getDialog() {
        return dialog;
    }
}
