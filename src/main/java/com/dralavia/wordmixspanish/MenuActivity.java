/*
 * Main menu screen: it lays out the buttons, applies one of two visual themes, and opens the game,
 * market, settings, leaderboard, rating-button dialog and share actions. onCreate reads the
 * SETTINGS preferences to pick the theme, picks a random theme and opens a theme picker on first
 * run, and grants one hint when launched from the reward notification, at most once per whole day.
 * onStart schedules the reminder alarm, creates the daily reward manager and loads the banner
 * unless ads were removed. The reward day comes back through onDailyDataReceived, which shows the
 * reward dialog; if that throws, rewardPending makes onResume try once more.
 */
package com.dralavia.wordmixspanish;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.wordmixspanish.billing.BillingManager;
import com.dralavia.wordmixspanish.billing.Market;

import dailyreward.DailyRewardDialog;
import dailyreward.DailyRewardManager;

import settings.LeaderboardDialog;
import settings.NoMoreHintsDialog;
import settings.SettingsDialogFragment;
import settings.ThemeSelectionDialog;

import app.wordgame.AdConsentManager;
import app.wordgame.HintStore;
import app.wordgame.HintType;
import app.wordgame.ScreenSize;

import java.util.Calendar;
import java.util.List;

public class MenuActivity extends AppCompatActivity {

    private View backgroundView, separatorView, buttonsBackground;
    private ImageView titleImage;
    private TextView playButton;
    private ImageView gameSettingsButton, leaderboardButton, marketButton,
            ratingButton,shareButton,gdprButton;
    private ConstraintLayout mainLayout;
    SharedPreferences settingsPrefs;
    /**
     * Refers to this activity, so the AlertDialog builder inside the anonymous click listener gets
     * an activity context rather than the listener object.
     */
    private AppCompatActivity activityContext;
    private AdView adView;
    private FirebaseAnalytics analytics;
    private DailyRewardManager dailyRewardManager;
    private final boolean flagEnabled = true;
	/**
	 * Epoch milliseconds; onWindowFocusChanged logs its difference to windowFocusTime in seconds
	 * on the first focus gain.
	 */
	private long appStartTime;
    private long windowFocusTime;

	/**
	 * Also this activity; passed to BillingManager in onCreate.
	 */
	public AppCompatActivity currentActivity;
	public static boolean appVisible;
    private boolean adLoaded = false;
    /**
     * Reward day last reported to onDailyDataReceived; showRewardDialog passes it to the dialog
     * under the key "currentDay".
     */
    private int currentDay = 0;
    /**
     * Set when showing the reward dialog threw in onDailyDataReceived; onResume clears it and
     * shows the dialog once more.
     */
    private boolean rewardPending = false;
    /**
     * Read from SETTINGS in onResume, but onStart checks it first, so onStart sees the value from
     * the previous resume, which is false on the first start.
     */
    private boolean adsRemoved = false;
    private final int initialCount = 0;

