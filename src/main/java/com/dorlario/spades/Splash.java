/*
 * Shows the launch screen, records the screen size, logs an analytics event, clears notifications
 * and opens HomeScreen after a 3000 ms delay. The screen size is set twice: first from the display
 * metrics in onCreate, then from the measured size of the spMainFrm frame once the delay has
 * passed. That second step also sets the aspect ratio and design width. The same step saves this
 * process id, which SpecialOffer compares to detect a stale process. The GameHandler created here
 * carries the delayed launch and is paused and resumed along with the activity.
 */
package com.dorlario.spades;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import handler.GameHandler;

import utility.GamePreferences;
import utility.GameUtils;

public class Splash extends Activity {

    String logTag = "SplashScreen";
    GameHandler handler;
    NotificationManager notificationManager;
    private FirebaseAnalytics analytics;

    private void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Splash.this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        // The style is applied only on API 26 and before super.onCreate, so it is part of the
        // theme when the window is created.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(bundle);
        setContentView(R.layout.layout_splash);
        enableImmersiveMode();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        GameUtils.getInstance();
        // The metrics height goes into screenWidth and the width into screenHeight. These first
        // values are replaced by the frame measurement in the delayed task.
        GameUtils.screenWidth = displayMetrics.heightPixels;
        GameUtils.getInstance();
        GameUtils.screenHeight = displayMetrics.widthPixels;
        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "id_spades_test");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "SPADES");
        analytics.logEvent("select_content", params);
        analytics.setAnalyticsCollectionEnabled(true);
        handler = new GameHandler(this, "SPALSHSCREEN");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, so cancelAll is guarded; the app's shown notifications
        // are cleared on launch.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        // The inner runnable reads the frame's size 3000 ms after creation, when the layout pass
        // has had time to finish.
        handler.schedule(new Runnable() {
            public void run() {
                handler.execute(new Runnable() {
                    public void run() {
                        int temp;
                        GameUtils.screenWidth = Splash.this.findViewById(R.id.spMainFrm).getHeight();
                        GameUtils.screenHeight = Splash.this.findViewById(R.id.spMainFrm).getWidth();
                        // Keep the smaller side in screenWidth (landscape layout).
                        if (GameUtils.screenWidth > GameUtils.screenHeight) {
                            temp = GameUtils.screenWidth;
                            GameUtils.screenWidth = GameUtils.screenHeight;
                            GameUtils.screenHeight = temp;
                        }
                        Log.e(Splash.this.logTag, "GameData.gameHeight: --->   " + GameUtils.screenWidth);
                        Log.e(Splash.this.logTag, "GameData.gameWidth: --->   " + GameUtils.screenHeight);
                        // aspectRatio is the long side over the short side. A 1080 by 1920 frame
                        // gives 1920 / 1080, about 1.78.
                        GameUtils.aspectRatio = ((float) GameUtils.screenHeight) / ((float) GameUtils.screenWidth);
                        // designWidth is taken from getDialogWidth only after the measured sizes
                        // are stored.
                        GameUtils.designWidth = GameUtils.getInstance().getDialogWidth();
                        // This saved pid is the value SpecialOffer.redirectIfStale checks against.
                        GamePreferences.setPid(android.os.Process.myPid());
                        Intent intent = new Intent(Splash.this, HomeScreen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Splash.this.startActivity(intent);
                        // Splash finishes right after starting HomeScreen, so it does not stay on
                        // the back stack.
                        Splash.this.finish();
                    }
                });
            }
        }, 3000);
    }

    /**
     * Back presses are ignored, so the splash cannot be left before the delayed launch.
     */
    public void onBackPressed() {
    }

    protected void onPause() {
        super.onPause();
        // The handler is paused and resumed together with the activity.
        this.handler.pause();
    }

    protected void onResume() {
        super.onResume();
        this.handler.resume();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
        }
    }
}
