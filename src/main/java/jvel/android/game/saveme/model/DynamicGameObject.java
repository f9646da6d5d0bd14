package jvel.android.game.saveme.model;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;

public abstract class DynamicGameObject extends GameObject{
	
	/**
	 * Movement vector of the object
	 */
	protected Vector2 velocity;
	protected Vector2 lastPosition = new Vector2(0,0);
	
	public DynamicGameObject(float x, float y, Map<String, String> properties) {
		super(x, y, properties);
		initVelocity();
	}

	public DynamicGameObject(float x, float y, Map<String, String> properties, Polygon polygon) {
		super(x, y, properties, polygon);
		initVelocity();
	}
	
	public DynamicGameObject(Vector2 pos, Map<String, String> properties) {
		this(pos.x,pos.y,properties);
	}
	
	public DynamicGameObject(Vector2 pos, Map<String, String> properties, Polygon polygon) {
		this(pos.x,pos.y,properties,polygon);
	}
	
	/**
	 * Runs once per constructor chain; the null check keeps a velocity that processProperties
	 * already set during the superclass constructor, such as the VELOCITY value of an Enemy,
	 * instead of overwriting it with the default.
	 */
	private void initVelocity(){
		if (this.velocity == null)
			this.velocity = new Vector2(0,Utils.GRAVITY);	
	}
	
	/**
	 * Set some movement on the horizontal axis. The vertical is managed by
	 * the gravity
	 */
	public void setVelocityX(float velocityX){
		// Can be reached from processProperties while the superclass constructor is still running,
		// before initVelocity, so velocity may still be null here.
		if (this.velocity == null)
			this.velocity = new Vector2(velocityX,Utils.GRAVITY);
		else
			this.velocity.x = velocityX;
	}

	/**
	 * Update the position of the object and check collisions.
	 */
	public void update(float deltaTime){
		//Save old values for last position
		lastPosition.x = position.x;
		// lastPosition is stored before move so that the collision checks can still see where the
		// object stood before this step.
		lastPosition.y = position.y;
		
		//Move according to the forces
		move(deltaTime);
		
		//Check collisions with me and other obstacles
		checkCollisions();
		// Runs after checkCollisions, so the test against me uses the position already corrected
		// against obstacles.
		checkMeCollision();
	}

	/**
	 * Move the object according to the velocity values,
	 * gravity and deltaTime
	 * 
	 * @param deltaTime
	 */
	public abstract void move(float deltaTime);

	/**
	 * Check collisions of the object with other obstacles
	 */
	public abstract void checkCollisions();
	
	/**
	 * Check this object collides with me, and take actions
	 */
	public abstract void checkMeCollision();
}
