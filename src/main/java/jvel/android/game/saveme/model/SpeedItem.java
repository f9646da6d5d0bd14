/*
 * Models a collectible that scales Me's horizontal velocity for a limited time. When caught it
 * leaves the world's item list, multiplies Me's x velocity by the modifier and schedules
 * FinishEffect, which divides the velocity by the same modifier when the time runs out. With
 * velocity 5 and modifier 1.4, Me moves at 7 and returns to 5 after the effect if nothing else
 * changed it meanwhile. Modifier and duration come from properties or the setters.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

/**
 * Item of the game that can be catched by Me. An speed modifier will be applied
 * to Me until a time has expired. 
 *
 */
public class SpeedItem extends GameObject implements Catchable, Rotable{

	/**
	 * Side length of the square bounds and drawn icon, in units.
	 */
	public static final float SIZE = 0.5f;

	/** Modifier to apply to me speed **/
	private float speedModifier;

	/**
	 * Effect duration in milliseconds, as caught divides it by 1000 to get the timer delay in
	 * seconds.
	 */
	private long effectTime;

	public SpeedItem(float x, float y, Map<String,String> properties) {
		super(x, y, properties);
	}

	public void setModifier(float modifier){
		this.speedModifier = modifier;
	}

	public void setTime(long time){
		this.effectTime = time;
	}

	@Override
	protected void updateBounds() {
		bounds = new Polygon(new float[]{position.x , position.y, 
				position.x ,position.y + SIZE,
				position.x + SIZE, position.y + SIZE,
				position.x + SIZE, position.y});
	}

	@Override
	protected void update(float delta) {
	}

	@Override
	public Texture getTexture() {
		return AssetsManager.getTexture(AssetsManager.speedUp);
	}

	@Override
	public void caught() {
		world.getGameItems().removeValue(this, true);
		world.getMe().setVelocityX(world.getMe().getVelocity().x * speedModifier);
		// effectTime is in milliseconds. libGDX's Timer runs the task on the game loop, and one
		// thread of its own waits for all such tasks.
		Timer.schedule(new FinishEffect(world.getMe()), effectTime / 1000f);
		AssetsManager.playSound(AssetsManager.itemSound);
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
		// Defaults of a 1.4 speed-up lasting 10 seconds apply whenever a key is missing or
		// properties is null.
		speedModifier = 1.4f;
		effectTime = 10000;
		if (properties != null){
			if (properties.containsKey(Utils.VELOCITY)){
				speedModifier = Float.parseFloat(properties.get(Utils.VELOCITY));
			}
			if (properties.containsKey(Utils.LIFE)){
				// LIFE is parsed as a whole number of milliseconds.
				effectTime = Integer.parseInt(properties.get(Utils.LIFE));
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {
		Texture texture = getTexture();
		// Drawn with rotation about the icon's centre so the flip below turns it in place.
		batch.draw(texture, Utils.UNIT_WIDTH * (position.x - world.getCurrentX()),
				Utils.UNIT_HEIGHT * position.y, Utils.UNIT_WIDTH * getRotationPoint().x, Utils.UNIT_HEIGHT * getRotationPoint().y, 
				Utils.UNIT_WIDTH * getWidth(), Utils.UNIT_HEIGHT * getHeight(), 1, 1, getRotation(), 0, 0, 
				getTexture().getWidth(), getTexture().getHeight(), false, false);
	}

	@Override
	public float getRotation() {
		// Modifiers below 1 slow Me down, and the icon is shown upside down to mark that.
		return speedModifier < 1 ? 180 : 0;
	}

	@Override
	public Vector2 getRotationPoint() {
		return new Vector2(SIZE / 2, SIZE / 2);
	}

	private class FinishEffect extends Timer.Task{

		private Me me;

		public FinishEffect(Me me) {
			this.me = me;
		}

		@Override
		public void run() {
			// Reads the velocity of the world's current Me but writes it to the Me captured when
			// the item was caught, undoing the multiplication by dividing by the same modifier.
			me.setVelocityX(world.getMe().getVelocity().x / speedModifier);
		}

	}


}
