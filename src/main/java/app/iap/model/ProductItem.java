package app.iap.model;

/**
 * A product listed in the remote config's IAB product items, with its discount percent.
 */
public abstract class ProductItem {
    public final String productId;
    public final double discountPercent;

    public ProductItem(String productId, double discountPercent) {
        this.productId = productId;
        this.discountPercent = discountPercent;
    }

    public abstract SkuType getSkuType();
}
