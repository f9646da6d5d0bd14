/*
 * A particle effect that follows a model position held by reference: on every update and every new
 * position it converts world units to pixels, subtracting the world's scroll x and scaling by the
 * unit size, before the base effect runs.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;

import jvel.android.game.saveme.commons.Utils;

public class MeParticleEffect extends ParticleEffect {
	private World world;
	private Vector2 modelPosition;
	
	public MeParticleEffect(Vector2 modelPosition, World world) {
		super();
		// world must be set before setModelPosition, which reads world.getCurrentX().
		this.world = world;
		this.setModelPosition(modelPosition);
	}

	@Override
	public void update(float delta) {
		// Recomputed each frame because both the shared vector and the scroll offset can change.
		this.setPosition((modelPosition.x - world.getCurrentX()) * Utils.UNIT_WIDTH, modelPosition.y * Utils.UNIT_HEIGHT);
		super.update(delta);
	}

	public Vector2 getModelPosition() {
		return modelPosition;
	}

	public void setModelPosition(Vector2 modelPosition) {
		this.modelPosition = modelPosition;
		this.setPosition((modelPosition.x - world.getCurrentX()) * Utils.UNIT_WIDTH, modelPosition.y * Utils.UNIT_HEIGHT);
	}
}
