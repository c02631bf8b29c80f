/*
 * Runs the store screen. onCreate checks the saved pid, reads the store kind, lays out the views,
 * installs the static handler and starts a PurchaseHelper for that kind. When product details
 * arrive, showPacks turns each SKU's position in the requested list into a packAmounts entry and a
 * tile. A buy tap starts a purchase, and onItemPurchased adds the amount to the balance and shows
 * a congratulation popup. Free-offer dimming and balances are refreshed by handler messages,
 * onResume and regained focus; the billing client is torn down on close or destroy.
 */
package com.dorlario.spades;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;

import java.util.Arrays;
import java.util.List;

import app.billing.PurchaseHelper;
import app.billing.PurchaseItem;
import app.dialogs.AlertPopupDialog;
import app.dialogs.FreeCoinDialog;
import app.dialogs.FreeDiamondDialog;

import utility.DialogType;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Chips and diamonds store. The boolean extra "store" picks the kind: true lists the coin packs,
 * false the diamond packs. Packs are bought through PurchaseHelper; the free coins and the free
 * diamond open their ad dialogs.
 */
public class CoinMarket extends Activity {

    // Takes message 32 (free coins used up) and 33 (free diamond collected). Null while the
    // screen is gone, so the dialogs skip it.
    public static Handler handler;

    /**
     * Used only by the purchase-error log line.
     */
    protected String logTag = "__CoinMarket__";
    // Coins for inAppSkus[0..3], then diamonds for diamondSkus[0..4].
    private final long[] packAmounts = new long[]{100000, 300000, 750000, 2000000, 10, 30, 75, 200, 500};
    /**
     * Set in onCreate before setupLayout and setupPurchase, which both read it to choose titles,
     * icons, SKU lists and the balance to credit.
     */
    private boolean isChipsStore;
    /**
     * Null before setupPurchase and after close or destroy; buy taps do nothing while it is null.
     */
    private PurchaseHelper purchaseHelper;
    /**
     * Starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;

    // Restarts from the splash screen when the saved pid belongs to another process.
    private boolean redirectIfStale() {
        // A pid of 0 counts as not stale. Otherwise every activity in the task is finished before
        // Splash starts, and true tells the caller to stop its setup.
        if (GamePreferences.getPid() != 0 && GamePreferences.getPid() != android.os.Process.myPid()) {
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    /**
     * popupType 1 shows only the OK button, so the empty right text is never visible.
     */
    private void showDialog(DialogType type, String str) {
        new AlertPopupDialog(this, type, str, GameUtils.appContext.getString(R.string._TextOK), "", 1);
    }

    // Accepts one tap a second across the buttons of this screen.
    private boolean acceptClick() {
        // Taps at 5000 ms and 5600 ms: the second is rejected, and because rejection leaves
        // lastClickTime unchanged, a tap at 6000 ms passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // The click sound plays only for taps that are accepted.
        SoundManager.getInstance(this).playSound(SoundManager.soundButtonClick);
        return true;
    }

    private void updateBalances() {
        ((TextView) findViewById(R.id.tvUserCoin)).setText(GameUtils.formatCompactNumber(false, GamePreferences.getCoins()));
        ((TextView) findViewById(R.id.tvUserDiamond)).setText(GameUtils.formatCompactNumber(false, GamePreferences.getDiamonds()));
    }

    // An offer that is used up shows dimmed until its timer on HomeScreen makes it claimable again.
    private void refreshFreeOffers() {
        // Balances are redrawn here too, since collecting a free offer changes them.
        findViewById(R.id.btnFreeCoins).setAlpha(GamePreferences.isFreeCoinsReady() ? 1f : 0.5f);
        findViewById(R.id.btnFreeDiamond).setAlpha(GamePreferences.isFreeDiamondsReady() ? 1f : 0.5f);
        updateBalances();
    }

