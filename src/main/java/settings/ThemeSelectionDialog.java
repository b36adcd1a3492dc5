/*
 * Theme picker dialog that previews a choice on the spot and saves it only on OK. Opening it reads
 * the saved flag, styles the dialog, marks the matching button and pushes the theme to the host
 * MenuActivity. The wood and color buttons update newThemeSelected, the host, the button images
 * and the dialog styling together. OK commits the flag and a marker that a theme was chosen, while
 * the close cross gives the host the stored theme back. The dialog's own styling is set once more
 * at the end of onCreateDialog(), from the stored flag.
 */
package settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.wordgame.ScreenSize;

import com.dralavia.wordmixspanish.MenuActivity;
import com.dralavia.wordmixspanish.R;

public class ThemeSelectionDialog extends androidx.fragment.app.DialogFragment {

    TextView titleView,messageView, okButton;
    ImageView backgroundView,closeButton,woodButton,colorButton;

    private final int requestCode = 0;
    SharedPreferences preferences;
    /**
     * Holds the currently previewed choice. Closing with the cross writes nothing and gives
     * MenuActivity back the saved theme.
     */
    Boolean newThemeSelected = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        preferences = getActivity().getSharedPreferences(
                "SETTINGS", Context.MODE_PRIVATE);
        androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_themeselection, null);


        backgroundView=dialogView.findViewById(R.id.dialog_bg);
        titleView=dialogView.findViewById(R.id.settings_dialog_title);
        closeButton=dialogView.findViewById(R.id.closeCross);
        messageView=dialogView.findViewById(R.id.dialog_global_text);
        colorButton=dialogView.findViewById(R.id.color_button);
        woodButton=dialogView.findViewById(R.id.wood_button);
        okButton=dialogView.findViewById(R.id.btn_result_ok);

        WindowManager window = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(window, 25));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(window, 18));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(window, 25));
        messageView.setMovementMethod(new ScrollingMovementMethod());

        // set theme
        if(preferences.getBoolean("com.dralavia.wordmixspanish.newthemeselected", true)) {
            applyTheme(-2);
            newThemeSelected = true;
            setThemeButtons(true);
            // The null check skips the activity when getContext() returns null. Otherwise the host must be
            // a MenuActivity or the cast throws.
            if(getContext() != null) ((MenuActivity)getContext()).applyTheme(-2);
        } else {

            newThemeSelected = false;
            applyTheme(-1);
            setThemeButtons(false);
            if(getContext() != null) ((MenuActivity)getContext()).applyTheme(-1);
        }


        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads the stored flag with default false, so if nothing was ever saved the host
                // is set to wood (-1) even after a color preview.
                if(getContext() != null) ((MenuActivity)getContext()).applyTheme(preferences.getBoolean("com.dralavia.wordmixspanish.newthemeselected", false) ? -2 : -1);
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // commit() writes synchronously before dismiss(), so the next reader of "SETTINGS" sees
                // the new value.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("com.dralavia.wordmixspanish.newthemeselected", newThemeSelected);
                // Sets the themeselected marker on every OK press, including one that keeps the
                // current choice.
                editor.putBoolean("com.dralavia.wordmixspanish.themeselected", true);
                // commit() returns false if the write fails; that result is not checked here.
                editor.commit();
                dismiss();
            }
        });

        woodButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Wood is only previewed here: the field, the host, the buttons and the dialog all
                // change, but nothing is stored until OK.
                newThemeSelected = false;
                if(getContext() != null) ((MenuActivity)getContext()).applyTheme(-1);
                setThemeButtons(false);
                applyTheme(-1);
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same preview as the wood button but for the color theme (-2); preferences stay
                // untouched until OK.
                newThemeSelected = true;
                if(getContext() != null) ((MenuActivity)getContext()).applyTheme(-2);
                setThemeButtons(true);
                applyTheme(-2);
            }
        });

        builder.setView(dialogView);
        Dialog myDialog = builder.create();
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int currentTheme;
        // Runs after the branch above and sets the dialog's final styling. Its default is false,
        // so with no saved key the dialog ends in wood (-1), while the branch above has already
        // marked color and sent -2 to the host.
        if(preferences.getBoolean("com.dralavia.wordmixspanish.newthemeselected", false)) {
            currentTheme = -2;
        } else {
            currentTheme = -1;
        }
        applyTheme(currentTheme);

        return myDialog;
    }

    /**
     * Exactly one button shows its selected image: true marks color and false marks wood.
     */
    public void setThemeButtons(boolean setColor) {
        if(setColor) {
            colorButton.setImageResource(R.drawable.color_theme_selected);
            woodButton.setImageResource(R.drawable.wood_theme_diselected);
        }
        else {
            colorButton.setImageResource(R.drawable.color_theme_diselected);
            woodButton.setImageResource(R.drawable.wood_theme_selected);
        }
    }

    /**
     * Styles only this dialog's views; the MenuActivity theme is set separately through its own
     * applyTheme call. -2 gives the color theme and any other value gives wood.
     */
    public void applyTheme(int selectedTheme) {
        if(selectedTheme==-2){

            /////////background Of fragment
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_bottom);

            /////////////background OF Title
            titleView.setBackgroundResource(R.drawable.dialogue_top);

            //////////////background of message view
            messageView.setBackgroundResource(R.drawable.dialg_hole_color);

            ////////////background of buttons
            okButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);

            //////cross button
            closeButton.setBackgroundResource(R.drawable.x_color);
            /////////////color of the text
            messageView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_text_color_colortheme));
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_colortheme));
        }else{

            /////////background Of fragment
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_wood);

            /////////////background OF Title
            titleView.setBackgroundResource(R.drawable.dialogue_top_wood);

            //////////////background of message view
            messageView.setBackgroundResource(R.drawable.dialg_hole_wood);

            ////////////background of buttons
            okButton.setBackgroundResource(R.drawable.old_buttons_bg);

            //////cross button
            closeButton.setBackgroundResource(R.drawable.close_wood);

            /////////////color of the text
            messageView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_text_color_wood));
            // The color lookups need the fragment attached; the button handlers that call this
            // method run only while the dialog is shown.
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_wood));
        }

    }

}
