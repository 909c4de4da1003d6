/*
 * Opens the SQLite database behind the moments table through ORMLite and hands out one cached DAO
 * for Moment rows. Creation builds the table from Moment's annotations. Any version change drops
 * the table and builds it again, so stored moments and favorites are lost on an upgrade.
 */
package com.elberia.momentlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elberia.momentlib.model.Moment;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DbHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "moments.db";
	private static final int DATABASE_VERSION = 1;

	private Dao<Moment, Integer> momentDaos = null;

	public DbHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Moment.class);
		} catch (SQLException e) {
			// A failed create is only logged, which leaves the database without the table.
			Log.e(DbHelper.class.toString(), e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			// Passing true ignores errors such as a missing table, so the rebuild still runs.
			TableUtils.dropTable(connectionSource, Moment.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(DbHelper.class.toString(), e.toString());
		}
	}

	public Dao<Moment, Integer> getMomentDaos() throws SQLException {
		// If getDao throws, the exception reaches the caller and the field stays null, so the next
		// call tries again.
		if (momentDaos == null) {
			momentDaos = getDao(Moment.class);
		}
		return momentDaos;
	}
}
