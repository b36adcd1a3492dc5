package ads;

/**
 * What the ad managers tell the activity that shows their ads.
 */
public interface AdEventListener {
    /** A rewarded video has loaded and can be shown. */
    void onVideoHintReady();

    /** The player watched a rewarded video to its end. */
    void onRewardEarned();

    /** An interstitial ad is now on screen. */
    void onAdShown();

    /** An interstitial ad was closed. */
    void onAdClosed();
}
