/*
 * Tracks a five-step streak of consecutive days and grants hints by comparing a time from a server
 * with the last reward time stored in shared preferences. fetchServerTime starts TimeFetchTask,
 * whose background step reads a "time" value from an HTTP response into serverTime. Its
 * main-thread step turns that value into a day of the year, resets daily puzzle progress when the
 * day changes, and decides whether to call grantReward. grantReward stores hints for rewardDay,
 * notifies MenuActivity, and advances rewardDay until it reaches the last index. The field and the
 * REWARD_DAY preference are written together.
 */
package dailyreward;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import app.wordgame.HintStore;
import app.wordgame.HintType;

import com.dralavia.wordmixspanish.MenuActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Manages daily reward granting based on consecutive-day login streaks.
 */
public class DailyRewardManager {

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Streak index from 0 to 4, used for both rewardDays and hintTypes.
     */
    private int rewardDay = 0;
    /**
     * Hint counts per streak day. DailyRewardDialog also reads this array to build its "come
     * tomorrow" text.
     */
    public static final int[] rewardDays = {1, 2, 3, 4, 5};

    /**
     * Reward hint type per day, one entry for each of {@link #rewardDays}.
     * Day 1={@code REGULAR_HINT}, Day 2={@code TARGETED_HINT}, Day 3={@code REGULAR_HINT},
     * Day 4={@code TARGETED_HINT}, Day 5={@code REGULAR_HINT}.
     */
    private static final HintType[] hintTypes = {
            HintType.REGULAR_HINT,
            HintType.TARGETED_HINT,
            HintType.REGULAR_HINT,
            HintType.TARGETED_HINT,
            HintType.REGULAR_HINT
    };

    private TimeFetchTask timeTask;
    /**
     * Time in milliseconds. It stays 0 when the fetch or the parse fails, and onPostExecute treats
     * 0 as having no data.
     */
    private long serverTime;

    public DailyRewardManager(Context context) {
        prefs = context.getSharedPreferences("com.dralavia.wordmixspanish.preferences", Context.MODE_PRIVATE);
        // A missing REWARD_DAY starts the streak at the first day.
        rewardDay = prefs.getInt("com.dralavia.wordmixspanish.REWARD_DAY", 0);
        System.out.println("DATE__ currentDay = " + rewardDay);
        this.context = context;
    }

    /**
     * Grants the reward for the current streak day, notifies the Activity
     * and advances the streak unless the last day is reached.
     */
    private void grantReward() {
        HintStore hintStore = new HintStore(context);
        // For example, rewardDay 1 selects TARGETED_HINT with 2 hints.
        HintType hintToAward = hintTypes[rewardDay];
        int hintsToAward = rewardDays[rewardDay];

        hintStore.saveHintCount(hintToAward, hintsToAward);

        Log.i("wmx_daily", "need to add");

        // The context must be a MenuActivity; any other context makes this cast throw
        // ClassCastException.
        MenuActivity activityInstance = (MenuActivity) context;
        // The activity receives the index of the day just granted, before it is advanced.
        activityInstance.onDailyDataReceived(rewardDay);

        // Once rewardDay reaches 4 it stays there, so every later consecutive day repeats the
        // fifth reward.
        if (rewardDay != rewardDays.length - 1) {
            System.out.println("dailyrewardDialog");
            rewardDay++;
            prefs.edit().putInt("com.dralavia.wordmixspanish.REWARD_DAY", rewardDay).apply();
        }
    }

    /**
     * Requests the time from the server and evaluates whether a new reward should be granted.
     * Non-blocking — runs in an {@link AsyncTask}.
     */
    public void fetchServerTime() {
        timeTask = new TimeFetchTask();
        timeTask.execute();
    }

