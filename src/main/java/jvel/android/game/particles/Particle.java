package jvel.android.game.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Particle {
	
	ParticleSystem system;
	Paint paint;
	float x;
	float y;
	float xAcceleration;
	float yAcceleration;
	float rotation;
	float ttl;
	float width;
	float height;
	/**
	 * Zero means width and height change independently; any other value ties height to width each
	 * update.
	 */
	float aspectRatio = 0;
	float xVelocity;
	float yVelocity;
	float rotationVelocity;
	float widthVelocity;
	float heightVelocity;
	Bitmap bitmap;
	protected Rect dstRect;

	public Particle(ParticleSystem system) {
		this.system = system;
		dstRect = new Rect();
		paint = new Paint();
		paint.setColor(Color.BLACK);
	}
	
	/**
	 * Update the state of a particle
	 */
	public void update() {
		// Once ttl reaches zero the particle freezes; ttl drops by one per update call.
		if (ttl > 0) {
			ttl --;
			x += xVelocity;
			y += yVelocity;
			rotation += rotationVelocity;
			width += widthVelocity;
			// With an aspect ratio, heightVelocity is ignored. Example: width 10 growing by 2 with
			// ratio 0.5 gives height 6.
			height = aspectRatio == 0 ? height + heightVelocity : width * aspectRatio;
			// Velocity is updated after position, so new acceleration takes effect on the next
			// update.
			xVelocity += xAcceleration;
			yVelocity += yAcceleration;
		}
	}
	
	/**
	 * Draw a particle on the canvas
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
		// Rotation is around the top-left corner of the particle, not its centre.
		canvas.save();
		// Save canvas to apply changes rotation without rotates all canvas
 		canvas.rotate(rotation, x, y);
 		dstRect.left = (int) x; 
 		dstRect.right = (int) (x + width);
 		dstRect.top = (int) y;
 		dstRect.bottom = (int) (y + height);
 		if (bitmap != null) {
			// If has a bitmap, draw over the canvas
			canvas.drawBitmap(bitmap, null, dstRect, paint);
		}
		else { 
			// Else draw a rectangle (as a particle)
			canvas.drawRect(dstRect, paint);
		}
		// Restore last save (restore rotation)
		canvas.restore();
	}
	
	/**
	 * Check if it have a life time. 
	 * @return {@code true} if the particle's time to live is over.
	 */
	public boolean isDead() {
		return ttl <= 0;
	}
}
