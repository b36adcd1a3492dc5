/*
 * Shows a five-day reward calendar in a dialog, highlights the day passed in the "currentDay"
 * argument, and animates that day's check mark. onCreateDialog inflates the layout and finds the
 * views, then calls setupDayViews, applyTheme, resetDay for each earlier day, and
 * playCheckAnimation, in that order. Each of these steps relies on arrays, preferences or drawable
 * ids filled in by the step before it. applyTheme picks one of two sets of colors and drawables
 * based on a stored boolean. It keeps the chosen check, top and body drawables in fields that
 * resetDay and the animation listener read later. The close image and the collect button both show
 * a long toast and dismiss the dialog.
 */
package dailyreward;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.wordgame.HintType;
import app.wordgame.ScreenSize;
import app.wordgame.SoundPlayer;

import com.dralavia.wordmixspanish.MenuActivity;
import com.dralavia.wordmixspanish.R;

import java.util.HashMap;
import java.util.Map;

public class DailyRewardDialog extends DialogFragment {

    SharedPreferences prefs;
    ImageView backgroundImage, closeButtonImage;
    TextView[] dayLabels;
    ImageView[] dayChecks;
    TextView[] dayHintCounts;
    TextView tomorrowText;
    TextView titleText;
    ImageView[] dayNewImages;
    /**
     * Zero-based index of today's reward, read from the fragment arguments. It indexes the
     * five-element view arrays and DailyRewardManager.rewardDays directly, so it must stay within
     * 0 to 4.
     */
    private int currentDay;
    private SoundPlayer soundPlayer;
    WindowManager windowManager;
    public DialogFragment thisDialog;
    Button collectButton;
    int rewardTopBg;
    /**
     * These drawable ids and the ones below are chosen by applyTheme. They are zero until it runs,
     * so resetDay and the animation listener must only run after applyTheme.
     */
    int rewardBodyBg;

    int checkmarkDrawable;
    int dailyHintDrawable;
    int targetedHintDrawable;

    private final int FIRST_DAY = 0;
    private final int DAY_COUNT = 5;

    private final int[] dayLabelIds = {
            R.id.day1Toptxt, R.id.day2Toptxt, R.id.day3Toptxt, R.id.day4Toptxt, R.id.day5Toptxt
    };

    private final int[] dayCheckIds = {
            R.id.day1_checkimg, R.id.day2_checkimg, R.id.day3_checkimg, R.id.day4_checkimg, R.id.day5_checkimg

    };

    private final int[] dayHintCountIds = {
            R.id.day1_hintcounttxt, R.id.day2_hintcounttxt, R.id.day3_hintcounttxt, R.id.day4_hintcounttxt,
            R.id.day5_hintcounttxt
    };

    private final int[] dayNewIds = {
            R.id.day1_new, R.id.day2_new, R.id.day3_new, R.id.day4_new, R.id.day5_
    };

    /**
     * Keys are day numbers 1 to 5. setupDayViews and applyTheme both walk this map with a counter
     * that starts at FIRST_DAY, so the counter, not the key, picks the view slot.
     */
    private final Map<Integer, HintType> hintTypesByDay = new HashMap<>();

