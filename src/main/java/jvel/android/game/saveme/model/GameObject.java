/*
 * Common base for every placed object: a position in world units, a polygon used for overlap
 * tests, and a reference to the World singleton. The constructors set these, then let the subclass
 * build its bounds and read its properties. The screen tests and the two overlap queries use the
 * world's current scroll position and the obstacles in this object's columns.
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

public abstract class GameObject {

	/**
	 * Position of the object
	 */
	Vector2 position;
	
	/**
	 * Coordinates of the bounding box on world coordinates 
	 */
	Polygon bounds;
	
	/**
	 * Reference to world
	 */
	protected World world;
	
	public GameObject(float x, float y, Map<String, String> properties) {
		this(new Vector2(x, y), properties);
	}

	public GameObject(Vector2 pos, Map<String, String> properties) {
		position = pos;
		world = World.getInstance();
		// updateBounds and processProperties run here, before any subclass field initializer or
		// constructor body, so overrides may rely only on position, world and constants.
		updateBounds();
		processProperties(properties);
	}

	public GameObject(float x, float y, Map<String, String> properties,
			Polygon polygon) {
		this(new Vector2(x, y), properties);
		// A supplied polygon replaces the one updateBounds just built.
		bounds = polygon;
	}

	public GameObject(Vector2 pos, Map<String, String> properties,
			Polygon polygon) {
		this(pos, properties);
		this.bounds = polygon;
	}
	
	public void setBounds(Polygon newBounds){
		this.bounds = newBounds;
	}
	
	public Polygon getBounds() {
		return bounds;
	}
	
	public Vector2 getPosition() {
		return position;
	}
	
	public float getTop(){
		return position.y + getHeight();
	}
	
	public float getRight(){
		return position.x + getWidth();
	}
	
	public Vector2 getCenter(){
		return new Vector2(position.x+getWidth()/2,position.y+getHeight()/2);
	}
	
	public boolean canDelete(){
		// True once the object's x is more than one unit left of the view's left edge, e.g. x 8.9
		// with currentX 10.
		return (getPosition().x < (world.getCurrentX()-1));
	}
	
	protected boolean isBeforeScreen(){
		return (world.getCurrentX() + Utils.WORLD_WIDTH < position.x);
	}
	
	protected boolean isInScreen(){
		// Checks only horizontal overlap with the span from currentX to currentX + WORLD_WIDTH;
		// the height is not tested.
		return (world.getCurrentX() < getRight()) && (world.getCurrentX() + Utils.WORLD_WIDTH > position.x);
	}
	
	/**
	 * Count the number of collisions with obstacles
	 * @return the number of colliders overlapping this object
	 */
	protected int countCollides(){
		int collides=0;
		// The world is asked only for the integer columns floor(x) to ceil(right); for x 2.3 and
		// width 0.45 that is columns 2 to 3. Only Collider instances are counted.
		for (GameObject block : world
				.getGameObstaclesForPosition((int) Math.floor(position.x),
						(int) Math.ceil(getRight()))) {
			if (block instanceof Collider && Intersector.overlapConvexPolygons(bounds, block.getBounds()))
				collides++;
		}
		return collides;
	}
	
	protected GameObject touchingObstacle(){
		for (GameObject block : world
				.getGameObstaclesForPosition((int) Math.floor(position.x),
						(int) Math.ceil(getRight()))) {
			// Unlike countCollides, any obstacle type matches and this object is skipped; the
			// first overlap found is returned, or null if there is none.
			if (block != this && Intersector.overlapConvexPolygons(bounds, block.getBounds()))
				return block;
		}
		return null;
	}
	
	public abstract float getWidth();

	public abstract float getHeight();
	
	public abstract Texture getTexture();

	protected abstract void processProperties(Map<String, String> properties);
	
	public abstract void draw(SpriteBatch batch, BitmapFont font);
	
	protected abstract void update(float deltaTime);

	protected abstract void updateBounds();
}
