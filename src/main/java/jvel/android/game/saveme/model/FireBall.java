/*
 * A fireball that flies in a straight line at a fixed velocity read from its properties, and is
 * drawn only as a particle effect that follows its centre. DynamicGameObject.update saves the last
 * position, calls move, then calls the two collision hooks, which do nothing here. Touching the
 * fireball removes it from the world and replaces the flame effect with a smoke effect that the
 * world keeps playing.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class FireBall extends DynamicGameObject implements Killer,
		Touchable {
	
	final private float SIZE = 0.75f;
	private MeParticleEffect effect;

	public FireBall(float x, float y, Map<String, String> properties) {
		super(x, y, properties);
		// The effect is built after super returns, so position and world are already set, and it
		// starts centred on the square.
		effect = new MeParticleEffect(new Vector2(position.x+SIZE/2,position.y+SIZE/2),world);
		effect.load(Gdx.files.internal("particles/fireball"), Gdx.files.internal("particles"));
		effect.start();
	}

	@Override
	public void update(float deltaTime) {
		// The fireball only moves while it overlaps the view horizontally, so an off-screen
		// fireball keeps its place.
		if (isInScreen())
			super.update(deltaTime);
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

		bounds = new Polygon(polygonPoints);
	}

	@Override
	protected void processProperties(Map<String, String> properties) {
		// This runs inside GameObject's constructor, before DynamicGameObject.initVelocity; since
		// velocity is then non-null, no gravity is added, and a fireball without VELOCITY or
		// VELOCITY_Y stays still.
		this.velocity = new Vector2(0,0); //by default, it takes the movement as null
		// By default, it waits for us
		if (properties != null) {
			if (properties.containsKey(Utils.VELOCITY))
				this.velocity.x = Float.parseFloat(properties
						.get(Utils.VELOCITY));
			if (properties.containsKey(Utils.VELOCITY_Y))
				this.velocity.y = Float.parseFloat(properties
						.get(Utils.VELOCITY_Y));
		}
	}

	@Override
	public Texture getTexture() {
		return null; // TODO Decent texture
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
	public void touch(float x, float y) {
		world.removeGameObstacle(this);
		// The flame effect is disposed before it is replaced; the smoke effect goes to the world,
		// so it outlives this removed object.
		effect.dispose();
		effect = new MeParticleEffect(new Vector2(position.x+SIZE/2,position.y+SIZE/2),world);
		effect.load(Gdx.files.internal("particles/smoke"), Gdx.files.internal("particles"));
		effect.start();
		world.addGameEffect(effect);
		AssetsManager.playSound(AssetsManager.fireExtinguish);
	}

	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {
		if (isInScreen())
			effect.draw(batch);
	}

	@Override
	public void move(float deltaTime) {
		// The fireball moves in a regular way
		position.x += (velocity.x * deltaTime);
		position.y += (velocity.y * deltaTime);			
		updateBounds();
		//Keep the particle effect centered on the fireball
		Vector2 center = new Vector2(position.x+getWidth()/2,position.y+getHeight()/2);
		effect.setModelPosition(center);
		effect.update(deltaTime);
	}

	@Override
	public void checkCollisions() {
		//has no sense for the fireball
	}
	
	@Override
	public void checkMeCollision() {
		//Ignored
	}

}
