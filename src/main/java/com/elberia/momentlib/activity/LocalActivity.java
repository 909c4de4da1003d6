/*
 * Shows the photos read from the app's root folder in a swipeable pager, starting at the position
 * given in the launching intent, and lets the user delete, edit, share or stamp the photo on
 * screen. Each button press goes through onBtnClick, which stores the current page's File in the
 * shared field file. The action methods, the confirm-dialog handlers and the later editor result
 * all read that field. After a photo is rewritten, the static LocalListActivity.shouldRefresh flag
 * is set so the grid redraws on its next resume, and notifyDataSetChanged makes the pager refresh
 * its live pages.
 */
package com.elberia.momentlib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import com.aviary.android.feather.FeatherActivity;
import com.elberia.momentlib.R;
import com.elberia.momentlib.constants.Constants;
import com.elberia.momentlib.activity.fragment.PhotoViewerFragment;
import com.elberia.momentlib.cf.CfManager;
import com.elberia.momentlib.util.Utils;
import com.eric.common.activity.dialog.ConfirmDialog;
import com.eric.common.utils.CommonUtils;

import java.io.File;
import java.util.List;

public class LocalActivity extends FragmentActivity {

	private ViewPager vPager;

	private File file;
	private List<File> files;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local);
		Utils.init(this);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The launching intent must carry extras; LocalListActivity puts the tapped grid index
		// here, and it selects the first page shown.
		final int position = getIntent().getExtras().getInt(Constants.INTENT_POSITION);
		// The folder is read once; the pager's page count and page order follow this list for the
		// life of the activity.
		files = Utils.readFiles(Utils.getInstance().getRootFolder());
		vPager = (ViewPager) findViewById(R.id.photos_pager);
		adapter = new PhotoAdapter(getSupportFragmentManager());
		vPager.setAdapter(adapter);
		vPager.setCurrentItem(position);

		setTitle(Html.fromHtml("<font color=\"#FFFFFF\">"
				+ getString(R.string.app_name) + "</font>"));
	}

	/**
	 * Builds one PhotoViewerFragment per file, by index into files; its page-change callbacks do
	 * nothing.
	 */
	class PhotoAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

		public PhotoAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return PhotoViewerFragment.newInstance(files.get(position));
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * Runs for each live fragment when notifyDataSetChanged is called. It reloads the
		 * fragment's image, then returns the default, which is POSITION_UNCHANGED, so the fragment
		 * is kept and refreshed in place rather than rebuilt.
		 */
		@Override
		public int getItemPosition(Object object) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) object;
			fragment.updateImage();
			return super.getItemPosition(object);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes the viewer; true is returned for every item, so all menu selections are
		// consumed here.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	/**
	 * Only request code 1, the editor started by editPhoto, is handled. The editor's
	 * "bitmap-changed" extra decides whether to write; when it is false, the file on disk is left
	 * as it was.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri imageUri = data.getData();
				Bundle extra = data.getExtras();
				if (null != extra) {
					boolean changed = extra.getBoolean("bitmap-changed");
					if (changed && file != null) {
						try {
							// The edited image is read from the returned Uri and written over the
							// file chosen at button time; any failure is reported with a toast.
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(
									this.getContentResolver(), imageUri);
							Utils.copyImageToFile(bitmap, file);
							LocalListActivity.shouldRefresh = true;
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							CommonUtils.showToast(this, getString(R.string.error_to_save));
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public void onBtnClick(View view) {
		int pos = vPager.getCurrentItem();
		// The current page's file is kept in a field because the dialog handlers and
		// onActivityResult run later and must act on the same photo.
		file = files.get(pos);
		if (file != null) {
			int itemId = view.getId();
			if (itemId == R.id.delete_btn) {
				deletePhoto();
			} else if (itemId == R.id.edit_btn) {
				editPhoto();
			} else if (itemId == R.id.share_btn) {
				sharePhoto();
			} else if (itemId == R.id.retrica_btn) {
				startRetrica();
			}
		}
	}

	/**
	 * Asks for confirmation only until the user once accepts; CfManager then remembers it and
	 * later presses stamp the photo directly. The dialog reports the chosen button in msg.arg1,
	 * and only BUTTON_POSITIVE acts.
	 */
	@SuppressLint("HandlerLeak")
	private void startRetrica() {
		if (!CfManager.getInstance().isConfirmAddRetrica()) {
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.arg1) {
					case DialogInterface.BUTTON_POSITIVE:
						CfManager.getInstance().setConfirmAddRetrica(true);
						addRetrica();
						break;

					default:
						break;
					}
				}
			};

			Message response = Message.obtain(handler);
			ConfirmDialog dialog = new ConfirmDialog(this,
					R.string.title_warning, R.string.str_confirm_to_add,
					response);
			dialog.show();
		} else {
			addRetrica();
		}
	}

	/**
	 * Loads the photo, passes it through Utils.addRetrica and overwrites the same file. Failures
	 * are only printed, with no message to the user.
	 */
	private void addRetrica() {
		try {
			Bitmap bitmap = Utils.getInstance().loadBitmap(
					Uri.fromFile(file));
			bitmap = Utils.getInstance().addRetrica(bitmap);
			Utils.copyImageToFile(bitmap, file);

			LocalListActivity.shouldRefresh = true;
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the file's Uri as a JPEG stream through the system chooser.
	 */
	private void sharePhoto() {
		Uri uri = Uri.fromFile(file);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(shareIntent, "Share Photo"));
	}

	private void editPhoto() {
		Intent newIntent = new Intent(this, FeatherActivity.class);
		newIntent.setData(Uri.parse(file.getAbsolutePath()));
		// Names of the editor tools to offer, passed under the "tools-list" extra.
		String[] tools = { "EFFECTS", "BORDERS", "STICKERS", "TEXT", "MEME",
				"ADJUST", "DRAWING", "SHARPNESS", "BRIGHTNESS", "CONTRAST",
				"SATURATION", "RED_EYE", "CROP", "WHITEN", "BLEMISH",
				"COLORTEMP", "COLOR_SPLASH", "TILT_SHIFT" };

		newIntent.putExtra("tools-list", tools);
		// Request code 1 is the case onActivityResult handles.
		startActivityForResult(newIntent, 1);
	}

	@SuppressLint("HandlerLeak")
	private void deletePhoto() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case DialogInterface.BUTTON_POSITIVE:
					// On a successful delete the viewer closes; when delete fails it stays open
					// with no message. The grid then sees a shorter list on resume and reloads.
					if (file.delete()) {
						finish();
					}
					break;

				default:
					break;
				}
			}
		};

		Message response = Message.obtain(handler);
		ConfirmDialog dialog = new ConfirmDialog(this, R.string.title_delete,
				R.string.str_confirm_to_delete, response);
		dialog.show();
	}
}
