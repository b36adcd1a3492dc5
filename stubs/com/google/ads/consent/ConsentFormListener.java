// Stand-in for the Consent SDK's ConsentFormListener (obfuscated names): a = closed, b = error, c = loaded, d = opened.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    /** The form was closed with the chosen status. */
    public void a(ConsentStatus status, Boolean userPrefersAdFree) {
    }

    /** The form failed. */
    public void b(String error) {
    }

    /** The form has loaded. */
    public void c() {
    }

    /** The form is showing. */
    public void d() {
    }
}
