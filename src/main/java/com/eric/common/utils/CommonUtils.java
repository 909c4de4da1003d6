/*
 * Provides two small helpers: cutting the text between two markers, and showing a short toast.
 */
package com.eric.common.utils;

import android.content.Context;
import android.widget.Toast;

public class CommonUtils {

	/**
	 * The text between the first start and the next end after it; empty when either is missing.
	 */
	public static String getStringBetween(String text, String start, String end) {
		int head = text.indexOf(start);
		if (head < 0) {
			return "";
		}
		// For example, with text "a[b]c", start "[" and end "]", head moves from 1 to 2, tail is
		// 3, and the result is "b".
		head += start.length();
		int tail = text.indexOf(end, head);
		if (tail < 0) {
			return "";
		}
		return text.substring(head, tail);
	}

	public static void showToast(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}
}
