/*
 * Robolectric tests of the menu. They cover the rate button and the share chooser, and the consent
 * form and GDPR button for a region that needs consent and for one that does not. They also check
 * the ad request extras for each stored consent state and the banner before and after ads are
 * removed. Tests pick the region through Locale.setDefault, which is JVM-wide, so the first locale
 * is kept in a field and restored after each test.
 */
package com.dralavia.wordmixspanish;

import static com.dralavia.wordmixspanish.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

import app.wordgame.AdConsentManager;

/**
 * The menu's rate and share buttons, ad consent and the banner.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentAndSharingTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * The themeselected flag is written with commit, which finishes writing before returning, so
     * the menu built next already reads it.
     */
    private static MenuActivity startMenu() {
        prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixspanish.themeselected", true).commit();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
        return menu;
    }

    private static ConsentStatus consent() {
        return ConsentInformation.getInstance(context()).b();
    }

    @Test
    public void theRateButtonShowsTheRateDialogAndShareOffersTheStoreLink() {
        MenuActivity menu = startMenu();
        click(menu, R.id.RaitingButton);
        dialog(menu, "NoMoreHints");

        // Share is expected to wrap an ACTION_SEND intent in a chooser, with the store page link
        // for com.dralavia.wordmixspanish as its text.
        click(menu, R.id.share_button);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dralavia.wordmixspanish",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whereConsentIsNeededAndUnknownTheFormShowsAndTheGdprButtonResetsIt() {
        // With es-ES the consent form is expected at start. Declining it stores NON_PERSONALIZED,
        // and confirming the GDPR button's dialog resets the status to UNKNOWN.
        Locale.setDefault(new Locale("es", "ES"));
        MenuActivity menu = startMenu();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent());

        assertEquals(View.VISIBLE, menu.findViewById(R.id.gameSetttingsGDPR).getVisibility());
        click(menu, R.id.gameSetttingsGDPR);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.dialog_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ConsentStatus.UNKNOWN, consent());
    }

    @Test
    public void outsideTheConsentRegionNoFormShowsAndTheGdprButtonIsHidden() {
        // With the US locale no alert dialog of any kind may appear at start, and the GDPR button
        // is removed from the layout.
        Locale.setDefault(Locale.US);
        MenuActivity menu = startMenu();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, menu.findViewById(R.id.gameSetttingsGDPR).getVisibility());
    }

    /**
     * Sets a Spanish locale in the given region and stores the status name under consent_status
     * before building the request. It returns the AdMob network extras, which are null when none
     * were added.
     */
    private static Bundle requestExtras(Activity activity, String region, ConsentStatus status) {
        Locale.setDefault(new Locale("es", region));
        prefs("consent_stand_in").edit().putString("consent_status", status.name()).commit();
        return AdConsentManager.buildAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void eachConsentStateGivesItsAdRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Expected table: in ES, only PERSONALIZED adds no extras, while NON_PERSONALIZED and
        // UNKNOWN give npa=1. In MX, UNKNOWN adds nothing, while either stored choice gives npa=1.
        // npa=1 is the AdMob extra for a non-personalized request.
        assertNull(requestExtras(activity, "ES", ConsentStatus.PERSONALIZED));
        assertEquals("1", requestExtras(activity, "ES", ConsentStatus.NON_PERSONALIZED).getString("npa"));
        assertEquals("1", requestExtras(activity, "MX", ConsentStatus.NON_PERSONALIZED).getString("npa"));
        assertEquals("1", requestExtras(activity, "ES", ConsentStatus.UNKNOWN).getString("npa"));
        assertNull(requestExtras(activity, "MX", ConsentStatus.UNKNOWN));
        // a stored choice outside the region falls back to non-personalized ads
        assertEquals("1", requestExtras(activity, "MX", ConsentStatus.PERSONALIZED).getString("npa"));
    }

    @Test
    public void theBannerIsRequestedWithTheConsentStatesRequestAndHiddenOnceAdsAreRemoved() {
        Locale.setDefault(new Locale("es", "ES"));
        MenuActivity menu = startMenu();
        // The banner is checked through the AdView log message for a non-personalized request,
        // which the es-ES unknown status should give.
        assertTrue(ShadowLog.getLogsForTag("AdView").stream()
                .anyMatch(log -> log.msg.equals("banner ad requested (non-personalized)")));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuActivityAdView).getVisibility());

        // With the ads-removed flag stored, a freshly built menu keeps the banner view in the
        // layout but INVISIBLE, not GONE.
        prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", true).commit();
        menu = startMenu();
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.menuActivityAdView).getVisibility());
    }
}
