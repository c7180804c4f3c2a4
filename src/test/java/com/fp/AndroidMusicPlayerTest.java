/*
 * Checks that AndroidMusicPlayer plays two slices of one file descriptor in turn, switching its
 * data source and looping flag each time, under Robolectric's emulated MediaPlayer.
 */
package com.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AndroidMusicPlayerTest
{
    @Test
    public void playsEachSliceOfTheSharedFileAsAsked() throws Exception
    {
        File file = File.createTempFile("music", ".bin");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        // 300 bytes hold both slices: the first covers 0 to 100, and the second starts at 100 and
        // is 200 long, so it ends at 300.
        out.write(new byte[300]);
        out.close();
        FileInputStream in = new FileInputStream(file);
        FileDescriptor fd = in.getFD();
        DataSource first = DataSource.toDataSource(fd, 0, 100);
        DataSource second = DataSource.toDataSource(fd, 100, 200);
        // The shadow plays only sources it has media info for; durations of 1000 and 2000 ms tell
        // the two apart, and the 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(first, new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(second, new ShadowMediaPlayer.MediaInfo(2000, 0));

        AndroidMusicPlayer player = new AndroidMusicPlayer();
        ShadowMediaPlayer shadow = shadowOf(player.mediaPlayer);
        // Refuses calls made in the wrong state, as a device does.
        shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.Play(fd, 0, 100, true);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertTrue(player.mediaPlayer.isLooping());

        // This passes only if the player returns to a state that accepts a new source, because
        // EMULATE refuses setDataSource on a started player.
        player.Play(fd, 100, 200, false);
        assertEquals(second, shadow.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertFalse(player.mediaPlayer.isLooping());
        in.close();
    }
}
