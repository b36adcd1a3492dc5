// Stand-in for the Consent SDK's ConsentInformation (obfuscated names): keeps the consent status in
// SharedPreferences and decides from the default locale's country whether consent is needed.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.Set;

public class ConsentInformation {
    private static final String PREFS_NAME = "consent_stand_in";
    private static final String KEY_STATUS = "consent_status";

    /** EU and EEA countries, plus GB and CH, by ISO 3166 code. */
    private static final Set<String> CONSENT_COUNTRIES = Set.of(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO",
            "GB", "CH");

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** Requests a consent info update; the listener gets the current status. */
    public void m(String[] publisherIds, ConsentInfoUpdateListener listener) {
        ConsentStatus status = b();
        new Handler(Looper.getMainLooper()).post(() -> listener.a(status));
    }

    /** Whether the request comes from the EEA (or GB, CH), where consent is needed. */
    public boolean h() {
        return CONSENT_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT));
    }

    /** The stored consent status, UNKNOWN until one is stored. */
    public ConsentStatus b() {
        String stored = prefs.getString(KEY_STATUS, null);
        if (stored == null) {
            return ConsentStatus.UNKNOWN;
        }
        try {
            return ConsentStatus.valueOf(stored);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    /** Resets: forgets the stored status. */
    public void o() {
        prefs.edit().remove(KEY_STATUS).apply();
    }

    void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString(KEY_STATUS, status.name()).apply();
    }
}
