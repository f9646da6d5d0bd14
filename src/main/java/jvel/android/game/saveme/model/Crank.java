/*
 * Models a rotary crank that counts whole turns from 0 up to maxValue. It turns when dragged
 * around its rim, and it also winds on its own at velocity degrees per second after a 0.5 s delay.
 * touch starts a drag; drag follows the finger only within 45 degrees either way and counts a turn
 * each time it crosses 0 degrees; touchUp ends the drag. getProggress turns value and rotation
 * into a fraction, which Bridge uses to place its plank.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class Crank extends GameObject implements Control {

	public static final float SIZE = 0.99f;
	/**
	 * With SIZE / 2 = 0.495 the rim window runs from -0.005 to 0.995, so any touch within 0.995
	 * units of the centre passes the distance test.
	 */
	private static final float RADIUS_ERROR = 0.5f;
	private static final double ANGLE_ERROR = 45;
	boolean disabled;
	private int maxValue;
	private int value;
	private int velocity;
	boolean moving;
	private double rotation;
	/**
	 * Seconds counted since creation, or since a backward drag ran out at value 0; update does no
	 * winding until this reaches timeToUpdate.
	 */
	private float timeActivated;
	private final float timeToUpdate;
	private Vector2 center;

	public Crank(float x, float y, Map<String, String> properties) {
		super(x, y, properties);
		moving = false;
		rotation = 0;
		timeActivated = 0;
		timeToUpdate = 0.5f;
		center = new Vector2(x + SIZE / 2, y + SIZE / 2);
	}

	public void touch(float x, float y) {
		float dst = center.dst(x, y);
		if (!disabled) {
			double angle = getAngle(x, y);
			if (dst >= SIZE / 2 - RADIUS_ERROR
					&& dst <= RADIUS_ERROR + SIZE / 2/*
						 * NEAR THE RIM (with
						 * RADIUS_ERROR)
						 */&& isValidAngle(angle)/* Angle inside valid range */)
				moving = true;
		} else {
			// On a disabled crank, a touch inside the disc speeds winding by 1.5, cut to an int:
			// 30 becomes 45, then 67.
			if (dst <= SIZE / 2/*
					 * INSIDE THE CRANK
					 */)
				velocity *= 1.5;
		}
	}

	public void touchUp() {
		moving = false;
	}

	public void drag(float x, float y) {
		if (!disabled && moving) {
			double angle = getAngle(x, y);
			if (!isValidAngle(angle))
				moving = false;
			else {
				// Crossing 0 degrees backwards, e.g. rotation 10 to angle 350, undoes one turn; at
				// value 0 the drag stops instead and the delay before winding starts again.
				if (rotation < ANGLE_ERROR && angle > 360 - ANGLE_ERROR) {
					if (value > 0) {
						// Rolled backwards
						value--;
						rotation = angle;
					} else {
						moving = false;
						rotation = 0;
						timeActivated = 0;
					}
				} else if (rotation > 360 - ANGLE_ERROR
						&& angle < ANGLE_ERROR) {
					// Rolled forwards
					if (value < maxValue) {
						value++;
						rotation = angle;
					}
					// Reaching maxValue ends the drag with rotation 360, and the next update sets
					// that to 0 to lock the crank at the top.
					if (value == maxValue) {
						moving = false;
						rotation = 360;
					}
				} else {
					// No rollover -> free to roll
					rotation = angle;
				}
			}
		}
	}

	@Override
	public void update(float delta) {
		// Winding also runs on a disabled crank; e.g. velocity 30 and delta 0.1 add 3 degrees, so
		// one turn takes 12 s.
		if (timeActivated < timeToUpdate) {
			timeActivated += delta;
		} else if (value < maxValue) {
			// Not in maxValue -> Free to roll
			rotation += velocity * delta;
			if (rotation >= 360) {
				value++;
				rotation -= 360;
			}
		} else if (value == maxValue && rotation > 0) {
			// In top -> Keep rotation locked
			rotation = 0;
		}
	}

	@Override
	protected void updateBounds() {
		float corners[] = new float[8];
		// left side
		corners[0] = position.x;
		corners[1] = position.y;
		// left up corner
		corners[2] = position.x;
		corners[3] = position.y + SIZE;
		// right up corner
		corners[4] = position.x + SIZE;
		corners[5] = position.y + SIZE;
		// right side
		corners[6] = position.x + SIZE;
		corners[7] = position.y;

		bounds = new Polygon(corners);
	}

	@Override
	public Texture getTexture() {
		return disabled ? AssetsManager
				.getTexture(AssetsManager.disabledCrank)
				: moving ? AssetsManager.getTexture(AssetsManager.crankMoving)
						: AssetsManager.getTexture(AssetsManager.crank);
	}

	public double getRotation() {
		return rotation;
	}

	public int getValue() {
		return value;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public float getProggress() {
		// E.g. maxValue 4, value 1 and rotation 90 give (1 + 0.25) / 4 = 0.3125.
		return (float) (value + rotation / 360) / maxValue;
	}

	public void disable() {
		disabled = true;
	}

	public void setVelocity(int velocity) {
		this.velocity = velocity;
	}

	private boolean isValidAngle(double angle) {
		// Accepts angles up to 45 degrees ahead of or behind rotation, wrapping through 0; e.g.
		// rotation 340 allows 295 to 340 behind it, and 340 to 360 or 0 to 25 ahead. All the
		// ranges are open, so an angle equal to rotation is rejected and ends a drag.
		if (rotation + ANGLE_ERROR < 360) {
			// inner circle -> The next valid angle is a continuos range
			if (angle < rotation + ANGLE_ERROR && angle > rotation)
				return true;
		} else {
			// outter circle -> The next valid angle has effect with a value 1->0
			if (angle > 0 && angle < rotation + ANGLE_ERROR - 360) {
				return true;
			} else if (angle > rotation && angle < 360)
				return true;
		}
		if (rotation - ANGLE_ERROR > 0) {
			// outter circle -> The next valid angle has effect with a value 0-1
			if (angle > rotation - ANGLE_ERROR && angle < rotation)
				return true;
		} else {
			// inner circle -> The next valid angle is a continuos range
			if (angle > rotation + 360 - ANGLE_ERROR && angle < 360) {
				return true;
			} else if (angle > 0 && angle < rotation)
				return true;
		}
		return false;
	}

	private double getAngle(float x, float y) {
		// atan2 gives -180 to 180; negative results are shifted, so a point straight below the
		// centre maps to 270 instead of -90.
		double angle = Math.toDegrees(Math.atan2(y - center.y, x - center.x));
		if (angle < 0)
			angle += 360;
		return angle;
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
		velocity = 30;
		disabled = false;
		if (properties != null) {
			// maxValue and value stay at their zero default when their keys are missing; for
			// DISABLED only the key's presence matters, not its value.
			if (properties.get(Utils.MAX_VALUE) != null)
				maxValue = Integer.parseInt(properties.get(Utils.MAX_VALUE));
			if (properties.get(Utils.VALUE) != null)
				value = Integer.parseInt(properties.get(Utils.VALUE));
			if (properties.containsKey(Utils.DISABLED))
				disable();
			if(properties.containsKey(Utils.VELOCITY))
				setVelocity(Integer.parseInt(properties.get(Utils.VELOCITY)));
		}
	}

	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {
		Texture texture = getTexture();

		// The sprite rotates about its own centre by rotation degrees, counterclockwise like
		// getAngle, so it turns with the finger.
		batch.draw(texture, (position.x - world.getCurrentX()) * Utils.UNIT_WIDTH,
				position.y * Utils.UNIT_HEIGHT, (SIZE / 2) * Utils.UNIT_WIDTH,
				(SIZE / 2) * Utils.UNIT_HEIGHT, SIZE * Utils.UNIT_WIDTH, SIZE * Utils.UNIT_HEIGHT,
				1, 1, (float) getRotation(), 0, 0, getTexture().getWidth(),
				getTexture().getHeight(), false, false);

		// A disabled crank shows the turns left before maxValue; an enabled one shows the turns
		// done.
		font.draw(batch, (disabled ? maxValue - getValue() : getValue()) + "",
				(position.x - world.getCurrentX() + 0.4f * SIZE) * Utils.UNIT_WIDTH,
				(position.y + 0.6f * SIZE) * Utils.UNIT_HEIGHT);
	}
}
