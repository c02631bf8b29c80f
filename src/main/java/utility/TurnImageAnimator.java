/*
 * Shows a pulsing turn indicator: three copies of a drawable are placed behind the other children
 * of a container. Each one repeatedly grows from 0.9 to 1.6 times its size while fading out over
 * 2000 ms, with the three cycles offset by 666 ms so the pulses follow one another.
 * startTurnAnimation shows the overlay and the pulses and starts their animators;
 * stopTurnAnimation hides them, resets their scale and cancels everything. The constructor builds
 * all views and animators once, so later calls only toggle them.
 */
package utility;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlario.spades.Playing;
import com.dorlario.spades.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class TurnImageAnimator {
    private static final float END_SCALE = 1.6f; /*Image的最大化倍數*/

    private Context context;
    private int selectedIndex = -1;

    private RoundedImageView avatarImage;
    private ImageView overlayImage;

    private ObjectAnimator rotateAnimator;
    private ArrayList<AnimatorSet> animatorSets;
    private ArrayList<ImageView> turnImages;


    private ViewGroup container;

    public TurnImageAnimator(Playing context, ImageView backImageView, RoundedImageView avatarImageView,
                             ViewGroup container, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // The application context is kept and used to create the pulse ImageViews.
        this.context = context.getApplicationContext();
        this.animatorSets = new ArrayList<>();
        this.turnImages = new ArrayList<>();
        this.avatarImage = avatarImageView;
        this.overlayImage = backImageView;
        this.container = container;

        // Must come after container and overlayImage are set, because building the pulses reads
        // the overlay's layout params and adds views to the container.
        createAnimators();

        this.avatarImage.setVisibility (View.GONE);
        this.overlayImage.setVisibility (View.GONE);
    }

    private void createAnimators() {
        // The pulse views are added first because the loop below builds one animator set per view.
        this.turnImages.addAll(createTurnImages());
        //旋轉Avatar Image
        rotateAnimator = ObjectAnimator.ofFloat(avatarImage, View.ROTATION, 0F, 360F);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setDuration(7000);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        //把三張圖片都要做放大與消失的動畫
        for (int i = 0; i < turnImages.size(); i++) {
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(turnImages.get(i), View.SCALE_X, 0.9F, END_SCALE);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(turnImages.get(i), View.SCALE_Y, 0.9F, END_SCALE);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(turnImages.get(i), View.ALPHA, 1.0F, 0F);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ValueAnimator.RESTART);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleYAnimator, scaleXAnimator, alphaAnimator);
            // Setting the duration on the set applies 2000 ms to all three child animators.
            animatorSet.setDuration(2000);
            animatorSet.setInterpolator(new LinearInterpolator());

            // Delays are 0, 666 and 1332 ms, spacing the three pulses about a third of a cycle
            // apart.
            animatorSet.setStartDelay(i * 666);

            animatorSets.add(animatorSet);
        }
    }

    private ArrayList<ImageView> createTurnImages() {
        // The cast requires the overlay's parent to be a FrameLayout; all three pulses share this
        // same params object, so they take the overlay's size and placement.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)overlayImage.getLayoutParams();

        ArrayList<ImageView> turnImages = new ArrayList<>();

        for (int i = 0; i < 3; ++i) {
            ImageView imageView = new ImageView(this.context);

            imageView.setScaleX(0.8f);
            imageView.setScaleY(0.8f);
            imageView.setBackgroundResource(R.drawable.drawable_turnimg);
            imageView.setLayoutParams(params);
            imageView.bringToFront();
            // Index 0 puts each new view beneath all existing children, so the pulses draw behind
            // the overlay and avatar.
            this.container.addView(imageView, 0); /*一直添加到最下方*/

            turnImages.add(imageView);
        }

        return turnImages;
    }

    public void stopTurnAnimation() {
        this.avatarImage.setVisibility (View.GONE);
        this.overlayImage.setVisibility (View.GONE);
        for (int i = 0; i < turnImages.size(); i++) {
            turnImages.get(i).setVisibility(View.GONE);
            // Scale is reset to 0.6 while hidden; the animators set it again when they next run.
            turnImages.get(i).setScaleX(0.6f);
            turnImages.get(i).setScaleY(0.6f);
        }

        rotateAnimator.cancel();
        for (int i = 0; i < animatorSets.size(); ++i) {
            animatorSets.get(i).cancel();
        }
    }

    public void startTurnAnimation() {
        this.avatarImage.setVisibility (View.GONE);
        // The avatar stays hidden while the overlay and pulses are shown.
        this.overlayImage.setVisibility(View.VISIBLE);
        for (int i = 0; i < turnImages.size(); i++) {
            turnImages.get(i).setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < animatorSets.size(); ++i) {
            // After a cancel, start runs each set again from the beginning, including its start
            // delay.
            animatorSets.get(i).start();
        }
    }
}
