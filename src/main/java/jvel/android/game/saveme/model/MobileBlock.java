/*
 * A block that patrols on its own along one axis, up to maxMovement units either side of where it
 * was built. processProperties sets a horizontal or vertical velocity. move() advances and clamps
 * at the limits, checkCollisions() flags an overlap, and either one sets turn, which update() acts
 * on after super.update(). checkMeCollision() pushes the player along the block's direction.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class MobileBlock extends DynamicGameObject implements Collider{
    private static final float SIZE = 0.99f;

    private boolean turn = false;
    private int maxMovement;
    private Vector2 originalPosition;

    public MobileBlock(float x, float y, Map<String, String> properties) {
        super(x, y, properties);
        // Fixed at construction; every limit in move() is measured from here.
        this.originalPosition = new Vector2(x, y);
    }

    public MobileBlock(Vector2 pos, Map<String, String> properties) {
        this(pos.x, pos.y, properties);
    }

    @Override
    protected void updateBounds() {
        float[] poly = {
                position.x, position.y,
                position.x, position.y + MobileBlock.SIZE,
                position.x + MobileBlock.SIZE, position.y + MobileBlock.SIZE,
                position.x + MobileBlock.SIZE, position.y
        };
        this.bounds = new Polygon(poly);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Turn flags set by move() or checkCollisions() are applied here once; negating both
        // components works for either axis because the unused one is zero.
        if(turn) {
            this.velocity.x = -this.velocity.x;
            this.velocity.y = -this.velocity.y;
            this.turn = false;
        }
    }

    @Override
    protected void processProperties(Map<String, String> properties) {
        float defaultVelocity = 1f;
        // A fresh zero vector, so null properties leave the block standing still.
        this.velocity = new Vector2(0,0);
        if(properties != null) {
            // A missing orientation or any value other than HORIZONTAL gives vertical motion, and
            // VELOCITY defaults to 1; Enum.valueOf throws on a name that is not a constant.
            if(properties.containsKey(Utils.ORIENTATION) && Utils.Orientation.valueOf(properties.get(Utils.ORIENTATION)) == Utils.Orientation.HORIZONTAL) {
                velocity.x = properties.containsKey(Utils.VELOCITY) ? Float.parseFloat(properties.get(Utils.VELOCITY)) : defaultVelocity;
            }else {
                velocity.y = properties.containsKey(Utils.VELOCITY) ? Float.parseFloat(properties.get(Utils.VELOCITY)) : defaultVelocity;
            }
            // Without LENGTH maxMovement stays 0, so move() snaps back to the origin on every step
            // and sets turn each frame.
            if(properties.containsKey(Utils.LENGTH)) {
                this.maxMovement = Integer.parseInt(properties.get(Utils.LENGTH));
            }
        }
    }

    @Override
    public Texture getTexture() {
        return AssetsManager.getTexture(AssetsManager.gravityBlock);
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
    public void draw(SpriteBatch batch, BitmapFont font) {
        Texture texture = this.getTexture();
        batch.draw(
                texture,
                (position.x - world.getCurrentX()) * Utils.UNIT_WIDTH, 
                position.y * Utils.UNIT_HEIGHT, 
                getWidth() * Utils.UNIT_WIDTH, 
                getHeight() * Utils.UNIT_HEIGHT
        );
    }


    @Override
    public void move(float delta) {
        position.x += velocity.x * delta;
        // Example: origin x 3, length 2, velocity 1; once x passes 5 it is set to 5 and turn is
        // flagged, and the next update() reverses to -1.
        if(Math.abs(position.x-originalPosition.x) > maxMovement) {
            position.x = velocity.x > 0 ? originalPosition.x + maxMovement : originalPosition.x - maxMovement;
            turn = true;
        }
        position.y += velocity.y * delta;
        if(Math.abs(position.y-originalPosition.y) > maxMovement) {
            position.y = velocity.y > 0 ? originalPosition.y + maxMovement : originalPosition.y - maxMovement;
            turn = true;
        }
        updateBounds();
    }
    @Override
    public void checkMeCollision() {
        if(Intersector.overlapConvexPolygons(this.bounds, world.getMe().getBounds())) {
            // Horizontal blocks call pushX with true when moving left; vertical ones call
            // pushYFast with true when moving up.
            if(velocity.x != 0) {
                world.getMe().pushX(this, velocity.x < 0 ? true:false);
            }else {
                world.getMe().pushYFast(this, velocity.y > 0? true: false);
            }
        }
    }

    @Override
    public void checkCollisions() {
        // A reversal is requested whenever countCollides() reports more than one overlap.
        if(countCollides() > 1)
            this.turn = true;
    }
}
