/*
 * Shows stored Moment records from DbManager in a swipeable pager: either the latest moments up to
 * MAX_ROWS_VIEW or the favorites, chosen by the intent's mode. Each button press goes through
 * onBtnClick, which stores the current page's Moment in the field moment; the favorite, link,
 * user, save and share actions read it, including the two background tasks. updateButtons redraws
 * the favorite and link buttons at start, on every page change and after a favorite toggle. Save
 * and share both download the full-size image into the root folder behind a non-cancelable
 * progress dialog; share then sends that file.
 */
package com.elberia.momentlib.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.elberia.momentlib.R;
import com.elberia.momentlib.activity.fragment.MomentViewerFragment;
import com.elberia.momentlib.constants.Constants;
import com.elberia.momentlib.db.DbManager;
import com.elberia.momentlib.model.Moment;
import com.elberia.momentlib.util.Utils;
import com.eric.common.utils.CommonUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class MomentActivity extends FragmentActivity {

	private int curMode;
	private List<Moment> moments;

	private ViewPager vPager;
	private MomentAdapter adapter;

	private Moment moment;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moment);
		Utils.init(this);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		curMode = getIntent().getExtras().getInt(Constants.INTENT_MODE);
		final int position = getIntent().getExtras().getInt(Constants.INTENT_POSITION);
		if (curMode == Constants.MOMENT_MODE_LIST) {
			moments = DbManager.getInstance().getMoments(Constants.MAX_ROWS_VIEW);
		} else if (curMode == Constants.MOMENT_MODE_FAVORITE) {
			moments = DbManager.getInstance().getFavorite();
		}
		vPager = (ViewPager) findViewById(R.id.photos_pager);
		adapter = new MomentAdapter(getSupportFragmentManager());
		vPager.setAdapter(adapter);
		// The adapter is also the page listener, so selecting a page refreshes the buttons for
		// that moment.
		vPager.setOnPageChangeListener(adapter);
		// The current item is set before updateButtons below, which reads it to choose the moment
		// shown on the buttons.
		vPager.setCurrentItem(position);

		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.loading));
		// Not cancelable, so the user waits until a save or share task dismisses it in
		// onPostExecute.
		mDialog.setCancelable(false);

		updateButtons();

		setTitle(Html.fromHtml("<font color=\"#FFFFFF\">"
				+ getString(R.string.app_name) + "</font>"));
	}

	class MomentAdapter extends FragmentStatePagerAdapter implements
			ViewPager.OnPageChangeListener {

		public MomentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return MomentViewerFragment.newInstance(moments.get(position));
		}

		@Override
		public int getCount() {
			return moments.size();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			updateButtons();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	public void onBtnClick(View view) {
		int id = view.getId();
		int pos = vPager.getCurrentItem();
		// The field is read later on the background thread by SavePhotoTask and SharePhotoTask.
		moment = moments.get(pos);
		if (moment != null) {
			if (id == R.id.share_btn) {
				shareMoment();
			} else if (id == R.id.link_btn) {
				goMoment();
			} else if (id == R.id.favorite_btn) {
				favMoment();
			} else if (id == R.id.avatar_ib) {
				goUser();
			} else if (id == R.id.save_btn) {
				saveMoment();
			}
		}
	}

	private void favMoment() {
		// Flips the flag, writes it to the database and redraws the button. The list holds this
		// same object, so returning to the page shows the new state.
		moment.setFavorite(!moment.isFavorite());
		DbManager.getInstance().updateMoment(moment);
		updateButtons();
	}

	private void goUser() {
		// Instagram gets one URL for both the app and browser attempts; Twitter gets a
		// URL_TWITTER_USER form for the app and a URL_TWITTER form for the browser.
		if (moment.getPic_service() == Constants.PIC_SERVICE_INSTAGRAM) {
			String url = Constants.URL_INSTAGRAM + moment.getUser_name();
			goInstagram(url, url);
		} else if (moment.getPic_service() == Constants.PIC_SERVICE_TWITTER) {
			goTwitter(Constants.URL_TWITTER_USER + moment.getUser_name(),
					Constants.URL_TWITTER + moment.getUser_name());
		}
	}

	private void goMoment() {
		String url = moment.getWeb_url();
		if (moment.getPic_service() == Constants.PIC_SERVICE_INSTAGRAM) {
			goInstagram(url, url);
		} else if (moment.getPic_service() == Constants.PIC_SERVICE_TWITTER) {
			// The Twitter app attempt uses the tweet id taken from the web URL; the web URL itself
			// is the browser fallback.
			goTwitter(Constants.URL_TWITTER_STATUS + Utils.getTweetId(url),
					url);
		}
	}

	private void saveMoment() {
		new SavePhotoTask().execute();
	}

	private void shareMoment() {
		new SharePhotoTask().execute();
	}

	/**
	 * startActivity throws when no app handles appUrl; the catch then falls back to opening webUrl
	 * with a plain ACTION_VIEW intent.
	 */
	private void goTwitter(String appUrl, String webUrl) {
		boolean isOpen = true;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
			startActivity(intent);
		} catch (Exception e) {
			isOpen = false;
		}

		if (!isOpen) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(webUrl));
			startActivity(intent);
		}
	}

	private void goInstagram(String appUrl, String webUrl) {
		boolean isOpen = true;
		try {
			// When Instagram is not installed this returns null and setComponent throws, so the
			// catch routes to the browser with webUrl.
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					"com.instagram.android");
			intent.setComponent(new ComponentName("com.instagram.android",
					"com.instagram.android.activity.UrlHandlerActivity"));
			intent.setData(Uri.parse(appUrl));
			startActivity(intent);
		} catch (Exception e) {
			isOpen = false;
		}
		if (!isOpen) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(webUrl));
			startActivity(intent);
		}
	}

	/**
	 * The favorite button's label and icon follow isFavorite, and the link button's icon follows
	 * the picture service of the moment on the current page.
	 */
	private void updateButtons() {
		Moment moment = moments.get(vPager.getCurrentItem());
		Drawable drawable;
		Button favBtn = (Button) findViewById(R.id.favorite_btn);
		if (moment.isFavorite()) {
			favBtn.setText(R.string.btn_unfavorite);
			drawable = getResources().getDrawable(R.drawable.menu_unfavorite);
		} else {
			favBtn.setText(R.string.btn_favorite);
			drawable = getResources().getDrawable(R.drawable.menu_favorite);
		}
		favBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);

		Button linkBtn = (Button) findViewById(R.id.link_btn);
		if (moment.getPic_service() == Constants.PIC_SERVICE_INSTAGRAM) {
			drawable = getResources().getDrawable(R.drawable.instagram);
		} else if (moment.getPic_service() == Constants.PIC_SERVICE_TWITTER) {
			drawable = getResources().getDrawable(R.drawable.twitter);
		}
		linkBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
	}

	class SavePhotoTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			mDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Any failure in download, decode or write turns the result to false, which shows the
			// error toast.
			Boolean isSuccess = true;
			try {
				URL imageurl = new URL(moment.getFull_url());
				InputStream input = imageurl.openConnection().getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(input);
				input.close();
				File rootFolder = Utils.getInstance().getRootFolder();
				// The saved file is named from the full image URL and placed in the root folder
				// the local grid reads.
				File file = new File(rootFolder, Utils.getFileName(moment
						.getFull_url()));
				Utils.copyImageToFile(bitmap, file);
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			// The dialog is closed before the toast on both outcomes.
			mDialog.dismiss();
			if (isSuccess) {
				CommonUtils.showToast(MomentActivity.this,
						getString(R.string.str_photo_save_successfully));
			} else {
				CommonUtils.showToast(MomentActivity.this,
						getString(R.string.error_to_save));
			}
		}
	}

	class SharePhotoTask extends AsyncTask<Void, Void, File> {

		@Override
		protected void onPreExecute() {
			mDialog.show();
		}

		@Override
		protected File doInBackground(Void... params) {
			File file = null;
			try {
				URL imageurl = new URL(moment.getFull_url());
				InputStream input = imageurl.openConnection().getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(input);
				input.close();
				File rootFolder = Utils.getInstance().getRootFolder();
				// Sharing saves the image the same way as saveMoment, so the shared photo also
				// stays in the root folder.
				file = new File(rootFolder, Utils.getFileName(moment
						.getFull_url()));
				Utils.copyImageToFile(bitmap, file);
			} catch (Exception e) {
				file = null;
				e.printStackTrace();
			}
			// Null if any step fails, a photo that does not decode among them.
			return file;
		}

		@Override
		protected void onPostExecute(File file) {
			mDialog.dismiss();
			// Null is the failure signal from doInBackground, shown as the share error toast.
			if (file != null) {
				Uri uri = Uri.fromFile(file);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(shareIntent, "Share Photo"));
			} else {
				CommonUtils.showToast(MomentActivity.this,
						getString(R.string.error_to_share));
			}
		}
	}
}
