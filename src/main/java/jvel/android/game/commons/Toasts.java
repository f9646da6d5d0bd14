/*
 * Shows the text of the given string resource as a short toast.
 */
package jvel.android.game.commons;

import android.content.Context;
import android.widget.Toast;

public class Toasts {

	public static void showToast(Context context, int messageId) {
		Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
	}
}
