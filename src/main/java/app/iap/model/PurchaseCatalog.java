package app.iap.model;

import java.util.List;

/**
 * The products offered on an upgrade screen and the index of the recommended one.
 */
public class PurchaseCatalog {
    public final List<ProductItem> products;
    public final int recommendedIndex;

    public PurchaseCatalog(List<ProductItem> products, int recommendedIndex) {
        this.products = products;
        this.recommendedIndex = recommendedIndex;
    }

    public List<ProductItem> getProducts() {
        return products;
    }

    public int getRecommendedIndex() {
        return recommendedIndex;
    }
}
