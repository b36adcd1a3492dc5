/*
 * Builds a themed dialog that can't be cancelled and sizes its texts for the screen. It fills the
 * message from the "GameResult" argument when one is given and wires two buttons: the cross only
 * closes, and the ok button runs onOk and then closes. Subclasses change only the layout and onOk,
 * so their layouts must carry the same five view ids. The theme comes from the stored SETTINGS
 * flag.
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.wordgame.ScreenSize;

import com.dralavia.wordmixspanish.R;

/**
 * Shows the result of a round, passed as the argument "GameResult". The offer dialogs extend it
 * with their own layout, whose message is written there, and an action for the button.
 */
public class GameResultDialog extends DialogFragment {
    /**
     * These views are set in onCreateDialog; applyTheme uses them, so it only works after the
     * dialog is built.
     */
    TextView titleView, messageView, okButton;
    ImageView backgroundView, closeButton;
    SharedPreferences preferences;

    protected int getLayoutId() {
        return R.layout.dialog_result;
    }

    /**
     * What the button does before the dialog closes; for a result, nothing.
     */
    protected void onOk() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        preferences = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so back or an outside touch does not close it; only the cross and the ok
        // button do.
        builder.setCancelable(false);
        View dialogView = requireActivity().getLayoutInflater().inflate(getLayoutId(), null);

        backgroundView = dialogView.findViewById(R.id.dialog_bg);
        titleView = dialogView.findViewById(R.id.settings_dialog_title);
        closeButton = dialogView.findViewById(R.id.closeCross);
        messageView = dialogView.findViewById(R.id.dialog_global_text);
        okButton = dialogView.findViewById(R.id.btn_result_ok);

        WindowManager window = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Base sizes of 25, 18 and 25 dip go through ScreenSize.scaleForScreen for this window.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(window, 25));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(window, 18));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(window, 25));

        // Without arguments the message keeps the layout's own text, which is how the offer
        // dialogs show their message.
        if (getArguments() != null) {
            messageView.setText(getArguments().getString("GameResult"));
        }
        // Lets a long result scroll inside the message view.
        messageView.setMovementMethod(new ScrollingMovementMethod());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onOk runs while the fragment is still attached, so subclasses can use
                // requireContext and startActivity in it.
                onOk();
                dismiss();
            }
        });

        builder.setView(dialogView);
        Dialog myDialog = builder.create();
        // A transparent window background lets the dialog_bg drawable define the visible shape.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A stored true for newthemeselected maps to -2, the colour theme; false or a missing key
        // maps to -1, wood.
        applyTheme(preferences.getBoolean("com.dralavia.wordmixspanish.newthemeselected", false) ? -2 : -1);
        return myDialog;
    }

    /**
     * -2 selects the colour resources, and any other value selects the wood ones.
     */
    public void applyTheme(int selectedTheme) {
        boolean colour = selectedTheme == -2;
        backgroundView.setBackgroundResource(colour ? R.drawable.dialogue_bg_bottom : R.drawable.dialogue_bg_wood);
        titleView.setBackgroundResource(colour ? R.drawable.dialogue_top : R.drawable.dialogue_top_wood);
        messageView.setBackgroundResource(colour ? R.drawable.dialg_hole_color : R.drawable.dialg_hole_wood);
        okButton.setBackgroundResource(colour ? R.drawable.new_blue_buttons_bg : R.drawable.old_buttons_bg);
        closeButton.setBackgroundResource(colour ? R.drawable.x_color : R.drawable.close_wood);
        messageView.setTextColor(ContextCompat.getColor(getContext(),
                colour ? R.color.dialog_text_color_colortheme : R.color.dialog_text_color_wood));
        titleView.setTextColor(ContextCompat.getColor(getContext(),
                colour ? R.color.dialog_top_text_color_colortheme : R.color.dialog_top_text_color_wood));
    }
}