    /**
     * Initializes per-day views and populates the day-to-hint-type mapping.
     * Day mapping: 1=REGULAR, 2=TARGETED, 3=REGULAR, 4=TARGETED, 5=REGULAR
     */
    private void setupDayViews(View dialogView) {
        // The map is refilled from scratch each time the dialog is created.
        if (!hintTypesByDay.isEmpty()) {
            hintTypesByDay.clear();
        }

        hintTypesByDay.put(1, HintType.REGULAR_HINT);
        hintTypesByDay.put(2, HintType.TARGETED_HINT);
        hintTypesByDay.put(3, HintType.REGULAR_HINT);
        hintTypesByDay.put(4, HintType.TARGETED_HINT);
        hintTypesByDay.put(5, HintType.REGULAR_HINT);

        tomorrowText = dialogView.findViewById(R.id.tomorrowtxt);
        tomorrowText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 16));

        int index = FIRST_DAY;
        for (Map.Entry<Integer, HintType> entry : hintTypesByDay.entrySet()) {
            Log.i("mapentry", "" + entry.getKey() + " " + entry.getValue() + "i=" + index);
            // The views are looked up and stored only here, so applyTheme, resetDay and
            // playCheckAnimation, which read these arrays, must run after this method.
            dayHintCounts[index] = dialogView.findViewById(dayHintCountIds[index]);
            dayLabels[index] = dialogView.findViewById(dayLabelIds[index]);
            dayChecks[index] = dialogView.findViewById(dayCheckIds[index]);
            dayNewImages[index] = dialogView.findViewById(dayNewIds[index]);

            // The count text shows the map key, so the entry with key 3 displays "+3".
            dayHintCounts[index].setText("+" + entry.getKey().toString());

            dayLabels[index].setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 14));
            dayHintCounts[index].setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 17));

            index++;
        }

        // On the last slot (index 4), the label shows a running day number from preferences, which
        // defaults to 5 when absent. The stored number then grows by one each time the dialog
        // opens on that day, so the first time shows "Day 5" and stores 6. The tomorrow text
        // reuses rewardDays[4], which is 5, because there is no later entry.
        if (currentDay == DAY_COUNT - 1) {
            int dayNumber = prefs.getInt("com.dralavia.wordmixspanish.daylyplayedcount", DAY_COUNT);
            dayLabels[currentDay].setText("Day " + dayNumber);
            int nextPlayCount = dayNumber + 1;
            prefs.edit().putInt("com.dralavia.wordmixspanish.daylyplayedcount", nextPlayCount).apply();

            String hintText = getString(R.string.cometommorowtoget) + " " + DailyRewardManager.rewardDays[currentDay] + " hints";
            tomorrowText.setText(hintText);
        } else {
            // On any earlier day, the text announces the next day's amount; for example,
            // currentDay 2 reads rewardDays[3] and shows 4 hints.
            String hintText = getString(R.string.cometommorowtoget) + " " + DailyRewardManager.rewardDays[currentDay + 1] + " hints";
            tomorrowText.setText(hintText);
        }
    }

    @Override
    public void onStart() { // Sets the Dialog window width to FILL_PARENT and height to WRAP_CONTENT
        super.onStart();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The dialog window exists by onStart, so the width and height set here replace the layout
        // the dialog was created with.
        requireDialog().getWindow().setLayout(width, height);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The visibility flag stays raised while the dialog is shown and is lowered only in the
        // shared click handler below.
        MenuActivity.appVisible = true;
        dayLabels = new TextView[DAY_COUNT];
        dayChecks = new ImageView[DAY_COUNT];
        dayHintCounts = new TextView[DAY_COUNT];
        dayNewImages = new ImageView[DAY_COUNT];
        thisDialog = this;
        soundPlayer = new SoundPlayer(getActivity());

        // This reads the "SETTINGS" preferences file, which is a different file from the one
        // DailyRewardManager reads.
        prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_dayly_new, null);
        backgroundImage = dialogView.findViewById(R.id.dialog_bg);
        titleText = dialogView.findViewById(R.id.settings_dialog_title);
        closeButtonImage = dialogView.findViewById(R.id.closeCross);
        collectButton = dialogView.findViewById(R.id.btn_collect);

        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 25));
        collectButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 22));

        // Arguments must be present; a missing "currentDay" key makes Bundle.getInt return 0, so
        // the first day is highlighted.
        currentDay = getArguments().getInt("currentDay");

        final View.OnClickListener showCollectToast = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(R.drawable.lampsm, getString(R.string.dayliAfterRewardText), false);
                MenuActivity.appVisible = false;
                dismiss();
            }
        };
        // Closing and collecting share one handler, so both show the same toast and dismiss.
        closeButtonImage.setOnClickListener(showCollectToast);
        collectButton.setOnClickListener(showCollectToast);
        builder.setView(dialogView);
        // This must follow the assignments of prefs and windowManager above, since setupDayViews
        // reads both.
        setupDayViews(dialogView);

        // prepare theme: -2 selects the new theme, -1 the wood theme
        final int theme = prefs.getBoolean("com.dralavia.wordmixspanish.newthemeselected", false) ? -2 : -1;

        // applyTheme has to run before resetDay, because resetDay reads checkmarkDrawable and
        // rewardTopBg, which applyTheme sets.
        applyTheme(theme);
        // Every day before the current one is marked as collected; for example, currentDay 3
        // resets slots 0, 1 and 2.
        for (int i = 0; i < currentDay; i++) {
            resetDay(i);
        }

        // prepare animation check
        playCheckAnimation(dialogView);
        Dialog dialog = builder.create();
        // A transparent window background leaves only the layout's own drawables visible around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public void playCheckAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.checkselectedday);
        // The listener is attached right after the animation starts, and the icon swap happens in
        // onAnimationEnd.
        dayChecks[currentDay].startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end, the current slot switches to the themed checkmark, its count text is
                // cleared, and the hint sound plays.
                dayChecks[currentDay].setImageResource(checkmarkDrawable);
                dayHintCounts[currentDay].setText("");
                soundPlayer.playHint();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void showToast(int drawableId, String text, boolean isShort) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The toast layout is inflated with the activity's toast_layout_root view as its parent.
        View view = inflater.inflate(R.layout.toast_layout, (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));

        TextView textView = view.findViewById(R.id.text);
        ImageView imageView = view.findViewById(R.id.toast_img);
        imageView.setImageResource(drawableId);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getActivity().getWindowManager(), 18));
        textView.setText(text);
        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        // isShort picks between the two standard toast durations.
        if (isShort) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(view);
        toast.show();
    }

    public void applyTheme(int theme) {
        // -2 selects the new theme's colors and drawables; any other value selects the wood set.
        if (theme == -2) {
            for (TextView dayLabel : dayLabels) {
                dayLabel.setTextColor(Color.parseColor("#FFFFFF"));
            }
            backgroundImage.setBackgroundResource(R.drawable.dialogue_bg_bottom);
            titleText.setBackgroundResource(R.drawable.dialogue_top);
            closeButtonImage.setBackgroundResource(R.drawable.x_color);
            titleText.setTextColor(Color.parseColor("#FAE9DA"));
            rewardTopBg = R.drawable.reward_top_color;
            checkmarkDrawable = R.drawable.collected_checkmark_color;
            dailyHintDrawable = R.drawable.daily_hint_color;
            targetedHintDrawable = R.drawable.targeth_offer_color;
            rewardBodyBg = R.drawable.reward_body_color;
            collectButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            dayNewImages[4].setBackgroundResource(R.drawable.button_wood);
        } else {
            for (TextView dayLabel : dayLabels) {
                dayLabel.setTextColor(Color.parseColor("#F0AD5E"));
            }
            backgroundImage.setBackgroundResource(R.drawable.dialogue_bg_wood);
            titleText.setBackgroundResource(R.drawable.dialogue_top_wood);
            closeButtonImage.setBackgroundResource(R.drawable.close_wood);
            titleText.setTextColor(Color.parseColor("#522F0C"));
            rewardTopBg = R.drawable.reward_top_wood;
            checkmarkDrawable = R.drawable.collected_checkmark_wood;
            dailyHintDrawable = R.drawable.daily_hint_wood;
            targetedHintDrawable = R.drawable.targeth_offer_wood;
            rewardBodyBg = R.drawable.reward_body_wood;
            collectButton.setBackgroundResource(R.drawable.old_buttons_bg);
            dayNewImages[4].setBackgroundResource(R.drawable.reward_bottom_long_wood);
        }

        // Every slot gets the body background, plus a regular or targeted hint icon based on its
        // map value. Only the current day's label gets the top background.
        int index = FIRST_DAY;
        for (Map.Entry<Integer, HintType> entry : hintTypesByDay.entrySet()) {
            dayNewImages[index].setBackgroundResource(rewardBodyBg);
            if (entry.getValue() == HintType.REGULAR_HINT) {
                dayChecks[index].setImageResource(dailyHintDrawable);
            } else {
                dayChecks[index].setImageResource(targetedHintDrawable);
            }
            index++;
        }
        dayLabels[currentDay].setBackgroundResource(rewardTopBg);
    }

    public void resetDay(int day) {
        dayChecks[day].setImageResource(checkmarkDrawable);
        dayLabels[day].setBackgroundResource(rewardTopBg);
        dayHintCounts[day].setText("");
        // In the wood theme, the label text of collected days is darkened; in the new theme it
        // keeps the white set by applyTheme.
        boolean isNewTheme = prefs.getBoolean("com.dralavia.wordmixspanish.newthemeselected", false);
        if (!isNewTheme) {
            dayLabels[day].setTextColor(Color.parseColor("#522F0C"));
        }
    }
}
