/*
 * Wraps Google Play Billing for one-time products: it connects a BillingClient, loads product
 * details, launches purchase flows and routes the results to overridable hooks. An initPurchase
 * variant must run first. It stores the activity, builds a full-screen loading overlay and
 * connects, and once setup succeeds it queries product details and hands them to
 * onSkuDetailsLoaded. startPurchase shows the overlay, remembers the item and launches the flow.
 * onPurchasesUpdated then hides the overlay and, only while a purchase is pending, dispatches to
 * onRemoveAdsPurchased, onItemPurchased or onPurchaseError.
 */
package app.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.dorlario.spades.R;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import utility.GameUtils;

public class PurchaseHelper implements PurchasesUpdatedListener {

    protected final String logTag = "__PurchaseHelper__";

    /**
     * Stays null until an initPurchase variant calls createLoadingOverlay, which is why
     * showLoading and the delayed hide check it first.
     */
    FrameLayout loadingOverlay;
    private BillingClient billingClient;

    public final String[] inAppSkus = new String[] { "coinspacksmall", "coinspackmedium", "coinspacklarge", "coinspackextralage", "spadesremoveads", "spadesspecialoffer"};

    public final String[] diamondSkus = new String[] { "spadesdiampack1", "spadesdiampack2", "spadesdiampack3", "spadesdiampack4", "spadesdiampack5"};

    public final String removeAdsSku =  "spadesremoveads";
    public final String specialOfferSku =  "spadesspecialoffer";

    private ArrayList<String> skuList;
    /**
     * Set by the latest startPurchase; handlePurchase reports this item for any non-remove-ads
     * purchase instead of looking it up from the purchase's product id.
     */
    private PurchaseItem pendingItem;
    /**
     * Filled by the last successful details query; startPurchase returns early while this is null
     * or empty.
     */
    private List<ProductDetails> skuDetails;
    public final long maxAmount = 2500000;
    public final int purchaseLimit = 25;

    protected Activity activity;
    /**
     * Set by startPurchase and cleared by the next onPurchasesUpdated; updates that arrive while
     * it is false only hide the overlay.
     */
    boolean purchasePending = false;

    public PurchaseHelper() {
    }

