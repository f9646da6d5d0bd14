/*
 * Keeps a burst of confetti particles that all start at one point (x, y) and fly outward. update()
 * advances only the particles still alive and marks the whole explosion dead once a pass finds
 * none alive. draw() renders only live particles. create() rebuilds every particle from the
 * current lifetime, speed and size fields, so the setters take effect only after a later create()
 * call.
 */
package jvel.android.game.particles.confetti;

import android.content.Context;
import android.graphics.Canvas;

public class ConfettiExplosion {
	
	private static final int LIFETIME = 50; // In ticks
	private static final int MAX_SIZE = 4; // In pixels
	private static final int MAX_SPEED = 30; // In px/tick
	private static final int NUMBER_OF_PARTICLES = 30;
	
	private int lifetime = LIFETIME;
	private int maxSize = MAX_SIZE;
	private int maxSpeed = MAX_SPEED;
	private int numberOfParticles = NUMBER_OF_PARTICLES;
	
	public static final int ALIVE = 0;
	public static final int DEAD = 1;
	
	private int mState; // Alive for 0, dead for 1
	
	private Context context;
	private int x;
	private int y;
	
	private ConfettiParticle[] mParticles;
	
	/**
	 * The setters cannot have run yet, so these particles always use the default lifetime, speed
	 * and size. A count of zero gives an empty array, and the first update() then marks the
	 * explosion dead.
	 */
	public ConfettiExplosion(Context c, int numberOfParticles, int x, int y) {
		context = c;
		this.numberOfParticles = numberOfParticles;
		this.x = x;
		this.y = y;
		mState = ALIVE;
		mParticles = new ConfettiParticle[numberOfParticles];
		for(int i = 0; i < mParticles.length; i++){
			ConfettiParticle p = new ConfettiParticle(c, x, y, lifetime, maxSpeed, maxSize);
			mParticles[i] = p;
		}
	}
	
	/**
	 * Respawns the same number of particles at the same point, so one explosion object can be
	 * reused after it has died.
	 */
	public void create() {
		mState = ALIVE;
		mParticles = new ConfettiParticle[numberOfParticles];
		for(int i = 0; i < mParticles.length; i++){
			ConfettiParticle p = new ConfettiParticle(context, x, y, lifetime, maxSpeed, maxSize);
			mParticles[i] = p;
		}
	}

	public int getLifetime() {
		return lifetime;
	}

	public void setLifetime(int lifetime) {
		this.lifetime = lifetime;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public int getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public boolean isDead() {
		return mState == DEAD;
	}
	
	public void update() {
		if (mState == DEAD) return;
		// This stays true only if no particle was alive when the pass began. A particle that dies
		// during this pass still counts as alive, so the explosion turns dead one tick later.
		boolean isDead = true;
		for(int i = 0; i < mParticles.length; i++){
			if (mParticles[i].isAlive()){
				mParticles[i].update();
				isDead = false;
			}
		}
		if (isDead)
			mState = DEAD;
	}
	
	public void draw(Canvas canvas) {
		for(int i = 0; i < mParticles.length; i++){
			if (mParticles[i].isAlive()){
				mParticles[i].draw(canvas);
			}
		}
	}
}
