/*
 * Represents a static solid square tile of side SIZE that reports it cannot be deleted. Its
 * texture is fixed in the constructor from an int. The random constructors draw 0, 1 or 2, and 0
 * falls through to the third texture, so the three looks are spread evenly.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;
import java.util.Random;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class Block extends GameObject implements Collider {
	
	public static final float SIZE = 0.99f;
	private Texture texture;
	
	public Block(float x, float y, int texture, Map<String, String> properties) {
		super(x, y, properties);
		// 1 and 2 pick the first two textures; any other value, including 0 from the random
		// constructors, picks block3.
		this.texture = texture == 1 ? AssetsManager.getTexture(AssetsManager.block1) :
					   texture == 2 ? AssetsManager.getTexture(AssetsManager.block2) :
					   				  AssetsManager.getTexture(AssetsManager.block3);
	}

	public Block(float x, float y, Map<String, String> properties) {
		this(x, y, (new Random()).nextInt(3), properties);
	}
	
	public Block(Vector2 pos, Map<String, String> properties) {
		// Unlike the float constructor, this one cuts coordinates to whole cells; e.g. (3.7, 2.2)
		// becomes (3, 2).
		this((int)pos.x, (int)pos.y, (new Random()).nextInt(3), properties);
	}
	
	@Override
	protected void update(float delta) {
	}

	@Override
	public void updateBounds() {
		// Full square from position to position + SIZE on both axes; at whole-cell positions, SIZE
		// 0.99 leaves a 0.01 gap between neighbouring blocks.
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
	public Texture getTexture() {
		return texture;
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

	@Override
	public boolean canDelete() {
		return false;
	}
}
