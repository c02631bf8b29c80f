/*
 * Holds one purchasable product as the billing code passes it around: its id, a numeric price, the
 * display price text, a quantity and the ProductDetails needed to launch a billing flow. The
 * constructor sets every field, and the getters only read them.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

public class PurchaseItem {

    protected long price;
    protected String productId;
    protected String formattedPrice;
    protected int quantity;
    /**
     * PurchaseHelper.startPurchase returns without launching when this is null.
     */
    protected ProductDetails skuDetails;

    public PurchaseItem(String productId, long price, String formattedPrice, int quantity, ProductDetails skuDetails) {

        this.productId = productId;
        this.price = price;
        this.formattedPrice = formattedPrice;
        this.quantity = quantity;
        this.skuDetails = skuDetails;
    }

    public long getPrice() {
        return price;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getProductId() {
        return productId;
    }

    public ProductDetails getSkuDetails() {
        return skuDetails;
    }

    public int getQuantity() {
        return quantity;
    }
}
