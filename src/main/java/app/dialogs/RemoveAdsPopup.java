/*
 * Builds and shows a full-screen dialog offering the remove-ads purchase and wires it to a
 * PurchaseHelper subclass. Once product details arrive, the button shows the localized price, and
 * a tap starts the purchase flow. A successful or already-owned result marks the game ad-free,
 * advances an achievement counter and shows a confirmation message, while other failures show an
 * alert. setCloseCallback lets the caller learn when the user closes the dialog.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.billing.PurchaseHelper;
import app.billing.PurchaseItem;

import com.android.billingclient.api.ProductDetails;
import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import utility.Buttonstroke;
import utility.DialogType;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class RemoveAdsPopup {

    protected String logTag = "__RemoveAdsPopup__";

    /**
     * Time of the last accepted Remove Ads tap, from SystemClock.elapsedRealtime, used for the
     * 1000 ms debounce.
     */
    private long lastClickTime = 0;
    Activity activity;
    private PurchaseHelper purchaseHelper;
    private PurchaseItem purchaseItem;
    /**
     * Static, so every popup instance and every purchase callback uses the dialog most recently
     * built by setupDialog.
     */
    public static Dialog dialog;

    public RemoveAdsPopup(Activity activity) {

        this.activity = activity;

        // Must run first: the button setup and the purchase callbacks both read dialog, and
        // setupDialog also shows it.
        setupDialog();
        setupRemoveAdsButton();
        setupPurchase();
    }

    private void showMessage(DialogType dialogType, String msg) {
        new AlertPopupDialog(activity, dialogType, msg, GameUtils.appContext.getString(R.string._TextOK), "", 1);
    }

    private void setFullScreen() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);

            // Re-apply immersive mode whenever the system bars become visible again
            final View decorView = dialog.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(
                    visibility -> {
                        // The listener fires on every visibility change; flags are reapplied only
                        // when the fullscreen bit is cleared, meaning the bars came back.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                            }
                        }
                    });
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    private void setupRemoveAdsButton() {



        dialog.findViewById(R.id.btnRemoveAD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;

                // Example: a tap at 5000 ms is accepted, one at 5600 is ignored (600 < 1000), and
                // one at 6100 is accepted. The time is recorded before the network check, so
                // failed taps also start the window.
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
                if (!GamePreferences.getInstance().isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                } else if ((purchaseHelper != null) && (purchaseItem != null) && (purchaseItem.getSkuDetails() != null)) {
                    purchaseHelper.startPurchase(purchaseItem);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.SomethingWrong), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void setupPurchase() {

        Log.d(logTag, "setPurchaseData: ------->   ");
        purchaseHelper = null;
        // The anonymous subclass routes the helper's hooks into this popup and its dialog.
        purchaseHelper = new PurchaseHelper() {
            @Override
            public void onItemPurchased(PurchaseItem item, int quantity) {

                // Only logs; remove-ads results go through onRemoveAdsPurchased instead.
                Log.d(logTag, "onPurchasesUpdated(RemoveAds): ");
            }

            @Override
            public void onRemoveAdsPurchased() {

                Log.d(logTag, "onPurchasesAlreadyOwned(RemoveAds): ");

                // Runs after a new purchase and whenever Play reports the product already owned,
                // so the ad-free flag is set again on each such result.
                HomeScreen.pendingRewardDialog = false;
                GamePreferences.setAdFree(true);

                ArrayList<String> unlocks = new ArrayList<>();

                // The counter is raised on every call; the unlock toast entry is added only when
                // updateAchievement10Progress returns true.
                if (GamePreferences.updateAchievement10Progress(GamePreferences.getAchievement10Progress() + 1))
                    unlocks.add("a-Remove Ads");

                // Show toasts for all unlocked items
                GameUtils.showUnlockToasts(activity, unlocks);

                showMessage(DialogType.ENJOY, activity.getResources().getString(R.string._TextAddRemovedsuccessfully));
            }

            @Override
            public void onPurchaseError() {

                Log.d(logTag, "onPurchasesCanceled(RemoveAds): ");

                showMessage(DialogType.ALERT, activity.getResources().getString(R.string._TextUnableToPurchase));
            }

            @Override
            public void onSkuDetailsLoaded(List<ProductDetails> skuDetailsList) {

                // Details can arrive after the popup was closed; then no item is built and the
                // button text stays unchanged.
                if (!dialog.isShowing()) {
                    return;
                }

                Log.d(logTag, "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");

                // Reads the second-last entry, the slot PurchaseHelper's reorder keeps in place;
                // the list needs at least two entries.
                int lastSKU = skuDetailsList.size() - 2;

                ProductDetails skuDetails = skuDetailsList.get(lastSKU);
                purchaseItem = new PurchaseItem(purchaseHelper.removeAdsSku, 0, skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(), 0, skuDetails);

                ((TextView) dialog.findViewById(R.id.btnRemoveAD)).setText(String.valueOf(purchaseItem.getFormattedPrice()));

            }
        };

        // Only one id is passed, but with inApp true the helper queries its six inAppSkus, so the
        // details list holds enough entries for the index above.
        purchaseHelper.initPurchaseWithSkus(activity, new String[]{purchaseHelper.removeAdsSku});
    }

    private void setupDialog() {

        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_remove_ads);
        dialog.setCancelable(false);

        // Applied before the dialog is shown so the slide animation is used on entry.
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimationUD;
        setFullScreen();

        ///Popup Width Height
        int marginTop;
        // Each block scales a base size and derives the rest by fixed ratios; if scaleWidth(305)
        // is 610, the content is 610*462/305 = 924 wide and 610 high.
        int w = GameUtils.scaleWidth(305);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmContent).getLayoutParams();
        contentParams.width = w * 462 / 305;
        contentParams.height = w;

        //RemoveAdsTitle
        marginTop = GameUtils.scaleWidth(5);
        FrameLayout.LayoutParams tvTitle_Params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams();
        tvTitle_Params.topMargin = marginTop;
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(25));
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);

        //RemoveAdsInfo
        int h = GameUtils.scaleWidth(158);
        FrameLayout.LayoutParams infoParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linInfo).getLayoutParams();
        infoParams.width = h * 383 / 158;
        infoParams.bottomMargin = h * 15 / 158;
        infoParams.height = h;

        ///BottomText
        int Y = GameUtils.scaleWidth(5);
        FrameLayout.LayoutParams txtbottom_para = (FrameLayout.LayoutParams) dialog.findViewById(R.id.txtbottom).getLayoutParams();
        txtbottom_para.bottomMargin = Y;
        GameUtils.applyTextStyle(13, dialog.findViewById(R.id.txtbottom));

        ///Button
        int Btn_H = GameUtils.scaleWidth(53);
        FrameLayout.LayoutParams btnRemoveAD_Params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnRemoveAD).getLayoutParams();
        // The button keeps a 134:53 shape; with a height of 106 it is 268 wide with a bottom
        // margin of 44.
        btnRemoveAD_Params.width = Btn_H * 134 / 53;
        btnRemoveAD_Params.bottomMargin = Btn_H * 22 / 53;
        btnRemoveAD_Params.height = Btn_H;
        dialog.findViewById(R.id.btnRemoveAD).setPadding(0,0,0, GameUtils.scaleWidth(4));

        ((Buttonstroke) dialog.findViewById(R.id.btnRemoveAD)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(22));
        ((Buttonstroke) dialog.findViewById(R.id.btnRemoveAD)).setTypeface(GamePreferences.typeface);

        //Size Of Cross Btn
        int c = GameUtils.scaleWidth(41);
        FrameLayout.LayoutParams btnClose_params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        btnClose_params.height = c;
        btnClose_params.width = c;
        btnClose_params.topMargin = c * 20 / 41;

        ///Close Button Listner
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
                dialog.dismiss();
            }
        });

        // Showing is skipped while the activity is finishing, leaving the dialog built but hidden.
        if (!activity.isFinishing()) {

            if (!dialog.isShowing()) {

                // The window is made non-focusable while it appears and takes the activity's
                // system UI flags before focus is allowed, so showing it keeps the activity's
                // immersive state.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                activity.overridePendingTransition(R.anim.outdown,0);
            }
        }

    }

    public RemoveAdsPopup setCloseCallback(final AdCompletionCallback callback) {

        // Replaces the listener from setupDialog; the dialog is dismissed before
        // callback.onComplete runs.
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);

                dialog.dismiss();
                callback.onComplete();
            }
        });

        // Returning this lets a caller chain the call onto the constructor.
        return this;
    }
}