    /**
     * Consuming lets the same one-time product be bought again; the result is only logged, so a
     * failed consume is not retried here.
     */
    private void consumePurchase(final String purchaseToken) {
        Log.d(logTag, "ConsumePurchase: ");
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken1) -> {
            Log.d(logTag, "onConsumeResponse: code  --->  " + billingResult.getResponseCode());
            Log.d(logTag, "onConsumeResponse: msg  --->  " + billingResult.getDebugMessage());
            Log.d(logTag, "purchaseToken: " + purchaseToken);
        });
    }

    private void handlePurchase(final Purchase purchase) {
        Log.d(logTag, "HandlePurchase: ");
        // Only completed purchases grant anything; a purchase in any other state produces no
        // callback.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // Only the first product id is checked: remove-ads goes to onRemoveAdsPurchased, and
            // anything else is reported with pendingItem and the quantity from Play.
            if (purchase.getProducts().get(0).contentEquals(removeAdsSku))
                onRemoveAdsPurchased();
            else
                onItemPurchased(pendingItem, purchase.getQuantity());

            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            // Consumption starts inside the acknowledgement callback, so it follows the
            // acknowledgement. Remove-ads is never consumed, so it stays owned.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams,billingResult -> {
                Log.d(logTag, "onAcknowledgePurchaseResponse: ");
                if (!purchase.getProducts().get(0).contentEquals(removeAdsSku))
                    consumePurchase(purchase.getPurchaseToken());
            });
        }
    }

    public void onRemoveAdsPurchased() {
    }

    /**
     * This hook and the next two throw a NullPointerException unless overridden; the subclass in
     * RemoveAdsPopup overrides all three along with onRemoveAdsPurchased.
     */
    public void onPurchaseError() {
        throw null;
    }

    public void onItemPurchased(PurchaseItem item, int quantity) {
        throw null;
    }

    public void onSkuDetailsLoaded(List<ProductDetails> skuDetailsList) {
        throw null;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // Runs before the pending check, so the overlay clears after 500 ms even when the update
        // is ignored or fails.
        hideLoadingDelayed();

        if (!purchasePending) {
            return;
        }

        purchasePending = false;
        Log.d(logTag, "onPurchasesUpdated: ");
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (purchases != null) && (purchases.size() > 0)) {
            // Only the last purchase in the list is handled; earlier entries get no callback,
            // acknowledgement or consume.
            handlePurchase(purchases.get(purchases.size() - 1));
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Any already-owned response is treated as owning remove-ads, whatever product was
            // requested.
            onRemoveAdsPurchased();
        } else {
            Log.d(logTag, "onPurchasesUpdated: --->  ERROR");
            onPurchaseError();
        }
    }

    /**
     * With inApp true it queries the six inAppSkus, otherwise the five diamondSkus, all as "inapp"
     * products, then stores the list and hands it to onSkuDetailsLoaded.
     */
    private void querySkuDetails(final boolean inApp) {

        Log.d(logTag, "QuerySkuDetails: ");
        List<String> skus =  new ArrayList<>(Arrays.asList(inApp ? inAppSkus : diamondSkus));

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for(String sku: skus) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType("inapp").build());
        }

        QueryProductDetailsParams skuDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(skuDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                // A null list returns silently, so onSkuDetailsLoaded is not called and
                // startPurchase keeps returning early.
                if (skuDetailsList == null) {
                    Log.d(logTag, "onSkuDetailsResponse: @NULL");
                    return;
                }

                // For a response [a,b,c,d,e,f], reversing gives [f,e,d,c,b,a], moving index 1 to
                // the end gives [f,d,c,b,a,e], and moving index 0 to the end gives [d,c,b,a,e,f].
                // The entry that was second-last stays second-last. A one-element list makes
                // remove(1) throw IndexOutOfBoundsException.
                if ((skuDetailsList.size() > 0) && inApp) {
                    Collections.reverse(skuDetailsList);
                    skuDetailsList.add(skuDetailsList.remove(1));
                    skuDetailsList.add(skuDetailsList.remove(0));
                }

                Log.d(logTag, "onSkuDetailsResponse: ---> billingResult[" + billingResult.getResponseCode() + "  |  "+ billingResult.getDebugMessage() +"]");
                Log.d(logTag, "onSkuDetailsResponse: ---> skuDetailsList[" + skuDetailsList.toString() + "]");

                skuDetails = skuDetailsList;
                onSkuDetailsLoaded(skuDetails);
                Log.d(logTag, "onSkuDetailsResponse() called with: skuDetailsListCoins = [" + billingResult + "], skuDetailsList = [" + skuDetailsList + "]");
            }
        });
    }

    /**
     * Nulling the client makes a second call do nothing; an initPurchase variant must run again
     * before any query or purchase.
     */
    public void destroyBillingClient() {

        Log.d(logTag, "DestroyBillingClient: ");

        if (billingClient != null) {
            Log.d(logTag, "DestroyBillingClient: ---------------->   ");
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Needs activity to be set; the overlay covers the whole content view and starts hidden.
     */
    void createLoadingOverlay() {
        // Create a FrameLayout to hold the ProgressBar
        loadingOverlay = new FrameLayout(activity);
        loadingOverlay.setBackgroundColor(activity.getResources().getColor(R.color.SpinBack));

        // Add the loading overlay to the Activity's content view
        activity.addContentView(loadingOverlay, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        // Create a ProgressBar
        ProgressBar progressBar = new ProgressBar(activity);
        // Spinner side is screen width scaled by 50 over the dialog width, multiplied before
        // dividing to keep integer precision; with 1080 and 540 it is 1080*50/540 = 100 px.
        int progressBarHeight = GameUtils.screenWidth * 50 / GameUtils.getInstance().getDialogWidth();

        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                progressBarHeight,
                progressBarHeight,
                Gravity.CENTER
        );

        // Add the ProgressBar to the loading overlay, initially hidden
        loadingOverlay.addView(progressBar, progressParams);

        loadingOverlay.setVisibility(View.GONE);
        // The empty listener makes the overlay clickable, so taps while it is visible are consumed
        // instead of reaching views beneath.
        loadingOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void initPurchaseByType(Activity activity, boolean inApp) {
        initPurchase(activity, (inApp ? inAppSkus : diamondSkus), inApp);
    }

    public void initPurchaseWithSkus(Activity activity, String[] skuIds) {
        initPurchase(activity, skuIds, true);
    }

    public void initPurchase(Activity activity, String[] skuIds, boolean inApp) {

        // Set before createLoadingOverlay, which reads it. skuIds are only copied and logged; the
        // products queried come from the inApp flag.
        this.activity = activity;
        skuList = new ArrayList<>(Arrays.asList(skuIds));

        createLoadingOverlay();
        Log.d(logTag, "InitPurchase: " + skuList.toString());
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this).build();

        final PurchaseHelper purchaseHelper = this;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(logTag, "onBillingSetupFinished: ");
                // On failed setup or a disconnect nothing retries, so skuDetails stays null.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    purchaseHelper.querySkuDetails(inApp);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(logTag, "onBillingServiceDisconnected: ");
            }
        });
    }

    public void startPurchase(PurchaseItem item) {

        Log.d(logTag, "StartPurchase: ");

        // Returns before showing the overlay or touching pendingItem when details are not loaded
        // yet.
        if ((skuDetails == null) || (skuDetails.size() == 0) || (item == null || item.getSkuDetails() == null)) {
            Log.d(logTag, "StartPurchase: @NULL");
            return;
        }

        showLoading();
        pendingItem = item;

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(item.getSkuDetails())
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
        // The launch result is only logged; purchasePending is set either way.
        BillingResult responseCode = billingClient.launchBillingFlow(activity, billingFlowParams);
        Log.d(logTag, "StartPurchaseFlow: ---------->" + responseCode);
        purchasePending = true;
    }

    public void hideLoadingDelayed()
    {
        // Use a Handler to delay the hiding of the loading overlay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(loadingOverlay != null){
                    // Hide the loading overlay after the delay
                    loadingOverlay.setVisibility(View.GONE);
                }
            }
        }, 500); // 500 ms
    }
    void showLoading() {
        if(loadingOverlay!=null) {
            loadingOverlay.setVisibility(View.VISIBLE); // Show the loading overlay
        }
    }
}
