// Stand-in for the app store's billing service, which can't be had here. The store answers unpaid:
// prices are the fallbacks and a purchase goes through only after a test's own call to setPaid(true).
package app.store;

public class Billing {
    public interface PurchaseListener {
        void onPurchased(String sku);
    }

    private static boolean paid;
    private final PurchaseListener listener;

    public Billing(PurchaseListener listener) {
        this.listener = listener;
    }

    public static void setPaid(boolean storePaid) {
        paid = storePaid;
    }

    public String getPrice(String sku, String fallback) {
        return fallback;
    }

    public void purchase(String sku) {
        if (paid) {
            listener.onPurchased(sku);
        }
    }
}
