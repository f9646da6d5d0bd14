/*
 * Models a bridge plank that slides sideways with device tilt while its switcher is on. update
 * copies Utils.accelerationY into the x velocity. move adds that velocity and clamps x to a track
 * that runs from the spawn x to length units right of it. checkCollisions then settles overlaps
 * with gravity blocks and pushable objects. The switcher is either built one unit left of the
 * plank or passed in to be shared, and its id picks the plank colour.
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

public class AccelerometerBridge extends DynamicGameObject implements Collider {

	public static final float SIZE = 0.99f;
	/**
	 * Left end of the sliding track: move clamps to it, and draw starts the track background here.
	 */
	private Vector2 initPosition;
	private Switcher switcher;
	private int length;
	
	public AccelerometerBridge(float x, float y, Map<String, String> properties) {
		super(x, y, properties);
		initPosition = new Vector2(position.x, position.y);
		switcher = new Switcher(x - 1, y, properties);
	}
	
	public AccelerometerBridge(Vector2 pos, Map<String, String> properties) {
		this(pos.x, pos.y, properties);
	}
	
	public AccelerometerBridge(float x, float y, Map<String, String> properties, Switcher switcher) {
		super(x, y, properties);
		initPosition = new Vector2(position.x, position.y);
		this.switcher = switcher;
	}
	
	public AccelerometerBridge(Vector2 pos, Map<String, String> properties, Switcher switcher) {
		this(pos.x, pos.y, properties, switcher);
	}
	
	@Override
	public void update(float delta) {
		// With the switcher off the base update is skipped, so the plank stays where it is.
		if(switcher.isOn()) {
			velocity.x = Utils.accelerationY;
			super.update(delta);
		}
	}
	
	@Override
	protected void updateBounds() {
		// Only the top quarter of the cell is solid; e.g. at y = 2 the deck spans 2.7425 to 2.99.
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
		return switcher.getId() == 1 ? AssetsManager.getTexture(AssetsManager.redBridge) :
			   switcher.getId() == 2 ? AssetsManager.getTexture(AssetsManager.blueBridge) :
			   switcher.getId() == 3 ? AssetsManager.getTexture(AssetsManager.greenBridge) :
				   AssetsManager.getTexture(AssetsManager.bridge); 
	}
	
	public Switcher getSwitcher() {
		return switcher;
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
		length = 1;
		if(properties != null) {
			// A LENGTH entry sets how many units the plank may travel; with no map or no key it
			// stays 1.
			length = properties.containsKey(Utils.LENGTH) ? Integer.parseInt(properties.get(Utils.LENGTH)) : 1;
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {
		Texture texture = AssetsManager.getTexture(AssetsManager.bridgeBackground);
		
		// The background spans length + 1 plank widths from the track start, so it lies under the
		// plank at either end of its travel.
		batch.draw(texture, (initPosition.x - world.getCurrentX()) * Utils.UNIT_WIDTH , position.y * Utils.UNIT_HEIGHT,  getWidth() * Utils.UNIT_WIDTH * (length + 1f), getHeight() * Utils.UNIT_HEIGHT);
		
		texture = getTexture();
		batch.draw(texture, (position.x - world.getCurrentX()) * Utils.UNIT_WIDTH , position.y * Utils.UNIT_HEIGHT,  getWidth() * Utils.UNIT_WIDTH, getHeight() * Utils.UNIT_HEIGHT);
	}
	
	@Override
	public void move(float delta) {
		position.x += velocity.x * delta;
		// Clamp to the track; e.g. start x 5 with length 3 keeps x between 5 and 8.
		if(position.x < initPosition.x) {
			position.x = initPosition.x;
		} else if(position.x > initPosition.x + length) {
			position.x = initPosition.x + length;
		}
		// Bounds are rebuilt after the clamp, so collision tests see the final position.
		updateBounds();
	}
	
	@Override
	public void checkMeCollision() {
		if(Intersector.overlapConvexPolygons(bounds, world.getMe().getBounds())) {
			// The flag is true when negative tilt drives the plank left.
			world.getMe().pushX(this, Utils.accelerationY < 0);
		}
	}

	@Override
	public void checkCollisions() {
		// Overlaps are settled one at a time, asking touchingObstacle again after each adjustment,
		// until nothing is touched or an unhandled type turns up.
		GameObject go = touchingObstacle();
		while(go != null) {
			if(go instanceof GravityBlock) {
				// Against a gravity block the plank is set flush beside it, with a MIN_SEPARATION
				// gap: on its left when moving right, otherwise on its right.
				position.x = velocity.x > 0 ? go.getPosition().x - getWidth() - Utils.MIN_SEPARATION : go.getRight() + Utils.MIN_SEPARATION;
				updateBounds();
				go = touchingObstacle();
			} else if(go instanceof PushableObject) {
				// If the pushable object refuses the push, the plank goes back to lastPosition.x.
				if(!((PushableObject)go).pushX(this, velocity.x < 0)) {
					position.x = lastPosition.x;
					updateBounds();
				}
				go = touchingObstacle();
			} else {
				// Any other obstacle type ends the loop and leaves the plank where it is.
				go = null;
			}
		}
	}
}
