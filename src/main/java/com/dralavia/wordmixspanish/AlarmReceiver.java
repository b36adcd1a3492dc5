/*
 * Handles an alarm broadcast by fetching the current time from a remote server and, when the
 * device clock agrees closely enough with it, posting a notification that opens MenuActivity.
 * onReceive stores the context, calls goAsync and starts ServerTimeTask. doInBackground writes the
 * fetched value into serverTime. onPostExecute runs after it on the main thread, reads that field,
 * decides whether to notify and finishes the pending result. The context, serverTime and
 * pendingResult fields are the state the receiver shares with its task, so onReceive must set them
 * before the task runs.
 */
package com.dralavia.wordmixspanish;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import app.wordgame.ScreenSize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {
    private Context context;
    private boolean syncing;
    /**
     * Epoch milliseconds parsed from the server reply. It starts at 0, and if the request yields
     * nothing it stays 0; onPostExecute then sees a gap equal to the whole device time in
     * milliseconds, far above the limit, so no notification is posted.
     */
    private long serverTime;
    private PendingResult pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("ALARM_RECEIVER");
        this.context=context;
        // Keeps the broadcast, and so the process, alive until onPostExecute finishes it.
        pendingResult=goAsync();
        new ServerTimeTask().execute();

    }
    private class ServerTimeTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Device time in epoch milliseconds, the same unit as serverTime, so the two can be
            // subtracted directly.
            long deviceTime=Calendar.getInstance().getTime().getTime();
            Log.i("CALENDAR_ DEVICE",""+deviceTime);
            Log.i("CALENDAR_ REAL",""+serverTime);
            // Only notify when the device clock is within 36 hours of the server time
            if(Math.abs(serverTime-deviceTime)<129600000L){
                Log.i("CALENDAR_ OK REWARDED",""+(serverTime-deviceTime)/24*60*60*1000);
                Intent notIntent = new Intent(context, MenuActivity.class);
                notIntent.putExtra("com.dralavia.wordmixspanish.isfromnotification",true);
                // Builds the back stack declared as MenuActivity's parents, so tapping the
                // notification opens MenuActivity with its parent screens beneath it for Back.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(MenuActivity.class);
                stackBuilder.addNextIntent(notIntent);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching
                // PendingIntent and replaces its extras, so repeated alarms do not pile up
                // separate intents.
                final PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    windowManager.getDefaultDisplay().getMetrics(metrics);
                }
                // ScreenSize is filled from the window manager here because its width sizes the
                // banner bitmap below.
                ScreenSize.initScreenSize(windowManager);
                RemoteViews remoteView = new RemoteViews(context
                        .getPackageName(), R.layout.notification_small);
                // The banner is scaled to the screen width with a fixed 5.23 ratio: on a
                // 1080-pixel-wide screen it becomes 1080 by 206 pixels, since 1080 / 5.23 is about
                // 206.5 and the int cast truncates.
                remoteView.setImageViewBitmap(R.id.notificationImage,
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context
                                        .getResources(), R.drawable.notification),
                                ScreenSize.getScreenWidth(), (int) (ScreenSize.getScreenWidth() / 5.23f), true));
                // The channel id given here is the package name, the same id used by the channel
                // created below for Android O and later, so the notification belongs to that
                // channel.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getPackageName());
                mBuilder.setContent(remoteView);
                mBuilder.setContentTitle(context.getString(R.string.app_name));
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                // Auto-cancel removes the notification once the user taps it; the same flag is
                // also set on the built Notification.
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(pendingIntent);
                Notification nw = mBuilder.build();
                nw.flags |= Notification.FLAG_AUTO_CANCEL;
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                {
                    System.out.println("NOTIFICATION SET CHANNEL");
                    mBuilder.setChannelId(context.getPackageName());
                    NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), "plumber_channel_name", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    // On Android O and later a notification whose channel does not exist is not
                    // shown, so the channel is created before notify is called.
                    if (nm != null) { nm.createNotificationChannel(notificationChannel);}
                }
                if (nm != null) {
                    // A fixed id means each alarm replaces the previous notification instead of
                    // adding another.
                    nm.notify(11100001, nw);
                }
            }
            else{
                Log.i("CALENDAR JULIK ",""+(serverTime-deviceTime)/24*60*60);
            }
            // Finishing the pending result in both branches ends the goAsync hold; without it the
            // system treats the broadcast as still running until it times out.
            pendingResult.finish();

        }

        @Override
        protected Void doInBackground(Void... params) {

            syncing=true;
            BufferedReader reader = null;
            OutputStream os = null;
            try {

                URL url = new URL("http://www.games-studio.example/php/time.php");
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                // Connecting gives up after 1000 ms, which throws into the outer catch and leaves
                // serverTime unset.
                urlConnection.setConnectTimeout(1000);

                // The body written is an empty JSON object, encoded as UTF-8.
                JSONObject sendJSON = new JSONObject();

                String send = sendJSON.toString();
                byte[] sendData = send.getBytes("UTF-8");

                os = urlConnection.getOutputStream();
                os.write(sendData);

                InputStream is = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));

                try {
                    // Only the first line of the reply is parsed; it must be a JSON object with a
                    // numeric time member, otherwise the exception is caught here and serverTime
                    // keeps its prior value.
                    JSONObject readObject = new JSONObject(reader.readLine());
                    serverTime = readObject.getLong("time");
                    Log.d("TIME_LOCAL", "from server: " + serverTime);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, closing whichever streams were opened; a
                // close error is logged and does not stop the other close.
                syncing=false;
                if(os!=null)
                {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (reader != null) {
                    try{
                        reader.close();
                    }catch (Exception e){
                        e.printStackTrace();}
                }
                if (serverTime == 0)
                    Log.d("TIME_LOCAL", "local: " + serverTime);

            }
            return null;
        }
    }
}
