// Stand-in for the Consent SDK's ConsentInfoUpdateListener (obfuscated names): a = updated, b = failed.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    /** The consent info was updated; status is the current consent status. */
    void a(ConsentStatus status);

    /** The consent info update failed. */
    void b(String error);
}
