/*
 * Loads a dictionary map from the raw resource basic_out on a background thread and hands it to a
 * listener. onPreExecute calls onLoadStarted and records startTime on the main thread.
 * doInBackground fills the result field through readDictionary. onPostExecute then logs the
 * elapsed seconds and passes result to onLoaded. result and startTime are the state shared between
 * these steps.
 */
package app.wordgame;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dralavia.wordmixspanish.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class DictionaryLoader extends AsyncTask<Void, Integer, Void> {
    private Context context;
    private HashMap<String, String> result;
    private DictionaryLoadListener listener;
    long startTime=0, endTime = 0;
    public interface DictionaryLoadListener {
        void onLoadStarted();

        void onLoadProgress(int progress);

        void onLoaded(HashMap<String, String> result);
    }


    public DictionaryLoader(Context context, DictionaryLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }
        // Reads alternating key and value lines from a raw resource
        private HashMap<String, String> readDictionary(int id) throws IOException {
            Log.d("APP_START", "Entered read function ");
			HashMap<String,String> words = new HashMap<String, String>();
			InputStream inputStream = context.getResources().openRawResource(id);

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			try {
                while(true)
                {
                    String key = reader.readLine();
                    if(key == null)
                        break;
                    String value = reader.readLine();
                    words.put(key,value);
                }
			} finally {
				reader.close();
			}
			return words;
		}

    @Override
    protected Void doInBackground(Void... voids) {

        // If reading throws, the trace is printed and result stays null, so onLoaded receives
        // null.
        try {
            Log.d("APP_START","Do in background Child start ");
            result = readDictionary(R.raw.basic_out);
            Log.d("APP_START","Do in main start ");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        endTime = System.currentTimeMillis();
        Log.d("APP_START", "PostExecute " + endTime);
        // Dividing the milliseconds by 1000F gives fractional seconds, for example 2500 ms logs
        // 2.5.
        Log.d("APP_START", "loadedDicin " + (endTime-startTime)/1000F + " seconds");
        listener.onLoaded(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first progress value is forwarded.
        listener.onLoadProgress(values[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onLoadStarted();
        startTime=System.currentTimeMillis();
        Log.d("APP_START", "PreExecute" + startTime);
    }
}
