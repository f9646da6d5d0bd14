/*
 * Models a square switch that the player toggles on and off, playing a sound each time. Its id
 * picks the colour of the texture for each state, and its life sets how far behind the view it may
 * fall before the world may delete it. id and life come from properties and can be changed through
 * setters.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class Switcher extends GameObject implements Control{
	
	/**
	 * Side length of the square bounds and drawing, in units.
	 */
	public static final float SIZE = 0.8f;
	
	/**
	 * Extra units the switch stays deletable-free after the view passes it; see canDelete.
	 */
	private int life;
	
	private int id;
	
	/**
	 * Starts off; only touch changes it.
	 */
	boolean on = false;

	public Switcher(float x, float y,Map<String,String> properties) {
		super(x, y, properties);
	}
	
	/**
	 * Each call flips the state, so two touches return the switch to its previous state.
	 */
	public void touch(){
		on = !on;
		AssetsManager.playSound(AssetsManager.switcher);
	}
	
	public boolean isOn(){
		return on;
	}

	@Override
	protected void updateBounds() {
		// Square of SIZE units with its lower-left corner at the position.
		float x= position.x, y = position.y;
		bounds = new Polygon(new float[]{x,y,
				x,y+SIZE,
				x + SIZE,y+SIZE,
				x + SIZE,y,});
	}

	@Override
	protected void update(float delta) {
	}

	@Override
	public Texture getTexture() {
		if (!on){
			// Ids 1, 2 and 3 select red, blue and green; any other id, including the default 0,
			// selects brown.
			return id == 1 ? AssetsManager.getTexture(AssetsManager.redSwitchOff) :
				id == 2 ? AssetsManager.getTexture(AssetsManager.blueSwitchOff) :
				id == 3 ? AssetsManager.getTexture(AssetsManager.greenSwitchOff) : 
					AssetsManager.getTexture(AssetsManager.brownSwitchOff);
		}
		else{
			return id == 1 ? AssetsManager.getTexture(AssetsManager.redSwitchOn) :
				id == 2 ? AssetsManager.getTexture(AssetsManager.blueSwitchOn) :
				id == 3 ? AssetsManager.getTexture(AssetsManager.greenSwitchOn) : 
					AssetsManager.getTexture(AssetsManager.brownSwitchOn);
		}
	}
	
	public int getId(){
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void setLife(int life){
		this.life = life;
	}
	
	public int getLife(){
		return life;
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
		if (properties != null){
			// Missing keys give id 0 and life 0; with null properties both keep their initial
			// value of 0.
			id = properties.containsKey(Utils.ID) ? Integer.parseInt(properties.get(Utils.ID)) : 0;
			life = properties.containsKey(Utils.LIFE) ? Integer.parseInt(properties.get(Utils.LIFE)) : 0;
		}
	}

	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {
		Texture texture = getTexture();
		batch.draw(texture,Utils.UNIT_WIDTH * (position.x - world.getCurrentX()), 
					Utils.UNIT_HEIGHT * position.y, Utils.UNIT_WIDTH * getWidth(), 
					Utils.UNIT_HEIGHT * getHeight());
	}

	@Override
	public boolean canDelete() {
		// True once position.x + life is more than one unit left of the view; a switch at x 10
		// with life 5 becomes deletable when getCurrentX() exceeds 16.
		return life + position.x < world.getCurrentX() - 1;
	}
	
}
