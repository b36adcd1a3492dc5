/*
 * Shows a settings dialog where the player picks one of three game time limits and one of two
 * visual themes, and saves both to SharedPreferences when OK is pressed. onCreateDialog inflates
 * the layout, finds the views, reads the stored theme flag and time category, applies them, and
 * wires the click listeners. onResume then sizes every view relative to the screen. A theme tap is
 * pushed at once to the hosting activity, GamePlay or MenuActivity, through applyTheme, while the
 * time choice stays inside the dialog until OK. The methods share woodSelected, timeCategory and
 * the drawable ids that applyThemeColors fills, so applyThemeColors has to run before any timer
 * button is redrawn.
 */
package settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.wordgame.ScreenSize;
import com.dralavia.wordmixspanish.GameConstants;
import com.dralavia.wordmixspanish.GamePlay;
import com.dralavia.wordmixspanish.MenuActivity;
import com.dralavia.wordmixspanish.R;

/**
 * Built only through onCreateDialog, which must run before any other method here because every
 * view field and the activity field are assigned there.
 */
public class SettingsDialogFragment extends DialogFragment {
    /**
     * Name of the preferences file that holds the time category and dictionary type. It is read in
     * onCreateDialog, so changing it after the dialog is created has no effect.
     */
    public String scoresPrefsName = "Scores";

    private final boolean isDismissed = false;
    private final boolean isInitialized = false;
    private final int initialValue = 0;
    private LinearLayout dialogLayout;
    private TextView titleBar;
    private LinearLayout timerButtonsLayout;
    private TextView titleText;
    private Button standardTimerButton;
    private Button extendedTimerButton;
    private Button offTimerButton;
    private TextView gameTimerText;
    private TextView themesText;
    private Button cancelButton;
    private Button okButton;
    private TextView woodThemeText;
    private TextView colorThemeText;
    private ImageView woodCircle;
    private ImageView colorCircle;
    private LinearLayout dialogBackground;
    private SharedPreferences settingsPrefs;
    /**
     * Host activity, assigned in onCreateDialog. It is later cast to GamePlay, or else to
     * MenuActivity, and is used as the Context for ContextCompat.getColor.
     */
    public AppCompatActivity activity;
    SharedPreferences scoresPrefs;
    private SharedPreferences.Editor scoresEditor;
    View dialogView;
    private int basicDictOffDrawable;
    private int standardDictOffDrawable;
    private int extendedDictOffDrawable;
    private int basicDictOnDrawable;
    private int standardDictOnDrawable;
    private int extendedDictOnDrawable;
    /**
     * Drawable resource ids for the theme circles and the timer button backgrounds. They stay zero
     * until applyThemeColors picks the set that matches the current theme.
     */
    private int themeOnDrawable;
    private int standardTimerUnselectedBg;
    private int extendedTimerUnselectedBg;
    private int offTimerUnselectedBg;
    private int standardTimerSelectedBg;
    private int extendedTimerSelectedBg;
    private int offTimerSelectedBg;
    private int themeHoleDrawable;
    /**
     * Text color for the two unselected timer buttons, resolved per theme in applyThemeColors.
     */
    private int disabledTextColor;
    private String dictionaryType;
    /**
     * Holds one of the three time-category strings that updateTimerSelection matches. It is loaded
     * from the scores file, changed by selectTimerOption, and written back on OK.
     */
    private String timeCategory;
    /**
     * True while the wood theme is shown. The two select methods use it to ignore taps on the
     * theme that is already active, and OK stores its inverse as the theme flag.
     */
    private boolean woodSelected;

