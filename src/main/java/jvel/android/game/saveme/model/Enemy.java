package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

/**
 * Enemy ignores move and the collision hooks and does all its motion in update, which it overrides
 * completely.
 */
public class Enemy extends PushableObject implements Killer, Touchable{

	/**
	 * Width & height in world units
	 */
	public final static float SIZE = 0.45f;
	
	/**
	 * Default movement in the y axis
	 */
	public final static float Y_SPEED = 0.25f;
	
	/**
	 * Default maximum traveled distance in Y axis
	 */
	public final static float MAX_MOVEMENT = 0.3f;
	
	private boolean goingUp = true;
	private float initialY;
	private boolean touchable;

	public Enemy(float x, float y, Map<String, String> properties) {
		super(x, y, properties);
		crushable = false;
		initialY = y;
	}

	public Enemy(Vector2 pos, Map<String, String> properties) {
		this(pos.x, pos.y, properties);
	}

	
	@Override
	public void update(float deltaTime) {
		// Enemies to the right of the visible area stay frozen until the screen reaches them.
		if (!isBeforeScreen()) {
			// If the enemy is not moving, go up-down without any collision
			if (this.velocity.x == 0) {
				float oldPosition = position.y;
				// Change direction if we reach the extremes
				if (goingUp) {
					position.y += (Y_SPEED * deltaTime);
					if (position.y > initialY + MAX_MOVEMENT)
						goingUp = false;
				} else {
					position.y -= (Y_SPEED * deltaTime);
					// The enemy goes from initialY up to initialY + MAX_MOVEMENT and back; with
					// deltaTime 0.1 each step moves 0.025 units.
					if (position.y < initialY)
						goingUp = true;
				}
				// Change also direction if we reach another thing
				updateBounds();
				if (countCollides() > 0) {
					// Undo the step and reverse instead of going through an obstacle.
					position.y = oldPosition;
					updateBounds();
					goingUp = !goingUp;
				}
			}
			// If the enemy is moving, scape from the holes or obstacles
			else {
				// When on air, the enemy continues the movement
				position.y += (velocity.y * deltaTime);
				updateBounds();
				if (countCollides() > 0) {
					position.y -= (velocity.y * deltaTime);
					updateBounds();
				}
				float oldX = position.x;
				position.x += (velocity.x * deltaTime);
				updateBounds();
				int errors = 0;
				// Move the enemy up and back to scape from the
				// below object to the previous object, at most 10 steps
				while (countCollides() > 0 && errors < 10) {
					// Each retry moves back 10% of the horizontal step and up by the same amount,
					// so it can climb a low step; ten retries add up to the whole step.
					position.x -= (velocity.x * deltaTime * 0.1);
					position.y += (Math.abs(velocity.x) * deltaTime * 0.1);
					updateBounds();
					errors++;
				}
				// If it can't escape, go back and turn around
				if (errors == 10) {
					position.x = oldX;
					position.y -= (Math.abs(velocity.x) * deltaTime);
					velocity.x = -velocity.x;
					updateBounds();
				}
				
				// Delete the enemy when falls to the bottom
				if (position.y < -SIZE)
					world.removeGameObstacle(this);
			}
		}
	}

	@Override
	protected void updateBounds() {
		float[] polygonPoints = new float[8];
		polygonPoints[0] = position.x;
		polygonPoints[1] = position.y;
		polygonPoints[2] = position.x;
		polygonPoints[3] = position.y + SIZE;
		polygonPoints[4] = position.x + SIZE;
		polygonPoints[5] = position.y + SIZE;
		polygonPoints[6] = position.x + SIZE;
		polygonPoints[7] = position.y;

		// A new polygon is built on every call, so a reference kept to the old bounds does not
		// follow the object.
		bounds = new Polygon(polygonPoints);
	}
	
	@Override
	public Texture getTexture() {
		return AssetsManager.getTexture(touchable ? AssetsManager.enemy_touchable : (velocity.x != 0 ? AssetsManager.enemy_mobile : AssetsManager.enemy));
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
		//By default the enemy is not touchable
		this.touchable = false;
		//By default the velocity is 0, but it could be set on construction
		if (properties != null) {
			// Float.parseFloat throws on a value that is not a number, which stops construction.
			if (properties.containsKey(Utils.VELOCITY))
				setVelocityX(Float.parseFloat(properties
							.get(Utils.VELOCITY)));
			//If this is touchable
			if (properties.containsKey(Utils.TOUCHABLE)){
				this.touchable = true;
			}
		}
	}
	
	@Override
	public void move(float deltaTime) {
		//ignored
	}

	@Override
	public void checkCollisions() {
		//ignored
	}
	
	@Override
	public void checkMeCollision() {
		//ignored
	}

	@Override
	public void touch(float x, float y) {
		if (touchable){
			velocity.x *= -1;
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {
		Texture texture = getTexture();
		float x = (position.x - world.getCurrentX()) * Utils.UNIT_WIDTH;
		float y = position.y * Utils.UNIT_HEIGHT;
		float width = getWidth() * Utils.UNIT_WIDTH;
		float height = getHeight() * Utils.UNIT_HEIGHT;
		batch.draw(texture, x, y, width, height);
	}

	@Override
	public boolean canDelete() {
		//It can't be deleting when it is mobile
		return ( velocity.x == 0 && position.x < world.getCurrentX()-1);
	}

	@Override
	protected void crush() {
		world.removeGameObstacle(this);
	}

}
