/*
 * Models a block that a control can switch between present and removed, animated by growing or
 * shrinking its drawn size around its centre. Its obstacle entry follows the animation: adding
 * happens at once when the block appears, removal only once it has fully shrunk. change acts only
 * in the settled states, fully grown or fully removed.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class RemovableBlock extends Block implements Control{
	
	/**
	 * Units of size gained or lost per second; at delta 0.1 the size moves by 0.5.
	 */
	private static final float GROW_VELOCITY = 5;
	
	/**
	 * Drawn size in units: 0 means fully removed and SIZE fully grown.
	 */
	private float grow_size;
	
	private boolean removed;
	
	public RemovableBlock(Vector2 position,Map<String,String> properties) {
		super(position,properties);
	}

	public RemovableBlock(float x, float y,Map<String,String> properties) {
		super(x, y,properties);
	}
		
	@Override
	protected void processProperties(Map<String, String> properties) {
		// A missing REMOVED key or null properties makes the block start removed.
		removed = (properties != null && properties.containsKey(Utils.REMOVED)) ? Boolean.parseBoolean(properties.get(Utils.REMOVED)) : true;
		grow_size = removed ? 0 : SIZE;
		if (!removed){
			world.addGameFixedObstacle(this);
		}
	}
		
	@Override
	public void update(float delta){
		if (removed && grow_size > 0){
			// Clamped at 0 so the exact check below fires once and removes the obstacle.
			grow_size = Math.max(grow_size - GROW_VELOCITY *delta,0);
			if (grow_size == 0){
				world.removeGameObstacle(this);
			}
		}
		else if (!removed && grow_size < SIZE){
			grow_size = Math.min(grow_size + GROW_VELOCITY * delta,SIZE);
		}
	}
	
	@Override
	public void draw(SpriteBatch batch , BitmapFont font){
		if (grow_size > 0){
			Texture texture = getTexture();
			// Offsetting by half the missing size keeps the shrinking fill centred; the border
			// below is drawn at full size in every state.
			batch.draw(texture,Utils.UNIT_WIDTH * (position.x - world.getCurrentX() + (SIZE - grow_size) / 2), 
					Utils.UNIT_HEIGHT * (position.y + (SIZE - grow_size) / 2), 
					Utils.UNIT_WIDTH * grow_size, Utils.UNIT_HEIGHT * grow_size);
		}
		
		Texture texture = AssetsManager.getTexture(AssetsManager.blockBorder);
		batch.draw(texture,Utils.UNIT_WIDTH * (position.x - world.getCurrentX()),
			Utils.UNIT_HEIGHT * position.y, Utils.UNIT_WIDTH * getWidth(),Utils.UNIT_HEIGHT * getHeight());
	}

	/**
	 * Calls during an animation are ignored, since neither branch matches a partial size.
	 */
	public void change() {
		if (!removed && grow_size == SIZE){
			removed = true;
		}
		else if (removed && grow_size == 0){
			// The block is added before the check so the collision count and the overlap test see
			// it in place; if countCollides reports more than one or the block overlaps Me, the
			// add is rolled back and it stays removed.
			world.addGameFixedObstacle(this);
			removed = false;
			if (countCollides() > 1 || Intersector.overlapConvexPolygons(world.getMe().getBounds(), bounds)){
				world.removeGameObstacle(this);
				removed = true;
			}
		}
	}
	
}
