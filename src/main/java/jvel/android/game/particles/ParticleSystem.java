package jvel.android.game.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Particles engine to draw and update particles
 */
public class ParticleSystem {
	
	/**
	 * Movement of the particle system
	 */
	public int xVelocity = 0;
	/**
	 * Integer fields, so fractional velocities or accelerations can't be expressed here.
	 */
	public int yVelocity = 0;
	public int xAcceleration = 0;
	public int yAcceleration = 0;
	public int initialXVelocity;
	public int initialYVelocity;
	
	/**
	 * Initial position
	 */
	private int x;
	private int y;
	private int initialX;
	private int initialY;
	
	/**
	 * Used to handle generation cycles
	 */
	public int generationCycles;
	/**
	 * Holds the value captured by set so reset can restore it.
	 */
	private int initialGenerationCycles = 0;
	
	/**
	 * how many particles will be generated in a new cycle<br>
	 * e.g: min:1 max:5
	 * mean that at least 1 and less than 5 particles will be generated in each cycle
	 */
	public Interval intervalNewParticles;
	
	/**
	 * When true, the system restarts via reset as soon as it is dead.
	 */
	public boolean loop = false;
	
	/**
	 * Define how bright a trail of a particle must be<br>
	 * 0 means show every trail of particle to infinity<br>
	 * 255 means no trails
	 */
	public int trail = 255;
	
	private Random random;

	public Bitmap[] bitmaps;

	/**
	 * how the x velocity of a particle can be changed after spawned
	 */
	public Interval intervalXVelocity = new Interval();
	
	/**
	 * how the y velocity of a particle can be changed after spawned
	 */
	public Interval intervalYVelocity = new Interval();
	
	/**
	 * how fast a particle rotates after spawned
	 */
	public Interval intervalRotationVelocity = new Interval();
	
	/**
	 * how the x acceleration of a particle can be changed after spawned
	 */
	public Interval intervalXAcceleration = new Interval();
	
	/**
	 * how the y acceleration of a particle can be changed after spawned
	 */
	public Interval intervalYAcceleration = new Interval();
	
	/**
	 * how fast the width of a particle changes after spawned
	 */
	public Interval intervalWidthVelocity = new Interval();
	
	/**
	 * how fast the height of a particle changes after spawned
	 */
	public Interval intervalHeightVelocity = new Interval();
	
	/**
	 * how much time can life an particle. 
	 */
	public Interval intervalTtl = new Interval();
	
	/**
	 * particle width
	 */
	public Interval intervalWidth = new Interval();
	
	/**
	 * particle height
	 */
	public Interval intervalHeight = new Interval();
	
	/**
	 * Makes height equal width and keeps the ratio at 1 while the particle resizes.
	 */
	public boolean sameWidthAndHeight = false;
	
	public boolean keepAspectRatio = false;

	/**
	 * List of particles
	 */
	private List<Particle> particles;
	
	/**
	 * List of trails
	 */
	private List<Trail> trails;
	
	/**
	 * Set forces to manipulate the particles' speed
	 */
	public List<Vector> forces;

	/**
	 * Initialize a Particle system
	 * @param x
	 * @param y
	 */
	public ParticleSystem(int x, int y) {
		this.x = x;
		this.y = y;
		this.random = new Random();
		this.particles = new ArrayList<Particle>();
		this.trails = new ArrayList<Trail>();
		this.forces = new ArrayList<Vector>();
	}
	
	/**
	 * Update the status of particles
	 */
	public void update(){
		
		// Update particle system movement
		x += xVelocity;
		y += yVelocity;
		xVelocity += xAcceleration;
		yVelocity += yAcceleration;
		
		// Fresh lists are built each update and swapped in, so draw never sees a half-filled list.
		List<Particle> newParticlesArray = new ArrayList<Particle>();
		List<Trail> newTrailsArray = new ArrayList<Trail>();
		
		// Generate particles if have some cycle remaining
		if (generationCycles > 0) {
			// intervalNewParticles has no default and must be set before any generation cycle, or
			// this throws NullPointerException.
			int newParticles = intervalNewParticles.generateValueIn();
			for (int i = 0; i < newParticles; i ++) {
				newParticlesArray.add(generateParticle());
			}
			// Each cycle spawns one batch per update call; new particles are not updated until the
			// next call.
			generationCycles --;
		}
		
		for (Particle particle : particles) {
			particle.update();
			
			if (!particle.isDead()) {	
				// Calculate gravity and other forces for particles
				for (Vector v : forces) {
					// Forces are added to velocity after the particle's own step, once per update
					// per force.
					v.apply(particle);
				}
				
				// Handle particles trail. If trail is < 255 a trail
				// particle should appear
				if (trail < 255) {
					// A trail is left at the particle's position every update while trail is below
					// 255.
					newTrailsArray.add(new Trail(particle));
				}
				
				// Add particle on array
				newParticlesArray.add(particle);
			}
		}
		
		// Update particles trails
		for (Trail trail : trails) {
			trail.update();
			
			if (!trail.isDead()) {
				newTrailsArray.add(trail);
			}
		}
		
		particles = newParticlesArray;
		trails = newTrailsArray;
		
		// A looping system restarts only after the last particle dies, so there is a gap of one
		// empty update.
		if (isDead() && loop) {
			reset();
		}
	}
	
