/*
 * Plays one audio clip at a time, from a file path or an app asset, through a single lazily
 * created instance. Each play call first releases the previous MediaPlayer and creates a new one,
 * then records the clip in the static currentPath. It prepares synchronously and starts, and
 * finally attaches a CompletionHandler that can see this manager's listener.
 */
package com.elmelia.tm.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public final class MediaPlayerManager {
	private static MediaPlayerManager instance;
	private MediaPlayer player;
	/**
	 * Static and read by CompletionHandler. It is set before loading, so it holds the new path
	 * even when loading fails.
	 */
	public static String currentPath;

	public PlaybackListener listener;

	private void setListener(final PlaybackListener newListener) {
		listener = newListener;
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	private static synchronized MediaPlayerManager getInstance() {
		if (instance == null) {
			instance = new MediaPlayerManager();
		}
		return instance;
	}

	private void play(String audioPath) {
		if (player != null) {
			player.release();
			player = null;
		}
		currentPath = audioPath;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			player.reset();
			player.setDataSource(audioPath);
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Attached after the try block, so the handler is registered even when setDataSource or
		// prepare threw.
		attachCompletionListener();
	}

	private void playAsset(Context context, String audioPath) {
		if (player != null) {
			player.release();
			player = null;
		}
		currentPath = audioPath;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			player.reset();
			AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(audioPath);
			player.setDataSource(assetFileDescriptor.getFileDescriptor(),
					assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			// The descriptor is closed right after setDataSource, before prepare and start.
			assetFileDescriptor.close();
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		attachCompletionListener();
	}

	private void attachCompletionListener() {
		player.setOnCompletionListener(new CompletionHandler(this));
	}

	/**
	 * Does nothing when no player exists; after it runs, the next play call creates a fresh
	 * player.
	 */
	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private MediaPlayer getPlayer() {
		return player;
	}

	public interface PlaybackListener {
		void onFinished();
	}
}