    private void loadAd() {
        // Start loading the ad in the background.
        AdRequest adRequest = AdConsentManager.buildAdRequest(this);

        adView.loadAd(adRequest);
    }
	/**
	 * For every receiver that matches the intent, sets a wake-up alarm two days from now at hour
	 * 19 that broadcasts an explicit copy of the intent to that receiver. All alarms share request
	 * code 100 and the same flags, so a later call with the same component matches the earlier
	 * PendingIntent, and AlarmManager replaces that alarm rather than adding a second one.
	 */
	private void scheduleBroadcastAlarm(Context context, Intent intent) {
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// If the alarm service is unavailable, no alarm is scheduled and nothing is reported.
		if (alarmManager != null){
			for (ResolveInfo resolveInfo : receivers) {
				Intent alarmIntent = new Intent(intent);
				// Naming the package and class makes the broadcast explicit, so it goes to this
				// one receiver only.
				alarmIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,resolveInfo.activityInfo.name));
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE, 2); // setting the alarm for 2 days
				// Only the hour is set, so minutes and seconds stay those of the current time:
				// started on day 10 at 08:15:30, the alarm fires on day 12 at 19:15:30.
				calendar.set(Calendar.HOUR_OF_DAY, 19); // setting the alarm at 7pm
				// from the current date
				PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 100, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
				// configure our PendingIntent

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
					// From Android 12 on, exact alarms need the user's permission. Without it the
					// alarm is set inexact, so it may go off a little later.
					if (alarmManager.canScheduleExactAlarms()){
						alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
						Log.i("PermissionWMX", "Granded");
					}else {
						alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
						Log.i("PermissionWMX", "Not Granded");
					}
				}else {
					// Before Android 12 no permission check is needed, so the alarm is always
					// exact.
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
				}

			}
		}
	}

    /** Shows the daily reward dialog for the current day. */
    private void showRewardDialog() {
        DailyRewardDialog dialog = new DailyRewardDialog();
        // The dialog is shown only while the activity is not finishing; an IllegalStateException
        // from show is swallowed here, so it never reaches the catch in onDailyDataReceived.
        if (!isFinishing()) {
            try {
                dialog.show(this.getSupportFragmentManager(), "rewardDialog");
            } catch (IllegalStateException ignored) {
            }
        }
        Bundle args = new Bundle();
        args.putInt("currentDay", currentDay);
        dialog.setArguments(args);
    }

    /**
     * Builds a toast from the custom toast layout with the given icon resource and message, text
     * size 18 scaled for the screen, shown at the center; isShortLength chooses LENGTH_SHORT,
     * otherwise LENGTH_LONG.
     */
    public void showToast(int imageIconId, String message, boolean isShortLength) {
        LayoutInflater inflater = getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView textView = toastLayout.findViewById(R.id.text);
        ImageView image      = toastLayout.findViewById(R.id.toast_img);
        image.setImageResource(imageIconId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager(), 18));
        textView.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (isShortLength){
            toast.setDuration(Toast.LENGTH_SHORT);
        }else {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * Receives the current reward day and does its work on the UI thread, since it touches fields
     * and shows a dialog. It logs a daily_event whose item name carries the day (day 3 gives
     * "current_day_3"), then shows the reward dialog; an exception other than the one
     * showRewardDialog swallows sets rewardPending.
     */
    public void onDailyDataReceived(int day) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("wmx_daily","recieving data");
                currentDay = day;

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "current_day_" + currentDay);
                analytics.logEvent("daily_event", params);
                try {
                    showRewardDialog();
                } catch (Exception ignored) {
                    rewardPending = true;
                }
            }
        });
    }

    public void onEmptyHook() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A new instance starts with appStartTime at 0, so this logs the creation time; the value
		// is overwritten after setContentView, and that later time is the one onWindowFocusChanged
		// measures from.
		if (appStartTime == 0){
            appStartTime = System.currentTimeMillis();
            Log.d("APP_START_TIME", "OnCreate "+appStartTime);
        }
		setContentView(R.layout.main_menu_new);
        appStartTime = System.currentTimeMillis();
        Log.d("APP_START_TIME_After", "OnCreateSetLayout "+appStartTime);
        Log.i("AppStarted", "OnCreate");
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, initializationStatus -> {
        });
		// Screen size must be stored before any scaleForScreen call, such as the play button text
		// size at the end of onCreate.
		ScreenSize.initScreenSize(getWindowManager());
        activityContext = this;
        // Setup Activity references
        currentActivity = this;
        settingsPrefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);

        // The billing manager is built with this activity and no reference to it is kept here.
        new BillingManager(currentActivity);
        analytics    = FirebaseAnalytics.getInstance(getApplicationContext());
        AdConsentManager consentManager = new AdConsentManager(this);
        consentManager.requestConsentInfo();

        adView = findViewById(R.id.menuActivityAdView);
        playButton = findViewById(R.id.playbutton);
        marketButton = findViewById(R.id.marketButton);
        gameSettingsButton = findViewById(R.id.gameSetttings);
        leaderboardButton = findViewById(R.id.timerStandard);
        ratingButton = findViewById(R.id.RaitingButton);
        shareButton = findViewById(R.id.share_button);
        gdprButton = findViewById(R.id.gameSetttingsGDPR);

        backgroundView = findViewById(R.id.bg_view);
        separatorView = findViewById(R.id.separator_bg);
        buttonsBackground = findViewById(R.id.buttons_bg);
        mainLayout = findViewById(R.id.mainLayout);
        titleImage = findViewById(R.id.gameTitle);

        settingsPrefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        // Stored flag true selects the new theme (-2), false the old one (-1); an analytics event
        // records which theme was applied.
        boolean isNewTheme = settingsPrefs.getBoolean("com.dralavia.wordmixspanish.newthemeselected", false);
        if (isNewTheme) {
            applyTheme(-2);
            if (analytics != null) {
                analytics.logEvent("NEW_THEME", null);
            }
        }else {
            if (analytics != null) {
                analytics.logEvent("OLD_THEME", null);
            }
            applyTheme(-1);
        }

        // On first run the theme is picked at random: Math.round(Math.random()) gives 0 or 1 with
        // about equal odds, and 0 stores newthemeselected as true. commit writes synchronously
        // before the picker opens. This run has already applied the theme from the old value;
        // onResume re-reads the flag and applies the new one.
        if (!settingsPrefs.getBoolean("com.dralavia.wordmixspanish.themeselected",false)){
            SharedPreferences.Editor preferencesEditor = settingsPrefs.edit();
            long randomLong = Math.round(Math.random());
            preferencesEditor.putBoolean("com.dralavia.wordmixspanish.newthemeselected", randomLong != 1);
            preferencesEditor.commit();
            ThemeSelectionDialog themeSelectionDialog = new ThemeSelectionDialog();
            themeSelectionDialog.show(getSupportFragmentManager(), "firstTheme");
		}

        Intent launchIntent = getIntent();
        // From the reward notification, one hint is granted only if a whole day has passed since
        // lastrewardtime in the Scores preferences. Example: 30 hours is 108,000,000 ms, divided
        // by 86,400,000 gives 1, so the hint is granted; 20 hours gives 0, and only the elapsed
        // seconds are logged as a double reward.
        boolean isFromNotification = launchIntent.getBooleanExtra("com.dralavia.wordmixspanish.isfromnotification", false);
        if (isFromNotification){
            SharedPreferences prefs = getSharedPreferences("Scores", MODE_PRIVATE);
            long lastTime = prefs.getLong("com.dralavia.wordmixspanish.lastrewardtime", 0);
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastTime;
            long timeToGive = diff / (24L * 60L * 60L * 1000L);
            if (timeToGive >= 1) {
                showToast(R.drawable.lampsm, "You have got 1 free hint", false);

                // Removing the extra means later reads of this launch intent see false, as the
                // next log line shows.
                launchIntent.removeExtra("com.dralavia.wordmixspanish.isfromnotification");
                Log.i("Notification : ", "isFromAfter = " + launchIntent.getBooleanExtra("com.dralavia.wordmixspanish.isfromnotification", false));

                HintStore hintStore = new HintStore(getApplicationContext());
                hintStore.saveHintCount(HintType.REGULAR_HINT, 1);

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Cancels the notification posted under this id; the id must match the one
                    // used when it was posted.
                    notificationManager.cancel(11101001);
                }

                SharedPreferences.Editor editor = prefs.edit();
                // Stores the grant time, so the next one-day check counts from now.
                editor.putLong("com.dralavia.wordmixspanish.lastrewardtime", currentTime);
                editor.apply();
            } else Log.i("Notification : ", "Double Reward " + diff / 1000);
        }
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The game is continued only when Scores flags a saved game and SETTINGS says the
				// settings have not changed; in every other case a new game is requested. The
				// settings-changed flag is cleared after GamePlay is started.
				SharedPreferences prefs = getSharedPreferences("SETTINGS",MODE_PRIVATE);
				SharedPreferences resumePrefs = getSharedPreferences("Scores",MODE_PRIVATE);
				
				SharedPreferences.Editor editor = prefs.edit();
				
				boolean isContinue = resumePrefs.getBoolean("com.dralavia.wordmixspanish.is.continue_new",false);
                Log.i("ON_RESUME", isContinue + "");
                Log.i("wmxsettings", prefs.getBoolean("com.dralavia.wordmixspanish.issettingschanged", false) + "");
				Intent intent = new Intent(MenuActivity.this,GamePlay.class);
				
				if (isContinue && !prefs.getBoolean("com.dralavia.wordmixspanish.issettingschanged", false)){
					
					intent.putExtra("com.dralavia.wordmixspanish.is.continue_new" , true);
				}else {
                    intent.putExtra("com.dralavia.wordmixspanish.is.continue_new" , false);
				}
				
				startActivity(intent);
                editor.putBoolean("com.dralavia.wordmixspanish.issettingschanged",false);
                 editor.commit();
			}
		});

        ratingButton.setOnClickListener(new View.OnClickListener() { 
                @Override 
                public void onClick(View v) { 
                    NoMoreHintsDialog noMoreHintsDialog = new NoMoreHintsDialog(); 
                    noMoreHintsDialog.show(MenuActivity.this.getSupportFragmentManager(), "NoMoreHints"); 
                } 
            });
        gameSettingsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SettingsDialogFragment settingsDialog = new SettingsDialogFragment();
                    settingsDialog.show(MenuActivity.this.getSupportFragmentManager(), "SettingsDialog");
                }
            });
        leaderboardButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LeaderboardDialog leaderboardDialog = new LeaderboardDialog();
                    leaderboardDialog.show(MenuActivity.this.getSupportFragmentManager(), "LeaderboardDialog");
                }
            });

        marketButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getApplicationContext(), Market.class);
                    startActivity(i);
                }
            });

        shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Shares the store listing address as plain text through a chooser, then logs
                    // SHARE_PRESSED.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dralavia.wordmixspanish");
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Choose App to Share the game"));

                    analytics.logEvent("SHARE_PRESSED" ,null);
                }

            });
        settingsPrefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        adView.setAdListener(new AdListener() {
                @Override public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        gdprButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks before resetting: the positive button resets ad consent through
                    // AdConsentManager, the negative one only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                    builder.setMessage(R.string.dialog_message).setTitle(R.string.dialog_title);
                    builder.setPositiveButton(R.string.reset, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AdConsentManager.resetConsent(MenuActivity.this);
                            }
                        });

                    builder.setNegativeButton(R.string.canceleng, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        // Uses the screen size stored earlier in onCreate; 28 is the base size before scaling.
        playButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager(), 28));
	}
	
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screen size is stored again on every resume, before anything scales text.
        ScreenSize.initScreenSize(getWindowManager());
        Log.i("wmx_resume","resume called");
		
        {
            // When this consent check is false the privacy button is hidden, and nothing in this
            // class shows it again.
            if (!ConsentInformation.getInstance(getApplicationContext()).h())
            {
                gdprButton.setVisibility(View.GONE);
            }
        }
        // INVISIBLE hides the banner but keeps its space in the layout.
        adsRemoved = settingsPrefs.getBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", false);
        if (adsRemoved) {
            adView.setVisibility(View.INVISIBLE);
        }
        if (rewardPending) {
            // Retry showing the dialog that could not be shown earlier
            rewardPending = false;
            showRewardDialog();
        }

        // Re-apply the selected theme on resume
        settingsPrefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        // The flag is read again because it can change after onCreate applied a theme, for example
        // by the first-run random pick.
        boolean isNewTheme = settingsPrefs.getBoolean("com.dralavia.wordmixspanish.newthemeselected", false);
        applyTheme(isNewTheme ? -2 : -1);

    }
    @Override 
    protected void onStart() { 
        super.onStart(); 
        // This runs on every start; because the PendingIntent matches the previous one, each start
        // replaces the pending alarm and moves it to two days from now.
        Intent intent = new Intent("com.dralavia.wordmix.notification"); 
        intent.addCategory(Intent.CATEGORY_DEFAULT); 
        //schedule the alarm 
        scheduleBroadcastAlarm(this, intent); 

        // Initialize daily reward system
        dailyRewardManager = new DailyRewardManager(this);

        // Fetch server time once a theme has been selected
        if (settingsPrefs.getBoolean("com.dralavia.wordmixspanish.themeselected", false)) {
            // A new manager is created on each start, but server time is fetched only once
            // themeselected is true in SETTINGS.
            dailyRewardManager.fetchServerTime();
        }

        // The banner loads when adsRemoved is false, which is always the case on the first start
        // since onResume has not yet read it.
        if (!adsRemoved) {
            // Load banner ads
            loadAd();

        } else {
            Log.i("wmx", "REMOVE ADS IS ACTIVE");
        }
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only the first focus gain is logged, in seconds from the post-layout appStartTime: a
        // 1,250 ms gap prints 1.25.
        if (hasFocus && windowFocusTime == 0){
            windowFocusTime = System.currentTimeMillis();
            Log.d("APP_START_TIME_First", "WindowhasFocus ="+windowFocusTime);
            Log.d("APP_START_TIME_First", "Diff= "+((float)(windowFocusTime-appStartTime)/1000.0f));
        }
    }

    public void applyTheme(int theme) {
        // -1 selects the old wood look and any other value selects the new colored look. The old
        // branch makes the three background views transparent and sets the wood drawable on
        // mainLayout. The new branch paints those views with fixed colors and leaves mainLayout's
        // background as it was.
        if (theme == -1) {
            // Apply old theme
            playButton.setBackgroundResource(R.drawable.old_buttons_bg);
            shareButton.setBackgroundResource(R.drawable.old_buttons_share);
            marketButton.setBackgroundResource(R.drawable.old_buttons_market);
            ratingButton.setBackgroundResource(R.drawable.old_buttons_rate_menu);
            gameSettingsButton.setBackgroundResource(R.drawable.old_buttons_menu_settings);
            leaderboardButton.setBackgroundResource(R.drawable.old_buttons_leaderboard_menu);
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
            separatorView.setBackgroundColor(Color.TRANSPARENT);
            buttonsBackground.setBackgroundColor(Color.TRANSPARENT);
            mainLayout.setBackgroundResource(R.drawable.bg_wood);
            titleImage.setBackgroundResource(R.drawable.title_wood);
            gdprButton.setBackgroundResource(R.drawable.old_buttons_gdpr);
        } else {
            // Apply new theme
            playButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            shareButton.setBackgroundResource(R.drawable.new_buttons_share);
            marketButton.setBackgroundResource(R.drawable.new_buttons_menu_market);
            ratingButton.setBackgroundResource(R.drawable.new_buttons_rate_menu);
            gameSettingsButton.setBackgroundResource(R.drawable.new_buttons_menu_settings);
            leaderboardButton.setBackgroundResource(R.drawable.new_buttons_leaderboard_menu);
            backgroundView.setBackgroundColor(Color.parseColor("#DDDCCB"));
            separatorView.setBackgroundColor(Color.parseColor("#735A2B"));
            buttonsBackground.setBackgroundColor(Color.parseColor("#1F4A64"));
            titleImage.setBackgroundResource(R.drawable.title_color);
            gdprButton.setBackgroundResource(R.drawable.new_buttons_gdpr);
        }
    }

}
