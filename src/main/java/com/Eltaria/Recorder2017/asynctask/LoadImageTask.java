/*
 * Looks up a bitmap for a phone number off the UI thread via Utils.getBitmapByContactNumber. Back
 * on the UI thread, it shows that bitmap in the given ImageView, or hides the view when no bitmap
 * came back.
 */
package com.Eltaria.Recorder2017.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.Eltaria.Recorder2017.utils.Utils;

public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageView imv;
	private String number;
	private Context context;

	public LoadImageTask(Context context, ImageView imv, String number) {
		this.imv = imv;
		this.number = number;
		this.context = context;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {

		return Utils.getBitmapByContactNumber(context, number, false);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A null ImageView skips all view work. A null bitmap sets the view to GONE, so it takes
		// no layout space instead of showing an empty box.
		if (result == null || imv == null)
		{
			if (imv != null) {
				imv.setVisibility(View.GONE);
			}
		} else {
			imv.setVisibility(View.VISIBLE);
			imv.setImageBitmap(result);
		}
	
	}

}
