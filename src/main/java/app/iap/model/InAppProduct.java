package app.iap.model;

/**
 * A one-time (lifetime) product.
 */
public class InAppProduct extends ProductItem {
    public InAppProduct(String productId, double discountPercent) {
        super(productId, discountPercent);
    }

    @Override
    public SkuType getSkuType() {
        return SkuType.INAPP;
    }
}
