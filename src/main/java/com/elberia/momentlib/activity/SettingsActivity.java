/*
 * Adds a clear action to the common settings screen. Tapping the "pref_clear" preference asks for
 * confirmation, and OK runs ClearTask, which deletes stored moments off the main thread behind a
 * progress dialog. Whether or not the deletion succeeds, it sets MomentListActivity.shouldRefresh
 * so the list screen reloads on its next resume; only a failure shows a toast.
 */
package com.elberia.momentlib.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;

import com.elberia.momentlib.R;
import com.elberia.momentlib.db.DbManager;
import com.eric.common.activity.CommonSettingsActivity;
import com.eric.common.utils.CommonUtils;

import java.sql.SQLException;

public class SettingsActivity extends CommonSettingsActivity {
  /**
   * Created on the first clear and reused by later ones.
   */
  private ProgressDialog mDialog;

  @Override
  @SuppressWarnings("deprecation")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The preference hierarchy must contain a "pref_clear" entry; findPreference returns null
    // otherwise.
    Preference clearPref = findPreference("pref_clear");
    clearPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        clearCache();
        return true;
      }
    });
  }

  private void clearCache() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // Not cancelable, so the user has to choose OK or Cancel to close it.
    builder.setTitle(R.string.title_clear)
      .setMessage(R.string.str_confirm_to_clear)
      .setCancelable(false)
      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          new ClearTask().execute();
        }
      })
      .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
        }
      });
    AlertDialog alert = builder.create();
    alert.show();
  }

  class ClearTask extends AsyncTask<Void, Void, Boolean> {
    @Override
    protected void onPreExecute() {
      if (mDialog == null) {
        mDialog = new ProgressDialog(SettingsActivity.this);
        mDialog.setMessage(getString(R.string.deleting));
        mDialog.setCancelable(false);
      }
      mDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      // Only SQLException is caught here; any other exception escapes doInBackground.
      boolean isSuccess = false;
      try {
        DbManager.getInstance().clearMoments();
        isSuccess = true;
      } catch (SQLException e) {
        e.printStackTrace();
      }

      return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
      // Never null here, because onPreExecute always creates the dialog before this runs.
      mDialog.dismiss();
      if (!isSuccess) {
        CommonUtils.showToast(SettingsActivity.this, getString(R.string.error_to_clear));
      }
      // Set even after a failed clear, so the list screen always re-queries the database.
      MomentListActivity.shouldRefresh = true;
    }
  }
}
