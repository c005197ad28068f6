/*
 * Shadows MediaRecorder for Robolectric so that start, after the shadow's own bookkeeping, writes
 * SOUND to the recorder's output path, truncating any file already there.
 */
package com.android.wellchat.ui.chatUI;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The microphone of the test device: a recorder that records writes SOUND (an AMR header and
 * silent frames) to its output file, as a device's recorder fills it while recording.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder
{
	static final byte[] SOUND = sound();

	@Override
	@Implementation
	protected void start()
	{
		super.start();
		try (FileOutputStream out = new FileOutputStream(getOutputPath()))
		{
			out.write(SOUND);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static byte[] sound()
	{
		byte[] header = "#!AMR\n".getBytes();
		// Six header bytes plus 50 frames of 13 bytes make 656 bytes; the loop sets 0x04 at
		// offsets 6, 19, 32 and so on, and leaves every other byte zero.
		byte[] sound = new byte[header.length + 50 * 13];
		System.arraycopy(header, 0, sound, 0, header.length);
		for (int i = header.length; i < sound.length; i += 13)
		{
			sound[i] = 0x04;
		}
		return sound;
	}
}
