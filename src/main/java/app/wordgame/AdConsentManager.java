/*
 * Builds AdMob ad requests from a stored consent status and runs a consent form through the Google
 * consent SDK. requestConsentInfo passes publisherIds to the ConsentInformation instance for the
 * application context; when its callback a gets UNKNOWN while h() is true, it calls
 * showConsentForm. showConsentForm builds a ConsentForm into the consentForm field and calls m()
 * on it, and the listener's c callback later reaches that form through the same field. The static
 * buildAdRequest and resetConsent need only an Activity, because they read the instance returned
 * by getInstance for its application context.
 */
package app.wordgame;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;

public class AdConsentManager {
    private final Activity activity;
    /**
     * Assigned in showConsentForm before m() is called on it. The c callback reads the form
     * through this field rather than holding its own reference.
     */
    private ConsentForm consentForm;
private static final String[] publisherIds = { "pub-0000000000000000" };


    public void showConsentForm() {
        URL privacyUrl = null;
        try {
            // The literal uses the http protocol, so it parses. If MalformedURLException were
            // thrown, the stack trace is printed and the builder receives a null URL.
            privacyUrl = new URL("http://wordgame.example/privacy-policy/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(activity, privacyUrl)
                .h(new ConsentFormListener() {

                    @Override
                    public void a(ConsentStatus status, Boolean userPrefersAdFree) {
                        System.out.println("Consent form closed");
                        System.out.println("Consent form closed status " + status);
                    }

                    @Override
                    public void b(String s) {
                        System.out.println("Consent form error " + s);
                    }

                    @Override
                    public void c() {
                        System.out.println("Consent form loaded");
                        // The callback may run after the activity has started finishing, so n() is
                        // reached only while isFinishing() is false.
                        if (!activity.isFinishing()) {
                            consentForm.n();
                        }
                    }

                    @Override
                    public void d() {
                        System.out.println("Consent form displayed");

                    }

                })
                .j()
                .i()
                .g();
        // The field is assigned before m() runs, so the c callback can reach the form through
        // consentForm.
        consentForm.m();
    }


    public void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
        consentInformation.m(publisherIds, new ConsentInfoUpdateListener() {

            @Override
            public void a(ConsentStatus status) {
                System.out.println("Consent info updated " + status);
                // User's consent status successfully updated.
                ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
                boolean regionUnderUserConsent = consentInformation.h();
                // Both conditions must hold. A decided status, or h() returning false, ends the
                // callback after the log line.
                if (regionUnderUserConsent && status == ConsentStatus.UNKNOWN) {
                    showConsentForm();
                }
            }

            @Override
            public void b(String s) {
                // On failure only a log line is printed, and showConsentForm is not reached.
                System.out.println("Consent info updated failed");
                // User's consent status failed to update.
            }

        });
    }

    /**
     * Calls o() on the instance for the activity's application context, so no AdConsentManager
     * object is needed.
     */
    public static void resetConsent(Activity activity) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
        consentInformation.o();
    }


    /**
     * Chooses between a plain request and one carrying an AdMob extras bundle with npa set to "1",
     * which asks for non-personalized ads. Each check tests a different pairing of status and h().
     * For example, h() false with PERSONALIZED matches none of the four checks, so adRequest stays
     * null and the final fallback builds an npa request.
     */
    public static AdRequest buildAdRequest(Activity activity) {
        AdRequest adRequest = null;
        Bundle extras;
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
        boolean regionUnderUserConsent = consentInformation.h();

        // PERSONALIZED gives a plain request only when h() is true.
        if (regionUnderUserConsent && consentInformation.b() == ConsentStatus.PERSONALIZED) {
            System.out.println("Consent Ad PERSON : EU +");
            adRequest = new AdRequest.Builder()
                    .build();
        }
        // NON_PERSONALIZED adds npa=1 whatever h() returns.
        if (consentInformation.b() == ConsentStatus.NON_PERSONALIZED) {
            System.out.println("Consent Ad NON-PERSON : -");
            extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

        }
        // UNKNOWN splits on h(): true gives npa=1 here, and false gives a plain request in the
        // next check.
        if (regionUnderUserConsent && consentInformation.b() == ConsentStatus.UNKNOWN) {
            System.out.println("Consent Ad NON-PERSON : EU UNKNOWN");
            extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        if (!regionUnderUserConsent && consentInformation.b() == ConsentStatus.UNKNOWN) {

            System.out.println("Consent Ad PERSON : NON EU UNKNOWN");
            adRequest = new AdRequest.Builder().build();
        }
        // Covers every pairing the checks above leave unmatched and defaults to non-personalized,
        // so null is never returned.
        if (adRequest == null) {
            extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        return adRequest;
    }

    /**
     * The activity is kept for building the form, for reading its application context and for the
     * isFinishing check in the c callback.
     */
    public AdConsentManager(Activity activity) {
        this.activity = activity;

    }

}
