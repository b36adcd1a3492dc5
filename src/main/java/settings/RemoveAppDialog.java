/*
 * Dialog fragment that shows a text and a checkbox and can ask the server to remove a word.
 * onCreateDialog() reads dialogText, targetWord and letters from the fragment arguments, inflates
 * dialog_description, sizes and wires the views, and themes them from the saved "SETTINGS" flag.
 * When OK is pressed with the box checked, it looks up the app's version name and creates a
 * WordsServerConnection carrying the word, the version and the letters. OK dismisses the dialog
 * whether the box is checked or not.
 */
package settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.wordgame.ScreenSize;

import com.dralavia.wordmixspanish.R;

import server.WordsServerConnection;

public class RemoveAppDialog extends androidx.fragment.app.DialogFragment {
    TextView titleView, messageView, okButton;
    ImageView backgroundView, timerView, closeButton;
    SharedPreferences preferences;
    private final int requestCode = 0;

    private String dialogText;
    private String targetWord;
    private String letters;
    private CheckBox removeCheckBox;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        preferences = getActivity().getSharedPreferences(
                "SETTINGS", Context.MODE_PRIVATE);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_description, null);

        // Without arguments the three strings stay null, and getString likewise gives null for any
        // missing key.
        if (getArguments() != null) {
            dialogText = getArguments().getString("dialogText");
            targetWord = getArguments().getString("targetWord");
            letters = getArguments().getString("letters");
        }

        backgroundView = dialogView.findViewById(R.id.dialog_bg);
        titleView = dialogView.findViewById(R.id.settings_dialog_title);
        closeButton = dialogView.findViewById(R.id.closeCross);
        messageView = dialogView.findViewById(R.id.dialog_global_text);
        timerView = dialogView.findViewById(R.id.timerStandard);
        okButton = dialogView.findViewById(R.id.btn_result_ok);
        // The checkbox is looked up under the id wood_button in this layout.
        removeCheckBox = dialogView.findViewById(R.id.wood_button);

        WindowManager window = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(window, 25));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(window, 18));
        // Here OK gets the base size 25, not the 22 used for buttons in ExitDialog.
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(window, 25));


        // A null dialogText makes TextView show no text.
        messageView.setText(dialogText);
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

                // Nothing goes to the server unless the box is checked at the moment OK is
                // pressed.
                if (removeCheckBox.isChecked()) {
                    String versionName = null;

                    // get version name
                    PackageInfo packageInfo = null;
                    try {
                        // Flags 0 requests the basic PackageInfo, which includes versionName.
                        packageInfo = getActivity().getApplicationContext()
                                .getPackageManager()
                                .getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    versionName = packageInfo.versionName;

                    // The host activity must be an AppCompatActivity or this cast throws. The new
                    // object is not stored, so the request relies only on its construction.
                    // "REMOVE" and "RemInNew" are passed along with the arguments read at
                    // creation.
                    new WordsServerConnection((androidx.appcompat.app.AppCompatActivity) getActivity(), "REMOVE", targetWord, versionName, "RemInNew", letters);
                }

                // Dismisses on both paths, so a press with the box unchecked just closes the
                // dialog.
                dismiss();
            }
        });


        builder.setView(dialogView);
        Dialog myDialog = builder.create();
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int currentTheme;
        // An absent key defaults to false, which selects the wood styling (-1).
        if (preferences.getBoolean("com.dralavia.wordmixspanish.newthemeselected", false)) {
            currentTheme = -2;
        } else {
            currentTheme = -1;
        }
        applyTheme(currentTheme);
        return myDialog;
    }

    /**
     * Same theme split as in the other dialogs: -2 gives the color theme and every other value
     * gives wood. Only one button, okButton, is styled here.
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
            okButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);

            //////cross button
            closeButton.setBackgroundResource(R.drawable.x_color);
            /////////////color of the text
            messageView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_text_color_colortheme));
            // getContext() supplies the color resources, so this needs the fragment to be
            // attached, as it is during onCreateDialog().
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_colortheme));
        } else {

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
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_wood));
        }

    }

}
