/*
 * Shows the main world-selection menu, six worlds per page with left and right arrows, and asks
 * before exiting. On creation it loads the sound and message settings, counts the worlds in
 * WorldData and fills the first page. Paging refills the same six slots. Picking a slot stores
 * that world as current in WorldData and, when it exists, opens the world menu and closes this
 * screen.
 */
package jvel.android.games.saveme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import jvel.android.game.activity.FullScreenActivity;
import jvel.android.game.activity.IDialogActivity;
import jvel.android.game.ads.AdBuilder;
import jvel.android.game.commons.Dialogs;
import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.world.World;
import jvel.android.game.saveme.world.WorldData;

public class MainActivity extends FullScreenActivity implements IDialogActivity {

	/**
	 * This also matches the six layout slots, whose ids are world1 to world6 followed by Button,
	 * Text or Layout.
	 */
	private static final int WORLDS_PER_PAGE = 6;

	private int currentPage = 1;
	private int numberOfWorlds;
	private Button leftButton;
	private Button rightButton;
	private WorldData worldData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		// Add the ad view to the layout
		adLayout.addView(AdBuilder.createAdView(this, getString(R.string.ad_mob_id)));
		// Prepare buttons
		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		// Load config
		loadConf();
		// Prepare data
		worldData = WorldData.getInstance();
		// Count the worlds
		numberOfWorlds = worldData.getWorlds().size();
		prepareMenu();
	}

	/**
	 * Both settings default to on when they were never saved.
	 */
	private void loadConf() {
		Preferences pref = Gdx.app.getPreferences(Utils.prefName);
		Utils.soundEnabled = pref.getBoolean(Utils.sounds, true);
		Utils.showMessages = pref.getBoolean(Utils.messages, true);
	}

	@Override
	public void onBackPressed() {
		Dialogs.showDialog(this, R.string.confirm_exit);
	}
	
	private void prepareMenu() {
		// The left arrow is hidden on page 1 and the right arrow on the last page.
		leftButton.setVisibility(currentPage == 1 ? View.GONE : View.VISIBLE);
		rightButton.setVisibility(isLastPage() ? View.GONE : View.VISIBLE);

		// Walks the world numbers on this page, e.g. page 2 gives 7 to 12, and maps each one to
		// slot j from 1 to 6.
		for (int i = (currentPage - 1) * WORLDS_PER_PAGE + 1; i < currentPage
				* WORLDS_PER_PAGE + 1; i++) {
			int j = (i - 1) % WORLDS_PER_PAGE + 1;
			String name = "world" + j + "Button";
			int id = getResources().getIdentifier(name, "id", getPackageName());
			Button button = (Button) findViewById(id);
			if (i <= numberOfWorlds) {
				// Add text to the button
				name = "world" + j + "Text";
				id = getResources().getIdentifier(name, "id", getPackageName());
				TextView text = (TextView) findViewById(id);
				// Slot i is looked up by order, so this relies on world orders running from 1 to
				// numberOfWorlds.
				World w = WorldData.getInstance().getWorld(i);
				button.setText(getString(R.string.world) + " " + w.getOrder());
				if (w.getState() == World.State.UNBLOCKED) {
					button.setBackgroundDrawable(getResources().getDrawable(R.drawable.saveme_unblocked_world));
				} else {
					// Blocked worlds get the plain button background, as in the layout.
					button.setBackgroundDrawable(new Button(this).getBackground());
				}
				// Load the text from the string resources
				text.setText(getResources().getString(
				        getResources().getIdentifier("world" + w.getOrder(), "string", getPackageName())));
				// Show it
				name = "world" + j + "Layout";
				id = getResources().getIdentifier(name, "id", getPackageName());
				LinearLayout layout = (LinearLayout) findViewById(id);
				layout.setVisibility(View.VISIBLE);
			} else {
				// Hide it if it's not in the range
				name = "world" + j + "Layout";
				id = getResources().getIdentifier(name, "id", getPackageName());
				LinearLayout layout = (LinearLayout) findViewById(id);
				// INVISIBLE rather than GONE keeps the empty slot's space, so the grid does not
				// shift.
				layout.setVisibility(View.INVISIBLE);
			}
		}
	}

	private boolean isLastPage() {
		// Page count is (n-1)/6+1: with 13 worlds, 12/6+1 = 3, so page 3 is last. With 0 worlds,
		// -1/6 truncates to 0, giving 1.
		return currentPage >= (numberOfWorlds - 1) / WORLDS_PER_PAGE + 1;
	}

	public void onClick(View view) {
		// Clearing first means the arrow buttons leave no world selected, so the check below does
		// not navigate for them.
		worldData.setCurrentWorld(-1);
		switch (view.getId()) {
		case R.id.leftButton:
			currentPage--;
			prepareMenu();
			break;
		case R.id.rightButton:
			currentPage++;
			prepareMenu();
			break;
		case R.id.world1Button:
			// The page offset plus the slot number gives the world order, e.g. slot 2 on page 2 is
			// world 8. A number with no world leaves the selection at -1.
			worldData.setCurrentWorld((currentPage - 1) * WORLDS_PER_PAGE + 1);
			break;
		case R.id.world2Button:
			worldData.setCurrentWorld((currentPage - 1) * WORLDS_PER_PAGE + 2);
			break;
		case R.id.world3Button:
			worldData.setCurrentWorld((currentPage - 1) * WORLDS_PER_PAGE + 3);
			break;
		case R.id.world4Button:
			worldData.setCurrentWorld((currentPage - 1) * WORLDS_PER_PAGE + 4);
			break;
		case R.id.world5Button:
			worldData.setCurrentWorld((currentPage - 1) * WORLDS_PER_PAGE + 5);
			break;
		case R.id.world6Button:
			worldData.setCurrentWorld((currentPage - 1) * WORLDS_PER_PAGE + 6);
			break;
		}
		if (worldData.getWorld() != null) {
			Intent intent = new Intent();
			intent.setClass(this, WorldMenuActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
  public void positiveButtonAction(int dialogMsg) {
	  // Confirming exit closes the game activity and this menu, then ends the process.
	  SaveMeAndroidApp.app.finish();
	  finish();
    System.exit(0);
  }

	/**
	 * Declining the exit prompt leaves the menu as it is.
	 */
	@Override
  public void negativeButtonAction(int dialogMsg) {
	  
  }

}
