/*
 * Shows a sale dialog for the combo product: a DialogFragment that builds an AlertDialog around a
 * custom layout. onCreateDialog inflates the layout, keeps its views in fields, scales their text
 * sizes to the screen and wires three buttons. Close and result-OK only dismiss, while OK starts
 * the purchase and then dismisses. It then reads the saved theme flag and calls applyTheme, which
 * switches backgrounds and text colours between a colour look and a wood look using the fields set
 * earlier.
 */
package app.sale.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dralavia.wordmixspanish.GamePlay;
import com.dralavia.wordmixspanish.R;
import com.dralavia.wordmixspanish.billing.BillingManager;

import app.wordgame.ScreenSize;

public class ComboSaleDialog extends DialogFragment
{
    /**
     * These view fields are assigned in onCreateDialog and read by applyTheme, so applyTheme works
     * only after that lookup has run.
     */
    ImageView backgroundView;
    TextView titleView;
    ImageView closeButton;
    TextView messageText;
    TextView okButton;
    TextView resultOkButton;
    TextView oldPriceText;

    SharedPreferences prefs;
    private final int flags = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Same SETTINGS file whose new-theme flag is read further down; prefs is used only within
        // this method.
        prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // A null parent is passed because the view is handed to the dialog through builder.setView
        // below rather than attached here.
        View dialogView = inflater.inflate(R.layout.dialog_sale_combo, null);

        backgroundView = dialogView.findViewById(R.id.dialog_bg);
        titleView = dialogView.findViewById(R.id.settings_dialog_title);
        closeButton = dialogView.findViewById(R.id.closeCross);
        messageText = dialogView.findViewById(R.id.dialog_global_text);
        okButton = dialogView.findViewById(R.id.exitDialogOkBtn);
        resultOkButton = dialogView.findViewById(R.id.btn_result_ok);
        oldPriceText = dialogView.findViewById(R.id.oldPriceComboTxt);

        // Each text size is a base dip value passed with the window manager through
        // ScreenSize.scaleForScreen: 25 for the title, 18 for the message and old price, and 22
        // for both buttons.
        WindowManager w = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(w, 25));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(w, 18));
        oldPriceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(w, 18));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(w, 22));
        resultOkButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(w, 22));

        // Lets the message text scroll when it is longer than its view.
        messageText.setMovementMethod(new ScrollingMovementMethod());

        // The close cross and the result-OK button only dismiss; neither starts a purchase.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        resultOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product is sent as the COMBO_SALE enum ordinal, so reordering ProductId
                // changes the index passed; the dialog closes at once without waiting for the
                // billing result.
                GamePlay.billing.purchaseProduct(BillingManager.ProductId.COMBO_SALE.ordinal());
                dismiss();
            }
        });

        builder.setView(dialogView);
        Dialog dialog = builder.create();

        // A transparent window background lets only the themed drawables of the layout show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Defaults to false, so a missing flag gives the wood theme.
        boolean isNewTheme = prefs.getBoolean("com.dralavia.wordmixspanish.newthemeselected", false);

        // Styled before returning so the first display is already themed; true maps to
        // BUTTON_NEGATIVE, the colour branch, and false to BUTTON_POSITIVE, which falls to wood.
        applyTheme(isNewTheme? Dialog.BUTTON_NEGATIVE: Dialog.BUTTON_POSITIVE);
        return dialog;
    }

    // -2 selects the colour theme, any other value the wood theme
    public void applyTheme(int buttonFlags) {
        // Both branches set the same eight properties, so a later call fully overwrites the
        // earlier theme; getContext must return the attached context for the colour lookups.
        if (buttonFlags == Dialog.BUTTON_NEGATIVE) {
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_bottom);
            titleView.setBackgroundResource(R.drawable.dialogue_top);
            messageText.setBackgroundResource(R.drawable.dialg_hole_color);
            okButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            resultOkButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            closeButton.setBackgroundResource(R.drawable.x_color);
            messageText.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color_colortheme));
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_colortheme));
        }else {
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_wood);
            titleView.setBackgroundResource(R.drawable.dialogue_top_wood);
            messageText.setBackgroundResource(R.drawable.dialg_hole_wood);
            okButton.setBackgroundResource(R.drawable.old_buttons_bg);
            resultOkButton.setBackgroundResource(R.drawable.old_buttons_bg);
            closeButton.setBackgroundResource(R.drawable.close_wood);
            messageText.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color_wood));
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_wood));
        }
    }
}