    /**
     * Sizes the dialog and its rows from ScreenSize values. It casts each view's current layout
     * params, so it needs the views found in onCreateDialog and the parent layouts that provide
     * those param types.
     */
    private void applyDialogLayoutParams() {

        LinearLayout timersLayout = dialogView.findViewById(R.id.settings_timers_layout);

        ImageView colorCircle = dialogView.findViewById(R.id.color_circle);
        ImageView woodCircle = dialogView.findViewById(R.id.wood_circle);

        TextView colorThemeText = dialogView.findViewById(R.id.color_theme_txt);
        TextView woodThemeText = dialogView.findViewById(R.id.woood_theme_txt);

        LinearLayout buttonsLayout = dialogView.findViewById(R.id.settings_buttons_layout);

        FrameLayout.LayoutParams dialogLayoutParams = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();

        LinearLayout.LayoutParams dialogBackgroundlayoutParams = (LinearLayout.LayoutParams) dialogBackground.getLayoutParams();

        LinearLayout.LayoutParams titleBarLayoutParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();

        LinearLayout.LayoutParams timerTextLayoutParams = (LinearLayout.LayoutParams) gameTimerText.getLayoutParams();

        LinearLayout.LayoutParams timersLayoutParams = (LinearLayout.LayoutParams) timersLayout.getLayoutParams();

        LinearLayout.LayoutParams standardTimerButtonLayoutParams = (LinearLayout.LayoutParams) standardTimerButton.getLayoutParams();
        LinearLayout.LayoutParams extendedTimerButtonLayoutParams = (LinearLayout.LayoutParams) extendedTimerButton.getLayoutParams();
        LinearLayout.LayoutParams offTimerButtonLayoutParams = (LinearLayout.LayoutParams) offTimerButton.getLayoutParams();

        LinearLayout.LayoutParams themesTextLayoutParams = (LinearLayout.LayoutParams) themesText.getLayoutParams();

        LinearLayout.LayoutParams timerButtonsLayoutParams = (LinearLayout.LayoutParams) timerButtonsLayout.getLayoutParams();

        LinearLayout.LayoutParams colorCircleLayoutParams = (LinearLayout.LayoutParams) colorCircle.getLayoutParams();
        LinearLayout.LayoutParams woodCircleLayoutParams = (LinearLayout.LayoutParams) woodCircle.getLayoutParams();

        LinearLayout.LayoutParams colorThemeTextLayoutParams = (LinearLayout.LayoutParams) colorThemeText.getLayoutParams();
        LinearLayout.LayoutParams woodThemeTextLayoutParams = (LinearLayout.LayoutParams) woodThemeText.getLayoutParams();

        LinearLayout.LayoutParams buttonsLayoutParams = (LinearLayout.LayoutParams) buttonsLayout.getLayoutParams();

        LinearLayout.LayoutParams cancelButtonLayoutParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
        LinearLayout.LayoutParams okButtonLayoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();

        float heightPercent;
        // This is a height-to-width ratio test, not a size test. A 1024 by 768 screen gives 1.33,
        // which is below 1.5, so it takes the 70 and 50 branch. A 1920 by 1080 screen gives 1.78
        // and takes the 95 and 40 branch.
        boolean isSmallScreen = (((float) ScreenSize.getScreenHeight() / (float) ScreenSize.getScreenWidth()) < 1.5f);
        if (isSmallScreen) {
            dialogLayoutParams.width = ScreenSize.percentOfWidth(70);
            heightPercent = 50;
        } else {
            dialogLayoutParams.width = ScreenSize.percentOfWidth(95);
            heightPercent = 40;
        }

        dialogLayoutParams.height = ScreenSize.percentOfHeight(heightPercent);

        String text = "" + dialogLayoutParams.height;
        Log.i("dialoghight", text);

        // The title bar gets 9% of the dialog height and the body gets the rest. The body rows
        // then share 90% of the body. With a dialog height of 800, the title is 72 and the body
        // 728, which gives a timer label of 109, timers 145, themes label 109, timer row 109 and
        // buttons 182.
        titleBarLayoutParams.height = (int) (dialogLayoutParams.height * 0.09f);
        dialogBackgroundlayoutParams.height = (dialogLayoutParams.height - titleBarLayoutParams.height);
        timerTextLayoutParams.height = (int) (dialogBackgroundlayoutParams.height * 0.15f);
        timersLayoutParams.height = (int) (dialogBackgroundlayoutParams.height * 0.20f);
        themesTextLayoutParams.height = (int) (dialogBackgroundlayoutParams.height * 0.15f);
        timerButtonsLayoutParams.height = (int) (dialogBackgroundlayoutParams.height * 0.15f);
        buttonsLayoutParams.height = (int) (dialogBackgroundlayoutParams.height * 0.25f);

        standardTimerButtonLayoutParams.height = timerButtonsLayoutParams.height;
        extendedTimerButtonLayoutParams.height = timerButtonsLayoutParams.height;
        offTimerButtonLayoutParams.height = timerButtonsLayoutParams.height;

        // Three buttons at 30% each fill the 90% width given to their row below. At a dialog width
        // of 1000, each button is 300 and the row is 900.
        standardTimerButtonLayoutParams.width = (int) (dialogLayoutParams.width * 0.30f);
        extendedTimerButtonLayoutParams.width = (int) (dialogLayoutParams.width * 0.30f);
        offTimerButtonLayoutParams.width = (int) (dialogLayoutParams.width * 0.30f);


        timerButtonsLayoutParams.width = (int) (dialogLayoutParams.width * 0.90f);

        // The theme circles are made square, with a side equal to the timer row height, so they
        // line up with the theme labels, which get the same height.
        colorCircleLayoutParams.height = colorCircleLayoutParams.width = timerButtonsLayoutParams.height;
        woodCircleLayoutParams.height = woodCircleLayoutParams.width = timerButtonsLayoutParams.height;

        colorThemeTextLayoutParams.height = timerButtonsLayoutParams.height;
        woodThemeTextLayoutParams.height = timerButtonsLayoutParams.height;

        colorThemeTextLayoutParams.width = (int) (dialogLayoutParams.width * 0.40f);
        woodThemeTextLayoutParams.width = (int) (dialogLayoutParams.width * 0.25f);

        cancelButtonLayoutParams.height = (int) (dialogLayoutParams.height * 0.15f);

        // OK and Cancel each take a third of the dialog width and keep a 2.8 to 1 shape. At a
        // width of 1000, each is 330 wide and 117 high.
        okButtonLayoutParams.width = (int) (dialogLayoutParams.width * 0.33);
        cancelButtonLayoutParams.width = (int) (dialogLayoutParams.width * 0.33);

        okButtonLayoutParams.height = (int) (okButtonLayoutParams.width / 2.8f);
        cancelButtonLayoutParams.height = (int) (okButtonLayoutParams.width / 2.8f);

        // The side margins are also fractions of the dialog width. At 1000, OK gets 70 on the left
        // and 150 on the right, and Cancel gets 70 on the right.
        int leftMargin = (int) (dialogLayoutParams.width * 0.07);
        int rightMargin = (int) (dialogLayoutParams.width * 0.15);
        okButtonLayoutParams.setMargins(leftMargin, 0, rightMargin, 0);
        cancelButtonLayoutParams.setMargins(0, 0, leftMargin, 0);

    }

