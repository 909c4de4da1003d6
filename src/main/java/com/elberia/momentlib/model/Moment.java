/*
 * Each moment is both a JSON record and a database row: ORMLite maps every annotated field to a
 * column of the moments table keyed by pid. Serializable lets a moment be put into an intent or
 * bundle. Only getters plus setFavorite are exposed, so the favorite flag is the one value the app
 * changes after loading.
 */
package com.elberia.momentlib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One photo posted on Twitter or Instagram. Gson fills it from the moments API's JSON list, whose
 * keys are these field names; isFavorite is kept only in the database.
 */
@DatabaseTable(tableName = "moments")
public class Moment implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * pid is the primary key, so two moments with the same pid address the same row.
	 */
	@DatabaseField(id = true)
	private Integer pid;
	@DatabaseField
	private boolean isFavorite;
	/** 1 Twitter, 2 Instagram. */
	@DatabaseField
	private int pic_service;
	@DatabaseField
	private String web_url;
	@DatabaseField
	private String user_name;
	@DatabaseField
	private String name;
	@DatabaseField
	private String full_url;
	@DatabaseField
	private String avatar_url;
	/** Seconds since the epoch. */
	@DatabaseField
	private int created_time;
	@DatabaseField
	private String tweet;

	public Integer getPid() {
		return pid;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getPic_service() {
		return pic_service;
	}

	public String getWeb_url() {
		return web_url;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getName() {
		return name;
	}

	public String getFull_url() {
		return full_url;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public int getCreated_time() {
		return created_time;
	}

	public String getTweet() {
		return tweet;
	}
}
