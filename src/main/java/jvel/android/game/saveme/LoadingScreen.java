package jvel.android.game.saveme;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;
import jvel.android.game.saveme.world.WorldData;

/**
 * Shown while the menus are on top and the assets load. A level starts only once the game has come
 * back to the front, so the frames right after a finished level, while its level is still chosen,
 * start nothing.
 */
public class LoadingScreen implements Screen
{
	private Game game;
	private ShapeRenderer shapeRenderer;
	private boolean backToFront = false;

	public LoadingScreen(Game game)
	{
		this.game = game;
	}

	@Override
	public void render(float delta)
	{
		// All three must hold: the game was resumed at least once, the assets are fully loaded and
		// a level is chosen.
		if (backToFront && AssetsManager.getProgress() == 1 && WorldData.getInstance().getLevel() != null)
		{
			game.setScreen(new GameScreen(game));
			return;
		}
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		// The bar sits at mid-height, a twentieth of the screen tall, and its width follows
		// progress: at 0.5 it spans half the screen.
		shapeRenderer.rect(0, Utils.SCREEN_HEIGHT / 2f, Utils.SCREEN_WIDTH * AssetsManager.getProgress(), Utils.SCREEN_HEIGHT / 20f);
		shapeRenderer.end();
	}

	@Override
	public void resize(int width, int height)
	{
		Utils.setSize(width, height);
	}

	@Override
	public void show()
	{
		// Created here and disposed in dispose, so render and dispose rely on show having run
		// first.
		shapeRenderer = new ShapeRenderer();
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
		// backToFront is only ever set true, so after one resume every later render may start a
		// level.
		backToFront = true;
	}

	@Override
	public void dispose()
	{
		shapeRenderer.dispose();
	}
}
