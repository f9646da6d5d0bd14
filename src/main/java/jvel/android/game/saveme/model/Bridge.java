/*
 * Models a bridge plank whose x is driven wholly by a Crank built one unit to its left. Each
 * update advances the crank before the base update runs. move sets the plank to its start x plus
 * the crank's progress, so a full winding from 0 to maxValue shifts it one unit. Only the top
 * quarter of the cell is solid, and the player is pushed the way the plank last moved.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class Bridge extends DynamicGameObject implements Collider {

	public static final float SIZE = 0.99f;
	private Vector2 initPosition;
	private Crank crank;
	
	public Bridge(float x, float y, Map<String, String> properties) {
		super(x, y, properties);
		initPosition = new Vector2(position.x, position.y);
		crank = new Crank(x - 1, y, properties);
	}
	
	public Bridge(Vector2 pos, Map<String, String> properties) {
		this(pos.x, pos.y, properties);
	}
	
	@Override
	public void update(float delta) {
		// The crank goes first, so the base update reads this frame's progress.
		crank.update(delta);
		super.update(delta);
	}
	
	@Override
	protected void updateBounds() {
		float corners[] = new float[8];
		//left side
		corners[0] = position.x;
		corners[1] = position.y + SIZE * 0.75f;
		//left up corner
		corners[2] = position.x; 
		corners[3] = position.y + SIZE;
		//right up corner
		corners[4] = position.x + SIZE;
		corners[5] = position.y + SIZE;
		//right side
		corners[6] = position.x + SIZE;
		corners[7] = position.y + SIZE * 0.75f;
		
		bounds = new Polygon(corners);
	}

	@Override
	public Texture getTexture() {
		return AssetsManager.getTexture(AssetsManager.bridge);
	}
	
	public Crank getCrank() {
		return crank;
	}
	
	@Override
	public float getWidth() {
		return SIZE;
	}

	@Override
	public float getHeight() {
		return SIZE;
	}

	@Override
	protected void processProperties(Map<String, String> properties) {
		
	}
	
	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {
		Texture texture = getTexture();
		batch.draw(texture, (position.x - world.getCurrentX()) * Utils.UNIT_WIDTH , position.y * Utils.UNIT_HEIGHT,  getWidth() * Utils.UNIT_WIDTH, getHeight() * Utils.UNIT_HEIGHT);
	}
	
	@Override
	public void move(float delta) {
		// The position is absolute, not built up step by step; e.g. maxValue 4, value 2 and
		// rotation 180 give progress 0.625, so x is start + 0.625.
		position.x = initPosition.x + crank.getProggress();
		updateBounds();
	}
	
	@Override
	public void checkMeCollision() {
		if(Intersector.overlapConvexPolygons(bounds, world.getMe().getBounds())) {
			// The flag is true when x has dropped below lastPosition.x, that is, when the plank
			// moved left.
			world.getMe().pushX(this, position.x < lastPosition.x);
		}
	}

	/**
	 * Empty: the plank follows the crank and ignores other obstacles.
	 */
	@Override
	public void checkCollisions() {
		
	}
}