    /**
     * Does nothing when the color theme is already active. Otherwise it restyles the dialog and
     * the host activity. On GamePlay the letter buttons are also refreshed, and any other host is
     * assumed to be a MenuActivity.
     */
    private void selectColorTheme() {
        if (woodSelected == true) {
            colorCircle.setBackgroundResource(themeOnDrawable);
            woodCircle.setBackgroundResource(themeHoleDrawable);
            //   switch color circle image and wood circle  image
            woodSelected = false;
            applyThemeColors(-2);
            if (activity != null) {
                if (activity instanceof GamePlay) {

                    ((GamePlay) activity).applyTheme(-2);
                    ((GamePlay) activity).refreshLetterButtons();
                } else {
                    ((MenuActivity) activity).applyTheme(-2);
                }
            }
            // applyThemeColors swaps the timer drawables and the disabled text color without
            // touching the buttons. Replaying the stored choice here redraws the three buttons in
            // the new theme while keeping the selection.
            updateTimerSelection();


        }
    }

    /**
     * Leaves exactly one of the three buttons selected and gives it white text, while the other
     * two get disabledTextColor. The choice is kept in timeCategory too, so a theme change that
     * redraws the buttons keeps it.
     */
    private void selectTimerOption(GameConstants.GameTimeLimit timeLimit) {
        // Each case sets the selected flag, background and text color on all three buttons. A case
        // never depends on the buttons' earlier state. Only the chosen button's label is reset.
        // ContextCompat.getColor needs activity to be set already.
        switch (timeLimit) {
            case THREE_MINUTES:
                timeCategory = "com.dralavia.wordmixspanish.time.three";
                standardTimerButton.setSelected(true);
                extendedTimerButton.setSelected(false);
                offTimerButton.setSelected(false);
                standardTimerButton.setTextColor(ContextCompat.getColor(activity, R.color.colore_white));
                standardTimerButton.setBackgroundResource(standardTimerSelectedBg);
                extendedTimerButton.setBackgroundResource(extendedTimerUnselectedBg);
                offTimerButton.setBackgroundResource(offTimerUnselectedBg);
                offTimerButton.setTextColor(disabledTextColor);
                extendedTimerButton.setTextColor(disabledTextColor);
                standardTimerButton.setText(getString(R.string.timer_3_min));
                break;
            case FIVE_MINUTES:
                timeCategory = "com.dralavia.wordmixspanish.time.five";
                standardTimerButton.setSelected(false);
                extendedTimerButton.setSelected(true);
                offTimerButton.setSelected(false);
                extendedTimerButton.setTextColor(ContextCompat.getColor(activity, R.color.colore_white));
                standardTimerButton.setBackgroundResource(standardTimerUnselectedBg);
                extendedTimerButton.setBackgroundResource(extendedTimerSelectedBg);
                offTimerButton.setBackgroundResource(offTimerUnselectedBg);
                extendedTimerButton.setText(getString(R.string.timer_5_min));
                offTimerButton.setTextColor(disabledTextColor);
                standardTimerButton.setTextColor(disabledTextColor);
                break;
            case UNLIMITED_TIME:
                timeCategory = "com.dralavia.wordmixspanish.time.unlimited";
                standardTimerButton.setSelected(false);
                extendedTimerButton.setSelected(false);
                offTimerButton.setSelected(true);
                offTimerButton.setTextColor(ContextCompat.getColor(activity, R.color.colore_white));
                standardTimerButton.setBackgroundResource(standardTimerUnselectedBg);
                extendedTimerButton.setBackgroundResource(extendedTimerUnselectedBg);
                offTimerButton.setBackgroundResource(offTimerSelectedBg);
                offTimerButton.setText(getString(R.string.timer_off_txt));
                extendedTimerButton.setTextColor(disabledTextColor);
                standardTimerButton.setTextColor(disabledTextColor);
                break;
        }
    }

