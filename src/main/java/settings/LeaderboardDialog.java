/*
 * Shows the stored Scores values in a themed dialog and opens the Play Games leaderboards or
 * achievements through a GoogleApiClient that it owns. A button tap opens the screen at once when
 * connected. Otherwise the tap stores the request in pendingRequest, turns failure resolution on
 * and connects, and onConnected opens the screen. setup must run before connect; onCreateDialog
 * runs it itself when the client is missing. A failed connection clears the pending request and,
 * only when resolveFailure is set, starts the sign-in resolution or shows an error.
 */
package settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.wordgame.ScreenSize;

import com.dralavia.wordmixspanish.GameSignInUtils;
import com.dralavia.wordmixspanish.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Shows the player's total score and best result, and opens the Play Games leaderboards and
 * achievements, signing in first when needed.
 */
public class LeaderboardDialog extends DialogFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request codes for the sign-in resolution and the two Play Games screens; all three are
     * started on the host activity, so their results reach the activity, not this fragment.
     */
    private static final int REQUEST_SIGN_IN = 9001;
    private static final int REQUEST_LEADERBOARD = 9002;
    private static final int REQUEST_ACHIEVEMENTS = 9003;
    TextView titleView, messageView;
    Button leaderboardButton, achievementsButton;
    ImageView backgroundView, closeButton;
    private AppCompatActivity activity;
    private GoogleApiClient apiClient;
    /**
     * Whether a failed connection starts the sign-in; the quiet connect at the start of a game
     * does not.
     */
    private boolean resolveFailure;
    /**
     * What to open once connected: REQUEST_LEADERBOARD, REQUEST_ACHIEVEMENTS, or 0 for nothing.
     */
    private int pendingRequest;

    /**
     * Builds the client with this object as both its connection and failure callback; it replaces
     * any earlier client and does not connect.
     */
    public void setup(AppCompatActivity activity, boolean resolveFailure) {
        this.activity = activity;
        this.resolveFailure = resolveFailure;
        apiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).a(Games.f).a(Games.d).build();
    }

    /**
     * Needs setup first, since apiClient is created there.
     */
    public void connect() {
        apiClient.connect();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Shown from the menu without setup: the dialog connects when a button asks for it.
        if (apiClient == null) {
            setup((AppCompatActivity) requireActivity(), true);
        }
        // Both scores fall back to 0 when nothing is stored; the two values fill the
        // leaderboard_scores string.
        SharedPreferences scores = activity.getSharedPreferences("Scores", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Only the cross closes the dialog; back and outside touches do not.
        builder.setCancelable(false);
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_leaderboard, null);

        backgroundView = dialogView.findViewById(R.id.dialog_bg);
        titleView = dialogView.findViewById(R.id.settings_dialog_title);
        closeButton = dialogView.findViewById(R.id.closeCross);
        messageView = dialogView.findViewById(R.id.dialog_global_text);
        leaderboardButton = dialogView.findViewById(R.id.showlb);
        achievementsButton = dialogView.findViewById(R.id.show_achi);

        WindowManager window = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(window, 25));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(window, 18));
        messageView.setText(getString(R.string.leaderboard_scores, scores.getInt("Score", 0),
                scores.getInt("BestPercents", 0)));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(REQUEST_LEADERBOARD);
            }
        });
        achievementsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(REQUEST_ACHIEVEMENTS);
            }
        });

        builder.setView(dialogView);
        Dialog myDialog = builder.create();
        // A transparent window background lets the dialog_bg drawable define the visible shape.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A stored true for newthemeselected picks -2, the colour theme, and anything else gives
        // -1, wood; the views must already be found before applyTheme runs.
        applyTheme(activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE)
                .getBoolean("com.dralavia.wordmixspanish.newthemeselected", false) ? -2 : -1);
        return myDialog;
    }

    /**
     * Example: tapping achievements while disconnected stores REQUEST_ACHIEVEMENTS and connects;
     * onConnected then opens it and resets pendingRequest to 0. Setting resolveFailure here means
     * a failure after the tap starts sign-in, even if setup asked for a quiet connect.
     */
    private void show(int request) {
        if (apiClient.isConnected()) {
            open(request);
        } else {
            pendingRequest = request;
            resolveFailure = true;
            connect();
        }
    }

    private void open(int request) {
        // Any request other than REQUEST_LEADERBOARD opens the achievements.
        Intent intent = request == REQUEST_LEADERBOARD ? Games.Leaderboards.getAllLeaderboardsIntent(apiClient)
                : Games.Achievements.getAchievementsIntent(apiClient);
        activity.startActivityForResult(intent, request);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // With 0 pending, as after a quiet connect, connecting opens nothing.
        if (pendingRequest != 0) {
            open(pendingRequest);
            pendingRequest = 0;
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is simply started again; the pending request stays and opens when
        // the connection comes back.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The pending screen is dropped, so a later successful connect opens nothing until another
        // tap.
        pendingRequest = 0;
        if (resolveFailure) {
            // The helper's result is not used; a started resolution reports to the activity with
            // REQUEST_SIGN_IN.
            GameSignInUtils.resolveConnectionFailure(activity, apiClient, result, REQUEST_SIGN_IN,
                    activity.getString(R.string.signin_other_error));
        }
    }

    /**
     * -2 selects the colour resources, and any other value selects the wood ones.
     */
    public void applyTheme(int selectedTheme) {
        // Same mapping as GameResultDialog; both Play Games buttons get the same button
        // background, and the colours are read through the activity.
        boolean colour = selectedTheme == -2;
        backgroundView.setBackgroundResource(colour ? R.drawable.dialogue_bg_bottom : R.drawable.dialogue_bg_wood);
        titleView.setBackgroundResource(colour ? R.drawable.dialogue_top : R.drawable.dialogue_top_wood);
        messageView.setBackgroundResource(colour ? R.drawable.dialg_hole_color : R.drawable.dialg_hole_wood);
        leaderboardButton.setBackgroundResource(colour ? R.drawable.new_blue_buttons_bg : R.drawable.old_buttons_bg);
        achievementsButton.setBackgroundResource(colour ? R.drawable.new_blue_buttons_bg : R.drawable.old_buttons_bg);
        closeButton.setBackgroundResource(colour ? R.drawable.x_color : R.drawable.close_wood);
        messageView.setTextColor(ContextCompat.getColor(activity,
                colour ? R.color.dialog_text_color_colortheme : R.color.dialog_text_color_wood));
        titleView.setTextColor(ContextCompat.getColor(activity,
                colour ? R.color.dialog_top_text_color_colortheme : R.color.dialog_top_text_color_wood));
    }
}
