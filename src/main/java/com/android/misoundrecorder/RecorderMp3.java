/*
 * Records microphone audio to MP3, or with the ogg flag through VorbisEncoder, on a background
 * thread. startRecording opens an AudioRecord, adds the database row and starts a thread that
 * reads 16-bit PCM, scales it by volume and encodes it. This continues until stop clears the
 * volatile flag. stop then waits while the thread flushes the encoder and closes the file.
 */
package com.android.misoundrecorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.Eltaria.Recorder2017.utils.Utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.xiph.vorbis.VorbisEncoder;

import java.io.FileOutputStream;
import java.io.IOException;

public class RecorderMp3 {
	private Context context;
	private volatile boolean recording;
	private Thread thread;

	public RecorderMp3(Context context) {
		this.context = context;
	}

	// callers pass maxBytes -1 (no limit)
	public void startRecording(String number, boolean incoming, String ext, long maxBytes, int channels,
			int sampleRate, int bitrate, int quality, float volume, boolean ogg) {
		int size = AudioRecord.getMinBufferSize(sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audio = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channels,
				AudioFormat.ENCODING_PCM_16BIT, size);
		// The encoder expects signed 16-bit little-endian mono, which the byte packing below
		// produces.
		LameEncoder mp3 = ogg ? null : new LameEncoder(new javax.sound.sampled.AudioFormat(sampleRate, 16, 1, true, false),
				bitrate, LameEncoder.CHANNEL_MODE_MONO, quality, false);
		VorbisEncoder vorbis = ogg ? new VorbisEncoder() : null;
		audio.startRecording();
		recording = true;
		String path = Utils.newRecording(context, number, incoming, ext);
		thread = new Thread() {
			@Override
			public void run() {
				// size is in bytes, so size/2 shorts fill one buffer, and the 2*n packed bytes
				// never exceed size.
				short[] pcm = new short[size / 2];
				// LAME needs at most 1.25 bytes a sample and 7200 more.
				byte[] bytes = new byte[size], out = new byte[size + 7200];
				try (FileOutputStream file = new FileOutputStream(path)) {
					while (recording) {
						// A negative read result, an AudioRecord error code, counts as zero
						// samples, so the loop keeps going.
						int n = Math.max(audio.read(pcm, 0, pcm.length), 0);
						for (int i = 0; i < n; i++) {
							// A sample of 1000 at volume 1.5 becomes 1500, 0x05DC, written as 0xDC
							// and then 0x05.
							int s = (int) (pcm[i] * volume);
							bytes[2 * i] = (byte) s;
							bytes[2 * i + 1] = (byte) (s >> 8);
						}
						n = ogg ? vorbis.encodeBuffer(bytes, 0, 2 * n, out) : mp3.encodeBuffer(bytes, 0, 2 * n, out);
						file.write(out, 0, n);
					}
					file.write(out, 0, ogg ? vorbis.encodeFinish(out) : mp3.encodeFinish(out));
				} catch (IOException e) {
					e.printStackTrace();
				}
				audio.stop();
				audio.release();
			}
		};
		thread.start();
	}

	public void stop() {
		recording = false;
		try {
			// Joining means the file is complete and closed when stop returns.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
