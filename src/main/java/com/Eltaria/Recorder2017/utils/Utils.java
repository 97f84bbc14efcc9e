/*
 * Contact and recording helpers. A PhoneLookup query turns a number into a contact id or display
 * name, and the id leads to a contact photo. Numbers are matched against the exclude list, and
 * newRecording names a file and records it in the database.
 */
package com.Eltaria.Recorder2017.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import com.Eltaria.Recorder2017.database.SQLController;

import java.io.InputStream;
import java.util.ArrayList;

public class Utils {
	private static String lookup(Context context, String number, String column) {
		Cursor c = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number)), new String[] { column }, null, null, null);
		if (c == null) {
			return null;
		}
		// Only the first match counts; no match, or a null cursor from the resolver, gives null.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	public static Bitmap getBitmapByContactNumber(Context context, String number, boolean preferHighres) {
		String id = lookup(context, number, PhoneLookup._ID);
		if (id == null) {
			return null;
		}
		InputStream in = Contacts.openContactPhotoInputStream(context.getContentResolver(),
				ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id)), preferHighres);
		// Null when the number has no contact or the contact has no photo stream.
		return in == null ? null : BitmapFactory.decodeStream(in);
	}

	public static String getContactName(Context context, String number) {
		String name = lookup(context, number, PhoneLookup.DISPLAY_NAME);
		return name == null ? number : name;
	}

	public static boolean isExcludeNumber(String number, ArrayList<String> excluded) {
		for (String n : excluded) {
			// PhoneNumberUtils.compare ignores formatting, so "555-0003" in the list excludes
			// 5550003. An empty list excludes nothing.
			if (PhoneNumberUtils.compare(number, n)) {
				return true;
			}
		}
		return false;
	}

	// names a new recording's file and lists it
	public static String newRecording(Context context, String number, boolean incoming, String ext) {
		// For number 5550001 and ".3gp" this gives <files dir>/5550001_<millis>.3gp, and the row
		// is added before any audio is written.
		String path = context.getExternalFilesDir(null) + "/" + number + "_" + System.currentTimeMillis() + ext;
		new SQLController(context).addRecord(number, incoming, path);
		return path;
	}
}
