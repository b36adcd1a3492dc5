package server;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.dralavia.wordmixspanish.SendWords;

/**
 * Sends a word to the server for review: "ADD" suggests a word for the dictionary, "REMOVE"
 * reports one. SendWords, started here, makes the request and tells the result.
 */
public class WordsServerConnection {

    public WordsServerConnection(AppCompatActivity activity, String addOrRemove, String word, String versionName,
                                 String reason, String letters) {
        Intent intent = new Intent(activity, SendWords.class);
        intent.putExtra("com.dralavia.wordmixspanish.removeOrAdd", addOrRemove);
        intent.putExtra("REMOVE".equals(addOrRemove) ? "com.dralavia.wordmixspanish.wordToRemove"
                : "com.dralavia.wordmixspanish.wordToAdd", word);
        intent.putExtra("com.dralavia.wordmixspanish.removeReason", reason);
        intent.putExtra("com.dralavia.wordmixspanish.writtenDesc", versionName);
        intent.putExtra("com.dralavia.wordmixspanish.currentVariation", letters);
        activity.startActivity(intent);
    }
}
