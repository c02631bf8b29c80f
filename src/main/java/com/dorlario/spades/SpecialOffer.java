/*
 * Shows a coin offer popup and runs its purchase through PurchaseHelper. onCreate first checks the
 * saved process id, then sizes the views, wires the offer button and starts loading product
 * details. The details callback creates purchaseItem and writes the price on the button, and only
 * after that can a tap start the purchase. A completed purchase turns ads off, adds coins and
 * diamonds, and shows a congratulations dialog. Closing tears down the billing client and posts a
 * message to HomeScreen before finishing.
 */
package com.dorlario.spades;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

import app.dialogs.AlertPopupDialog;

import app.billing.PurchaseItem;
import app.billing.PurchaseHelper;

import utility.Buttonstroke;
import utility.GamePreferences;
import utility.SoundManager;
import utility.DialogType;
import utility.GameUtils;

public class SpecialOffer extends Activity {

    protected String logTag = "__Popup_Special__";
    private PurchaseHelper purchaseHelper;
    private PurchaseItem purchaseItem;
    /**
     * Time of the last accepted offer tap on the elapsedRealtime clock, used to drop taps that
     * come less than a second apart.
     */
    private long lastClickTime = 0;

    // Restarts from the splash screen when the saved pid belongs to another process.
    private boolean redirectIfStale() {
        int savedPid = GamePreferences.getPid();
        // Splash stores its process id before opening HomeScreen. A nonzero saved id that differs
        // from this process came from an earlier process, so the whole task is finished and launch
        // goes through Splash again. A saved 0 is not treated as stale.
        if (savedPid != 0 && savedPid != android.os.Process.myPid()) {
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    private void showDialog(DialogType type, String str) {
        // Builds an AlertPopupDialog from the given type and text, passing the localized OK
        // string.
        new AlertPopupDialog(this, type, str, GameUtils.appContext.getString(R.string._TextOK), "", 1);
    }

    private void setupOfferButton() {
        findViewById(R.id.btnOffer).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Taps within 1000 ms of the last accepted one are ignored. With an accepted tap
                // at 5000 ms, a tap at 5600 ms is dropped and one at 6100 ms goes through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(SpecialOffer.this).playSound(SoundManager.soundButtonClick);
                if (!GamePreferences.getInstance().isNetworkAvailable(SpecialOffer.this)) {
                    Toast.makeText(SpecialOffer.this, SpecialOffer.this.getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                    return;
                }

                // purchaseItem exists only after onSkuDetailsLoaded. A tap before product details
                // arrive, or after close has nulled purchaseHelper, shows the generic error toast.
                if (purchaseHelper == null || purchaseItem == null || purchaseItem.getSkuDetails() == null) {
                    Toast.makeText(SpecialOffer.this, SpecialOffer.this.getString(R.string.SomethingWrong), Toast.LENGTH_SHORT).show();
                } else {
                    HomeScreen.pendingRewardDialog = false;
                    purchaseHelper.startPurchase(SpecialOffer.this.purchaseItem);
                }
            }
        });
    }

    private void setupPurchase() {
        Log.d(this.logTag, "setPurchaseData: ------->   ");
        // The anonymous helper's callbacks feed back into this activity. Details loading sets
        // purchaseItem and the button label, a purchase credits the account, and an error shows
        // the unable-to-purchase dialog.
        purchaseHelper = new PurchaseHelper() {
            @Override
            public void onRemoveAdsPurchased() {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");
            }

            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");
                SpecialOffer.this.showDialog(DialogType.ALERT, SpecialOffer.this.getResources().getString(R.string._TextUnableToPurchase));
            }

            @Override
            public void onItemPurchased(PurchaseItem item, int quantity) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");
                GamePreferences.setAdFree(true);
                // Coins added equal price times quantity, computed in long; a price of 1000 with
                // quantity 3 adds 3000 to getCoins().
                GamePreferences.setCoins(GamePreferences.getCoins() + (item.getPrice() * ((long) quantity)));
                // Each unit of quantity adds 25 diamonds, so quantity 2 adds 50. The same coin and
                // diamond totals are formatted into the dialog text below.
                GamePreferences.setDiamonds(GamePreferences.getDiamonds() + (quantity * 25));
                ArrayList<String> unlocked = new ArrayList<>();
                SpecialOffer.this.showDialog(DialogType.CONGRATS, GameUtils.formatCompactNumber(false, item.getPrice() * ((long) quantity)) + " Coins and " + GameUtils.formatCompactNumber(false, (long) (quantity * 25)) + " Diamonds added in your account. Enjoy Ad Free Gameplay.");
                // The "a-Remove Ads" entry is added only when updateAchievement10Progress returns true.
                // Otherwise an empty list is passed on.
                if (GamePreferences.updateAchievement10Progress(GamePreferences.getAchievement10Progress() + 1)) {
                    unlocked.add("a-Remove Ads");
                }
                GameUtils.showUnlockToasts(SpecialOffer.this, unlocked);
            }

