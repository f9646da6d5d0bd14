/*
 * A 0.5-unit square pickup that never moves. When caught, it leaves the world's item list and lets
 * me jump; unlike the gravity pickup, it plays no sound.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class JumpItem extends GameObject implements Catchable{

	public static final float SIZE = 0.5f;
	
	public JumpItem(float x, float y, Map<String, String> properties) {
		super(x, y, properties);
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
	
	/**
	 * Nothing moves this item, so the bounds made at construction stay valid.
	 */
	@Override
	protected void update(float deltaTime) {
		//Ignored
	}
	
	@Override
	public Texture getTexture() {
		return AssetsManager.getTexture(AssetsManager.jump);
	}

	@Override
	public void caught() {
		// removeValue with true removes this exact instance from the world's item list before me
		// gets the jump ability.
		world.getGameItems().removeValue(this, true);
		world.getMe().setCanJump(true);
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
		//Ignored
	}

	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {
		// Converts world units to screen pixels, shifting x by the view's scroll position; y is
		// not shifted.
		Texture texture = getTexture();
		float x = (position.x - world.getCurrentX()) * Utils.UNIT_WIDTH;
		float y = position.y * Utils.UNIT_HEIGHT;
		float width = getWidth() * Utils.UNIT_WIDTH;
		float height = getHeight() * Utils.UNIT_HEIGHT;
		batch.draw(texture, x, y, width, height);
	}

}
