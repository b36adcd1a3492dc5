// Stand-in for the Consent SDK's ConsentForm (obfuscated names): a plain AlertDialog offering the
// consent choices; the choice is stored in ConsentInformation.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean offerPersonalized;
    private final boolean offerNonPersonalized;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
        offerPersonalized = builder.offerPersonalized;
        offerNonPersonalized = builder.offerNonPersonalized;
    }

    /** Loads the form; the listener is told it has loaded. */
    public void m() {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.c();
            }
        });
    }

    /** Shows the form as a dialog on the builder's context (an Activity). */
    public void n() {
        // A plain AlertDialog with up to two buttons is shown where the Consent SDK shows a
        // web-page form.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Ad consent")
                .setMessage("Privacy policy: " + privacyUrl);
        if (offerPersonalized) {
            dialog.setPositiveButton("Personalized ads", (d, which) -> choose(ConsentStatus.PERSONALIZED));
        }
        if (offerNonPersonalized) {
            dialog.setNegativeButton("Non-personalized ads", (d, which) -> choose(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        mainHandler.post(() -> {
            if (listener != null) {
                listener.d();
            }
        });
    }

    private void choose(ConsentStatus status) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        mainHandler.post(() -> {
            if (listener != null) {
                // userPrefersAdFree is always false here, as this dialog offers no ad-free choice.
                listener.a(status, false);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean offerPersonalized;
        private boolean offerNonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        /** Sets the listener. */
        public Builder h(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers personalized ads. */
        public Builder j() {
            offerPersonalized = true;
            return this;
        }

        /** Offers non-personalized ads. */
        public Builder i() {
            offerNonPersonalized = true;
            return this;
        }

        /** Builds the form. */
        public ConsentForm g() {
            return new ConsentForm(this);
        }
    }
}
