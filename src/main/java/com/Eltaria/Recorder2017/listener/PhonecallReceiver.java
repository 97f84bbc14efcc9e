/*
 * Turns the system's outgoing-call and phone-state broadcasts into call start and end events, and
 * starts or stops a recording for each call. Call state lives in static fields, so it carries over
 * from one broadcast to the next. onReceive recomputes isMp3OrOgg before dispatching to
 * onCallStateChanged. That flag picks between recording directly with RecorderMp3 (extension
 * setting 4 or 5) and starting or stopping RecordService. Starting a recording also requires that
 * the number is not in the exclude list from SQLController and that recording for that call
 * direction is enabled.
 */
package com.Eltaria.Recorder2017.listener;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.Eltaria.Recorder2017.PreferencesUtils;
import com.Eltaria.Recorder2017.database.SQLController;
import com.Eltaria.Recorder2017.service.RecordService;
import com.Eltaria.Recorder2017.utils.Utils;
import com.android.misoundrecorder.RecorderMp3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhonecallReceiver extends BroadcastReceiver {

	/**
	 * Compared with each incoming state so repeated broadcasts of the same state are ignored. It
	 * starts as idle.
	 */
	private static int lastState = TelephonyManager.CALL_STATE_IDLE;
	private static boolean isIncoming;
	private static String savedNumber = null;
	/**
	 * Static so that the end-of-call broadcast can stop the recorder created by an earlier
	 * broadcast.
	 */
	private static RecorderMp3 recordMp3;
	private boolean isMp3OrOgg;

	@Override
	public void onReceive(Context context, Intent intent) {
		// When recording is not allowed, nothing is tracked, not even lastState.
		if (PreferencesUtils.getAllowRecord(context)) {
			isMp3OrOgg = (PreferencesUtils.getFileExtension(context) == 4 || PreferencesUtils.getFileExtension(context) == 5);
			// The outgoing broadcast only stores the number. Recording starts later, when the
			// OFFHOOK state arrives.
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				// Out Going Call
				savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
			} else {
				// An unrecognized state string leaves CALL_STATE_IDLE.
				int state = TelephonyManager.CALL_STATE_IDLE;
				String stateStr = intent.getExtras().getString("state");

				if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					state = TelephonyManager.CALL_STATE_IDLE;
				} else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					state = TelephonyManager.CALL_STATE_OFFHOOK;
				} else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
					state = TelephonyManager.CALL_STATE_RINGING;
				}
				onCallStateChanged(context, state, intent);
			}
		}
	}

	public void onCallStateChanged(Context context, int state, Intent intent) {
		// Every handler runs only on a real state change, and lastState is then updated below.
		if (lastState != state) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				isIncoming = true;
				savedNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				try {
					// Stops any RecordService still running, so a new recording does not overlap
					// an old one.
					stopServiceIfRunning(context, RecordService.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no number known, a name is made from the pattern Unknown_number_ plus
				// yy_MM_dd_HH_mm_ss, giving each unnamed call a distinct, time-based label.
				if (savedNumber == null) {
					SimpleDateFormat sdf = new SimpleDateFormat("yy_MM_dd_HH_mm_ss", Locale.US);
					savedNumber = "Unknown_number_" + sdf.format(new Date());
				}
				// The call direction comes from the previous state. IDLE then OFFHOOK is an
				// outgoing call. RINGING then OFFHOOK is an answered incoming call.
				if (lastState != TelephonyManager.CALL_STATE_RINGING) {// Out Going	call	
					isIncoming = false;
					onOutgoingCallStarted(context, savedNumber);
				} else {
					// Incoming Call
					isIncoming = true;
					onIncomingCallAnswered(context, savedNumber);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				String loggedNumber = "NULL";
				if (savedNumber != null) {
					loggedNumber = savedNumber;
				}
				// IDLE straight after RINGING means the call was never answered, so no recording
				// was started. Otherwise isIncoming picks which end handler runs.
				if (lastState == TelephonyManager.CALL_STATE_RINGING) {
					onMissedCall(context);
					Log.d("number end", ":" + loggedNumber);

				} else if (isIncoming) {
					onIncomingCallEnded(context);
					Log.d("incoming call end", ":" + loggedNumber);
				} else {
					onOutgoingCallEnded(context);
					Log.d("Out Going call end", ":" + loggedNumber);
				}
				break;
			}
			lastState = state;
		}		
	}

	protected void onMissedCall(Context ctx) {

	}

	protected void onOutgoingCallStarted(Context ctx, String number) {
		// Checks the exclude list from the database on each call, then the outgoing-recording
		// preference.
		if (!Utils.isExcludeNumber(number, new SQLController(ctx).getExcludeNumberArr()) && PreferencesUtils.getRecordOutCallEnable(ctx)) {
			if (isMp3OrOgg) {
				recordMp3 = new RecorderMp3(ctx);
				if (PreferencesUtils.getFileExtension(ctx) == 4) {
					// The mp3 and ogg calls differ only in the extension string and the final
					// flag. The same arguments are used for incoming calls.
					recordMp3.startRecording(number, false, ".mp3", -1L, AudioFormat.CHANNEL_IN_MONO, 22050, 128, 5, 1.0F, false);
				}
				else{
					recordMp3.startRecording(number, false, ".ogg", -1L, AudioFormat.CHANNEL_IN_MONO, 22050, 128, 5, 1.0F, true);
				}
			} else {
				Intent intent = new Intent(ctx, RecordService.class);
				// call_type false marks an outgoing call for RecordService, and the number goes
				// with it under number_phone.
				intent.putExtra("call_type", false);
				intent.putExtra("number_phone", number);
				ctx.startService(intent);
			}
		}
	}

	protected void onIncomingCallAnswered(Context ctx, String number) {
		// Mirrors onOutgoingCallStarted, but uses the incoming-recording preference and sends
		// call_type true.
		if (!Utils.isExcludeNumber(number, new SQLController(ctx).getExcludeNumberArr()) && PreferencesUtils.getRecordInCallEnable(ctx)) {
			if (isMp3OrOgg) {
				recordMp3 = new RecorderMp3(ctx);
				if (PreferencesUtils.getFileExtension(ctx) == 4) {
					recordMp3.startRecording(number, true, ".mp3", -1L, AudioFormat.CHANNEL_IN_MONO, 22050, 128, 5, 1.0F, false);
				}
				else{
					recordMp3.startRecording(number, true, ".ogg", -1L, AudioFormat.CHANNEL_IN_MONO, 22050, 128, 5, 1.0F, true);
				}
			} else {
				Intent intent = new Intent(ctx, RecordService.class);
				intent.putExtra("call_type", true);
				intent.putExtra("number_phone", number);
				ctx.startService(intent);
			}
		}
	}

	protected void onOutgoingCallEnded(Context ctx) {
		if (isMp3OrOgg) {
			// recordMp3 can be null when no recording was started, for example for an excluded
			// number.
			if (recordMp3 != null) {
				recordMp3.stop();
			}
		} else {
			Intent intent = new Intent(ctx, RecordService.class);
			// stopService on a service that is not running just returns false, so this is harmless
			// when nothing was recorded.
			ctx.stopService(intent);
		}
	}

	protected void onIncomingCallEnded(Context ctx) {
		if (isMp3OrOgg) {
			if (recordMp3 != null) {
				recordMp3.stop();
			}
		} else {
			Intent intent = new Intent(ctx, RecordService.class);
			ctx.stopService(intent);
		}
	}

	// stops the record service if it is running
	private boolean stopServiceIfRunning(Context ctx, Class<?> serviceClass) {
		// Scans all running services, since MAX_VALUE removes any limit, for one whose class name
		// matches. It stops RecordService on the first match and returns true.
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {

				ctx.stopService(new Intent(ctx, RecordService.class));
				return true;
			}
		}
		return false;
	}
}
