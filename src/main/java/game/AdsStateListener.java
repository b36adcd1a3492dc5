package game;

/**
 * Implemented by GamePlay: ads were removed, or the remove-ads purchase was asked for.
 */
public interface AdsStateListener {
    void onAdsRemoved();

    void onPurchaseRequested();
}
