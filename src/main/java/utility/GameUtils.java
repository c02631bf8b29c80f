package utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.view.ContextThemeWrapper;

import com.dorlario.spades.R;

import java.util.ArrayList;

import GoogleClasses.ActionCallback;
import GoogleClasses.AdCallback;
import GoogleClasses.WatchVideoListener;

/**
 * Screen sizes, scaling, text styling and the shared catalogue of the game. Sizes in the code are
 * given on a design grid whose short side is designWidth units and whose long side is 640 units.
 */
public class GameUtils {

    private static GameUtils instance;

    // Short side of the landscape screen in pixels (Splash sets it).
    public static int screenWidth = 0;
    // Long side of the landscape screen in pixels.
    public static int screenHeight = 0;
    public static float aspectRatio;
    // Design units on the short side; scaleWidth divides by it, so it never is 0.
    public static int designWidth = 360;
    private static final int DESIGN_SHORT_SIDE = 360;
    private static final int DESIGN_LONG_SIDE = 640;
    public static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static Context appContext = GamePreferences.getInstance();
    public static Activity currentActivity;
    public static Activity activity;
    // Length in ms of the free-coin or free-diamond countdown HomeScreen starts last.
    public static long countdownMillis = PreferenceDefaults.DEFAULT_TIMER;
    // Coins won or lost in the last game.
    public static long lastGameResult;
    public static boolean isPaused = false;
    public static boolean rewardFlag = false;
    public static boolean isEnabledFlag = true;
    public static Boolean reviewFlowShowing = Boolean.FALSE;

    // Ads to watch for one free diamond.
    public static int adsPerFreeDiamond = 3;
    // Saved game file, without ".json".
    public static String saveFileName = "SavedGame";
    // Intent extra for Minigames: 0 hi-lo, 1 scratch card, 2 up-down.
    public static String EXTRA_GAME_TYPE = "GameType";

    public static int colorYellow = Color.rgb(255, 214, 0);
    public static int colorOrange = Color.rgb(230, 110, 0);
    public static int colorGreen = Color.rgb(20, 110, 30);

