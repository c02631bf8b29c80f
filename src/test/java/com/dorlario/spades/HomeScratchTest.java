package com.dorlario.spades;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import utility.GamePreferences;
import utility.GameUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeScratchTest {
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    @Test
    public void splashToPlay() throws Exception {
        ActivityController<Splash> sc = Robolectric.buildActivity(Splash.class).setup();
        idle(3100);
        Intent next = shadowOf(sc.get()).getNextStartedActivity();
        System.out.println("splash -> " + next + " finishing " + sc.get().isFinishing() + " size " + GameUtils.screenWidth + "x" + GameUtils.screenHeight + " pid " + GamePreferences.getPid());
        if (GameUtils.screenWidth == 0) { GameUtils.screenWidth = 720; GameUtils.screenHeight = 1280; GameUtils.designWidth = GameUtils.getInstance().getDialogWidth(); }
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
        idle(1000);
        Intent i;
        while ((i = shadowOf(home).getNextStartedActivity()) != null) System.out.println("home started " + i.getComponent());
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d + (d != null ? " showing " + d.isShowing() : ""));
        if (d != null) d.dismiss();
        GamePreferences.setTutorialFlag(false);
        home.findViewById(R.id.imgWhiz).performClick();
        idle(2000);
        System.out.println("lin_room " + home.findViewById(R.id.lin_room).getVisibility() + " ivBlack " + home.findViewById(R.id.ivBlack).getVisibility());
        RecyclerView rv = home.findViewById(R.id.gridview_rooms);
        System.out.println("rooms " + rv.getChildCount());
        rv.getChildAt(1).findViewById(R.id.frm_room).performClick();
        idle(2000);
        System.out.println("frm_boot " + home.findViewById(R.id.frm_boot).getVisibility() + " bet " + ((TextView) home.findViewById(R.id.tvbootvalue)).getText());
        ((SeekBar) home.findViewById(R.id.bootseek)).setProgress(2);
        home.findViewById(R.id.playroom).performClick();
        idle(3000);
        i = shadowOf(home).getNextStartedActivity();
        System.out.println("play -> " + i + " bet " + Playing.bet + " mode " + GamePreferences.getSavedGameMode() + " lin_room " + home.findViewById(R.id.lin_room).getVisibility());
        // back key
        home.onBackPressed();
        idle(500);
        d = ShadowDialog.getLatestDialog();
        System.out.println("back dialog " + d + " " + (d.findViewById(R.id.btnLeft) != null ? ((TextView) d.findViewById(R.id.tvTitle)).getText() + " / " + ((TextView) d.findViewById(R.id.btnLeft)).getText() : "other"));
        d.dismiss();
        // out of coins
        GamePreferences.setCurrentValue(10);
        home.findViewById(R.id.imgClassic).performClick();
        idle(2000);
        ((RecyclerView) home.findViewById(R.id.gridview_rooms)).getChildAt(7).findViewById(R.id.frm_room).performClick();
        idle(2000);
        home.findViewById(R.id.playroom).performClick();
        idle(500);
        d = ShadowDialog.getLatestDialog();
        System.out.println("ooc " + ((TextView) d.findViewById(R.id.tvTitle)).getText() + " / " + ((TextView) d.findViewById(R.id.tvMessage)).getText());
        d.findViewById(R.id.btnRight).performClick();
        idle(500);
        i = shadowOf(home).getNextStartedActivity();
        System.out.println("buy -> " + i + " store " + (i != null ? i.getBooleanExtra("store", false) : null));
        // message 27
        GamePreferences.setNilIndex(1);
        android.os.Message m = new android.os.Message(); m.what = 27;
        HomeScreen.messageHandler.sendMessage(m);
        idle(500);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnRight).performClick();
        System.out.println("reset nil idx " + GamePreferences.getNilPointsIndex());
    }
}
