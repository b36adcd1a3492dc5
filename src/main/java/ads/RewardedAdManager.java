package ads;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.wordgame.AdConsentManager;

/**
 * Loads and shows the rewarded video of the video hint. The activity must implement
 * AdEventListener: it hears when a video is ready and when its reward is earned.
 */
public class RewardedAdManager {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
    private final Activity activity;
    private final AdEventListener listener;
    private RewardedAd rewardedAd;

    public RewardedAdManager(Activity activity) {
        this.activity = activity;
        this.listener = (AdEventListener) activity;
    }

    public void load() {
        RewardedAd.load(activity, AD_UNIT_ID, AdConsentManager.buildAdRequest(activity), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                listener.onVideoHintReady();
            }
        });
    }

    public boolean isReady() {
        return rewardedAd != null;
    }

    /**
     * A video shows once; the next one has to be loaded again.
     */
    public void show() {
        rewardedAd.show(activity, rewardItem -> listener.onRewardEarned());
        rewardedAd = null;
    }
}
