package listeners;

/**
 * What BillingManager tells its activity after a purchase: ads were removed, and the purchase is
 * done so the screen may close.
 */
public interface AdsStateListener {
    void onAdsRemoved();

    void closeAfterPurchase();
}
