/*
 * Preloads game sound effects and seven musical notes into one SoundPool and plays them on
 * request. Every play method is gated by the boolean SOUND entry in the SETTINGS preferences,
 * which defaults to true. Each play method indexes soundIds by a SoundId ordinal, so
 * soundResources must stay in SoundId order. The shake clip is played looping, and its stream id
 * is kept so stopShake can stop it.
 */
package app.wordgame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.util.Log;

import com.dralavia.wordmixspanish.R;

import java.util.Arrays;

public class SoundPlayer {

	private SoundPool soundPool;
	/**
	 * Parallel to soundResources and filled with -1 before loading, so a slot that is never loaded
	 * stays -1.
	 */
	private int[] soundIds;
	private int streamId;
	private int[] noteSoundIds;
	private final Activity activity;
	SharedPreferences prefs;
    private Activity currentActivity;

    private final String soundKey = "SOUND";
	private final String settingsName = "SETTINGS";
	private final int startIndex = 0;

	/**
	 * playNote's index selects from this array, so valid indices are 0 to 6.
	 */
	private final int[] noteResources = {
			R.raw.note1low,
			R.raw.note2low,
			R.raw.note3low,
			R.raw.note4low,
			R.raw.note5low,
			R.raw.note6low,
			R.raw.note7low
	};

	private final int[] soundResources = {
			R.raw.winning,
			R.raw.timeup,
			R.raw.correct,
			R.raw.wronglow,
			R.raw.shuffle,
			R.raw.hintlow,
			R.raw.inotherdic,
			R.raw.final3,
			R.raw.shake
	};

	/**
	 * The order must match soundResources, so ordinal 0 is R.raw.winning and ordinal 8 is
	 * R.raw.shake. Reordering either list alone plays the wrong clip.
	 */
	enum SoundId {
		WINNING,
		TIMEISUP,
		CORRECT,
		WRONGLOW,
		SHUFFLE,
		HINTLOW,
		INOTHERDIC,
		FINAL3,
		SHAKE
	}



	public SoundPlayer(Activity activity) {
		this.activity = activity;
		loadSounds();
        // isSoundEnabled reads preferences through this field. It is set after loadSounds, which
        // uses activity instead.
        currentActivity=activity;
	}

	public void resumeSounds() {
		if (isSoundEnabled() && soundPool != null)
			soundPool.autoResume();
	}

	public boolean isSoundEnabled() {
		// Preferences are read on every call, so a change to the setting applies to the next sound
		// without reloading.
		prefs = currentActivity.getSharedPreferences(settingsName,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(soundKey, true);
	}

	public void loadSounds() {
		// SoundPool loads clips asynchronously, so a play call made before a clip finishes loading
		// produces no sound.
		soundPool = new SoundPool.Builder().setMaxStreams(10).build();

		soundIds = new int[soundResources.length];
		Arrays.fill(soundIds, -1);
		if (soundPool != null) {
			for (int i = startIndex; i < soundResources.length; i++) {
				soundIds[i] = soundPool.load(activity, soundResources[i], 1);
			}
			noteSoundIds = new int[noteResources.length];
			for (int i = startIndex; i < noteResources.length; i++) {
				noteSoundIds[i] = soundPool.load(activity, noteResources[i], 1);
			}
		}

	}

	public void pauseSounds() {
		if (isSoundEnabled() && soundPool != null) {
			soundPool.autoPause();
		}
	}

	public void playFinalSound() {
		if (isSoundEnabled() && soundPool != null) {
			// Arguments are left and right volume 1, priority 1, loop 0 so the clip plays once,
			// and rate 1.
			soundPool.play(soundIds[SoundId.FINAL3.ordinal()], 1, 1f, 1,
					0, 1f);
		}
	}

	public void playTimeUp() {
		if (isSoundEnabled() && soundPool != null) {
			soundPool.play(soundIds[SoundId.TIMEISUP.ordinal()], 1, 1f, 1,
					0, 1f);
		}
	}

	public void playHint() {
		if (isSoundEnabled() && soundPool != null) {
			soundPool.play(soundIds[SoundId.HINTLOW.ordinal()], 1, 1f, 1,
					0, 1f);
		}
	}

	public void playInOtherDic() {
		if (isSoundEnabled() && soundPool != null) {
			soundPool.play(soundIds[SoundId.INOTHERDIC.ordinal()], 1, 1f, 1,
					0, 1f);
		}
	}

	public void playNote(int index) {
		if (isSoundEnabled() && soundPool != null) {
			// An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
			soundPool.play(noteSoundIds[index], 1, 1f, 1, 0, 1f);
		}
	}

	public void playCorrect() {
		if (isSoundEnabled() && soundPool != null) {
			soundPool.play(soundIds[SoundId.CORRECT.ordinal()], 1, 1f, 1,
					0, 1f);
		}
	}

	public void playShake() {
		if (isSoundEnabled() && soundPool != null) {
			// Loop 50 repeats the clip 50 more times after the first play. The returned stream id
			// is kept for stopShake and replaced by each new shake.
			streamId = soundPool.play(soundIds[SoundId.SHAKE.ordinal()], 1, 1f, 1,
					50, 1f);
		}
	}

	public void playShuffle() {
		if (isSoundEnabled() && soundPool != null) {
			soundPool.play(soundIds[SoundId.SHUFFLE.ordinal()], 1, 1f, 1,
					0, 1f);
		}
	}

	public void playWinning() {
		if (isSoundEnabled() && soundPool != null) {
			soundPool.play(soundIds[SoundId.WINNING.ordinal()], 1, 1f, 1,
					0, 1f);
		}
	}

	public void playWrongLow() {
		if (isSoundEnabled() && soundPool != null) {
			soundPool.play(soundIds[SoundId.WRONGLOW.ordinal()], 1, 1f, 1,
					0, 1f);
		}
	}

	/**
	 * Unlike the play methods, stopping ignores the sound setting, so a shake still plays until
	 * stopped even if sound is switched off. streamId holds only the latest shake's stream.
	 */
	public void stopShake() {
		if (soundPool != null) {
			Log.i("soundsid", SoundId.SHAKE.ordinal() + "");
			soundPool.stop(streamId);
		}
	}

}
