/*
 * A libGDX screen that runs one level. show() builds a fresh world, renderer, controller and input
 * processor. Each render() scales delta by the global game velocity and then checks whether the
 * level or game has ended. If not, it advances the controller, hands any pending world message to
 * the game once, and renders. On an end, it saves the sound and message settings, stops the music,
 * records progress in WorldData, switches to a LoadingScreen and navigates to the next page.
 */
package jvel.android.game.saveme;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;

import jvel.android.game.saveme.commons.INavigation;
import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.controller.MeInputProcessor;
import jvel.android.game.saveme.controller.WorldController;
import jvel.android.game.saveme.model.World;
import jvel.android.game.saveme.view.AssetsManager;
import jvel.android.game.saveme.view.WorldRenderer;
import jvel.android.game.saveme.world.WorldData;

public class GameScreen implements Screen
{
	private Game game;

	private World world;
    private WorldController controller;
    private WorldRenderer renderer;
    
    /**
     * An upper bound in seconds, so a long frame cannot advance the simulation in one large step.
     */
    private static final float DELTA_LIMIT = 0.1f;
    
    private boolean showingMessage = false;
    
    public GameScreen(Game game)
    {
    	this.game = game;
        // Catching the back key makes Android deliver it to the game instead of closing the
        // activity.
        Gdx.graphics.setContinuousRendering(true);
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta)
    {
    	// Scaling comes before the clamp. With game_velocity 2, a 0.033 s frame becomes 0.067 s,
    	// and anything above 0.1 s is cut to 0.1.
    	delta*=Utils.game_velocity;
    	// A cleared level ends only once the player's x has passed the right edge of the view
    	// (currentX + WORLD_WIDTH).
    	if((world.isLevelCleared() && world.getMe().getPosition().x > world.getCurrentX()+Utils.WORLD_WIDTH) || controller.isGameFinished())
	    {
    		Preferences pref = Gdx.app.getPreferences(Utils.prefName);
    		pref.putBoolean(Utils.sounds, Utils.soundEnabled);
            pref.putBoolean(Utils.messages, Utils.showMessages);
            pref.flush();
        	controller.stopMusic();
        	// Game finished: keep the checkpoint and its trophies and go to the world menu.
        	// Otherwise the level was completed: reset the checkpoint to (-1, -1), store the
        	// trophies and the perfect flag, and show the results.
        	if(controller.isGameFinished())
        	{
        		WorldData.getInstance().setCheckpoint(world.getCheckpoint());
    			WorldData.getInstance().setTrophys(world.getCheckpointTrophys());
    			// SaveMeGame.setScreen disposes this screen, including the renderer, so nothing
    			// after this line touches screen state.
    			game.setScreen(new LoadingScreen(game));
		    	((SaveMeGame)game).navigateTo(INavigation.Pages.WORLD_MENU);
	    		game.dispose();
        	}
        	else
        	{
        		WorldData.getInstance().setCheckpoint(new Vector2(-1,-1));
		    	WorldData.getInstance().setTrophys(world.getTrophys());
        		// Perfect only when getConts() returns exactly 2 and WorldData's cont flag is
        		// false.
        		WorldData.getInstance().setPerfect(world.getConts() == 2 && !WorldData.getInstance().isCont());
		    	game.setScreen(new LoadingScreen(game));
		    	((SaveMeGame)game).navigateTo(INavigation.Pages.RESULT_SCREEN);
	    		game.dispose();
        	}
	    	
	    }
    	else
    	{
    		// The controller is frozen while paused or while a message is on screen;
    		// setShowingMessage(false) lets it run again.
    		if (!world.isPaused() && !showingMessage)
    			controller.update(delta > DELTA_LIMIT ? DELTA_LIMIT : delta);
    		// Each message is passed on once: it is cleared from the world, and the flag blocks
    		// further messages until it is reset.
    		if(world.getMessage() != null && !showingMessage)
    		{
    			((SaveMeGame)game).showMessage(world.getMessage());
    			world.setMessage(null);
    			showingMessage = true;
    		}
	        // Still renders while paused and passes the pause state to the renderer.
	        renderer.render(world.isPaused());
    	}
    }

    @Override
    public void resize(int width, int height)
    {
    	Utils.setSize(width, height);
    }
    
    @Override
    public void show()
    {
        // Every time the screen is shown it starts from a newly reset world.
        world = World.resetInstance();
        renderer = new WorldRenderer();
        controller = new WorldController();		
        Gdx.input.setInputProcessor(new MeInputProcessor(controller));
    }
    
    @Override
    public void hide()
    {
    	// Detaching input means a hidden screen no longer reacts to touches.
    	Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause()
    {
    	// Pausing is skipped after game over.
    	if(!world.isGameOver()) world.setPaused(true);
    }
    
    public void setShowingMessage(boolean show)
    {
    	showingMessage = show;
    }

    @Override
    public void resume()
    {
    	// Assets are reloaded when the app comes back from the background.
    	AssetsManager.reload();
    }

    @Override
    public void dispose()
    {
    	renderer.dispose();
    }
}