    private class TimeFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            BufferedReader in = null;
            OutputStream out = null;
            try {

                // The response is expected to be a single JSON line that contains a "time" field.
                URL url = new URL("http://www.time-server.example/php/time.php");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                // The connect timeout is one second; no read timeout is set here.
                urlConnection.setConnectTimeout(1000);
                JSONObject jsonParam = new JSONObject();

                // The request body is an empty JSON object.
                String data = jsonParam.toString();

                out = urlConnection.getOutputStream();
                byte[] byteArray = data.getBytes(StandardCharsets.UTF_8);
                out.write(byteArray);
                InputStream inputStream = urlConnection.getInputStream();
                in = new BufferedReader(new InputStreamReader(inputStream));


                try {
                    String result;
                    result = in.readLine();
                    JSONObject resultJSON = new JSONObject(result);
                    // If parsing fails, serverTime keeps its previous value.
                    serverTime = resultJSON.getLong("time"); // server time
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (serverTime == 0) {
                    Log.d("wmx_daily_time", "local: " + serverTime);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // Without a time, nothing changes, including the daily puzzle reset.
            if (serverTime == 0) {
                return;
            }

            Calendar currentDate = Calendar.getInstance();
            // The value is read as milliseconds. Calendar.getInstance uses the device's default
            // time zone, so day boundaries follow local time.
            currentDate.setTimeInMillis(serverTime);
            Log.i("timeIS", serverTime + "");

            boolean isReward = false;

            long currentDay = currentDate.get(Calendar.DAY_OF_YEAR);

            // DAILY_DAYS_BETWEEN holds the last day of the year this code saw, or -1 if none has
            // been saved.
            long daysFromPrefs = prefs.getInt("com.dralavia.wordmixspanish.DAILY_DAYS_BETWEEN", -1);

            // On a new day, reset the daily puzzle progress
            if (currentDay != daysFromPrefs) {
                prefs.edit().remove("com.dralavia.wordmixspanish.DAILY_PUZZLES_COMPLETE").apply();
                prefs.edit().putInt("com.dralavia.wordmixspanish.DAILY_DAYS_BETWEEN", (int) currentDay).apply();
                if (context instanceof MenuActivity) {
                    ((MenuActivity) context).onEmptyHook();
                }
            }

            long lastRewardTime = prefs.getLong("com.dralavia.wordmixspanish.LAST_REWARD_TIME", 0);
            Calendar lastRewardDate = Calendar.getInstance();
            lastRewardDate.setTimeInMillis(lastRewardTime);
            int currentDayOfYear = currentDate.get(Calendar.DAY_OF_YEAR);
            int lastRewardDayOfYear = lastRewardDate.get(Calendar.DAY_OF_YEAR);
            int lastRewardDay = prefs.getInt("com.dralavia.wordmixspanish.DAILY_LAST_REWARD_DAY", -1);
            Log.i("daysinfo", "currentDay =" + currentDayOfYear + " lastRewardedDay=" + lastRewardDayOfYear + " LastRewardDay " + lastRewardDay);
            // check last time user played
            if ((lastRewardTime == 0 || lastRewardDay == -1)) {


                prefs.edit()
                        .putLong("com.dralavia.wordmixspanish.LAST_REWARD_TIME", serverTime)
                        .putInt("com.dralavia.wordmixspanish.DAILY_LAST_REWARD_DAY", currentDayOfYear)
                        .apply();
                isReward = true;
            } else {
                // Next day : need to know if it's next or previous
                long diff = currentDayOfYear - lastRewardDayOfYear;
                // Consecutive days give a diff of 1. Across a year boundary the diff is negative:
                // if the last reward fell on day 365 of a 365-day year and today is day 1, the
                // diff is 1 - 365 = -364, which matches the second test.
                if (diff == 1 || diff == 1 - lastRewardDate.getActualMaximum(Calendar.DAY_OF_YEAR)) {
                    // check if reward was gained today
                    if (lastRewardDay == currentDayOfYear) {
                        return;
                    }

                    prefs.edit()
                            .putLong("com.dralavia.wordmixspanish.LAST_REWARD_TIME", serverTime)
                            .putInt("com.dralavia.wordmixspanish.DAILY_LAST_REWARD_DAY", currentDayOfYear)
                            .apply();

                    isReward = true;
                } else if (Math.abs(diff) > 1) {
                    // streak broken: start over from the first day
                    rewardDay = 0;
                    // A gap of more than one day restarts the streak, and the grant below then
                    // gives the first day's reward. A diff of 0 or -1 matches no branch and grants
                    // nothing.
                    prefs.edit()
                            .putLong("com.dralavia.wordmixspanish.LAST_REWARD_TIME", serverTime)
                            .putInt("com.dralavia.wordmixspanish.DAILY_LAST_REWARD_DAY", currentDayOfYear)
                            .putInt("com.dralavia.wordmixspanish.REWARD_DAY", 0)
                            .apply();

                    isReward = true;
                }
            }

            // grant the reward
            if (isReward) {
                grantReward();
            }
        }
    }
}
