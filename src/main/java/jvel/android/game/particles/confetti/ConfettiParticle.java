/*
 * A single confetti rectangle with random size, velocity and opaque colour. Each update moves it
 * at a constant velocity and lowers its alpha until it dies.
 */
package jvel.android.game.particles.confetti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ConfettiParticle {
	
	public static final int ALIVE = 0;
	public static final int DEAD = 1;
	
	private int state;
	private float x;
	private float y;
	private float width;
	private float height;
	private float lifetime;
	private float age;
	private int alpha;
	private double xVel;
	private double yVel;
	private Paint paint;
	private int color;
	
	private double randomDouble(double min, double max){
		return Math.random() * (max - min) + min;
	}
	
	public boolean isAlive() {
		return state == ALIVE;
	}
	
	public ConfettiParticle(Context c, int x, int y, int lifetime, int maxSpeed, int maxSize) {
		this.x = x;
		this.y = y;
		state = ALIVE;
		// The size is truncated from a value in [1, maxSize), so a maxSize of 4 gives widths and
		// heights of 1, 2 or 3 pixels.
		width = (int) randomDouble(1, maxSize);
		height = (int) randomDouble(1, maxSize);
		this.lifetime = lifetime;
		age = 0;
		alpha = 255;
		// Each velocity component is uniform in [-maxSpeed, maxSpeed).
		xVel = randomDouble(0, (maxSpeed * 2)) - maxSpeed;
		yVel = randomDouble(0, (maxSpeed * 2)) - maxSpeed;
		color = Color.argb(255, (int) randomDouble(0, 255), (int) randomDouble(0, 255), (int) randomDouble(0, 255));
		
		paint = new Paint();
		
		// Slow them down if necessary
		if (xVel * xVel + yVel * yVel > maxSpeed * maxSpeed) {
			// The largest possible vector, at a corner, has length maxSpeed·√2 ≈ 1.41·maxSpeed,
			// and 0.7 of that is about 0.99·maxSpeed. After this step every speed lies within the
			// circle.
			xVel *= 0.7;
			yVel *= 0.7;
		}
	}
	
	public void update() {
		if (state == DEAD) return;
		x += xVel;
		y += yVel;
		if (alpha <= 0)
			state = DEAD;
		else {
			age++;
			// Alpha reaches zero at half the lifetime. With lifetime 50, age 25 gives factor 1 and
			// alpha 0, and the 26th update then sees alpha <= 0 and marks the particle dead.
			float factor = (age / lifetime) * 2;
			alpha = (int) (255 - 255 * factor);
			paint.setAlpha(alpha);
		}
		if (age >= lifetime)
			state = DEAD;
	}
	
	public void draw(Canvas canvas){
		// setColor also resets alpha to the colour's 255, so setAlpha must come after it. draw()
		// does not check the state; callers skip dead particles.
		paint.setColor(color);
		paint.setAlpha(alpha);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}
	
}
