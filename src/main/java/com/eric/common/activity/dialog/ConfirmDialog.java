/*
 * Wraps an AlertDialog whose two buttons share one listener, and that listener hands the caller's
 * Message back to the Message's own handler.
 */
package com.eric.common.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

/**
 * An OK / Cancel dialog. The pressed button, BUTTON_POSITIVE or BUTTON_NEGATIVE, is sent back in
 * the response's arg1.
 */
public class ConfirmDialog extends AlertDialog {

	public ConfirmDialog(Context ctx, int title, int message, final Message response) {
		super(ctx);
		setTitle(title);
		setMessage(ctx.getString(message));
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the AlertDialog button constant, so the receiver compares arg1 with
				// BUTTON_POSITIVE or BUTTON_NEGATIVE; the dialog closes itself after the click.
				response.arg1 = which;
				response.sendToTarget();
			}
		};
		setButton(BUTTON_POSITIVE, ctx.getString(android.R.string.ok), listener);
		setButton(BUTTON_NEGATIVE, ctx.getString(android.R.string.cancel), listener);
	}
}
