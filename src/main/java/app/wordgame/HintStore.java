/*
 * Stores hint counts per HintType in SharedPreferences. Each type's key serves both as the
 * preferences file name and as the int entry inside that file: REGULAR_HINT uses a fixed string
 * and TARGETED_HINT a string resource. saveHintCount adds a delta to the count read through
 * getHintCount, while setHintCount overwrites the count.
 */
package app.wordgame;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralavia.wordmixspanish.R;

public class HintStore {
    public Context context;

    SharedPreferences prefs;

    public HintStore(Context context) {
        this.context = context;
    }

    public void saveHintCount(HintType hintType, int hintCount) {
        String hintKey = "";
        if (hintType == HintType.REGULAR_HINT)
            hintKey = "com.dralavia.wordmixspanish.GAME_HINTS";
        else if (hintType == HintType.TARGETED_HINT)
            hintKey = context.getString(R.string.preference_targeted_hint);

        prefs = context.getSharedPreferences(hintKey, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // The delta is added to the current count, which is 5 when nothing is stored. On a fresh
        // install, saveHintCount(REGULAR_HINT, -1) stores 4. No lower bound is applied.
        int hints = getHintCount(hintType);

        hints += hintCount;

        editor.putInt(hintKey, hints);

        // commit writes synchronously, so a getHintCount call that follows sees the new value.
        editor.commit();
    }

    public int getHintCount(HintType hintType) {
        String hintKey = "";
        int defaultValue = 5;
        if (hintType == HintType.REGULAR_HINT) {
            hintKey = "com.dralavia.wordmixspanish.GAME_HINTS";
        } else if (hintType == HintType.TARGETED_HINT) {
            hintKey = context.getString(R.string.preference_targeted_hint);
        }

        prefs = context.getSharedPreferences(hintKey, Context.MODE_PRIVATE);

        return prefs.getInt(hintKey, defaultValue);
    }

    /**
     * Writes count as given, without reading the previous value.
     */
    public void setHintCount(HintType hintType, int count) {
        String hintKey = "";
        if (hintType == HintType.REGULAR_HINT) {
            hintKey = "com.dralavia.wordmixspanish.GAME_HINTS";
        } else if (hintType == HintType.TARGETED_HINT) {
            hintKey = context.getString(R.string.preference_targeted_hint);
        }

        prefs = context.getSharedPreferences(hintKey, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(hintKey, count);

        editor.commit();
    }
}
