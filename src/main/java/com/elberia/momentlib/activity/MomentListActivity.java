/*
 * Shows a grid of moment images in one of two modes taken from the launching intent, and opens a
 * detail screen when a cell is tapped. In list mode it loads stored moments from the database. It
 * fetches from the network through RefreshTask when the user pulls or when the database returns
 * nothing, then reloads from the database once the fetch is stored. In favorite mode it reloads
 * favorites on every resume and shows no pull indicator. The adapter reads the moments field
 * directly, so each reassignment of that field is followed by notifyDataSetChanged.
 */
package com.elberia.momentlib.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elberia.momentlib.R;
import com.elberia.momentlib.constants.Constants;
import com.elberia.momentlib.db.DbManager;
import com.elberia.momentlib.model.Moment;
import com.elberia.momentlib.util.Utils;
import com.eric.common.activity.DoubleBackActivity;
import com.eric.common.service.HttpService;
import com.eric.common.utils.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MomentListActivity extends DoubleBackActivity {
  /**
   * Set from another screen, such as SettingsActivity after clearing, so the list-mode screen's
   * next onResume reloads from the database. It is cleared after one reload.
   */
  public static boolean shouldRefresh;
  /**
   * Compared against MOMENT_MODE_LIST and MOMENT_MODE_FAVORITE; any other value leaves moments
   * null, so the grid stays empty.
   */
  private int curMode;
  private PullToRefreshGridView photoGv;
  /**
   * Set only while RefreshTask runs; onPause dismisses and nulls it, so onPostExecute must check
   * for null.
   */
  private ProgressDialog mDialog;
  private BaseAdapter gridAdapter;
  /**
   * Backing list for the adapter; getCount treats null as zero items, so the grid can be drawn
   * before any load.
   */
  private List<Moment> moments;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_moment_list);

    Utils.init(this);

    // getExtras() must be non-null, so the launching intent needs at least one extra; a missing
    // mode key reads as 0.
    curMode = getIntent().getExtras().getInt(Constants.INTENT_MODE);

    // Shared by every grid cell: decoded to the exact target size in RGB_565, which uses 2 bytes
    // per pixel instead of 4, cached on disk, with the progress drawable shown until the image
    // arrives.
    final DisplayImageOptions options = new DisplayImageOptions.Builder()
      .imageScaleType(ImageScaleType.EXACTLY)
      .cacheOnDisc(true)
      .showStubImage(R.drawable.progress)
      .bitmapConfig(Bitmap.Config.RGB_565)
      .build();

    photoGv = (PullToRefreshGridView) findViewById(R.id.mm_photo_gv);
    photoGv.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.refreshing));
    gridAdapter = new BaseAdapter() {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell the grid hands back and inflates a new one only when none is
        // given.
        if (convertView == null) {
          LayoutInflater vi = (LayoutInflater) getSystemService(
              Context.LAYOUT_INFLATER_SERVICE);
          convertView = vi.inflate(R.layout.item_photo, null);
        }

        Moment moment = moments.get(position);
        ImageView iv = (ImageView) convertView.findViewById(R.id.photo_iv);
        ImageLoader.getInstance().displayImage(moment.getFull_url(), iv, options);

        return convertView;
      }

      @Override
      public int getCount() {
        return moments == null ? 0 : moments.size();
      }

      @Override
      public Object getItem(int position) {
        // Nothing reads items through the adapter; the click handler passes only the position.
        return null;
      }

      @Override
      public long getItemId(int position) {
        return position;
      }
    };
    photoGv.setAdapter(gridAdapter);
    photoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the position and the mode are sent, not the moment itself, so the position indexes
        // whatever list that mode's query returns.
        Intent intent = new Intent(MomentListActivity.this, MomentActivity.class);
        intent.putExtra(Constants.INTENT_POSITION, position);
        intent.putExtra(Constants.INTENT_MODE, curMode);
        startActivity(intent);
      }
    });

    if (curMode == Constants.MOMENT_MODE_LIST) {
      photoGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
          photoGv.setRefreshing();
          new RefreshTask().execute();
        }
      });
      photoGv.setShowIndicator(true);

      // Loads at most MAX_ROWS_LIST rows; an empty or null result starts a network fetch at once,
      // without waiting for a pull.
      moments = DbManager.getInstance().getMoments(Constants.MAX_ROWS_LIST);
      if (moments == null || moments.size() == 0) {
        new RefreshTask().execute();
      } else {
        gridAdapter.notifyDataSetChanged();
      }
    } else if (curMode == Constants.MOMENT_MODE_FAVORITE) {
      photoGv.setShowIndicator(false);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Re-queried on every resume, so favorites changed on another screen show up on return.
    if (curMode == Constants.MOMENT_MODE_FAVORITE) {
      moments = DbManager.getInstance().getFavorite();
      gridAdapter.notifyDataSetChanged();
    }

    // The flag is cleared after one reload, so later resumes skip the query until another screen
    // sets it again.
    if (shouldRefresh && curMode == Constants.MOMENT_MODE_LIST) {
      moments = DbManager.getInstance().getMoments(Constants.MAX_ROWS_LIST);
      gridAdapter.notifyDataSetChanged();
      shouldRefresh = false;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Nulling the field also tells a RefreshTask that finishes later not to touch this dialog.
    if (mDialog != null && mDialog.isShowing()) {
      mDialog.dismiss();
    }
    mDialog = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    // Returning true for every item consumes all selections, including ones that are not handled
    // here.
    if (menuItem.getItemId() == android.R.id.home) {
      finish();
    }

    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_home, menu);
    return true;
  }

  /**
   * Returns -1 when both APIs yield nothing or storing fails; otherwise it returns persistPhotos'
   * result. onPostExecute reports a positive count, zero or -1, and shows nothing for other
   * negative values.
   */
  class RefreshTask extends AsyncTask<Void, Void, Integer> {
    @Override
    protected void onPreExecute() {
      mDialog = new ProgressDialog(MomentListActivity.this);
      mDialog.setMessage(getString(R.string.loading));
      mDialog.setCancelable(false);
      mDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
      // Stays -1 unless persistPhotos returns normally.
      Integer status = -1;
      List<Moment> photos = null;
      try {
        String content = HttpService.doGet(getString(R.string.url_api1), "UTF-8");
        photos = Utils.strToMoments(content);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Fall back to the second API when the first one yields nothing
      if (photos == null || photos.size() == 0) {
        try {
          String content = HttpService.doGet(getString(R.string.url_api2), "UTF-8");
          photos = Utils.strToMoments(content);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // Example: if the first API throws and the second returns an empty list, nothing is stored,
      // status stays -1 and the error toast is shown.
      if (photos != null && photos.size() > 0) {
        try {
          status = DbManager.getInstance().persistPhotos(photos);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      return status;
    }

    @Override
    protected void onPostExecute(Integer status) {
      // Called even when the fetch was started from onCreate rather than by a pull.
      photoGv.onRefreshComplete();

      if (mDialog != null && mDialog.isShowing()) {
        mDialog.dismiss();
      }

      // Reloads from the database instead of using the fetched list, so the grid shows stored rows
      // capped at MAX_ROWS_LIST.
      if (status > 0) {
        moments = DbManager.getInstance().getMoments(Constants.MAX_ROWS_LIST);
        gridAdapter.notifyDataSetChanged();

        CommonUtils.showToast(MomentListActivity.this, getString(R.string.str_photo_fetched,
            status));
      } else if (status == 0) {
        CommonUtils.showToast(MomentListActivity.this, getString(R.string.str_no_photo));
      } else if (status == -1) {
        CommonUtils.showToast(MomentListActivity.this, getString(R.string.error_to_refresh));
      }
    }
  }
}