    private void setupLayout() {
        // The content frame is 560:320; if scaleWidth(320) is 640, the width is 1120.
        int i = GameUtils.scaleWidth(320);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frmContent).getLayoutParams();
        layoutParams.height = i;
        layoutParams.width = (560 * i) / 320;
        ((FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams()).topMargin = GameUtils.scaleWidth(6);
        ((TextView) findViewById(R.id.tvTitle)).setText(isChipsStore ? R.string.shops_title_chips : R.string.shops_title_diamonds);
        GameUtils.applyTextStyle(24, (TextView) findViewById(R.id.tvTitle));
        // The close button is square, with margins of 10/45 and 5/45 of its side; for a side of 90
        // these are 20 and 10.
        i = GameUtils.scaleWidth(45);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        layoutParams2.height = i;
        layoutParams2.width = i;
        layoutParams2.topMargin = (10 * i) / 45;
        layoutParams2.rightMargin = (5 * i) / 45;
        layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.linBalance).getLayoutParams();
        layoutParams2.topMargin = GameUtils.scaleWidth(8);
        layoutParams2.leftMargin = GameUtils.scaleWidth(10);
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.tvUserCoin));
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.tvUserDiamond));
        ((FrameLayout.LayoutParams) findViewById(R.id.linFree).getLayoutParams()).bottomMargin = GameUtils.scaleWidth(15);
        // Both free-offer buttons get the same size, margins and text style.
        for (int id : new int[]{R.id.btnFreeCoins, R.id.btnFreeDiamond}) {
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) findViewById(id).getLayoutParams();
            layoutParams3.height = GameUtils.scaleWidth(40);
            layoutParams3.width = GameUtils.scaleWidth(150);
            layoutParams3.leftMargin = GameUtils.scaleWidth(10);
            layoutParams3.rightMargin = GameUtils.scaleWidth(10);
            GameUtils.applyTextStyle(16, (TextView) findViewById(id));
        }
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!acceptClick()) {
                    return;
                }
                // The billing client is released before finish, so onDestroy later finds it null
                // and skips it.
                if (purchaseHelper != null) {
                    purchaseHelper.destroyBillingClient();
                    purchaseHelper = null;
                }
                CoinMarket.this.finish();
                CoinMarket.this.overridePendingTransition(0, R.anim.intoright);
            }
        });
        findViewById(R.id.btnFreeCoins).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!acceptClick()) {
                    return;
                }
                // Readiness is checked before the network, so a used-up offer shows the wait toast
                // even when offline.
                if (!GamePreferences.isFreeCoinsReady()) {
                    Toast.makeText(CoinMarket.this, getString(R.string._TextFreeCoinAd), Toast.LENGTH_SHORT).show();
                } else if (!GamePreferences.isNetworkAvailable(CoinMarket.this)) {
                    Toast.makeText(CoinMarket.this, getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                } else {
                    // HomeScreen's helper is the one its timer keeps up to date.
                    FreeCoinDialog freeCoinDialog = HomeScreen.freeCoinDialog != null ? HomeScreen.freeCoinDialog : new FreeCoinDialog(CoinMarket.this, CoinMarket.this);
                    freeCoinDialog.show(CoinMarket.this);
                }
            }
        });
        findViewById(R.id.btnFreeDiamond).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!acceptClick()) {
                    return;
                }
                // Unlike the coin offer, no network check is made before the diamond dialog opens.
                if (!GamePreferences.isFreeDiamondsReady()) {
                    Toast.makeText(CoinMarket.this, getString(R.string.shops_free_diamond_wait), Toast.LENGTH_SHORT).show();
                } else {
                    // If HomeScreen holds no diamond dialog, a new one is built with this screen
                    // as its context.
                    FreeDiamondDialog freeDiamondDialog = HomeScreen.freeDiamondDialog != null ? HomeScreen.freeDiamondDialog : new FreeDiamondDialog(CoinMarket.this, CoinMarket.this);
                    freeDiamondDialog.show(CoinMarket.this);
                }
            }
        });
    }

    // One tile a pack of this store's kind; skus is the list the details were asked for.
    private void showPacks(List<ProductDetails> list, String[] skus) {
        // Earlier tiles are dropped, so a repeated details load replaces them.
        LinearLayout container = findViewById(R.id.linPacks);
        container.removeAllViews();
        for (ProductDetails details : list) {
            // indexOf gives -1 for products missing from skus; those are skipped below.
            int index = Arrays.asList(skus).indexOf(details.getProductId());
            // The chips list also holds remove-ads and the special offer, which are not packs.
            if (index < 0 || (isChipsStore && index > 3)) {
                continue;
            }
            // Diamond positions are shifted past the four coin amounts.
            long amount = packAmounts[isChipsStore ? index : 4 + index];
            // The pack amount goes in the slot that onItemPurchased later reads back through
            // getPrice, with a quantity of 1.
            final PurchaseItem item = new PurchaseItem(details.getProductId(), amount, details.getOneTimePurchaseOfferDetails().getFormattedPrice(), 1, details);
            View view = getLayoutInflater().inflate(R.layout.item_coin_pack, container, false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = GameUtils.scaleWidth(100);
            layoutParams.height = GameUtils.scaleWidth(130);
            layoutParams.leftMargin = GameUtils.scaleWidth(3);
            layoutParams.rightMargin = GameUtils.scaleWidth(3);
            ((ImageView) view.findViewById(R.id.imgPack)).setImageResource(isChipsStore ? R.drawable.img_coin : R.drawable.fd_icon_diamond);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view.findViewById(R.id.imgPack).getLayoutParams();
            layoutParams2.width = GameUtils.scaleWidth(50);
            layoutParams2.height = GameUtils.scaleWidth(50);
            layoutParams2.topMargin = GameUtils.scaleWidth(8);
            TextView amountText = view.findViewById(R.id.tvAmount);
            amountText.setText(GameUtils.formatCompactNumber(false, amount));
            GameUtils.applyTextStyle(16, amountText);
            TextView buyButton = view.findViewById(R.id.btnBuy);
            buyButton.setText(item.getFormattedPrice());
            GameUtils.applyTextStyle(15, buyButton);
            ((LinearLayout.LayoutParams) buyButton.getLayoutParams()).height = GameUtils.scaleWidth(36);
            buyButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!acceptClick()) {
                        return;
                    }
                    // Offline taps get a toast and never reach billing.
                    if (!GamePreferences.isNetworkAvailable(CoinMarket.this)) {
                        Toast.makeText(CoinMarket.this, getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                    } else if (purchaseHelper != null) {
                        // As in SpecialOffer, a purchase attempt drops the watch-ad offer on return.
                        HomeScreen.pendingRewardDialog = false;
                        purchaseHelper.startPurchase(item);
                    }
                }
            });
            container.addView(view);
        }
    }

    /**
     * The anonymous helper's three callbacks drive the screen: errors show an alert, loaded
     * details build the tiles, and purchases credit the balance.
     */
    private void setupPurchase() {
        purchaseHelper = new PurchaseHelper() {
            @Override
            public void onPurchaseError() {
                Log.d(logTag, "onPurchaseError: ");
                showDialog(DialogType.ALERT, getResources().getString(R.string._TextUnableToPurchase));
            }

            @Override
            public void onItemPurchased(PurchaseItem item, int quantity) {
                // The item's price holds the pack amount, so coins or diamonds go up by amount
                // times quantity.
                long amount = item.getPrice() * ((long) quantity);
                // Coins add as a long; the diamond total is cast to int, so a 500-pack bought once
                // adds 500.
                if (isChipsStore) {
                    GamePreferences.setCoins(GamePreferences.getCoins() + amount);
                } else {
                    GamePreferences.setDiamonds(GamePreferences.getDiamonds() + (int) amount);
                }
                updateBalances();
                // The amount is shown in the same compact form as the header balances.
                showDialog(DialogType.CONGRATS, "Congratulations! " + GameUtils.formatCompactNumber(false, amount) + (isChipsStore ? " Coins" : " Diamonds") + " added in your account");
            }

            @Override
            public void onSkuDetailsLoaded(List<ProductDetails> list) {
                // Details arriving after the screen starts finishing touch no views.
                if (!isFinishing()) {
                    // The SKU list passed matches the one requested for this kind, so tile
                    // positions line up with packAmounts.
                    showPacks(list, isChipsStore ? inAppSkus : diamondSkus);
                }
            }
        };
        // The store kind chosen here decides which product details are loaded.
        purchaseHelper.initPurchaseByType(this, isChipsStore);
    }

    /**
     * The lint warning for the anonymous Handler below is suppressed; the no-argument Handler
     * binds to the main thread's looper here.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On a stale process nothing else is set up; onResume repeats the check.
        if (redirectIfStale()) {
            return;
        }
        // Without the extra the store shows the coin packs.
        isChipsStore = getIntent().getBooleanExtra("store", true);
        setContentView(R.layout.activity_coin_market);
        GameUtils.applyImmersiveMode(getWindow());
        setupLayout();
        // Installed after setupLayout because refreshFreeOffers looks up the views that
        // setupLayout prepared.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any other message value is ignored.
                if (msg.what == 32 || msg.what == 33) {
                    refreshFreeOffers();
                }
            }
        };
        setupPurchase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns before any view work once the screen has been redirected.
        if (redirectIfStale()) {
            return;
        }
        // A failure to restart the service is printed and ignored, so the offers still refresh.
        try {
            SoundManager.restartBackgroundService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshFreeOffers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the free-offer dialogs stop posting to a destroyed screen.
        handler = null;
        if (purchaseHelper != null) {
            purchaseHelper.destroyBillingClient();
            purchaseHelper = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back when a reward dialog closes, so the balances are read again.
        if (hasFocus && !isFinishing()) {
            // Immersive flags are reapplied each time the window regains focus.
            getWindow().getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
            updateBalances();
        }
    }

    /**
     * Back is ignored, as on the other store screens; the close button leaves.
     */
    @Override
    public void onBackPressed() {
    }
}
