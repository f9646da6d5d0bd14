/*
 * Hands libGDX input events on to the world controller. A touch down or up passes its raw screen
 * coordinates, while a drag is first converted by Utils.xFromScreenToWorldInScreen and
 * yFromScreenToWorld and keeps its pointer index. Lifting a finger also clears the touches the
 * controller has collected, and the back key is the only key consumed.
 */
package jvel.android.game.saveme.controller;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;

import jvel.android.game.saveme.commons.Utils;

/**
 * Passes touches, drags and the back key on to the world controller.
 */
public class MeInputProcessor extends InputAdapter
{
	private WorldController controller;

	public MeInputProcessor(WorldController controller)
	{
		this.controller = controller;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		controller.touchDown(screenX, screenY);
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		controller.touchUp(screenX, screenY);
		// This runs after touchUp, so touchUp still sees the touches the drags added before they
		// are dropped.
		controller.clearTouches();
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		controller.addTouch(Utils.xFromScreenToWorldInScreen(screenX), Utils.yFromScreenToWorld(screenY), pointer);
		return true;
	}

	@Override
	public boolean keyDown(int keycode)
	{
		if (keycode == Keys.BACK)
		{
			controller.back();
			return true;
		}
		// Returning false leaves every other key to any later input processor.
		return false;
	}
}
