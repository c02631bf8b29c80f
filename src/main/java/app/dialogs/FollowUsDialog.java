/*
 * Builds and immediately shows a non-cancelable, full-screen dialog that invites the player to
 * follow the game on Facebook or Instagram. Constructing the class runs setupDialog, which sets up
 * immersive mode, sizes each view from GameUtils.scaleWidth, starts the looping arrow animations
 * and wires the buttons. The close button and both social links play a click sound. Instagram and
 * close dismiss the dialog, while Facebook leaves it open. Dismissing stops the arrow animators.
 * The checkbox stores whether the player wants the prompt hidden in GamePreferences.
 */
package app.dialogs;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.spades.R;

import java.util.Objects;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

public class FollowUsDialog {
    /**
     * Each instance holds its own dialog, and its listeners act on that dialog.
     */
    public Dialog dialog = null;
    /**
     * Host activity, used for resources, the sound context, launching intents, and copying its
     * system UI flags onto the dialog.
     */
    public Activity activity = null;
    /**
     * Construction alone shows the dialog, so callers need no separate show call.
     */
    public FollowUsDialog(Activity act){
        activity=act;
        setupDialog();
    }

    private void hideSystemUi() {
        // IMMERSIVE_STICKY needs API 19, so older devices keep the default bars. requireNonNull
        // throws if the dialog has no window.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                     |SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    SYSTEM_UI_FLAG_HIDE_NAVIGATION|SYSTEM_UI_FLAG_FULLSCREEN |SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = dialog.getWindow().getDecorView();

            decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {

                    // The FULLSCREEN bit is cleared when the bars come back, for example after a
                    // swipe from the edge, so the full flag set is applied again.
                    if ((visibility & SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                        decorView.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                                |SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                SYSTEM_UI_FLAG_HIDE_NAVIGATION|SYSTEM_UI_FLAG_FULLSCREEN
                                |SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.P) {

                            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode =
                                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                        }


                    }
                }

            });

        }
        // On API 28 and above, content is kept out of the display cutout area, both at setup and
        // whenever the bars are re-hidden.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.P) {

            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }

    }
    /**
     * Order matters: the content view must be set before any findViewById, and the views must
     * exist before animateArrows looks them up. Each cast below assumes the view's parent in
     * layout_follwus is the matching FrameLayout or LinearLayout, or a ClassCastException is
     * thrown. The params are edited in place before show.
     */
    private void setupDialog() {
        dialog = new Dialog(activity,R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_follwus);
        // Back presses do not close the dialog, so the close button is the only exit shown here
        // besides the Instagram link.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimationUD;
        hideSystemUi();
        int panelHeight =  GameUtils.scaleWidth(269);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmContent).getLayoutParams();
        frameParams.height = panelHeight;
        // The width keeps the 417:269 design ratio. Multiplying before the integer division limits
        // rounding: if scaleWidth(269) gives 538, then 538 * 417 / 269 = 834.
        frameParams.width = panelHeight * 417 / 269;

        int height = GameUtils.scaleWidth(85);
        frameParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linContent).getLayoutParams();
        frameParams.height = height;
        // The same ratio scaling applies here: a height of 170 gives a width of 170 * 291 / 85 =
        // 582 and a top margin of 170 * 43 / 85 = 86.
        frameParams.width = height * 291/85;
        frameParams.topMargin = height * 43/85;

        int closeSize = GameUtils.scaleWidth(42);
        frameParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        frameParams.height = closeSize ;
        frameParams.width = closeSize;
        // A size of 84 gives a top margin of 84 * 35 / 42 = 70.
        frameParams.topMargin = closeSize * 35/42;

        int imageSize = GameUtils.scaleWidth(46);
        LinearLayout.LayoutParams layoutParams= (LinearLayout. LayoutParams) dialog.findViewById(R.id.imgRightArrow).getLayoutParams();
        layoutParams.height = imageSize ;
        // Both arrows share one size. With 92, the width is 92 * 44 / 46 = 88.
        layoutParams.width = imageSize * 44/46;

        imageSize = GameUtils.scaleWidth(46);
        layoutParams= (LinearLayout. LayoutParams) dialog.findViewById(R.id.imgLeftArrow).getLayoutParams();
        layoutParams.height = imageSize ;
        layoutParams.width = imageSize * 44/46;

        int buttonSize = GameUtils.scaleWidth(58);
        layoutParams= (LinearLayout. LayoutParams) dialog.findViewById(R.id.btnFB).getLayoutParams();
        layoutParams.height = buttonSize ;
        layoutParams.width = buttonSize * 56/58;
        // With 116, the width is 112 and the right margin is 20. The Instagram button also gets a
        // left margin of 116 * 15 / 58 = 30.
        layoutParams.rightMargin = buttonSize * 10/58;

        buttonSize = GameUtils.scaleWidth(58);
        layoutParams= (LinearLayout. LayoutParams) dialog.findViewById(R.id.btnINSTA).getLayoutParams();
        layoutParams.height = buttonSize ;
        layoutParams.width = buttonSize * 56/58;
        layoutParams.rightMargin = buttonSize * 10/58;
        layoutParams.leftMargin = buttonSize * 15/58;

        frameParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linchk).getLayoutParams();
        frameParams.bottomMargin = GameUtils.scaleWidth(18);

        imageSize = GameUtils.scaleWidth(27);
        layoutParams= (LinearLayout. LayoutParams) dialog.findViewById(R.id.chkFollow).getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        // A 54 px checkbox gets a 54 * 6 / 27 = 12 px gap before its label.
        layoutParams.rightMargin = imageSize * 6/27;

        ((TextView)dialog.findViewById(R.id.txtchk)).setTextSize(TypedValue.COMPLEX_UNIT_PX,GameUtils.scaleWidth(20));
        ((TextView)dialog.findViewById(R.id.txtchk)).setTypeface(GamePreferences.typeface);

        animateArrows();
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.soundButtonClick);
                // Dismissing fires the listener set in animateArrows, which stops the arrows.
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnINSTA).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.soundButtonClick);
                openInstagram();
            }
        });

        dialog.findViewById(R.id.btnFB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.soundButtonClick);
                openFacebook();
            }
        });
        ((CheckBox)dialog.findViewById(R.id.chkFollow)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.soundButtonClick);
                // Each toggle writes the new state, so unchecking reverses an earlier check.
                GamePreferences.setFollowUsHidden(isChecked);
            }
        });

        // The dialog is only shown while the activity is not closing and the dialog is not already
        // on screen.
        if(!activity.isFinishing() && !dialog.isShowing()) {

            // Show without focus so the activity's immersive flags can be copied before the dialog takes focus
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            // The activity's current visibility flags are copied so the bars stay hidden when the
            // dialog appears.
            dialog.getWindow().getDecorView().setSystemUiVisibility( activity.getWindow().getDecorView().getSystemUiVisibility());
            // Focus is restored after the flags are copied so the buttons can take touches.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.outdown, 0);

        }
    }

    private void animateArrows()
    {
        // The two arrows swing by 10 px in mirrored directions, 500 ms each way, and repeat until
        // the dialog is dismissed.
        ObjectAnimator moveLeftArrow = ObjectAnimator.ofFloat(dialog.findViewById(R.id.imgLeftArrow), "translationX",  10,  0);
        moveLeftArrow.setDuration(500);
        moveLeftArrow.setRepeatCount(ObjectAnimator.INFINITE);
        moveLeftArrow.setRepeatMode(ObjectAnimator.REVERSE);
        moveLeftArrow.setInterpolator(new LinearInterpolator());
        moveLeftArrow.start();

        ObjectAnimator moveRightArrow = ObjectAnimator.ofFloat(dialog.findViewById(R.id.imgRightArrow), "translationX",  0,  10);
        moveRightArrow.setDuration(500);
        moveRightArrow.setRepeatCount(ObjectAnimator.INFINITE);
        moveRightArrow.setRepeatMode(ObjectAnimator.REVERSE);
        moveRightArrow.setInterpolator(new LinearInterpolator());
        moveRightArrow.start();
        // This replaces any earlier dismiss listener, so another listener set later would stop the
        // arrows from being cancelled. Without the cancel, the infinite animators would keep
        // running after the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                moveLeftArrow.cancel();
                moveRightArrow.cancel();
            }
        });
    }
    public void openFacebook()
    {
        try {
            Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+activity.getResources().getString(R.string.facebook_page_id)));
            activity.startActivity(facebookAppIntent);

        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestudio")));
        }
    }
    public void openInstagram()
    {
        String url = "https://www.instagram.com/example_studio/";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Limiting the intent to the Instagram package makes startActivity throw
        // ActivityNotFoundException when the app is not installed. The catch then opens the same
        // profile without a package restriction, so a browser can handle it. The dialog is
        // dismissed on both paths.
        intent.setPackage("com.instagram.android");
        try {
            activity.startActivity(intent);
            dialog.dismiss();
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_studio/")));
            dialog.dismiss();
        }
    }
}
