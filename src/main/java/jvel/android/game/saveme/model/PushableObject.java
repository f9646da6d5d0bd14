package jvel.android.game.saveme.model;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;

/**
 * Base for objects that other objects can shove; on hitting an obstacle it is either crushed or
 * moved back, depending on crushable.
 */
public abstract class PushableObject extends DynamicGameObject {
		
	protected boolean crushable = true;
		
	public PushableObject(float x, float y,Map<String,String> properties) {
		super(x, y, properties);
	}
	
	public PushableObject(float x, float y,Map<String,String> properties,Polygon bounds) {
		super(x, y, properties,bounds);
	}

	public PushableObject(Vector2 position,Map<String,String> properties) {
		this(position.x,position.y,properties);
	}

	public PushableObject(Vector2 position,Map<String,String> properties,Polygon bounds) {
		this(position.x,position.y,properties,bounds);
	}
	
	/**
	 * Push the object horizontally
	 * @param direction:
	 *  true: left, right otherwise
	 * @return false: impossible to move
	 */
	public boolean pushX(GameObject start, boolean direction){
		// Positiones el objeto a los extremos
		position.x = direction ? start.getPosition().x - getWidth() - Utils.MIN_SEPARATION
				: start.getRight() +  Utils.MIN_SEPARATION;
		// Bounds must follow the new position before touchingObstacle checks for overlap.
		updateBounds();
		GameObject obstacle = touchingObstacle();
		if (obstacle != null){
			// A non-crushable object is placed flush against the obstacle on the side it came from
			// and the push is refused.
			if (!crushable){
				position.x = direction ? obstacle.getRight() + Utils.MIN_SEPARATION 
					: obstacle.getPosition().x - getWidth() - Utils.MIN_SEPARATION;
				updateBounds();
				return false;
			}
			else{
				// A crushable object keeps its new position and is crushed instead of refusing the
				// push.
				crush();
			}
		}
		return true;
	}
	
	/**
	 * Moves the object vertically to the edge of the other object
	 * @param direction:
	 * 	true: up, down otherwise
	 * @return false: impossible to move.
	 */
	public boolean pushYFast(GameObject start, boolean direction){
		// Positiones el objeto a los extremos
		position.y = direction ? start.getTop() +  Utils.MIN_SEPARATION : start.getPosition().y - getHeight() - Utils.MIN_SEPARATION;
		// Bounds are rebuilt first so the obstacle check sees the jump to start's edge.
		updateBounds();
		GameObject obstacle = touchingObstacle();
		if (obstacle != null){
			if (!crushable){
				// Pushing up places the object just below the obstacle; pushing down places it
				// just above.
				position.y = direction ? obstacle.getPosition().y - getHeight() - Utils.MIN_SEPARATION : obstacle.getTop() + Utils.MIN_SEPARATION;
				updateBounds();
				return false;
			}
			else{
				crush();
			}
		}
		return true;
	}
	
	/**
	 * Moves the object vertically until does not collide with start.
	 * @param direction: 
	 * 	true: up, down otherwise
	 *	@return false: impossible to move.
	 */
	public boolean pushY(GameObject start, boolean direction){
		// Kept so a refused push can restore the starting height.
		float old = position.y;
		// Steps by MIN_SEPARATION until clear of start, so the result lies between 0 and one step
		// past start's edge.
		while (Intersector.overlapConvexPolygons(bounds,start.getBounds())) {
			position.y += direction ? Utils.MIN_SEPARATION : -Utils.MIN_SEPARATION;
			updateBounds();
		}
		GameObject obstacle = touchingObstacle();
		if (obstacle != null){
			if (!crushable){
				// Going back to the original height also undoes every step taken in the loop.
				position.y = old;
				updateBounds();
				return false;
			}
			else{
				crush();
			}
		}
		return true;
	}

	protected abstract void crush();

}
