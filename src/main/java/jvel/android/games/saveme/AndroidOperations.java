/*
 * Shows game messages as Android alert dialogs and tells the game screen when one is closed.
 * showDialog posts its work to a Handler tied to the thread that created this object. On dismiss,
 * the current screen is cast to GameScreen and its showing-message flag is cleared.
 */
package jvel.android.games.saveme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import jvel.android.game.saveme.GameScreen;
import jvel.android.game.saveme.commons.IOperations;

public class AndroidOperations implements IOperations, DialogInterface.OnDismissListener {

	private SaveMeAndroidApp appContext;
	private Handler uiThread = new Handler();

	public AndroidOperations(SaveMeAndroidApp appContext) {
		this.appContext = appContext;
	}

	@Override
	public void showDialog(final String name) {
		uiThread.post(new Runnable() {

			@Override
			public void run() {
				// name must be the name of a string resource; it is turned into an id at run time.
				String msg = appContext.getString(appContext.getResources()
						.getIdentifier(name, "string",
								appContext.getPackageName()));

				AlertDialog dialog = new AlertDialog.Builder(appContext)
						.setTitle(appContext.getString(R.string.me_message))
						.setMessage(msg).show();
				dialog.setOnDismissListener(AndroidOperations.this);
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		((GameScreen) appContext.getGame().getScreen()).setShowingMessage(false);
	}
}
