/*
 * Turns the intent's image grey with no user step, where the real editor lets the user apply the
 * listed tools on screen. A missing image, a missing tools list, a list without EFFECTS, or a
 * write failure ends with RESULT_CANCELED.
 */
package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Stand-in for the photo editor SDK's screen, which no registry here serves. It applies the one
 * edit it knows, a grey-scale effect when "tools-list" holds EFFECTS, to the image at the path in
 * the intent's data, writes the result to a new file and returns that file's URI as the result's
 * data with the extra "bitmap-changed". It shows no editor of its own.
 */
public class FeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap source = BitmapFactory.decodeFile(getIntent().getData().getPath());
		String[] tools = getIntent().getStringArrayExtra("tools-list");
		if (source == null || tools == null || !Arrays.asList(tools).contains("EFFECTS")) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		Bitmap edited = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
				Bitmap.Config.ARGB_8888);
		ColorMatrix grey = new ColorMatrix();
		grey.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(grey));
		new Canvas(edited).drawBitmap(source, 0, 0, paint);

		File out = new File(getCacheDir(), "edited-" + System.currentTimeMillis() + ".jpg");
		try {
			OutputStream output = new FileOutputStream(out);
			edited.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.close();
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out))
					.putExtra("bitmap-changed", true));
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