            @Override
            public void onSkuDetailsLoaded(List<ProductDetails> list) {
                // Skipped once the activity is finishing, so the views of a closing popup are not
                // touched.
                if (!isFinishing()) {
                    Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");
                    // The last product in the returned list is used. Its one-time offer's
                    // formatted price is stored in the new item and shown on the offer button.
                    ProductDetails skuDetails = list.get(list.size() - 1);
                    String price = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    purchaseItem = new PurchaseItem("spadesspecialoffer", 2500000L, price, 0, skuDetails);
                    ((TextView) findViewById(R.id.btnOffer)).setText(String.valueOf(purchaseItem.getFormattedPrice()));
                }
            }
        };
        // Starts loading details for the single product id; the results arrive in
        // onSkuDetailsLoaded above.
        purchaseHelper.initPurchaseWithSkus(this, new String[]{"spadesspecialoffer"});
    }

    private void setupLayout() {
        // Sizes come from GameUtils.scaleWidth of design values, and each dependent size keeps its
        // design ratio. The content frame is 550 by 303, so if scaleWidth(303) returns 606 the
        // width is 1100.
        int i = GameUtils.scaleWidth(303);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frmContent).getLayoutParams();
        layoutParams.width = (550 * i) / 303;
        layoutParams.height = i;
        ((FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams()).topMargin = GameUtils.scaleWidth(6);
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(24));
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);
        i = GameUtils.scaleWidth(45);
        // The close button is a scaled 45 square with margins of 10/45 and 5/45 of its side. A 90
        // px side gives a 20 px top margin and a 10 px right margin.
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.btnclose).getLayoutParams();
        layoutParams2.height = i;
        layoutParams2.width = i;
        layoutParams2.topMargin = (10 * i) / 45;
        layoutParams2.rightMargin = (i * 5) / 45;
        i = GameUtils.scaleWidth(43);
        // The offer button keeps a 120:43 shape. A height of 86 gives a width of 240 and a bottom
        // margin of 34.
        layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.btnOffer).getLayoutParams();
        layoutParams2.width = (120 * i) / 43;
        layoutParams2.height = i;
        layoutParams2.bottomMargin = (i * 17) / 43;
        ((Buttonstroke) findViewById(R.id.btnOffer)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(20));
        ((Buttonstroke) findViewById(R.id.btnOffer)).setTypeface(GamePreferences.typeface);
        ((Buttonstroke) findViewById(R.id.btnOffer)).setPadding(0, 0, 0, GameUtils.scaleWidth(6));
        findViewById(R.id.btnclose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundManager.getInstance(SpecialOffer.this).playSound(SoundManager.soundButtonClick);
                // Errors while tearing down billing or messaging HomeScreen are printed, and the
                // popup still finishes.
                try {
                    if (purchaseHelper != null) {
                        purchaseHelper.destroyBillingClient();
                        // The helper is nulled after destroyBillingClient, so a later offer tap
                        // takes the error toast path and does not use it.
                        purchaseHelper = null;
                    }
                    Message message = new Message();
                    message.what = 40;
                    HomeScreen.messageHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SpecialOffer.this.finish();
                // Called right after finish to set the exit animation to R.anim.intoup with no
                // enter animation.
                SpecialOffer.this.overridePendingTransition(0, R.anim.intoup);
            }
        });
    }

    public void enableImmersiveMode() {
        // Immersive flags need KITKAT or later; below that this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever SYSTEM_UI_FLAG_FULLSCREEN is clear in the reported visibility,
                    // the same flags are applied again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        SpecialOffer.this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The stale-process check comes before setContentView, so a redirected launch inflates no
        // layout.
        if (redirectIfStale()) {
            return;
        }
        setContentView(R.layout.activity_special_offer);
        enableImmersiveMode();
        // Views are sized before the button listener is set and before billing starts, so the
        // price text set later lands on the already sized button.
        setupLayout();
        setupOfferButton();
        setupPurchase();
        // When HomeScreen has left pendingRewardDialog set, the GamePreferences helper is
        // refreshed as the popup opens.
        if (HomeScreen.pendingRewardDialog) {
            GamePreferences.getInstance().helper.refresh();
        }
    }

    protected void onResume() {
        super.onResume();
        // Checked again on each resume, so returning to this popup also goes back to Splash when
        // the saved pid is stale.
        if (redirectIfStale()) {
            return;
        }
        try {
            // A failure to restart the background sound service is printed and does not stop the
            // resume.
            SoundManager.restartBackgroundService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are applied again each time the window regains focus on KITKAT or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
        }
    }
}
