/*
 * A falling square block that other objects collide with, and that ends the game when it overlaps
 * me. It reads no properties, so its velocity stays at DynamicGameObject's gravity default. Each
 * update made while the block is in view moves it, lands it on any Collider it overlaps, and then
 * checks me. The onTheGround flag carries over from the previous frame, so dust and a sound come
 * only on the frame the block lands.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class GravityBlock extends DynamicGameObject implements Collider {
	
	private final static float SIZE = 0.99f;
	
	/**
	 * Starts true, so a block already resting on a collider when the level loads makes no landing
	 * effect.
	 */
	private boolean onTheGround = true;
	
	public GravityBlock(float x, float y, Map<String, String> properties) {
		super(x, y, properties);
	}
	
	public GravityBlock(Vector2 pos, Map<String, String> properties) {
		super(pos.x, pos.y, properties);
	}
	
	@Override
	public void updateBounds() {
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
	public void update(float deltaTime) {
		if (isInScreen())
			super.update(deltaTime);
	}
	
	@Override
	public Texture getTexture() {
		return AssetsManager.getTexture(AssetsManager.gravityBlock);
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
		//ignored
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
	public void move(float deltaTime) {
		position.y += (velocity.y * deltaTime);
		//Don't fall below the ground
		if (position.y < 0)
			position.y = 0;
		updateBounds();
	}

	@Override
	public void checkMeCollision() {
		if (Intersector.overlapConvexPolygons(bounds, world.getMe().getBounds()))
			world.gameOver();
	}
	
	@Override
	public void checkCollisions() {
		//Check collisions with other objects to avoid "jumps"
		GameObject t = touchingObstacle();
		//There is nothing on the bottom, fall
		if (t == null){
			onTheGround = false;
		} 
		// Each pass lifts the block to MIN_SEPARATION above the top of an overlapping Collider and
		// checks again, so a stack of overlapping colliders leaves it on the highest; a collider
		// top of 2.0 gives position.y 2.0 + MIN_SEPARATION. Touching anything that is not a
		// Collider stops the search and leaves the block falling.
		while ((t = touchingObstacle()) != null){
			//Stop the fall if we are over a collider
			if (t instanceof Collider){
				position.y = t.getTop() + Utils.MIN_SEPARATION;
				updateBounds();
				//Draw effect only if before was falling
				if (!onTheGround){
					MeParticleEffect effect = new MeParticleEffect(new Vector2(position.x+getWidth()/2,position.y),world);
					effect.load(Gdx.files.internal("particles/dust"), Gdx.files.internal("particles"));
					world.addGameEffect(effect);
					AssetsManager.playSound(AssetsManager.fallenBlock);
					effect.start();
				}
				onTheGround = true;
			} else {
				onTheGround = false;
				return;
			}
		}
	}

}
