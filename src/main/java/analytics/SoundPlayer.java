/*
 * Plays short game sounds through a SoundPool, addressed by emitter ids the caller chooses.
 * loadSound maps an emitter to the pool's sound id, playSound looks that id up and records the
 * stream id that play returns, and stopAll stops the recorded streams. Playback depends on
 * GameState's sound flag, and when sound is off a play call stops everything instead. Volume
 * follows the device's music stream level.
 */
package analytics;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import apps.sm.zombie_attack.core.GameState;

import java.util.Enumeration;
import java.util.Hashtable;

public class SoundPlayer {

    private SoundPool soundPool;

    private final Context context;

    /**
     * Maps emitter id to the SoundPool sound id from loadSound; loading again for the same emitter
     * replaces the entry.
     */
    private final Hashtable soundIds = new Hashtable();

    /**
     * Maps emitter id to the stream id its last play returned, which is what stopAll stops.
     */
    private final Hashtable streamIds = new Hashtable();

    private float volume;

    public SoundPlayer(Context c, int maxStreams, int streamType, int quality) {
        context = c;

        AudioAttributes attr = new AudioAttributes
                .Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        SoundPool.Builder builder = new SoundPool.Builder();

        builder.setAudioAttributes(attr).setMaxStreams(maxStreams);

        soundPool = builder.build();
    }

    /**
     * Returns -1 for an emitter that was never loaded, and playSound then skips it.
     */
    private int lookupSoundId(int emitterId) {
        if (soundIds != null && soundIds.size() > 0) {
            if (soundIds.get(emitterId) != null) {
                return (int) soundIds.get(emitterId);
            }
        }

        return -1;
    }

    /**
     * The level is read from AudioManager only while the cached value is outside (0, 1]. For
     * example, 7 of 15 gives about 0.467 and is kept, while a muted stream gives 0 and is read
     * again on the next play.
     */
    private float getVolume() {

        if (volume <= 0.0 || volume > 1.0) {
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (mgr != null) {
                int streamType = AudioManager.STREAM_MUSIC;

                int currentVolume = mgr.getStreamVolume(streamType);
                int maxVolume = mgr.getStreamMaxVolume(streamType);

                volume = currentVolume / (float) maxVolume;
            }
        }

        return volume;
    }

    public void loadSound(int sourceId, int emitterId) {
        if (soundPool != null) {
            // The last argument is the load priority, 1.
            int soundId = soundPool.load(context, sourceId, 1);
            soundIds.put(emitterId, soundId);
        }
    }

    public void playSound(int emitterId, int repeatCount, int priority) {

        if (!GameState.getInstance().isSoundEnabled()) {
            stopAll();
            return;
        }

        int soundId = lookupSoundId(emitterId);

        if (soundPool != null) {

            if (soundId >= 0) {
                // Keeps only the newest stream per emitter, so stopAll stops just the last play of
                // each.
                streamIds.put(emitterId, soundPool.play(soundId, getVolume(), getVolume(), priority, repeatCount, 1.0f));
            }
        }
    }

    public void stopAll() {

        if (streamIds != null &&
                streamIds.size() > 0) {

            Enumeration keys = streamIds.keys();

            while (keys.hasMoreElements()) {
                int id = (int) keys.nextElement();
                soundPool.stop((int) streamIds.get(id));
            }
        }
    }

}
