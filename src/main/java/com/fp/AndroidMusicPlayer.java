/*
 * Plays one audio source at a time on the music stream through a single reused MediaPlayer,
 * reading from a byte range of a file descriptor.
 */
package com.fp;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileDescriptor;

public class AndroidMusicPlayer
{
	MediaPlayer mediaPlayer;
	
	public AndroidMusicPlayer()
	{
		mediaPlayer = new MediaPlayer();
	}
	
	void Play(FileDescriptor fd, long startOffset, long length, boolean loop)
	{
		Log.v("Alnodex", "FD: " + fd.valid() + " So: " + startOffset + "  " + length);
		try
		{
			// Reset comes first so the player can take a new data source whatever state the
			// previous playback left it in.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(fd, startOffset, length);
			mediaPlayer.setAudioStreamType (AudioManager.STREAM_MUSIC);
			mediaPlayer.prepare();
		}
		catch (Exception e)
		{
			Log.v("Alnodex", "MediaPlayer failed!\n");
			// On any setup failure, playback is not started and the error is only logged.
			return;
		}
		
		mediaPlayer.setLooping(loop);
		mediaPlayer.setVolume(1.0f, 1.0f);
		mediaPlayer.start();
	}
}
