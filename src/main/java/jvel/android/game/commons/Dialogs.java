package jvel.android.game.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import jvel.android.game.activity.IDialogActivity;

public class Dialogs {

	/**
	 * Shows a yes / no dialog with the given message; the activity, an IDialogActivity, is called
	 * back with the message id.
	 */
	public static void showDialog(final Activity activity, final int messageId) {
		// If the activity does not implement IDialogActivity, this cast throws ClassCastException
		// before any dialog is shown.
		final IDialogActivity listener = (IDialogActivity) activity;
		new AlertDialog.Builder(activity)
				.setMessage(messageId)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons pass the same messageId; the listener knows the answer from
						// which method is called.
						listener.positiveButtonAction(messageId);
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.negativeButtonAction(messageId);
					}
				})
				.show();
	}
}