    /**
     * Mirrors selectColorTheme for the wood theme and returns at once if wood is already selected.
     * Theme changes are not saved here, only previewed. The stored flag changes only when OK is
     * pressed.
     */
    private void selectWoodTheme() {

        if (woodSelected == false) {
            woodSelected = true;

            applyThemeColors(-1);

            if (activity != null) {
                if (activity instanceof GamePlay) {

                    ((GamePlay) activity).applyTheme(-1);
                    ((GamePlay) activity).refreshLetterButtons();
                } else {
                    ((MenuActivity) activity).applyTheme(-1);
                }
            }
            // This must come after applyThemeColors(-1), so the timer buttons pick up the wood
            // backgrounds and the wood disabled color just loaded.
            updateTimerSelection();

            woodCircle.setBackgroundResource(themeOnDrawable);
            colorCircle.setBackgroundResource(themeHoleDrawable);

        }
    }

    /**
     * Sizing is recomputed on every resume, so the dialog is measured again from the current
     * ScreenSize values whenever it returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        applyDialogLayoutParams();

    }


    /**
     * Builds the dialog in a fixed order. It finds the views, applies the stored theme (which
     * fills the drawable ids), then replays the stored timer choice (which uses them), and then
     * attaches the listeners and text sizes.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(false);
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // The layout is inflated with no parent because the AlertDialog supplies the container
        // through setView below.
        dialogView = inflater.inflate(R.layout.dialog_options, null);

        activity = (AppCompatActivity) getActivity();
        dialogLayout = dialogView.findViewById(R.id.settings_dialog_layout);
        titleBar = dialogView.findViewById(R.id.settings_dialog_title);
        timerButtonsLayout = dialogView.findViewById(R.id.radiobuttonslayout);
        titleText = dialogView.findViewById(R.id.settings_dialog_title);
        standardTimerButton = dialogView.findViewById(R.id.timerStandard);
        extendedTimerButton = dialogView.findViewById(R.id.timerExtended);
        offTimerButton = dialogView.findViewById(R.id.timerOff);
        gameTimerText = dialogView.findViewById(R.id.game_timer_txt);
        themesText = dialogView.findViewById(R.id.themes_txt);
        cancelButton = dialogView.findViewById(R.id.btncancel);
        okButton = dialogView.findViewById(R.id.btnok);
        woodThemeText = dialogView.findViewById(R.id.woood_theme_txt);
        colorThemeText = dialogView.findViewById(R.id.color_theme_txt);
        woodCircle = dialogView.findViewById(R.id.wood_circle);
        colorCircle = dialogView.findViewById(R.id.color_circle);
        dialogBackground = dialogView.findViewById(R.id.dialog_bg);

        // All three buttons start unselected. updateTimerSelection then marks exactly one, or none
        // if the stored category matches no case.
        standardTimerButton.setSelected(false);
        extendedTimerButton.setSelected(false);
        offTimerButton.setSelected(false);

        scoresPrefs = activity.getSharedPreferences(scoresPrefsName, Context.MODE_PRIVATE);
        settingsPrefs = activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        // A missing or false flag means the wood theme, and true means the color theme. This is
        // the inverse of what OK writes from woodSelected.
        if (settingsPrefs.getBoolean("com.dralavia.wordmixspanish.newthemeselected", false) == false) {
            woodSelected = true;
            applyThemeColors(-1);
        } else {
            woodSelected = false;
            applyThemeColors(-2);

        }

        // The same two preference files are opened again to get editors. scoresEditor is kept in a
        // field, while settingsEditor is captured by the OK listener.
        SharedPreferences prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences scoreprefs = getActivity().getSharedPreferences(scoresPrefsName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor settingsEditor = prefs.edit();
        scoresEditor = scoreprefs.edit();
        // These defaults apply on first run, when nothing is stored yet. In that case the main
        // dictionary and the three-minute category are used.
        dictionaryType = scoreprefs.getString("com.dralavia.wordmixspanish.dictionary.type", "com.dralavia.wordmixspanish.dictionary.main");
        timeCategory = scoreprefs.getString("com.dralavia.wordmixspanish.time.category", "com.dralavia.wordmixspanish.time.three");

        updateTimerSelection();

        colorCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColorTheme();

            }
        });
        woodCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectWoodTheme();
            }
        });

        // Cancel only dismisses. Nothing is written to either file, though a theme already pushed
        // to the host activity by a tap stays applied there.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingsDialogFragment.this.dismiss();
            }
        });
        standardTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTimerOption(GameConstants.GameTimeLimit.THREE_MINUTES);

            }
        });
        extendedTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTimerOption(GameConstants.GameTimeLimit.FIVE_MINUTES);

            }
        });
        offTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectTimerOption(GameConstants.GameTimeLimit.UNLIMITED_TIME);

            }
        });


        // The category is derived again from whichever button is selected. If none is selected,
        // timeCategory keeps its loaded value, so a valid string is always written.
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (standardTimerButton.isSelected()) {
                    timeCategory = "com.dralavia.wordmixspanish.time.three";
                    Log.i("wmxTimer", "3 selected");

                }
                if (extendedTimerButton.isSelected()) {
                    timeCategory = "com.dralavia.wordmixspanish.time.five";
                    Log.i("wmxTimer", "5 selected");

                }

                if (offTimerButton.isSelected()) {
                    timeCategory = "com.dralavia.wordmixspanish.time.unlimited";
                    Log.i("wmxTimer", "off selected");

                }

                // Marks the settings as changed, stores the time and unchanged dictionary values,
                // and saves the theme as a boolean where true means the color theme.
                settingsEditor.putBoolean("com.dralavia.wordmixspanish.issettingschanged", true);
                scoresEditor.putString("com.dralavia.wordmixspanish.time.category", timeCategory);
                scoresEditor.putString("com.dralavia.wordmixspanish.dictionary.type", dictionaryType);
                if (woodSelected == true)
                    settingsEditor.putBoolean("com.dralavia.wordmixspanish.newthemeselected", false);
                else
                    settingsEditor.putBoolean("com.dralavia.wordmixspanish.newthemeselected", true);

                // commit writes synchronously, so both files are up to date before
                // applyGameSettings is called on a GamePlay host.
                settingsEditor.commit();
                scoresEditor.commit();
                if (activity instanceof GamePlay) {
                    ((GamePlay) activity).applyGameSettings();
                }

                SettingsDialogFragment.this.dismiss();
            }
        });


        colorThemeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectColorTheme();
            }
        });

        woodThemeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectWoodTheme();
            }
        });

        // Text sizes are given in dip, scaled per screen by ScreenSize.scaleForScreen from base
        // sizes of 25 for the title, 18 for the section labels and 15 for the rest.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        themesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 18));
        gameTimerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 18));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 25));
        woodThemeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 15));
        colorThemeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 15));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 15));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 15));

        dialogBuilder.setView(dialogView);
        Dialog dialog = dialogBuilder.create();
        // A transparent window background leaves only the layout's own title and body drawables
        // visible, with no default dialog frame around them.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;

    }

    // -2 applies the color theme, any other value the wood theme
    public void applyThemeColors(int theme) {
        // Each branch sets the label colors, title and body backgrounds, OK and Cancel
        // backgrounds, the theme circles and woodSelected. It also stores the drawable ids and
        // disabled color for later use. It does not redraw the timer buttons, so callers follow it
        // with updateTimerSelection.
        if (theme == -2) {
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            gameTimerText.setTextColor(Color.parseColor("#1F4A64"));
            themesText.setTextColor(Color.parseColor("#1F4A64"));
            colorThemeText.setTextColor(Color.parseColor("#1F4A64"));
            woodThemeText.setTextColor(Color.parseColor("#1F4A64"));

            titleText.setBackgroundResource(R.drawable.dialogue_top);
            dialogBackground.setBackgroundResource(R.drawable.dialogue_bg_bottom);
            basicDictOffDrawable = R.drawable.basic_dict_off_color;
            standardDictOffDrawable = R.drawable.standard_dict_off_color;
            extendedDictOffDrawable = R.drawable.extended_dict_off_color;
            basicDictOnDrawable = R.drawable.basic_dict_on_color;
            standardDictOnDrawable = R.drawable.standard_dict_on_color;
            extendedDictOnDrawable = R.drawable.extended_dict_on_color;
            standardTimerUnselectedBg = R.drawable.stng_btn_notselected_color;
            extendedTimerUnselectedBg = R.drawable.stng_btn_notselected_color;
            offTimerUnselectedBg = R.drawable.stng_btn_notselected_color;
            standardTimerSelectedBg = R.drawable.stng_active_color;
            extendedTimerSelectedBg = R.drawable.stng_active_color;
            offTimerSelectedBg = R.drawable.stng_active_color;
            themeHoleDrawable = R.drawable.theme_hole_color;
            okButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            cancelButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            disabledTextColor = ContextCompat.getColor(activity, R.color.colore_new_theme_disablesettingstxt);
            woodSelected = false;
            themeOnDrawable = R.drawable.theme_on_color;
            colorCircle.setBackgroundResource(themeOnDrawable);
            woodCircle.setBackgroundResource(themeHoleDrawable);
        } else {
            titleText.setTextColor(Color.parseColor("#522F0C"));
            gameTimerText.setTextColor(Color.parseColor("#522F0C"));
            themesText.setTextColor(Color.parseColor("#522F0C"));
            colorThemeText.setTextColor(Color.parseColor("#522F0C"));
            woodThemeText.setTextColor(Color.parseColor("#522F0C"));

            titleText.setBackgroundResource(R.drawable.dialogue_top_wood);
            dialogBackground.setBackgroundResource(R.drawable.dialogue_bg_wood);
            basicDictOffDrawable = R.drawable.basic_dict_off_wood;
            standardDictOffDrawable = R.drawable.standard_dict_off_wood;
            extendedDictOffDrawable = R.drawable.extended_dict_off_wood;
            basicDictOnDrawable = R.drawable.basic_dict_on_wood;
            standardDictOnDrawable = R.drawable.standard_dict_on_wood;
            extendedDictOnDrawable = R.drawable.extended_dict_on_wood;
            standardTimerUnselectedBg = R.drawable.stng_btn_notselected_wood;
            extendedTimerUnselectedBg = R.drawable.stng_btn_notselected_wood;
            offTimerUnselectedBg = R.drawable.stng_btn_notselected_wood;
            standardTimerSelectedBg = R.drawable.stng_active_wood;
            extendedTimerSelectedBg = R.drawable.stng_active_wood;
            offTimerSelectedBg = R.drawable.stng_active_wood;
            themeHoleDrawable = R.drawable.theme_hole_wood;
            okButton.setBackgroundResource(R.drawable.old_buttons_bg);
            cancelButton.setBackgroundResource(R.drawable.old_buttons_bg);


            woodSelected = true;
            disabledTextColor = ContextCompat.getColor(activity, R.color.colore_old_theme_disablesettingstxt);
            themeOnDrawable = R.drawable.theme_on_wood;
            woodCircle.setBackgroundResource(themeOnDrawable);
            colorCircle.setBackgroundResource(themeHoleDrawable);
        }
    }

    /**
     * Turns the stored category string into a selectTimerOption call. A string that matches none
     * of the three cases leaves the buttons unchanged, and a null timeCategory makes the string
     * switch throw NullPointerException.
     */
    public void updateTimerSelection() {
        switch (timeCategory) {
            case "com.dralavia.wordmixspanish.time.three":
                selectTimerOption(GameConstants.GameTimeLimit.THREE_MINUTES);
                break;
            case "com.dralavia.wordmixspanish.time.five":
                selectTimerOption(GameConstants.GameTimeLimit.FIVE_MINUTES);
                break;
            case "com.dralavia.wordmixspanish.time.unlimited":
                selectTimerOption(GameConstants.GameTimeLimit.UNLIMITED_TIME);
                break;
        }
    }
}
