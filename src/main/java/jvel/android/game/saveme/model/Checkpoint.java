/*
 * Represents a collectible checkpoint marker: a 0.7-unit square whose bounds match the drawn
 * sprite. When caught, it removes itself from the world items, plays the checkpoint sound and
 * registers itself as the world's current checkpoint.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class Checkpoint extends GameObject implements Catchable {

	public static final float SIZE = 0.7f;
	
	public Checkpoint(float x, float y, Map<String, String> properties) {
		super(x, y, properties);
	}

	@Override
	protected void updateBounds() {
		float corners[] = new float[8];
		//left side
		corners[0] = position.x;
		corners[1] = position.y;
		//left up corner
		corners[2] = position.x;
		corners[3] = position.y + SIZE;
		//right up corner
		corners[4] = position.x + SIZE;
		corners[5] = position.y + SIZE;
		//right side
		corners[6] = position.x + SIZE;
		corners[7] = position.y;
		
		bounds = new Polygon(corners);
	}

	@Override
	protected void update(float delta) {
		
	}

	@Override
	public Texture getTexture() {
		return AssetsManager.getTexture(AssetsManager.checkpoint);
	}

	@Override
	public void caught() {
		// Removal by identity (true) matches only this instance, not another object that compares
		// equal.
		world.getGameItems().removeValue(this, true);
		AssetsManager.playSound(AssetsManager.checkpointSound);
		world.setCheckpoint(this);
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
		
	}
	
	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {
		Texture texture = getTexture();
		batch.draw(texture, (position.x - world.getCurrentX()) * Utils.UNIT_WIDTH , position.y * Utils.UNIT_HEIGHT,  getWidth() * Utils.UNIT_WIDTH, getHeight() * Utils.UNIT_HEIGHT);
	}
}
