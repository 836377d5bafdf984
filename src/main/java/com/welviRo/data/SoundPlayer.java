/*
 * Audio playback shared by the game. play loads an effect on first use and plays it from the pool
 * after that; playMusic and resumeMusic start the single track; the pause, stop and release
 * methods halt or free the pool and the player. Every public method locks the instance, and so
 * does the load callback.
 */
package com.welviRo.data;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

import com.welviRo.main.MainActivity;

/**
 * Effects through a SoundPool (assets sound/<id>.wav) and one looping track through a MediaPlayer
 * (sound/music.wav). Silent while AudioFlags are off or the player is disabled. release() runs on
 * every pause, so the pool and the player are created again on the next use. The game loop and
 * the UI thread both call in, hence synchronized.
 */
public class SoundPlayer {
	public static SoundPlayer instance = new SoundPlayer();

	private SoundPool pool;
	// Effect id -> SoundPool sample id of the current pool.
	private final HashMap<Integer, Integer> samples = new HashMap<Integer, Integer>();
	private MediaPlayer music;
	private boolean enabled = true;
	// Set by pauseMusic while the track was playing; it survives release() for resumeMusic.
	private boolean musicPaused = false;
	private int musicPosition = 0;

	private SoundPool getPool() {
		if (pool == null) {
			pool = new SoundPool.Builder().setMaxStreams(8)
					.setAudioAttributes(new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_GAME)
							.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
					.build();
			// Loading is asynchronous: the play that asked for a sample plays once it is ready.
			pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool loaded, int sampleId, int status) {
					synchronized (SoundPlayer.this) {
						// loaded == pool drops callbacks from a pool that has been released, and
						// the flags are checked again because sound may have been turned off while
						// the sample loaded.
						if (status == 0 && loaded == pool && AudioFlags.soundOn && enabled) {
							loaded.play(sampleId, 1f, 1f, 1, 0, 1f);
						}
					}
				}
			});
			// Sample ids belong to one pool, so the map is emptied whenever a new pool is made.
			samples.clear();
		}
		return pool;
	}

	public synchronized void play(int id) {
		if (!AudioFlags.soundOn || !enabled) {
			return;
		}
		SoundPool soundPool = getPool();
		// The first play of an id only starts loading; that sound plays from the load callback,
		// and later plays use the cached sample at once.
		Integer sample = samples.get(id);
		if (sample != null) {
			soundPool.play(sample, 1f, 1f, 1, 0, 1f);
			return;
		}
		int loaded = 0;
		try (AssetFileDescriptor fd = MainActivity.instance.getAssets().openFd("sound/" + id + ".wav")) {
			loaded = soundPool.load(fd, 1);
		} catch (IOException e) {
			// No such sound: it stays silent and is not looked up again.
		}
		samples.put(id, loaded);
	}

	// Starts the track from the beginning, or restarts it.
	public synchronized void playMusic() {
		musicPaused = false;
		startMusic(0);
	}

	private void startMusic(int position) {
		if (!AudioFlags.musicOn || !enabled) {
			return;
		}
		if (music == null) {
			music = new MediaPlayer();
			try (AssetFileDescriptor fd = MainActivity.instance.getAssets().openFd("sound/music.wav")) {
				music.setDataSource(fd);
				music.setLooping(true);
				music.prepare();
			} catch (IOException e) {
				// A failed open frees the half-built player, so the next call tries again from the
				// start.
				music.release();
				music = null;
				return;
			}
		}
		// playMusic passes 0 and resumeMusic passes the saved position, so a restart and a resume
		// share this path.
		music.seekTo(position);
		music.start();
	}

	public synchronized void stopMusic() {
		musicPaused = false;
		if (music != null) {
			music.release();
			music = null;
		}
	}

	public synchronized void pauseMusic() {
		// isPlaying makes a second pause, or a pause while stopped, leave the saved position and
		// musicPaused alone.
		if (music != null && music.isPlaying()) {
			musicPaused = true;
			musicPosition = music.getCurrentPosition();
			music.pause();
		}
	}

	// Continues the track if pauseMusic stopped it, re-creating the player after a release.
	public synchronized void resumeMusic() {
		if (musicPaused) {
			musicPaused = false;
			startMusic(musicPosition);
		}
	}

	public synchronized void pauseSounds() {
		if (pool != null) {
			// autoPause and autoResume act on every stream of the pool; with no pool there is
			// nothing to pause.
			pool.autoPause();
		}
	}

	public synchronized void resumeSounds() {
		if (pool != null) {
			pool.autoResume();
		}
	}

	// Stops every effect stream by freeing the pool; the next play creates a new one.
	public synchronized void stopEffects() {
		if (pool != null) {
			pool.release();
			pool = null;
		}
	}

	public synchronized void enable() {
		enabled = true;
	}

	public synchronized void disable() {
		enabled = false;
	}

	public synchronized void release() {
		// Unlike stopMusic, this leaves musicPaused as it is, so a pause followed by release can
		// still be resumed once the player is rebuilt.
		stopEffects();
		if (music != null) {
			music.release();
			music = null;
		}
	}
}
