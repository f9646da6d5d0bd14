/*
 * Moves the player character each frame: gravity changes its vertical speed, it walks sideways at
 * a fixed speed, and overlaps with obstacles are undone or worked around by small step-backs.
 * update() checks obstacles through touchingObstacle(), calls world.gameOver() on a Killer or when
 * falling below zero, calls caught() on overlapping items, and clears the level once past the
 * world's width. The state it sets picks the texture. touch() jumps, turn() reverses direction,
 * and changeGravity() and the rotation follow the sign of Utils.GRAVITY. Bounds are rebuilt after
 * every position change, so each collision check sees the current square.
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

public class Me extends PushableObject implements Touchable, Rotable{
    /**
     * Side of the square in world units, used for the bounds, the width, the height and the
     * rotation centre.
     */
    public static final float SIZE = 0.45F;
    public static final float SPEED = 1F;
    /**
     * Degrees per second, so the 180-degree flip in updateRotation takes half a second.
     */
    private static final float ROTATION_VELOCITY = 360;

    private float lastStep;
	/**
	 * step flips every 0.2 seconds, which alternates the two walking and winning frames.
	 */
	private final float stepTime = 0.2F;
	private boolean step = true;
	private float rotation = 0;
	private boolean canJump = false;
    private boolean canChangeGravity = false;
	private boolean changingGravity = false;

    public static enum State {
	    STAYING, WALKING, FALLING, WON, DIED;
	}

	private State state;
	
	public Me(Vector2 position, Map<String, String> properties) {
		this(position.x, position.y,properties);
	}
	
	public Me(float x, float y, Map<String, String> properties) {
		super(x,y,properties);
		
		this.velocity.x = SPEED;
		this.velocity.y = Utils.GRAVITY;
		
		this.state = State.STAYING;
	}
	
	@Override
	public void update(float delta) {
		// Reset every frame; the branches below override it with FALLING, STAYING or WON.
		this.state = State.WALKING;
		
		updateRotation(delta);
		
		//Moves me vertically
		velocity.y += Utils.GRAVITY * delta;
		// Caps the speed: any magnitude above |GRAVITY| is replaced by GRAVITY itself, sign
		// included, so a jump's -GRAVITY stays allowed but nothing faster survives.
		velocity.y = Math.abs(velocity.y) > Math.abs(Utils.GRAVITY) ? Utils.GRAVITY : velocity.y;
		position.y += velocity.y * delta;

		updateBounds();

		GameObject obs = touchingObstacle();
		if (obs != null) {
			if(obs instanceof Killer) {
				world.gameOver();
			}else {
				// Undoing the vertical step leaves the square just clear of the obstacle;
				// resetting velocity.y and changingGravity means a gravity change ends on landing,
				// so canChangeGravityNow() is true again.
				position.y -= velocity.y * delta;
				updateBounds();
				velocity.y = Utils.GRAVITY; 
				changingGravity = false;
			}
		}else {
			// Nothing touched below or above, so the next touch() will refuse to jump.
			state = State.FALLING;
		}
		
		//Horizontal
		float oldX = this.position.x;
		position.x += velocity.x * delta;
		
		updateBounds();
		//Tries to touch two faces at once (corner)
		int attempts = 0;
		// Each try takes back a tenth of the horizontal step and lifts by the same amount, so the
		// square climbs a small corner; at speed 1 and delta 0.016 each try moves 0.0016 back and
		// 0.0016 up.
		while ((obs = touchingObstacle()) != null && attempts < 10){
			if(obs instanceof Killer) {
				world.gameOver();
			}
			attempts ++;
			position.x -= velocity.x * delta * 0.1;
			position.y += Math.abs(velocity.x) * delta * 0.1;
			updateBounds();
		}
		//If has two obstacles padding perpendicular to be on the floor
		if(attempts == 10) {
			state = State.STAYING;
			this.position.x = oldX;
			this.position.y -= Math.abs(velocity.x) * delta;
			updateBounds();
		}
		
		if(position.y < 0) {
			world.gameOver();
		}
		
		//CheckCollisions
		for(Catchable collectable : world.getGameItems()) {
			// The cast requires every item from getGameItems() to be a GameObject.
			if(Intersector.overlapConvexPolygons(this.bounds, ((GameObject) collectable).getBounds())) {
				collectable.caught();
			}
		}
		
		// Past the right edge the square keeps walking, undoes this frame's vertical move so it
		// does not fall, and shows WON; isLevelCleared() keeps levelCleared() to a single call.
		if(position.x > world.getWorldWidth()) {
			position.x += velocity.x * delta;
			position.y -= velocity.y * delta;
			updateBounds();
			state = State.WON;
			if(!world.isLevelCleared()) {
				world.levelCleared();
			}
		}
		
		//Step icons
		lastStep += delta;
		if(lastStep > stepTime) {
			// Subtracting instead of zeroing keeps the leftover time, so the frame cadence stays
			// even at any frame rate.
			lastStep -= stepTime;
			step = !step;
		}
	}

	@Override
	protected void updateBounds() {
		// Axis-aligned square whose bottom-left corner is position.
		float[] poly = {
                position.x, position.y,
                position.x, position.y + Me.SIZE,
                position.x + Me.SIZE, position.y + Me.SIZE,
                position.x + Me.SIZE, position.y
		};
		this.bounds = new Polygon(poly);
	}
	
	private void updateRotation(float delta) {
		// Eases toward 0 degrees while gravity is negative and toward 180 while positive, clamped
		// so it never overshoots.
		if(Utils.GRAVITY < 0 && rotation > 0) {
			rotation -= ROTATION_VELOCITY * delta;
			rotation = Math.max(rotation, 0);
		}else if(Utils.GRAVITY > 0 && rotation < 180) {
			rotation += ROTATION_VELOCITY * delta;
			rotation = Math.min(rotation, 180);
		}
	}

	@Override
	public Polygon getBounds() {
		return bounds;
	}

	@Override
	public Vector2 getPosition() {
		return position;
	}
	
	public Vector2 getVelocity() {
		return velocity;
	}
	
	public void setCanJump(boolean canJump) {
		this.canJump = canJump;
	}

	public boolean canJump() {
		return canJump;
	}

	@Override
	public Texture getTexture() {
		// WALKING and WON alternate two frames by step; FALLING and DIED each have one; STAYING
		// falls through to the last texture.
		return (state == State.WALKING) ? 
				step ? AssetsManager.getTexture(AssetsManager.me2) : 
					AssetsManager.getTexture(AssetsManager.me3) :
						(state == State.WON) ? 
						step ? AssetsManager.getTexture(AssetsManager.meWon2) : 
							AssetsManager.getTexture(AssetsManager.meWon3) :
								(state == State.FALLING) ? 
								AssetsManager.getTexture(AssetsManager.meFalling) :
									(state == State.DIED) ? 
									AssetsManager.getTexture(AssetsManager.meDied) :
										AssetsManager.getTexture(AssetsManager.meStaying);
	}
	
	public void kill() {
		this.state = State.DIED;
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
	protected void processProperties(Map<String, String> properties) {}
	
	@Override
	public void move(float delta) {}
		

	@Override
	public void checkCollisions() { }
	
	@Override
	public void checkMeCollision() { }

	@Override
	public void touch(float x, float y) {
		// Jumping needs setCanJump(true) and a vertical contact this frame; -GRAVITY points
		// against gravity at the largest speed the clamp in update() keeps.
		if(this.canJump && state != State.FALLING) {
			AssetsManager.playSound(AssetsManager.jumpSound);
			velocity.y = -Utils.GRAVITY;
		}
	}

	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {
		Texture texture = this.getTexture();
		// The world x is shifted by the scroll offset world.getCurrentX() and scaled to pixels;
		// rotating about the centre lets the flip happen in place.
		batch.draw(
				texture,
				(position.x - world.getCurrentX()) * Utils.UNIT_WIDTH, 
				position.y * Utils.UNIT_HEIGHT, 
				getRotationPoint().x * Utils.UNIT_WIDTH, 			//Rot x
				getRotationPoint().y * Utils.UNIT_HEIGHT, 			//Rot y
				getWidth() * Utils.UNIT_WIDTH, 
				getHeight() * Utils.UNIT_HEIGHT, 
				1,
				1,
				getRotation(),
				0,
				0,
				getTexture().getWidth(),
				getTexture().getHeight(),
				false,
				false);
	}

	@Override
	protected void crush() {
		world.gameOver();
	}

    public void turn() {
        // Reversing only velocity.x keeps the walking speed; the world is told afterwards so it
        // can refresh its distance from the player.
        this.velocity.x = -this.velocity.x;
        world.updateMeDistance();
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public Vector2 getRotationPoint() {
        return new Vector2(SIZE / 2 , SIZE / 2);
    }

	public void changeGravity() {
		// Zeroing velocity.y starts the change from rest; changingGravity stays true until the
		// next vertical contact in update().
		changingGravity = true;
		velocity.y = 0;
	}

    public boolean canChangeGravity() {
        return canChangeGravity;
    }
	
	public boolean canChangeGravityNow() {
		// True only while the ability is enabled and no change is still in progress.
		return canChangeGravity && !changingGravity;
	}

    public void setCanChangeGravity(boolean canChangeGravity) {
        this.canChangeGravity = canChangeGravity;
    }
	
}