	/**
	 * Generate a new particle
	 */
	private Particle generateParticle() {
		Particle particle = new Particle(this);
		
		particle.x = x;
		particle.y = y;
		
		// Angle lies in 0 to pi, so sin is never negative and the sign of yVelocity comes only
		// from the y interval.
		double alpha = random.nextDouble() * Math.PI;
		int x = intervalXVelocity.generateValueIn();
		int y = intervalYVelocity.generateValueIn();
		// Example: x velocity 10 at alpha pi/3 gives 5.
		particle.xVelocity = (float) (x * Math.cos(alpha));
		particle.yVelocity = (float) (y * Math.sin(alpha));
		particle.xAcceleration = intervalXAcceleration.generateValueIn();
		particle.yAcceleration = intervalYAcceleration.generateValueIn();
		particle.widthVelocity = intervalWidthVelocity.generateValueIn();
		particle.heightVelocity = intervalHeightVelocity.generateValueIn();
		particle.rotationVelocity = intervalRotationVelocity.generateValueIn();
		particle.ttl = intervalTtl.generateValueIn();
		
		// Handle image and particle size
		particle.bitmap = bitmaps != null && bitmaps.length > 0 ? bitmaps[random.nextInt(bitmaps.length)] : null;
		particle.width = intervalWidth.generateValueIn();
		// If particle has some image, use that image to calculate the aspect ratio
		if (particle.bitmap != null) {
			// Bitmap proportions override intervalHeight and sameWidthAndHeight.
			particle.aspectRatio = (float) particle.bitmap.getHeight() / particle.bitmap.getWidth();
			particle.height = particle.width * particle.aspectRatio;
		}
		// Else handle different scenarios
		else {
			particle.height = sameWidthAndHeight ? particle.width : intervalHeight.generateValueIn();
			
			// calculate aspect ratio
			if (keepAspectRatio || sameWidthAndHeight) {
				// A generated width of 0 makes this ratio infinite or NaN.
				particle.aspectRatio = particle.height / particle.width;
			}
			// doesn't use aspect ratio
			else {
				particle.aspectRatio = 0;
			}
		}
		
		return particle;
	}
	
	/**
	 * Draw particles and particles' trails on screen
	 * @param canvas
	 */
	public void draw(Canvas canvas){
		// Locks the current list objects; update replaces them rather than mutating them.
		synchronized (trails) {
			for (Trail trail : trails) {
				trail.draw(canvas);
			}
		}
		synchronized (particles) {
			for (Particle particle : particles) {
				particle.draw(canvas);
			}
		}
	}
	
	/**
	 * Check if the particle system is dead
	 * @return {@code true} if no generation cycles remain and the particle list is empty
	 */
	public boolean isDead() {
		return generationCycles <= 0 && particles.isEmpty();
	}
	
	/**
	 * Call after configuring the system so reset restores this state; accelerations are not
	 * captured.
	 */
	public void set() {
		initialGenerationCycles = generationCycles;
		initialX = x;
		initialY = y;
		
		initialXVelocity = xVelocity;
		initialYVelocity = yVelocity;
	}
	
	public void reset() {
		synchronized (particles) {
			particles.clear();
		}
		synchronized (trails) {
			trails.clear();
		}
		generationCycles = initialGenerationCycles;
		x = initialX;
		y = initialY;
		
		xVelocity = initialXVelocity;
		yVelocity = initialYVelocity;
	}
	
	/**
	 * Handle velocity vector
	 */
	public class Vector {
		private int x;
		private int y;

		/**
		 * @param x vector direction in X-axis
		 * @param y vector direction in Y-axis
		 */
		public Vector(int x, int y) {
			this.x = x;
			this.y = y;
		}
		
		/**
		 * Alter the velocity of a particle using vector
		 * @param particle particle that has velocity altered
		 */
		public void apply(Particle particle) {
			particle.xVelocity += x;
			particle.yVelocity += y;
		}
		
		public int getX() {
			return x;
		}
		
		public void setX(int x) {
			this.x = x;
		}
		
		public int getY() {
			return y;
		}
		
		public void setY(int y) {
			this.y = y;
		}
	}
}