    // The characters that digit glyphs exist for; the icon arrays are index-aligned with it.
    public static char[] digitChars = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'K', 'M', 'B', 'T', '.', '-', '+', ':'
    };
    public static int[] greenDigitIcons = {
            R.drawable.tx_0_g, R.drawable.tx_1_g, R.drawable.tx_2_g, R.drawable.tx_3_g, R.drawable.tx_4_g,
            R.drawable.tx_5_g, R.drawable.tx_6_g, R.drawable.tx_7_g, R.drawable.tx_8_g, R.drawable.tx_9_g,
            R.drawable.tx_k_g, R.drawable.tx_m_g, R.drawable.tx_b_g, R.drawable.tx_t_g, R.drawable.tx_dot_g,
            R.drawable.tx_mns_g, R.drawable.tx_pls_g,
    };
    public static int[] redDigitIcons = {
            R.drawable.tx_0_r, R.drawable.tx_1_r, R.drawable.tx_2_r, R.drawable.tx_3_r, R.drawable.tx_4_r,
            R.drawable.tx_5_r, R.drawable.tx_6_r, R.drawable.tx_7_r, R.drawable.tx_8_r, R.drawable.tx_9_r,
            R.drawable.tx_k_r, R.drawable.tx_m_r, R.drawable.tx_b_r, R.drawable.tx_t_r, R.drawable.tx_dot_r,
            R.drawable.tx_mns_r, R.drawable.tx_pls_r, R.drawable.tx_colon_r,
    };

    // The gift catalogue: the four arrays are read at the same index. The last two entries are
    // only listed once owned.
    public static int[] itemPrices = {
            1000, 2500, 5000, 10000, 25000, 50000,
            100000, 250000, 500000, 1000000, 5000000, 10000000
    };
    public static String[] itemKeys = {
            "gift_rose", "gift_cake", "gift_drink", "gift_teddy", "gift_watch", "gift_ring",
            "gift_bike", "gift_car", "gift_yacht", "gift_jet", "gift_island", "gift_castle"
    };
    public static String[] itemLabels = {
            " Rose", " Cake", " Drink", " Teddy", " Watch", " Ring",
            " Bike", " Car", " Yacht", " Jet", " Island", " Castle"
    };
    public static int[] itemIconIds = {
            R.drawable.img_gift_1, R.drawable.img_gift_2, R.drawable.img_gift_3, R.drawable.img_gift_4,
            R.drawable.img_gift_5, R.drawable.img_gift_6, R.drawable.img_gift_7, R.drawable.img_gift_8,
            R.drawable.img_gift_9, R.drawable.img_gift_10, R.drawable.img_gift_11, R.drawable.img_gift_12
    };

    public static GameUtils getInstance() {
        if (instance == null)
            instance = new GameUtils();
        return instance;
    }

    /**
     * Design units on the short side. Screens squatter than 640 by 360 get more units, so that
     * rows 640 units long still fit.
     */
    public int getDialogWidth() {
        float designRatio = ((float) DESIGN_LONG_SIDE) / DESIGN_SHORT_SIDE;
        if (aspectRatio > 1f && aspectRatio < designRatio)
            return Math.round(DESIGN_LONG_SIDE / aspectRatio);
        return DESIGN_SHORT_SIDE;
    }

    /**
     * Design units to pixels along the short side; 0 while the screen size is not known.
     */
    public static int scaleWidth(int designPx) {
        return (int) (((long) designPx) * screenWidth / designWidth);
    }

    /**
     * Design units to pixels along the long side; 0 while the screen size is not known.
     */
    public static int scaleHeight(int designPx) {
        return (int) (((long) designPx) * screenHeight / DESIGN_LONG_SIDE);
    }

    /**
     * The compact form of a number with K, M, B and T: 950, 1.5K, 12M. With showTwoDecimals one
     * more decimal is kept (1.25K). Only characters of digitChars are used.
     */
    public static String formatCompactNumber(boolean showTwoDecimals, long value) {
        if (value < 0)
            return "-" + formatCompactNumber(showTwoDecimals, -value);
        char[] suffixes = {'K', 'M', 'B', 'T'};
        if (value < 1000)
            return String.valueOf(value);
        int unit = -1;
        long divisor = 1;
        while (unit < suffixes.length - 1 && value >= divisor * 1000) {
            divisor *= 1000;
            unit++;
        }
        long scale = showTwoDecimals ? 100 : 10;
        // Rounded down, so 999999 shows 999.9K and never 1000K.
        long scaled = value / (divisor / scale);
        long whole = scaled / scale;
        long fraction = scaled % scale;
        String text = String.valueOf(whole);
        if (fraction != 0) {
            String digits = showTwoDecimals ? String.format(java.util.Locale.US, "%02d", fraction) : String.valueOf(fraction);
            while (digits.endsWith("0"))
                digits = digits.substring(0, digits.length() - 1);
            text = text + "." + digits;
        }
        return text + suffixes[unit];
    }

    /**
     * Text size from design units, and the game's typeface.
     */
    public static void applyTextStyle(int designSize, TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(designSize));
        view.setTypeface(GamePreferences.typeface);
    }

    /**
     * Like applyTextStyle, with a yellow to orange gradient over the text height.
     */
    public static void gradientTextColor(int designSize, TextView view) {
        applyTextStyle(designSize, view);
        float height = view.getTextSize();
        view.getPaint().setShader(new LinearGradient(0, 0, 0, height, colorYellow, colorOrange, Shader.TileMode.CLAMP));
        view.invalidate();
    }

    /**
     * Enables or disables the view and every view under it.
     */
    public static void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * The full-screen flags of the Splash screen, for a dialog's window.
     */
    public static void applyImmersiveMode(final Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int i) {
                    if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    /**
     * One scrolling line that keeps moving.
     */
    public static void enableMarquee(TextView view) {
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setMarqueeRepeatLimit(-1);
        view.setSelected(true);
    }

    /**
     * Decodes a drawable at the smallest power-of-two reduction still covering the requested size.
     */
    public static Bitmap decodeScaledBitmap(Resources resources, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while ((options.outWidth / (sampleSize * 2)) >= reqWidth && (options.outHeight / (sampleSize * 2)) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    // "a-Title" is an achievement, "q-Title" a daily quest.
    private static String unlockText(Context context, String item) {
        if (item.startsWith("q-"))
            return context.getString(R.string.unlock_quest, item.substring(2));
        if (item.startsWith("a-"))
            return context.getString(R.string.unlock_achievement, item.substring(2));
        return item;
    }

    /**
     * One notice per completed achievement or quest.
     */
    public static void showUnlockToasts(Activity activity, ArrayList<String> items) {
        for (String item : items) {
            Toast.makeText(activity, unlockText(activity, item), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The same notices, as banners drawn over the open dialog.
     */
    public static void showUnlockToastsOnDialog(Activity activity, ArrayList<String> items, Dialog dialog) {
        if (dialog == null || !dialog.isShowing() || !(dialog.getWindow().getDecorView() instanceof FrameLayout)) {
            showUnlockToasts(activity, items);
            return;
        }
        final FrameLayout decor = (FrameLayout) dialog.getWindow().getDecorView();
        for (int i = 0; i < items.size(); i++) {
            final TextView banner = new TextView(activity);
            banner.setText(unlockText(activity, items.get(i)));
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.argb(200, 20, 20, 20));
            banner.setGravity(Gravity.CENTER);
            banner.setPadding(scaleWidth(10), scaleWidth(5), scaleWidth(10), scaleWidth(5));
            applyTextStyle(14, banner);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            params.topMargin = scaleWidth(10 + 35 * i);
            decor.addView(banner, params);
            banner.animate().alpha(0f).setStartDelay(2500).setDuration(500).withEndAction(new Runnable() {
                public void run() {
                    decor.removeView(banner);
                }
            });
        }
    }

    /**
     * Asks to watch a rewarded ad; after the reward, runs callback.onComplete() on the main thread.
     */
    public void showWatchAdDialog(final Activity activity, String message, String title, final ActionCallback callback) {
        showWatchAdDialog(activity, message, title, new Runnable() {
            public void run() {
                callback.onComplete();
            }
        });
    }

    /**
     * Asks to watch a rewarded ad; after the reward, runs listener.onVideoWatched() on the main thread.
     */
    public void showWatchAdDialog(final Activity activity, String message, String title, final WatchVideoListener listener) {
        showWatchAdDialog(activity, message, title, new Runnable() {
            public void run() {
                listener.onVideoWatched();
            }
        });
    }

    // Offered only with a loaded rewarded ad and a network connection.
    private void showWatchAdDialog(final Activity activity, String message, String title, final Runnable onRewarded) {
        if (!(GamePreferences.getInstance().helper.isRewardedLoaded() && GamePreferences.isNetworkAvailable(activity)))
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog));
        builder.setTitle(title).setMessage(message).setCancelable(false).setIcon(R.mipmap.ic_ad)
                .setPositiveButton(activity.getResources().getString(R.string.hs_TextYES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
                        dialog.dismiss();
                        GamePreferences.getInstance().helper.showRewarded(new AdCallback() {
                            @Override
                            public void onRewarded() {
                                super.onRewarded();
                                activity.runOnUiThread(onRewarded);
                            }
                        });
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.hs_NoThanks), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
