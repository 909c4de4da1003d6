/*
 * Application-wide helper singleton for image and file work. init also initialises the database
 * and config managers and makes sure the public root folder exists. The image methods cover
 * watermarking with a logo chosen from config, down-sampled decoding from a URI and JPEG output.
 * Static helpers parse Moment lists from JSON, list folder contents, pull file names and tweet ids
 * out of URLs, and format times.
 */
package com.elberia.momentlib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.elberia.momentlib.R;
import com.elberia.momentlib.cf.CfManager;
import com.elberia.momentlib.db.DbManager;
import com.elberia.momentlib.model.Moment;
import com.eric.common.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Utils {
	private static Utils instance = null;
	private Context ctx = null;

	/**
	 * The manager inits run before the singleton check on every call. Creation uses double-checked
	 * locking, so only the first context is kept.
	 */
	public static Utils init(Context ctx) {
		DbManager.init(ctx);
		CfManager.init(ctx);
		if (instance == null) {
			synchronized (Utils.class) {
				if (instance == null) {
					instance = new Utils(ctx);
				}
			}
		}
		File folder = instance.getRootFolder();
        if (!folder.exists()) folder.mkdirs();
		return instance;
	}

	public static Utils getInstance() {
		return instance;
	}

	private Utils(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * True only when the app_type string resource equals "video".
	 */
	public boolean isVideoApp() {
		boolean isVideoApp = false;
		String appType = ctx.getString(R.string.app_type);
		if (appType != null && appType.equals("video")) {
			isVideoApp = true;
		}
		return isVideoApp;
	}

	/**
	 * Returns a new bitmap and recycles the input, or returns null when the input is null. For a
	 * 1000x800 image and a 400x200 logo, the logo is scaled to 250x125 and drawn at (1000-250-30,
	 * 800-125-30) = (720, 645).
	 */
	public Bitmap addRetrica(Bitmap bitmap) {
		Bitmap result = null;
		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			result = Bitmap.createBitmap(w, h, bitmap.getConfig());
		    Canvas canvas = new Canvas(result);
		    canvas.drawBitmap(bitmap, 0, 0, null);
		     
			// logo scaled to a quarter of the image width, drawn near the bottom-right corner
			Bitmap logo = loadRetrica();
			int lw = logo.getWidth();
			int lh = logo.getHeight();
			int nWidth = w / 4;
			int nHeight = nWidth * lh / lw;
			logo = resizeImage(logo, nWidth, nHeight);
			if (logo != null && !logo.isRecycled()) {
				canvas.drawBitmap(logo, w - nWidth - 30, h - nHeight - 30, null);
			}

			bitmap.recycle();
		}
		return result;
	}

	/**
	 * Config ids 0 to 8 map to their own drawable. Any other value falls back to retrica_0.
	 */
	public Bitmap loadRetrica() {
		int id = CfManager.getInstance().getRetricaId();
		switch (id) {
		case 0:
			id = R.drawable.retrica_0;
			break;
		case 1:
			id = R.drawable.retrica_1;
			break;
		case 2:
			id = R.drawable.retrica_2;
			break;
		case 3:
			id = R.drawable.retrica_3;
			break;
		case 4:
			id = R.drawable.retrica_4;
			break;
		case 5:
			id = R.drawable.retrica_5;
			break;
		case 6:
			id = R.drawable.retrica_6;
			break;
		case 7:
			id = R.drawable.retrica_7;
			break;
		case 8:
			id = R.drawable.retrica_8;
			break;
		default:
			id = R.drawable.retrica_0;
			break;
		}
		return BitmapFactory.decodeResource(ctx.getResources(), id);
	}

	/**
	 * Decodes in two passes: bounds only first, to pick a sample size, then the real decode. The
	 * stream is opened again because the first pass consumed it.
	 */
	public Bitmap loadBitmap(Uri uri) throws IOException {
		InputStream in = ctx.getContentResolver().openInputStream(uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		options.inSampleSize = getInSampleSize(options.outWidth, options.outHeight);
		in.close();

		in = ctx.getContentResolver().openInputStream(uri);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		
		return bitmap;
	}

	/**
	 * Compares the image's pixel count with the screen's. With a 1080x1920 screen (2,073,600
	 * pixels), a 4000x3000 image (12,000,000) is over double, which gives 4. A 1920x1440 image
	 * (2,764,800) gives 2, and anything no larger than the screen gives 1.
	 */
	public int getInSampleSize(int outWidth, int outHeight) {
		int inSampleSize = 1;
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
		int screenTotal = size.x * size.y;
		int total = outWidth * outHeight;

		if (total > screenTotal * 2) {
			inSampleSize = 4;
		} else if (total > screenTotal) {
			inSampleSize = 2;
		}
		return inSampleSize;
	}
	
	/**
	 * The source bitmap is recycled, so callers must use only the returned one.
	 */
	public static Bitmap resizeImage(Bitmap image, int width, int height) {
        Bitmap retImage = Bitmap.createScaledBitmap(image, width, height, true);
        image.recycle();
        return retImage;
    }

	/**
	 * Parses a JSON array into a Moment list through Gson, using a TypeToken to keep the generic
	 * type.
	 */
	public static List<Moment> strToMoments(String content) {
		Gson gson = new Gson();
		Type listType = new TypeToken<List<Moment>>(){}.getType();
		return gson.fromJson(content, listType);
	}
	
	/**
	 * Writes JPEG at quality 100. Failures, a null bitmap among them, are thrown to the caller, and
	 * the file is closed either way.
	 */
	public static void copyImageToFile(Bitmap bitmap, File newFile) throws IOException {
		OutputStream output = new FileOutputStream(newFile);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
		} finally {
			output.close();
		}
	}
	
	/**
	 * Public external-storage folder named by the root_folder resource, created if it is missing.
	 */
	public File getRootFolder() {
		File folder = Environment.getExternalStoragePublicDirectory(ctx.getString(R.string.root_folder));
		if (!folder.exists()) folder.mkdirs();
		return folder;
	}

	/**
	 * Returns null when the folder does not exist and an empty list when it has no entries.
	 * Otherwise children come in the reverse of listFiles order.
	 */
	public static List<File> readFiles(File folder) {
		List<File> files = null;
		if (folder.exists()) {
			files = new ArrayList<File>();

			File[] children = folder.listFiles();
			if (children != null && children.length > 0) {
				for (int i = children.length - 1; i >= 0; i--) {
					files.add(children[i]);
				}
			}
		}
		return files;
	}
	
	/**
	 * Takes the text after the last "/" and, if a "?" follows it, stops there: "x/y/img.jpg?s=1"
	 * gives "img.jpg". With no "/" the start index is -1 + 1 = 0.
	 */
	public static String getFileName(String url) {
		String fileName = null;
		int head = url.lastIndexOf("/");
		int tail = url.lastIndexOf("?");
		if (tail > head) {
			fileName = url.substring(head + 1, tail);
		} else {
			fileName = url.substring(head + 1);
		}
		return fileName;
	}
	
	@SuppressLint("SimpleDateFormat") 
	public static CharSequence formatDate(int createdTime) {
		// The cast to long comes before multiplying seconds by 1000, which keeps the millisecond
		// value from overflowing int.
		Date date = new Date((long) createdTime * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd HH:mm");
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(date);
	}
	
	/**
	 * Returns the text between "/status/" and "/photo/", or an empty string for a null URL.
	 */
	public static String getTweetId(String webUrl) {
		String retUrl = "";
		if (webUrl != null) {
			retUrl = CommonUtils.getStringBetween(webUrl, "/status/", "/photo/");
		}
		return retUrl;
	}
	
	@SuppressLint("SimpleDateFormat") 
	public static String getTimeStamp() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}

}
