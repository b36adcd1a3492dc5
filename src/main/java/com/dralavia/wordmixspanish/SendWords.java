/*
 * Sends a user's proposal to add or remove a word to a moderation server, then closes itself.
 * onCreate checks connectivity with isOnline; when offline it shows a toast and finishes,
 * otherwise it starts UploadWordTask. The task shows a progress dialog and builds POST parameters
 * from the launching intent's extras and the saved BestPercents value. It posts them through
 * JsonHttpClient and reports success only when the reply's success field is 1. onPostExecute shows
 * a result toast built from word and resultMsg, both set in the background step, then dismisses
 * the dialog and finishes the activity.
 */
package com.dralavia.wordmixspanish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendWords extends  Activity {

	private static String serverUrl = "http://games-studio.example/android_connect/spanish_words.php";
	SharedPreferences prefs;
    private String word;
    private String reason;
	Activity activity;
    /**
     * Set to serverUrl at the start of each upload and logged; being static, it is shared by all
     * instances.
     */
    private static String currentUrl ="";


    private ProgressDialog pDialog;
	private String text ="";
    private boolean isReady=false;
	private static String settingsName = "SETTINGS";
	private int prefsMode=Context.MODE_PRIVATE;
	/**
	 * Confirmation text chosen in doInBackground by request type and appended to the word in the
	 * success toast; it stays empty when the extra is neither ADD nor REMOVE.
	 */
	private String resultMsg="";
    JsonHttpClient jsonHttpClient = new JsonHttpClient();
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    
		setContentView(R.layout.add_product);
		activity = this;

        if (isOnline()) {

            try {
                Class.forName("android.os.AsyncTask");

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                finish();
            }

            new UploadWordTask().execute();

        } else {
            showToast(R.drawable.sad_smile, getString(R.string.no_internet), false);
            activity.finish();
        }

    }

    /**
     * Checks Wi-Fi, then mobile data, then whichever network is active, returning true as soon as
     * one is connected and false if none is.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    static String getSettingsName(){
		return settingsName;
	  }

    /**
     * Inflates the shared toast layout, fills its icon and 16sp text, and shows it centred
     * vertically; isShortDuration picks LENGTH_SHORT, otherwise LENGTH_LONG.
     */
    public void showToast(int imageId, String msg, boolean isShortDuration)
	{
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout,
				(ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = layout.findViewById(R.id.text);
		ImageView img = layout.findViewById(R.id.toast_img);
		img.setImageResource(imageId);
		text.setText(msg);
		text.setTextSize(16);
		Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		if(isShortDuration){ toast.setDuration(Toast.LENGTH_SHORT); }
		else{ toast.setDuration(Toast.LENGTH_LONG); }
		toast.setView(layout);
		toast.show();
	}


    class UploadWordTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... args) {
            Boolean res = false;

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            SharedPreferences dictSharedPref=getSharedPreferences("Scores", Context.MODE_PRIVATE);
            // BestPercents is read from "Scores", the file GamePlay stores it in.
            prefs = getSharedPreferences(SendWords.getSettingsName(),
                    prefsMode);
            Intent intent = getIntent();

            currentUrl=serverUrl;

            Log.i("DicType",currentUrl);
            // For a removal the comment joins the reason, a dash, the written description, a space
            // and the best percentage: reason typo, description accent and best 85 give
            // typo-accent 85.
            if(intent.getStringExtra("com.dralavia.wordmixspanish.removeOrAdd").equals("REMOVE")){
                word = intent.getStringExtra("com.dralavia.wordmixspanish.wordToRemove");
                reason = intent.getStringExtra("com.dralavia.wordmixspanish.removeReason");
                String mCommentStr = intent.getStringExtra("com.dralavia.wordmixspanish.writtenDesc");
                String variation = intent.getStringExtra("com.dralavia.wordmixspanish.currentVariation");
                Log.i("mComment", reason + "");
                params.add(new BasicNameValuePair("word", word));



                params.add(new BasicNameValuePair("comment",reason + "-" + mCommentStr + " " + dictSharedPref.getInt("BestPercents", 0) ));
                params.add(new BasicNameValuePair("addremove", "REMOVE"));
                params.add(new BasicNameValuePair("variation", variation));
                resultMsg=getString(R.string.was_sent_for_remove);
            }
            // Both checks run in turn; for an extra that is neither value no parameters are added,
            // and the request is still posted with none.
            if(intent.getStringExtra("com.dralavia.wordmixspanish.removeOrAdd").equals("ADD")){
                word = intent.getStringExtra("com.dralavia.wordmixspanish.wordToAdd");
                reason =intent.getStringExtra("com.dralavia.wordmixspanish.writtenDesc");
                String variation = intent.getStringExtra("com.dralavia.wordmixspanish.currentVariation");
                params.add(new BasicNameValuePair("word", word));
                // For an addition the comment is the written description, a dash and the best
                // percentage, for example hello-85.
                params.add(new BasicNameValuePair("comment", reason  + "-" + dictSharedPref.getInt("BestPercents", 0) ));
                params.add(new BasicNameValuePair("addremove", "ADD"));
                params.add(new BasicNameValuePair("variation", variation));
                resultMsg=getString(R.string.was_sent_for_add);
            }JSONObject json = null;
            try {
                // An unknown host is caught and leaves json null, which makes the task return
                // false below.
                json = jsonHttpClient.makeHttpRequest(currentUrl,"POST", params);
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            }
            if(json==null)
                return res;
            try {
                // Success requires the success field to equal 1; any other number, or a missing or
                // non-numeric field caught as JSONException, falls through to false.
                if (json.getInt("success") == 1)
                    return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return res;
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SendWords.this);
                if (pDialog != null)
                {
				pDialog.setMessage(getString(R.string.send_to_moderation));
				pDialog.setIndeterminate(false);
				// Being cancelable, the dialog can be dismissed with Back while the upload
				// continues, and onPostExecute still runs.
				pDialog.setCancelable(true);
                    pDialog.show();
			} else
                showToast(R.drawable.sad_smile, getString(R.string.could_not_send), false);
		}

		@Override
        protected void onPostExecute(Boolean s) {
                // On success the trimmed word is quoted in the confirmation toast; on failure a
                // short error toast is shown.
                if (s)
                {
                    showToast(R.drawable.check, getString(R.string.the_word) + " '" + word.trim() + "' "
                            + resultMsg, false);
                        showToast(R.drawable.check, getString(R.string.the_word) + " '" + word.trim() + "' "
                                    + resultMsg, false);

                } else
                    showToast(R.drawable.sad_smile,getString(R.string.could_not_send),true);
                // finish is also called when dismissing the dialog throws, so the screen closes
                // after the upload either way.
                try {
                    pDialog.dismiss();
                    pDialog = null;
				activity.finish();
                }catch (Exception e){activity.finish();}
		}

	}
	
}
