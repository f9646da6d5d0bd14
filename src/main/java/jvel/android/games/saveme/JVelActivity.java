package jvel.android.games.saveme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jvel.android.game.activity.FullScreenActivity;

/**
 * Splash screen that moves to the main menu after two seconds or on a tap, whichever comes first.
 */
public class JVelActivity extends FullScreenActivity {

	private boolean gone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jvel);

		Thread timer = new Thread() {
			public void run() {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					toMainActivity();
				}
			}
		};
		timer.start();
	}

	private synchronized void toMainActivity() {
		// The flag keeps the timer and a tap from opening the main menu twice; the lock keeps
		// both from passing it at once.
		if (!gone) {
			Intent intent=new Intent(this, MainActivity.class);
			startActivity(intent);
			gone = true;
			finish();
		}
	}

	public void onClick(View view) {
		toMainActivity();
	}
}
