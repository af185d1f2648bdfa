package app.iap.model;

/**
 * A saved in-app purchase: order id, product id and the purchase token (payment id).
 */
public class InAppOrder {
    public String orderId;
    public String productItemId;
    public String paymentId;
}
