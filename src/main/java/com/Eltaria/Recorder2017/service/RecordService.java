/*
 * Records one call's audio through MediaRecorder from the moment the service starts until it is
 * destroyed. The format preference indexes three parallel tables of extension, container and
 * encoder. Utils.newRecording supplies the output path and adds the database row.
 */
package com.Eltaria.Recorder2017.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioEncoder;
import android.media.MediaRecorder.OutputFormat;
import android.os.IBinder;

import com.Eltaria.Recorder2017.PreferencesUtils;
import com.Eltaria.Recorder2017.utils.Utils;

public class RecordService extends Service {
	private static final String[] EXTENSIONS = { ".3gp", ".amr", ".m4a", ".aac" };
	private static final int[] OUTPUT_FORMATS = { OutputFormat.THREE_GPP, OutputFormat.AMR_NB, OutputFormat.MPEG_4, OutputFormat.AAC_ADTS };
	private static final int[] ENCODERS = { AudioEncoder.AMR_NB, AudioEncoder.AMR_NB, AudioEncoder.AAC, AudioEncoder.AAC };
	private MediaRecorder recorder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int format = PreferencesUtils.getFileExtension(this);
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(OUTPUT_FORMATS[format]);
			recorder.setAudioEncoder(ENCODERS[format]);
			// Index 2, for example, gives MPEG_4 with AAC into an .m4a path. The row is inserted
			// here, before prepare, so it exists even if a later step fails.
			recorder.setOutputFile(Utils.newRecording(this, intent.getStringExtra("number_phone"),
					intent.getBooleanExtra("call_type", false), EXTENSIONS[format]));
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure releases the recorder and nulls it, so onDestroy skips stop.
			recorder.release();
			recorder = null;
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
		}
		super.onDestroy();
	}
}
