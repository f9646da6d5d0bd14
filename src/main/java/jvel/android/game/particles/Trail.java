package jvel.android.game.particles;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A trail is a particle that does not move and decreases its brightness<br>
 * until become totally invisible
 */
public class Trail extends Particle {
	int alpha;
	
	public Trail(Particle particle) {
		// Copies only the pose, not velocities or ttl, so the trail stays still.
		super(particle.system);
		this.x = particle.x;
		this.y = particle.y;
		this.width = particle.width;
		this.height = particle.height;
		this.rotation = particle.rotation;
		this.bitmap = particle.bitmap;
		this.paint = new Paint();
		this.paint.setColor(Color.BLACK);
		this.alpha = 255;
	}
	
	/**
	 * decreases the brightness of the trail
	 */
	@Override
	public void update() {
		// system.trail is the fade step per update. Example: 50 gives 255, 205, ... 5, then 0
		// after six updates; 0 never fades.
		alpha = Math.max(0, alpha - system.trail);
	}
	
	/**
	 * Draws the trail and controls its brightness
	 */
	@Override
	public void draw(Canvas canvas) {
		canvas.save();
 		canvas.rotate(rotation, x, y);
 		dstRect.left = (int) x; 
 		dstRect.right = (int) (x + width);
 		dstRect.top = (int) y;
 		dstRect.bottom = (int) (y + height);
 		// Only the alpha changes; the paint color stays black.
 		paint.setAlpha(alpha);
 		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, dstRect, paint);
		}
		else { 
			canvas.drawRect(dstRect, paint);
		}
		canvas.restore();
	}
	
	/**
	 * Check if the trail is fully transparent
	 */
	@Override
	public boolean isDead() {
		// Lifetime depends on alpha alone, ignoring the inherited ttl.
		return alpha <= 0;
	}
}
