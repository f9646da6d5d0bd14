package jvel.android.games.saveme;

import jvel.android.game.saveme.view.AssetsManager;

/**
 * Loads the game assets when run, so it can be posted to the render thread, where textures are made.
 */
public class AssetsLoader implements Runnable {

	@Override
	public void run() {
		AssetsManager.load();		
	}
}
