/*
 * Implements a block that breaks after a set number of touches. Each touch takes one life and
 * moves the look through the damage textures. Every touch plays a hit sound and spawns an ice
 * particle effect at the block centre. The touch that brings life to zero or below also removes
 * the block from the world obstacles and plays the break sound.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class BreakableBlock extends Block implements Touchable {
	
	private int life;
	
	public BreakableBlock(float x, float y, Map<String, String> properties) {
		super(x, y, properties);
	}
	
	public BreakableBlock(Vector2 pos, Map<String, String> properties) {
		this(pos.x, pos.y, properties);
	}

	@Override
	public void touch(float x, float y) {
		// With the default life of 2, the second touch removes the block; the hit sound and
		// particles still play on that touch, after the break sound.
		life--;
		if(life <= 0) {
			world.removeGameObstacle(this);
			AssetsManager.playSound(AssetsManager.breakBlock);
		}
		AssetsManager.playSound(AssetsManager.hitBlock);
		// Half of SIZE centres the effect on the block.
		MeParticleEffect p = new MeParticleEffect(new Vector2(position.x + SIZE / 2, position.y + SIZE / 2), world);
		p.load(Gdx.files.internal("particles/ice"), Gdx.files.internal("particles"));
		world.addGameEffect(p);
		p.start();
	}
	
	@Override
	public Texture getTexture() {
		// Six or more lives show the intact texture, 5 down to 2 show the middle stages, and 1 or
		// less shows the last one.
		return life >= 6 ? AssetsManager.getTexture(AssetsManager.breakableBlock) :
			   life == 5 ? AssetsManager.getTexture(AssetsManager.breakableBlock2) :
			   life == 4 ? AssetsManager.getTexture(AssetsManager.breakableBlock3) :
			   life == 3 ? AssetsManager.getTexture(AssetsManager.breakableBlock4) :
			   life == 2 ? AssetsManager.getTexture(AssetsManager.breakableBlock5) :
			   			   AssetsManager.getTexture(AssetsManager.breakableBlock6);
	}

	@Override
	public void processProperties(Map<String, String> properties) {
		// Defaults to 2 when the map or its LIFE entry is absent.
		life = 2;
		if(properties != null && properties.get(Utils.LIFE) != null)
			life = Integer.parseInt(properties.get(Utils.LIFE));
	}
}
