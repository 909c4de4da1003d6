/*
 * Shared constants for the moment library: picture-service codes, row limits for list and view
 * queries, URL prefixes, intent extra keys, a file suffix and the list/favorite mode codes.
 * MAX_ROWS_VIEW works out to 300 + 200 = 500.
 */
package com.elberia.momentlib.constants;

public class Constants {
	public static final int PIC_SERVICE_TWITTER = 1;
	public static final int PIC_SERVICE_INSTAGRAM = PIC_SERVICE_TWITTER + 1;

	public static final long MAX_ROWS_LIST = 300;
	public static final long MAX_ROWS_VIEW = MAX_ROWS_LIST + 200;

	public static final String URL_TWITTER = "https://twitter.com/";
	public static final String URL_TWITTER_USER = "twitter://user?screen_name=";
	public static final String URL_TWITTER_STATUS = "twitter://status?status_id=";
	
	public static final String URL_INSTAGRAM = "http://instagram.com/";

	public static final String INTENT_POSITION = "INTENT_POSITION";
	public static final String INTENT_PHOTO = "INTENT_PHOTO";
	public static final String INTENT_FILE = "INTENT_FILE";
	public static final String INTENT_MODE = "INTENT_MODE";
	
	
	public static final String JPEG_FILE_PREFIX = ".jpeg";

	/**
	 * These mode codes are not final, so unlike the others they can be reassigned; list is 0 and
	 * favorite is 1.
	 */
	public static int MOMENT_MODE_LIST = 0;
	public static int MOMENT_MODE_FAVORITE = MOMENT_MODE_LIST + 1;
}
