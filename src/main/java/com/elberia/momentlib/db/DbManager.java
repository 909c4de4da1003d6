/*
 * Wraps the ORMLite access to the moment table behind a process-wide singleton. init must run
 * before getInstance returns anything but null. The read methods and the update swallow
 * SQLException and either log it or print its stack trace. Reads return newest-first by descending
 * pid.
 */
package com.elberia.momentlib.db;

import android.content.Context;
import android.util.Log;

import com.elberia.momentlib.model.Moment;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class DbManager {
	private static DbManager instance = null;
	private DbHelper helper = null;

	public static void init(Context ctx) {
		if (instance == null) {
			instance = new DbManager(ctx);
		}
	}

	public static DbManager getInstance() {
		return instance;
	}

	private DbManager(Context ctx) {
		helper = new DbHelper(ctx);
	}

	/**
	 * Returns at most maxRows moments ordered by pid descending, or null if the query fails.
	 */
	public List<Moment> getMoments(long maxRows) {
		List<Moment> moments = null;
		try {
			QueryBuilder<Moment, Integer> queryBuilder = helper.getMomentDaos().queryBuilder();
			queryBuilder.orderBy("pid", false);
			queryBuilder.limit(maxRows);
			PreparedQuery<Moment> preparedQuery = queryBuilder.prepare();

			moments = helper.getMomentDaos().query(preparedQuery);
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
		return moments;
	}
	
	/**
	 * Returns every favorite moment, newest pid first and with no row limit, or null on failure.
	 */
	public List<Moment> getFavorite() {
		List<Moment> moments = null;
		try {
			QueryBuilder<Moment, Integer> queryBuilder = helper.getMomentDaos().queryBuilder();
			queryBuilder.where().eq("isFavorite", true);
			queryBuilder.orderBy("pid", false);
			PreparedQuery<Moment> preparedQuery = queryBuilder.prepare();

			moments = helper.getMomentDaos().query(preparedQuery);
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
		return moments;
	}

	/**
	 * Deletes only non-favorite rows, so favorites survive a clear; errors are logged here rather
	 * than passed on.
	 */
	public void clearMoments() throws SQLException {
		try {
			DeleteBuilder<Moment, Integer> queryBuilder = helper.getMomentDaos().deleteBuilder();
			queryBuilder.where().eq("isFavorite", false);
			helper.getMomentDaos().delete(queryBuilder.prepare());
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
	}
	
	/**
	 * Returns how many moments were newly inserted. An id already in the table is skipped and not
	 * counted, so repeats within the list count once. A null list gives 0, and database errors
	 * propagate to the caller.
	 */
	public int persistPhotos(List<Moment> photos) throws SQLException {
		int count = 0;
    	if (photos != null) {
	    	for (Moment photo : photos) {
	    		if (helper.getMomentDaos().queryForId(photo.getPid()) == null) {
	    			helper.getMomentDaos().createIfNotExists(photo);
	    			count += 1;
	    		}
	    	}
    	}
    	return count;
    }

	public void updateMoment(Moment moment) {
		try {
			helper.getMomentDaos().update(moment);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
