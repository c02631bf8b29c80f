/*
 * Runs a dialog where the player watches rewarded ads to earn a free diamond, tracking progress
 * with three check boxes and a progress bar. Each completed ad raises a count stored in
 * GamePreferences; refreshWatchState reads that count to set the boxes and animate the bar. When
 * the count reaches GameUtils.adsPerFreeDiamond, it resets the count, disables the watch button
 * and plays a flying-diamond animation. The end of that animation adds one diamond, clears the
 * ready flag, notifies the HomeScreen and CoinMarket handlers and dismisses the dialog. Every
 * buildDialog call replaces the Dialog and all its views, so the dialog and checkBoxes fields
 * always point at the latest build.
 */
package app.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.dorlario.spades.CoinMarket;
import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import java.util.ArrayList;

import utility.Buttonstroke;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class FreeDiamondDialog {

    /**
     * The dialog is built at once here, and show builds it again.
     */
    public FreeDiamondDialog(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        buildDialog();
    }

    Context context;
    Activity activity;
    /**
     * Replaced by each buildDialog call, so listeners and animations use whichever instance is
     * current when they run.
     */
    Dialog dialog;
    /**
     * One box per watched ad.
     */
    private CheckBox[] checkBoxes;


    /**
     * Overlays a glow and a copy of the diamond icon, flies the copy toward a target while scaling
     * and rotating it, then grants the diamond. The flight runs from 0 to 2000 ms and the fades
     * from 1000 to 3000 ms, so the grant and dismissal happen at 2000 ms while the overlays fade
     * for another second.
     */
    private void showDiamondAnimation() {
        // Holds the window position of the static diamond first, then is reused as the flight
        // target.
        final int[] location = new int[2];
        ImageView ivGlow = new ImageView(activity);
        ivGlow.setImageResource(R.drawable.fd_diamond_glow);
        ivGlow.setScaleX(1.2f);
        ivGlow.setScaleY(1.2f);
        ivGlow.setAlpha(0);
        dialog.addContentView(ivGlow, new FrameLayout.LayoutParams(GameUtils.scaleWidth(130), GameUtils.scaleWidth(130), Gravity.CENTER_HORIZONTAL | Gravity.CENTER));

        ImageView ivDiamond = new ImageView(activity);
        ivDiamond.setImageResource(R.drawable.fd_icon_diamond);
        dialog.addContentView(ivDiamond, new LinearLayout.LayoutParams(GameUtils.scaleWidth(35), GameUtils.scaleWidth(32)));
        // The copy is placed at the static icon's window coordinates so it appears to lift off it.
        dialog.findViewById(R.id.iv_dimaond).getLocationInWindow(location);
        ivDiamond.setX(location[0]);
        ivDiamond.setY(location[1]);


        // The target depends on the hosting activity: a small fixed offset inside CoinMarket,
        // otherwise values derived from half the screen dimensions.
        if (activity instanceof CoinMarket) {
            location[0] = GameUtils.scaleHeight(5);
            location[1] = GameUtils.scaleWidth(5);
        } else {
            location[0] = GameUtils.screenHeight / 2;
            location[1] = GameUtils.screenWidth / 2;
        }

        // The static icon is hidden so only the flying copy is seen, and the highlight fades out
        // over 200 ms.
        dialog.findViewById(R.id.iv_dimaond).setAlpha(0);
        ObjectAnimator highlightFade = ObjectAnimator.ofFloat(dialog.findViewById(R.id.frm_highLight), View.ALPHA, 1f, 0f);
        highlightFade.setDuration(200);
        highlightFade.start();


        // Five keyframes over 2000 ms give 500 ms per step: the glow fades in over the first 500
        // ms, holds for 1000 ms and fades out in the last 500 ms.
        ObjectAnimator glowFade = ObjectAnimator.ofFloat(ivGlow, View.ALPHA, 0f, 1f, 1f, 1f, 0f);
        glowFade.setStartDelay(1000);
        glowFade.setDuration(2000);
        glowFade.start();

        // The copy stays opaque for 1500 ms and then fades. It uses the same delay and duration as
        // the glow, so both end together.
        ObjectAnimator diamondFade = ObjectAnimator.ofFloat(ivDiamond, View.ALPHA, 1f, 1f, 1f, 1f, 0f);
        diamondFade.setStartDelay(1000);
        diamondFade.setDuration(2000);
        diamondFade.start();
        // Cleanup hangs on the glow's end only, which is safe because the copy's fade ends at the
        // same moment. A view with no parent would give a null cast and throw; the exception is
        // caught and logged.
        glowFade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    if (ivDiamond != null) {
                        ((ViewGroup) ivDiamond.getParent()).removeView(ivDiamond);
                    }
                    if (ivGlow != null) {
                        ((ViewGroup) ivGlow.getParent()).removeView(ivGlow);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // A duration set on an AnimatorSet applies 2000 ms to each child animator.
        animatorSet.setDuration(2000);

        // Scaled 17 and 16 are about half of the copy's 35 by 32 size, so the copy's centre lands
        // on the target.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(ivDiamond, View.TRANSLATION_X, location[0] - GameUtils.scaleWidth(17)),
                ObjectAnimator.ofFloat(ivDiamond, View.TRANSLATION_Y, location[1] - GameUtils.scaleWidth(16)),
                ObjectAnimator.ofFloat(ivDiamond, View.SCALE_X, 2.1f),
                ObjectAnimator.ofFloat(ivDiamond, View.SCALE_Y, 2.1f),
                ObjectAnimator.ofFloat(ivDiamond, View.ROTATION, 0f, 25f)
        );
        animatorSet.setInterpolator(new LinearOutSlowInInterpolator());

        // The outer set wraps the single inner set, and its end listener triggers the grant.
        // Attaching the listener after start() still works because the end callback comes later on
        // the UI thread.
        AnimatorSet animatorSetM = new AnimatorSet();
        animatorSetM.playSequentially(animatorSet);
        animatorSetM.start();

        animatorSetM.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {

                    GamePreferences.setDiamonds(GamePreferences.getDiamonds() + 1);
                    GamePreferences.setFreeDiamondsReady(false);
                    // Two separate Message objects are needed because one Message instance can
                    // only be queued once. Both handlers receive code 33.
                    Message msgupdate = new Message();
                    msgupdate.what = 33;
                    Message msgupdate1 = new Message();
                    msgupdate1.what = 33;
                    if (HomeScreen.messageHandler != null)
                        HomeScreen.messageHandler.sendMessage(msgupdate);
                    if (CoinMarket.handler != null)
                        CoinMarket.handler.sendMessage(msgupdate1);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so it runs even if the grant step threw. With the ready
                // flag now false, every box unchecks, and the count reset earlier makes the bar
                // animate to 0.
                refreshWatchState();
            }
        });

    }

    /**
     * to refresh watch ad state
     */
    private void refreshWatchState() {
        // runOnUiThread runs the block at once on the UI thread and queues it from any other
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Captured once per run. The reset to 0 in onAnimationStart does not change this
                // local, so the end listener still sees the count that reached the threshold.
                int watched = GamePreferences.getDiamondAdCount();
                for (int i = 0; i < checkBoxes.length; i++) {
                    // One box is checked per ad watched, and none at all while isFreeDiamondsReady is false.
                    checkBoxes[i].setChecked(i < watched && GamePreferences.isFreeDiamondsReady());
                }
                // The target percent is 100 / (adsPerFreeDiamond / watched), truncated. For
                // example, with 3 ads per diamond: 1 watched gives 100/3.0 = 33, 2 gives 100/1.5 =
                // 66, and 3 gives 100. A watched count of 0 maps straight to 0 and skips the
                // division. The animation starts from the bar's current progress.
                ObjectAnimator progressAnimator = ObjectAnimator.
                        ofInt(dialog.findViewById(R.id.mProgressBar), "progress", new int[]{((ProgressBar) dialog.findViewById(R.id.mProgressBar)).getProgress(), watched != 0 ? (int) (100 / ((float) GameUtils.adsPerFreeDiamond / watched)) : 0});
                // Waits 500 ms, then fills linearly over 1000 ms.
                progressAnimator.setDuration(1000);
                progressAnimator.setStartDelay(500);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The award animation starts only once the bar has finished filling to the
                        // threshold. The check is >= so a count past adsPerFreeDiamond still triggers it.
                        if (watched >= GameUtils.adsPerFreeDiamond) {
                            showDiamondAnimation();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // At the start of a full fill, the button is disabled and its disabled
                        // overlay shown. The stored count is reset to 0 before the grant, so new
                        // ads begin a fresh cycle.
                        if (watched >= GameUtils.adsPerFreeDiamond) {
                            dialog.findViewById(R.id.btnwatchAD).setEnabled(false);
                            dialog.findViewById(R.id.btnwatchADdisable).setVisibility(View.VISIBLE);
                            GamePreferences.setDiamondAdCount(0);
                        }
                    }
                });
                progressAnimator.start();
                ((TextView) dialog.findViewById(R.id.btnwatchAD)).setText(activity.getString(R.string.txt_WatchAD));
            }
        });
    }

    /**
     * The dialog is rebuilt on every call, replacing the previous one and its views, for the given
     * activity. A previous one still showing is dismissed first.
     */
    public void show(Activity act) {
        activity = act;
        // The old dialog must be dismissed now, because buildDialog overwrites the only reference
        // to it.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        buildDialog();
        if (act != null) {
            GameUtils.applyImmersiveMode(dialog.getWindow());
            // A freshly built dialog is never showing, so only a finishing activity stops the show
            // here.
            if ((!act.isFinishing()) && (!dialog.isShowing())) {
                // The window is not focusable while it appears, so showing it does not take input
                // focus from the activity. The activity's system UI flags are copied onto the
                // dialog, and the flag is then cleared so the dialog can take focus.
                if (dialog.getWindow() != null)
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().getDecorView()
                            .setSystemUiVisibility(act.getWindow().getDecorView().getSystemUiVisibility());
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                act.overridePendingTransition(R.anim.outdown, 0);
            }
        } else {
            // With a null activity, the dialog is shown without immersive setup or focus handling.
            dialog.show();
        }
    }

    /**
     * Sets the stored count to 0, then refreshes, which unchecks every box and animates the bar
     * back to 0.
     */
    public void resetWatchState() {
        GamePreferences.setDiamondAdCount(0);
        refreshWatchState();
    }


    /**
     * Holds the elapsedRealtime of the last accepted watch click. Starting at 0 lets the first
     * click through.
     */
    private long lastClickTime = 0;

    public void watchAd() {
        // Shows the ad prompt with the diamond text and title; onComplete runs only after an ad
        // finishes.
        GameUtils.getInstance().showWatchAdDialog(activity, activity.getResources().getString(R.string.hsWatchAdDiamond), activity.getResources().getString(R.string.hsTitleFreeDiamond), new GoogleClasses.ActionCallback() {
            @Override
            public void onComplete() {
                // The count is raised before the refresh so the refresh sees the new value.
                // Reaching the threshold starts the grant path.
                GamePreferences.setDiamondAdCount(GamePreferences.getDiamondAdCount() + 1);
                refreshWatchState();
                ArrayList<String> rewardedItems = new ArrayList<>();
                // Each update call returns true when this increment unlocks a reward. The tag is
                // prefixed "q" for the task and "a" for the achievement, then handed to the toast
                // helper.
                if (GamePreferences.updateTask5Progress(GamePreferences.getTask5Progress() + 1))
                    rewardedItems.add("q" + "-" + "Watch Video");
                if (GamePreferences.updateAchievement9Progress(GamePreferences.getAchievement9Progress() + 1))
                    rewardedItems.add("a" + "-" + "Watch Video");
                // The unlock toasts are posted to the UI thread and attached to whichever dialog
                // is current when they run.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GameUtils.showUnlockToastsOnDialog(activity, rewardedItems, dialog);
                    }
                });
            }
        });
    }

    public void buildDialog() {
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_free_diam);
        // Not cancelable, so the back key and outside touches do nothing. Only the close button,
        // the grant or a later show dismiss it.
        dialog.setCancelable(false);
        //animation for show and hide dialog
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimationUD;
        // The order here fixes index i in refreshWatchState: box i checks when i is below the
        // watched count.
        checkBoxes = new CheckBox[]{
                dialog.findViewById(R.id.cb_watchAd_1),
                dialog.findViewById(R.id.cb_watchAd_2),
                dialog.findViewById(R.id.cb_watchAd_3),
        };
        int scaledWidth;
        FrameLayout.LayoutParams params1;

        {
            // Each size comes from one scaled base times a design ratio, multiplying before
            // dividing to keep integer precision. For example, if scaleWidth(290) returned 580,
            // the width would be 580 * 430 / 290 = 860.
            scaledWidth = GameUtils.scaleWidth(290);
            params1 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_top).getLayoutParams();
            params1.height = scaledWidth;
            params1.width = scaledWidth * 430 / 290;
            params1.setMargins(GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10));

            //title
            ((FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams()).topMargin = GameUtils.scaleWidth(5);
            ((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(24));
            ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);

            {
                //free diamond
                scaledWidth = GameUtils.scaleWidth(220);
                params1 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_main).getLayoutParams();
                params1.height = scaledWidth;
                params1.width = scaledWidth * 385 / 220;
                params1.topMargin = scaledWidth * 13 / 220;

                scaledWidth = GameUtils.scaleWidth(25);
                params1 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tv_desc).getLayoutParams();
                params1.height = scaledWidth;
                params1.topMargin = scaledWidth * 10 / 25;
                ((TextView) dialog.findViewById(R.id.tv_desc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(13));
                ((TextView) dialog.findViewById(R.id.tv_desc)).setTypeface(GamePreferences.typeface);

                ((FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_center).getLayoutParams()).bottomMargin = GameUtils.scaleWidth(10);

            }

            {
                // WATCH AD BUTTONS
                scaledWidth = GameUtils.scaleWidth(47);
                // The three ad frames share a height but differ in width and margins, which places
                // each one along the meter.
                params1 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_watchAd_1).getLayoutParams();
                params1.height = scaledWidth;
                params1.width = scaledWidth * 44 / 47;
                params1.leftMargin = scaledWidth * 10 / 47;
                params1.bottomMargin = scaledWidth * 5 / 47;
                params1 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_watchAd_2).getLayoutParams();
                params1.height = scaledWidth;
                params1.width = scaledWidth * 44 / 47;
                params1.rightMargin = scaledWidth * 43 / 47;
                params1.bottomMargin = scaledWidth * 5 / 47;
                params1 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_watchAd_3).getLayoutParams();
                params1.height = scaledWidth;
                params1.width = scaledWidth * 46 / 47;
                params1.leftMargin = scaledWidth * 72 / 47;
                params1.bottomMargin = scaledWidth * 5 / 47;
            }


            // Runs after the views are looked up, so the boxes and bar reflect the stored state.
            // If the count is already at the threshold, this refresh also starts the grant.
            refreshWatchState();

            {
                //high Light
                scaledWidth = GameUtils.scaleWidth(70);
                params1 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_highLight).getLayoutParams();
                params1.width = scaledWidth;
                params1.height = scaledWidth;
                // The negative right margin pushes the highlight 20/70 of its width past its
                // parent's right edge.
                params1.rightMargin = scaledWidth * -20 / 70;
            }


            {
                //diamond image
                scaledWidth = GameUtils.scaleWidth(32);
                params1 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_dimaond).getLayoutParams();
                params1.width = scaledWidth * 35 / 32;
                params1.height = scaledWidth;
            }


            {
                //center frame
                scaledWidth = GameUtils.scaleWidth(28);
                // This frame sits in a LinearLayout, so it uses LinearLayout params rather than
                // FrameLayout ones.
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm_center).getLayoutParams();
                params2.width = scaledWidth * 350 / 28;
                params2.height = scaledWidth;
                {
                    //Watch AD Button
                    scaledWidth = GameUtils.scaleWidth(44);
                    params1 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnwatchAD).getLayoutParams();
                    params1.height = scaledWidth;
                    params1.width = scaledWidth * 135 / 44;
                    params1.bottomMargin = scaledWidth * 14 / 44;
                    ((Buttonstroke) dialog.findViewById(R.id.btnwatchAD)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(16));
                    ((Buttonstroke) dialog.findViewById(R.id.btnwatchAD)).setTypeface(GamePreferences.typeface);
                    dialog.findViewById(R.id.btnwatchAD).setPadding(0, 0, 0, GameUtils.scaleWidth(5));
                }
                {
                    //Watch AD DISABLE BUTTON
                    scaledWidth = GameUtils.scaleWidth(44);
                    // Sized and placed exactly like the watch button, so it covers the button when
                    // made visible.
                    params1 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnwatchADdisable).getLayoutParams();
                    params1.height = scaledWidth;
                    params1.width = scaledWidth * 135 / 44;
                    params1.bottomMargin = scaledWidth * 14 / 44;


                }
            }

        }
        {
            //close button
            scaledWidth = GameUtils.scaleWidth(46);
            params1 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
            params1.height = scaledWidth;
            params1.width = scaledWidth;
            params1.topMargin = scaledWidth * 15 / 46;

            // Plays the click sound and dismisses. The Dialog object is kept until the next build
            // replaces it.
            dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
                    dialog.dismiss();
                }
            });
        }
        dialog.findViewById(R.id.btnwatchAD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps within 2000 ms of the last accepted one. elapsedRealtime keeps
                // counting regardless of wall-clock changes.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
                // Without a network connection, a toast is shown and no ad is requested.
                if (GamePreferences.isNetworkAvailable(activity)) {
                    watchAd();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    /**
     * Writes to the current dialog only. Because show rebuilds the dialog, text set before show is
     * lost, so call this after show.
     */
    public void setDescription(String description) {
        ((TextView) dialog.findViewById(R.id.tv_desc)).setText(description);
    }

}
