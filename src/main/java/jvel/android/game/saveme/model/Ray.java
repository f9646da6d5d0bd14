/*
 * Builds a ray between two push buttons: a thin rectangle that starts at the first button's centre
 * and runs length units up, or to the right when horizontal, drawn as a particle line. The
 * constructor creates both buttons, registers them as world controls, then sizes the particle
 * emitter to the ray. The buttons call notifyPushChange when they change; with both pressed the
 * ray leaves the world's obstacles and stops drawing, and a later notification puts it back. The
 * constructor body reads orientation and length, which only processProperties assigns.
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
import jvel.android.game.saveme.commons.Utils.Orientation;

public class Ray extends GameObject implements Killer,Rotable{
	
	/**
	 * Thickness of the collision rectangle across the ray's direction, in units.
	 */
	public static final float WIDTH = 0.2f;

	/** Ray length in units **/
	private int length;
	
	private Orientation orientation;
	
	private PushButton firstButton;
	
	private PushButton secondButton;
	
	private boolean on;

	private MeParticleEffect effect;

	public Ray(float x, float y, Map<String,String> properties) {
		super(x, y, properties);
		firstButton = new PushButton(position.x, position.y,properties,this);
		world.addGameControl(firstButton);
		// The second button sits length units along the ray from the first, for example at (x + 3,
		// y) for a horizontal ray of length 3, or at (x, y + 3) for a vertical one.
		secondButton = new PushButton((orientation == Orientation.HORIZONTAL ? position.x + length : position.x), 
			  (orientation == Orientation.HORIZONTAL ? position.y : position.y + length),properties,this);
		world.addGameControl(secondButton);
		updateBounds();
		on = true;
		effect = new MeParticleEffect(new Vector2(firstButton.getPosition().x + firstButton.getWidth() / 2, 
				firstButton.getPosition().y + firstButton.getHeight() / 2),world);
		effect.load(Gdx.files.internal("particles/ray"), Gdx.files.internal("particles"));
		// The spawn area becomes a line of length units along the ray and zero across it, so
		// particles fill the ray's span.
		if (orientation == Orientation.VERTICAL){
			  effect.getEmitters().get(0).getSpawnHeight().setHigh(Utils.UNIT_HEIGHT * length);
			  effect.getEmitters().get(0).getSpawnHeight().setLow(Utils.UNIT_HEIGHT * length);
			  effect.getEmitters().get(0).getSpawnWidth().setHigh(0);
			  effect.getEmitters().get(0).getSpawnWidth().setLow(0);
		}
		else{
			  effect.getEmitters().get(0).getSpawnHeight().setHigh(0);
			  effect.getEmitters().get(0).getSpawnHeight().setLow(0);
			  effect.getEmitters().get(0).getSpawnWidth().setHigh(Utils.UNIT_WIDTH * length);
			  effect.getEmitters().get(0).getSpawnWidth().setLow(Utils.UNIT_WIDTH * length);
		}
		effect.start();
	}

	public Ray(Vector2 position,Map<String,String> properties) {
		this(position.x,position.y,properties);
	}
	
	@Override
	protected void update(float delta) {
		effect.update(delta);
	}

	/**
	 * Called by the push buttons when their state changes
	 */
	public void notifyPushChange(){
		// Only an active ray with both buttons pressed is switched off; when the ray is already
		// off, any notification adds it back as a fixed obstacle, whatever the buttons' state.
		if (on && firstButton.isOn() && secondButton.isOn()){
			world.removeGameObstacle(this);
			on = false;
		}
		else if (!on) {
			world.addGameFixedObstacle(this);
			on = true;			
		}
	}

	@Override
	protected void updateBounds() {
		// Returns without building bounds while firstButton is null, as it is until the
		// constructor creates it.
		if (firstButton != null){
			// Rectangle WIDTH wide centred on the first button's centre and length tall; with
			// centre (1,1) and length 3 it spans x 0.9 to 1.1 and y 1 to 4.
			bounds = new Polygon(new float[] {firstButton.getCenter().x - getWidth() /2, firstButton.getCenter().y,
					firstButton.getCenter().x + getWidth() / 2,firstButton.getCenter().y, 
					firstButton.getCenter().x + getWidth() /2,firstButton.getCenter().y + getHeight(), 
					firstButton.getCenter().x - getWidth() / 2,firstButton.getCenter().y + getHeight()});
			bounds.setOrigin(firstButton.getCenter().x, firstButton.getCenter().y);
			// Rotating by -90 about the button centre turns the upward rectangle to point right
			// for horizontal rays.
			bounds.setRotation(orientation == Orientation.HORIZONTAL ? -90 : 0);
		}
	}

	@Override
	protected void processProperties(Map<String, String> properties) {
		if (properties != null){
			// Missing keys fall back to a vertical ray of length 2; with null properties both
			// fields keep their defaults.
			orientation = properties.containsKey(Utils.ORIENTATION) ? Orientation.valueOf(properties.get(Utils.ORIENTATION)) : Orientation.VERTICAL;
			length = properties.containsKey(Utils.LENGTH) ? Integer.parseInt(properties.get(Utils.LENGTH)) : 2;
		}
	}

	@Override
	public Texture getTexture() {
		return null;
	}

	@Override
	public float getWidth() {
		return WIDTH;
	}

	@Override
	public float getHeight() {
		return length;
	}

	@Override
	public float getRotation() {
		return bounds.getRotation();
	}

	@Override
	public Vector2 getRotationPoint() {
		return new Vector2(0.25f,0.25f);
	}

	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {
		// While switched off the particle effect still updates but is not drawn.
		if (on){
			effect.draw(batch);
		}
	}
	
}
