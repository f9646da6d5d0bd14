package jvel.android.games.saveme;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import jvel.android.game.saveme.SaveMeGame;
import jvel.android.game.saveme.commons.INavigation;
import jvel.android.game.saveme.commons.Updater;

/**
 * Hosts the libGDX game and opens the Android menu activities when the game asks to navigate.
 */
public class SaveMeAndroidApp extends AndroidApplication implements INavigation {
	
	public static SaveMeAndroidApp app;
	private static SaveMeGame game;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        //Add the activities to the enum
        Pages.JVEL.setActivity(JVelActivity.class);
        Pages.MAIN_MENU.setActivity(MainActivity.class);
        Pages.RESULT_SCREEN.setActivity(ResultActivity.class);
        Pages.WORLD_MENU.setActivity(WorldMenuActivity.class);
        // Game view config
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useAccelerometer = true;
        cfg.useCompass = false;
        cfg.useWakelock = true;
        game = new SaveMeGame(this, new AndroidOperations(this));
        // The static app is only set after initialize returns, so code reached during game setup
        // cannot rely on it.
        initialize(game, cfg);
        //Assign it to the instance
        app = this;
        // Old saves are moved to the current keys before any menu reads them
        Updater.update();
        // The assets load once, on the render thread, where textures can be made
        postRunnable(new AssetsLoader());
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The game instance is static and shared, so disposing it here affects any later instance
		// that still holds it.
		game.dispose();
	}
		
	@Override
	public void navigate(Pages page) {
		Intent intent=new Intent();
		intent.setClass(this, page.getActivity());
		// Each page starts a new activity; this one is not finished, so it stays on the back
		// stack.
		startActivity(intent);
	}
	
	/**
	 * @return Returns the game.
	 */
	public Game getGame() {
		return game;
	}
}
