/*
 * Modal exit-confirmation dialog fragment. onCreateDialog() inflates dialog_exit, binds the views
 * to fields, scales the text sizes for the screen and wires three buttons. The close cross and OK
 * only dismiss the dialog, while the exit button first calls the host's ExitHandler.exitApp().
 * Last, it reads the saved theme flag from the "SETTINGS" preferences and calls applyTheme(). That
 * call must come after the view fields are set, because applyTheme() writes to those fields.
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

import com.dralavia.wordmixspanish.R;

public class ExitDialog extends androidx.fragment.app.DialogFragment {
    TextView titleView, messageView, exitButton, okButton;
    ImageView backgroundView, timerView, closeButton;
    private final int requestCode = 0;
    SharedPreferences preferences;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The private "SETTINGS" file is where the theme flag read at the end of this method is
        // stored.
        preferences = getActivity().getSharedPreferences(
                "SETTINGS", Context.MODE_PRIVATE);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        // Inflating with a null parent leaves layout sizing to the dialog window that later hosts
        // this view.
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_exit, null);

        // Each lookup returns null if dialog_exit lacks the id, and later calls on that field
        // would then throw NullPointerException.
        backgroundView = dialogView.findViewById(R.id.dialog_bg);
        titleView = dialogView.findViewById(R.id.settings_dialog_title);
        closeButton = dialogView.findViewById(R.id.closeCross);
        messageView = dialogView.findViewById(R.id.dialog_global_text);
        timerView = dialogView.findViewById(R.id.timerStandard);
        exitButton = dialogView.findViewById(R.id.exitDialogOkBtn);
        okButton = dialogView.findViewById(R.id.btn_result_ok);

        WindowManager window = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);

        // Base sizes of 25, 18 and 22 go through ScreenSize.scaleForScreen, and the result is
        // applied in dip units.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(window, 25));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(window, 18));
        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(window, 22));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(window, 22));


        // Lets a message longer than its TextView scroll inside the view instead of being cut off.
        messageView.setMovementMethod(new ScrollingMovementMethod());

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // OK changes no state and calls dismiss() only, the same as the close cross.
                dismiss();

            }
        });

        // getContext() must implement ExitHandler, or the cast throws ClassCastException on click.
        // exitApp() runs before dismiss().
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ((ExitHandler) getContext()).exitApp();

                dismiss();

            }
        });

        // The inflated layout replaces the alert dialog's own content.
        builder.setView(dialogView);
        Dialog myDialog = builder.create();
        // A transparent window background keeps the default dialog frame from showing around the
        // layout's own drawable backgrounds.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int currentTheme;
        // When the key is absent the default false selects -1, the wood styling.
        if (preferences.getBoolean("com.dralavia.wordmixspanish.newthemeselected", false)) {
            currentTheme = -2;
        } else {
            currentTheme = -1;
        }
        // Runs before the dialog is returned and shown, so the first frame already has the themed
        // drawables and colors.
        applyTheme(currentTheme);
        return myDialog;
    }


    /**
     * -2 selects the color theme; any other value, for example -1 or 0, falls to the wood branch.
     * Each branch sets the backgrounds of all five styled views and two text colors.
     */
    public void applyTheme(int selectedTheme) {
        if (selectedTheme == -2) {

            /////////background Of fragment
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_bottom);

            /////////////background OF Title
            titleView.setBackgroundResource(R.drawable.dialogue_top);

            //////////////background of message view
            messageView.setBackgroundResource(R.drawable.dialg_hole_color);

            ////////////background of buttons
            exitButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            // Both buttons share one background drawable in this theme.
            okButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);

            //////cross button
            closeButton.setBackgroundResource(R.drawable.x_color);
            /////////////color of the text
            messageView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_text_color_colortheme));
            // ContextCompat resolves the color resource against the fragment's context, so the
            // fragment must be attached when this runs.
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_colortheme));
        } else {

            /////////background Of fragment
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_wood);

            /////////////background OF Title
            titleView.setBackgroundResource(R.drawable.dialogue_top_wood);

            //////////////background of message view
            messageView.setBackgroundResource(R.drawable.dialg_hole_wood);

            ////////////background of buttons
            exitButton.setBackgroundResource(R.drawable.old_buttons_bg);
            // Both buttons share one background drawable in the wood theme as well.
            okButton.setBackgroundResource(R.drawable.old_buttons_bg);
            //////cross button
            closeButton.setBackgroundResource(R.drawable.close_wood);

            /////////////color of the text
            messageView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_text_color_wood));
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_wood));
        }

    }

}
