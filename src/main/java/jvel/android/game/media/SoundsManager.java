package jvel.android.game.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.lang.reflect.Field;

/**
 * All state is static, so one pool is shared app-wide and a second init releases the old pool
 * before it makes a new one.
 */
public class SoundsManager {

	private static Context context;
	private static SoundPool pool;
	private static final int MAX_STREAMS = 2;
	private static final int ID_NOT_FOUND = -1;
	private static SparseIntArray soundsIds = new SparseIntArray();
	
	/**
	 * Initialize SoundPool to play sounds.
	 * @param cx
	 * @param sounds Array of resources identifiers.
	 */
	public static void init(Context cx, int[] sounds) {
		dispose();
		// At most two sounds play at once; a third play takes a stream from an earlier one.
		pool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 100);
		context = cx;
		for (int sound : sounds) {
			int soundId = pool.load(context, sound, 1);
			// Maps resource id to pool sound id; play looks sounds up by resource id.
			soundsIds.put(sound, soundId);
		}
	}
	
	/**
	 * Initialize SoundPool to play sounds.
	 * @param cx
	 * @param sounds Array of resources identifiers. These must be int type resources, otherwise exception is catch.
	 */
	public static void init(Context cx, Field[] sounds) {
		dispose();
		pool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 100);
		context = cx;
		for (Field field : sounds) {
			try {
				// Static int fields are read with a null receiver; fields that can't be read as
				// int are skipped silently.
				int sound = field.getInt(null);
				int soundId = pool.load(context, sound, 1);
				soundsIds.put(sound, soundId);
			} catch (IllegalArgumentException | IllegalAccessException e) {
			} 
		}
	}
	
	/**
	 * Play sound with specified resource identifier.<br>
	 * Needed call {@link #init(Context, int[])} before play any sound.
	 * @param resId sound resource identifier.
	 * @return identifier of the stream if successfully played sound.<br><b>-1</b> if sound not found or fails.
	 */
	public static int play(int resId) {
		int result = ID_NOT_FOUND;
		if (soundsIds != null && pool != null) {
			int id = soundsIds.get(resId, ID_NOT_FOUND);
			if (id != ID_NOT_FOUND) {
				// Playback volume follows the music stream setting, e.g. current 5 of max 15 gives
				// 0.33 for both channels.
				AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
				float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = streamVolumeCurrent / streamVolumeMax;
				// Priority 0, no looping, normal rate.
				result = pool.play(id, volume, volume, 0, 0, 1f);
			}
		}
		return result;
	}
	
	/**
	 * Stop sound with specified stream identifier.
	 * @param streamId Stream identifier previously returned by {@link #play(int)};
	 */
	public static void stop(int streamId) {
		// Throws NullPointerException if called before init or after dispose.
		pool.stop(streamId);
	}
	
	/**
	 * Dispose sounds and release all resources.<br>
	 * If the isn't playing any sound, this method must be called to release audio resources.
	 */
	public static void dispose() {
		if (pool != null) {
			pool.release();
			pool = null;
		}
		soundsIds.clear();
	}
}
