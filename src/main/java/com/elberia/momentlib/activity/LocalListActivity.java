/*
 * Shows the photos in the app's root folder as a grid and opens LocalActivity at the tapped index.
 * The file list is read in onCreate and read again on every resume, so deletions made in the
 * viewer show up. An overwrite keeps the file count the same, so LocalActivity sets the static
 * shouldRefresh flag; the next resume clears it and redraws.
 */
package com.elberia.momentlib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elberia.momentlib.R;
import com.elberia.momentlib.constants.Constants;
import com.elberia.momentlib.util.Utils;
import com.eric.common.activity.DoubleBackActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

public class LocalListActivity extends DoubleBackActivity {

	private GridView photoGv;
	private List<File> files;
	private BaseAdapter gridAdapter;

	/**
	 * Static, so it is shared by every instance and survives while the viewer is on top; onResume
	 * resets it after use.
	 */
	public static boolean shouldRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_list);
		Utils.init(this);

		files = Utils.readFiles(Utils.getInstance().getRootFolder());
		// Images are decoded at the exact target size in RGB_565, two bytes per pixel instead of
		// four, to keep grid memory low.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		photoGv = (GridView) findViewById(R.id.lc_photo_gv);
		gridAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View v, ViewGroup parent) {
				// A recycled cell is reused; a new one is inflated only when the grid has none to
				// offer.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) LocalListActivity.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.item_photo, null);
				}
				File file = files.get(position);
				ImageView iv = (ImageView) v.findViewById(R.id.photo_iv);

				ImageLoader.getInstance().displayImage(
						"file://" + file.getAbsolutePath(), iv, options);
				return v;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// Returns null; the click handler works from the position instead.
				return null;
			}

			@Override
			public int getCount() {
				// A null result from readFiles shows an empty grid rather than failing.
				return files == null ? 0 : files.size();
			}
		};
		photoGv.setAdapter(gridAdapter);
		photoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(LocalListActivity.this,
						LocalActivity.class);
				// The viewer reads the folder again itself, so this index points at the same photo
				// only when both reads list the files in the same order.
				intent.putExtra(Constants.INTENT_POSITION, pos);
				LocalListActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Example: the grid held 10 files and one was deleted in the viewer; this read gives 9,
		// the counts differ, and the list is replaced.
		List<File> newFiles = Utils.readFiles(Utils.getInstance()
				.getRootFolder());
		// The list is replaced when it was null or the count changes. A null result keeps the old
		// list. The same count with different content only redraws if shouldRefresh is set.
		if (newFiles != null && (files == null || newFiles.size() != files.size())) {
			files = newFiles;
			gridAdapter.notifyDataSetChanged();
		} else if (shouldRefresh) {
			shouldRefresh = false;
			gridAdapter.notifyDataSetChanged();
		}
	}
}
