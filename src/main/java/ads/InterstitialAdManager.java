package ads;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.wordgame.AdConsentManager;

/**
 * Loads and shows the full-screen ad between rounds. The activity must implement AdEventListener:
 * it hears when the ad is shown and when it is closed.
 */
public class InterstitialAdManager {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000002";
    private final Activity activity;
    private final AdEventListener listener;
    private InterstitialAd interstitialAd;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
        this.listener = (AdEventListener) activity;
    }

    public void load() {
        InterstitialAd.load(activity, AD_UNIT_ID, AdConsentManager.buildAdRequest(activity), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        listener.onAdShown();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        listener.onAdClosed();
                    }
                });
            }
        });
    }

    public boolean isReady() {
        return interstitialAd != null;
    }

    /**
     * An ad shows once; the next one has to be loaded again.
     */
    public void show() {
        interstitialAd.show(activity);
        interstitialAd = null;
    }
}
