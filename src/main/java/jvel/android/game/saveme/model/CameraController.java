/*
 * Defines an invisible one-unit trigger square that starts or stops the camera. When caught, it
 * removes itself from the world items by identity. It then tells the world to stop the camera for
 * STOP and to run it for PLAY.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;

import java.util.Map;

public class CameraController extends GameObject implements Catchable {

	public static final float SIZE = 1;
	/**
	 * The constructor always replaces this PLAY default with its argument.
	 */
	private CameraControllerType type = CameraControllerType.PLAY;
	
	public enum CameraControllerType {
		PLAY, STOP;
	}
	
	public CameraController(float x, float y, Map<String, String> properties, CameraControllerType type) {
		super(x, y, properties);
		this.type = type;
	}

	@Override
	public void caught() {
		world.getGameItems().removeValue(this, true);
		world.stopCam(type != CameraControllerType.PLAY);
	}

	@Override
	protected void update(float delta) {

	}

	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {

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
	protected void processProperties(Map<String, String> properties) {
		
	}

	@Override
	public Texture getTexture() {
		// No texture, and draw is empty, so this object never shows on screen.
		return null;
	}

	@Override
	public float getWidth() {
		return SIZE;
	}

	@Override
	public float getHeight() {
		return SIZE;
	}
}
