// Stand-in for the store billing client: answers unpaid. Connection OK, one product per requested id, and
// every purchase flow ends USER_CANCELED unless a test queued a result with queuePurchase/queueAlreadyOwned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    // The one placeholder price that every product answers with.
    static final String PRICE = "$0.99";

    // Result for the next launchBillingFlow, set only by a test's own call.
    private static int queuedCode = -1;
    private static Purchase queuedPurchase;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored and no store connection is made.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    // Test hook: the next launchBillingFlow reports this purchase with OK.
    public static void queuePurchase(Purchase purchase) {
        queuedCode = BillingResponseCode.OK;
        queuedPurchase = purchase;
    }

    // Test hook: the next launchBillingFlow reports ITEM_ALREADY_OWNED.
    public static void queueAlreadyOwned() {
        queuedCode = BillingResponseCode.ITEM_ALREADY_OWNED;
        queuedPurchase = null;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Every requested id gets a product at PRICE, known or not, while the library returns only
     * products the store has.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener detailsListener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId(), PRICE));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    // Returns OK, then posts the outcome: USER_CANCELED unless a test queued one.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity and params are ignored and no store screen opens; the outcome reaches the
        // listener in a later main-looper message.
        int code = BillingResponseCode.USER_CANCELED;
        List<Purchase> purchases = null;
        if (queuedCode != -1) {
            code = queuedCode;
            if (queuedPurchase != null) purchases = new ArrayList<>(Collections.singletonList(queuedPurchase));
            queuedCode = -1;
            queuedPurchase = null;
        }
        final BillingResult result = new BillingResult(code, "");
        final List<Purchase> updated = purchases;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, updated);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Acknowledge and consume both answer OK for any token.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken());
            }
        });
    }

    public void endConnection() {
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A missing listener is accepted here, while the library's build() rejects it.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
