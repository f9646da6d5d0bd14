/*
 * Models a small fixed anchor sprite that holds a link to a TemporalBridge and reports that it
 * cannot be deleted. The stored y is raised by two SIZE units when the anchor is built. The bounds
 * form a 3 * SIZE square that reaches one SIZE past the drawn sprite on every side, so the hit
 * area is larger than the picture.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class Anchor extends GameObject implements Control {

	public static final float SIZE = 0.33f;
	private TemporalBridge bridge;
	
	public Anchor(float x, float y, Map<String, String> properties) {
		super(x , y + 2F * SIZE, properties);
		bridge = null;
	}

	@Override
	protected void update(float delta) {

	}

	@Override
	protected void updateBounds() {
		// E.g. spawn y 4 gives position.y 4.66 and bounds from 4.33 to 5.32, while the sprite
		// covers 4.66 to 4.99.
		float corners[] = new float[8];
		//left side
		corners[0] = position.x - SIZE;
		corners[1] = position.y - SIZE;
		//left up corner
		corners[2] = position.x - SIZE;
		corners[3] = position.y + 2F * SIZE;
		//right up corner
		corners[4] = position.x + 2F * SIZE;
		corners[5] = position.y + 2F * SIZE;
		//right side
		corners[6] = position.x + 2F * SIZE;
		corners[7] = position.y - SIZE;
		
		bounds = new Polygon(corners);
	}

	@Override
	protected void processProperties(Map<String, String> properties) {
		
	}

	@Override
	public Texture getTexture() {
		return AssetsManager.getTexture(AssetsManager.anchor);
	}

	@Override
	public float getWidth() {
		return SIZE;
	}

	@Override
	public float getHeight() {
		return SIZE;
	}
	
	/**
	 * Null until set from outside; getBridge returns it typed only as GameObject.
	 */
	public void setBridge(TemporalBridge bridge) {
		this.bridge = bridge;
	}
	
	public GameObject getBridge() {
		return bridge;
	}
	
	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {
		Texture texture = getTexture();
		batch.draw(texture, (position.x - world.getCurrentX()) * Utils.UNIT_WIDTH , position.y * Utils.UNIT_HEIGHT,  getWidth() * Utils.UNIT_WIDTH, getHeight() * Utils.UNIT_HEIGHT);
	}

	@Override
	public boolean canDelete() {
		return false;
	}
}
