/*
 * Builds a shared fireworks preset at class load: one burst of 150-199 square 10-pixel particles
 * living 30 updates, pulled down by a (0, 1) force; set() records the state reset() restores.
 */
package jvel.android.game.particles;

public class ParticleSystemBuilder {
	// Fireworks
	public static ParticleSystem fireworks;
	static {
		fireworks = new ParticleSystem(350, 400);
		fireworks.intervalWidth = new Interval(10, 10);
		fireworks.sameWidthAndHeight = true;
		fireworks.intervalXVelocity = new Interval(-10, 10);
		fireworks.intervalYVelocity = new Interval(-10, 2);
		fireworks.intervalTtl = new Interval(30, 30);
		fireworks.intervalNewParticles = new Interval(150, 200);
		fireworks.intervalRotationVelocity = new Interval(5, 10);
		fireworks.generationCycles = 1;
		fireworks.forces.add(fireworks.new Vector(0, 1));
		fireworks.set();
	}
}
