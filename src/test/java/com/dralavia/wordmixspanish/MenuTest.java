/*
 * Tests MenuActivity under Robolectric, reading back the "SETTINGS" and "Scores" preferences after
 * each action. startMenu marks the theme as already chosen, which keeps the first-start picker
 * from showing. Only the first test builds the menu without that flag, to see the picker. Themes
 * are told apart by the drawable resource each background was created from.
 */
package com.dralavia.wordmixspanish;

import static com.dralavia.wordmixspanish.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main menu: its theme, the first-start theme picker, Play and its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Returns the resource id the view's background was created from, which identifies the active
     * theme.
     */
    private static int backgroundOf(MenuActivity menu, int id) {
        return shadowOf(menu.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static MenuActivity startMenu(boolean colourTheme) {
        // Setting themeselected keeps the picker away. newthemeselected selects the colour theme
        // when true and the wood theme when false.
        prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixspanish.themeselected", true)
                .putBoolean("com.dralavia.wordmixspanish.newthemeselected", colourTheme).commit();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
        return menu;
    }

    @Test
    public void theFirstStartShowsTheThemePickerAndItsOkStoresTheChoice() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
        Dialog picker = dialog(menu, "firstTheme");

        // Choosing wood applies to the menu at once, before OK. OK then stores the theme as
        // chosen, with colour off, and dismisses the picker.
        picker.findViewById(R.id.wood_button).performClick();
        assertEquals(R.drawable.old_buttons_bg, backgroundOf(menu, R.id.playbutton));
        picker.findViewById(R.id.btn_result_ok).performClick();
        idle();

        assertTrue(prefs("SETTINGS").getBoolean("com.dralavia.wordmixspanish.themeselected", false));
        assertFalse(prefs("SETTINGS").getBoolean("com.dralavia.wordmixspanish.newthemeselected", true));
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("firstTheme"));
    }

    @Test
    public void theMenuStartsInTheStoredThemeWithoutThePicker() {
        MenuActivity menu = startMenu(true);
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("firstTheme"));
        assertEquals(R.drawable.new_blue_buttons_bg, backgroundOf(menu, R.id.playbutton));
        assertEquals(R.drawable.title_color, backgroundOf(menu, R.id.gameTitle));
    }

    @Test
    public void playContinuesASavedRoundUnlessTheSettingsChanged() {
        // A saved round in "Scores" makes Play pass the continue flag to GamePlay as true.
        prefs("Scores").edit().putBoolean("com.dralavia.wordmixspanish.is.continue_new", true).commit();
        MenuActivity menu = startMenu(false);

        click(menu, R.id.playbutton);
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(GamePlay.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("com.dralavia.wordmixspanish.is.continue_new", false));

        // A pending settings change makes Play start a fresh round instead, so the extra reads
        // false.
        prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixspanish.issettingschanged", true).commit();
        click(menu, R.id.playbutton);
        assertFalse(shadowOf(menu).getNextStartedActivity()
                .getBooleanExtra("com.dralavia.wordmixspanish.is.continue_new", true));
        // once a round was started, the change counts as taken
        assertFalse(prefs("SETTINGS").getBoolean("com.dralavia.wordmixspanish.issettingschanged", true));
    }

    @Test
    public void theMenuSettingsStoreTimerAndThemeAndTheMenuTakesTheTheme() {
        MenuActivity menu = startMenu(false);
        click(menu, R.id.gameSetttings);
        Dialog settings = dialog(menu, "SettingsDialog");

        // Timer choices are exclusive: selecting extended clears standard.
        settings.findViewById(R.id.timerExtended).performClick();
        assertTrue(settings.findViewById(R.id.timerExtended).isSelected());
        assertFalse(settings.findViewById(R.id.timerStandard).isSelected());
        // The colour circle previews the theme on the menu right away, before OK is pressed.
        settings.findViewById(R.id.color_circle).performClick();
        assertEquals(R.drawable.new_blue_buttons_bg, backgroundOf(menu, R.id.playbutton));
        settings.findViewById(R.id.btnok).performClick();
        idle();

        // OK stores three things: the extended timer as the "five" time category, the colour
        // theme, and the settings-changed flag that makes the next Play start fresh.
        assertEquals("com.dralavia.wordmixspanish.time.five",
                prefs("Scores").getString("com.dralavia.wordmixspanish.time.category", null));
        assertTrue(prefs("SETTINGS").getBoolean("com.dralavia.wordmixspanish.newthemeselected", false));
        assertTrue(prefs("SETTINGS").getBoolean("com.dralavia.wordmixspanish.issettingschanged", false));
    }

    @Test
    public void cancellingTheSettingsStoresNothing() {
        MenuActivity menu = startMenu(false);
        click(menu, R.id.gameSetttings);
        Dialog settings = dialog(menu, "SettingsDialog");
        // Cancel discards the timer pick. No time category is stored, and the menu stays usable
        // with Play visible.
        settings.findViewById(R.id.timerOff).performClick();
        settings.findViewById(R.id.btncancel).performClick();
        idle();

        assertNull(prefs("Scores").getString("com.dralavia.wordmixspanish.time.category", null));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.playbutton).getVisibility());
    }
}
