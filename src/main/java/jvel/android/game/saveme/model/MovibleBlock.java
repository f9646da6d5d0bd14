/*
 * A block the player drags along one axis, within maxMovement units of its start. touch() starts a
 * drag by recording the block's position and the finger's coordinate on that axis. drag() moves
 * the block by the finger's offset, clamps it at the limits, backs it off overlapping Colliders,
 * asks overlapping PushableObjects to give way, and pushes the player; touchUp() ends the drag.
 * touched lasts for the whole gesture, while moving drops at a limit or obstacle and comes back
 * when the finger returns over the block. Vertical blocks are drawn turned 90 degrees.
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

public class MovibleBlock extends GameObject implements Touchable, Rotable, Collider{
    private static final float SIZE = 0.99f;

    private int maxMovement;
    private Utils.Orientation orientation;
    /**
     * Block position at the start of the current drag; touchCenter is the finger's coordinate on
     * the movement axis at that moment.
     */
    private Vector2 touchPosition;
    private float touchCenter;
    private boolean moving = false;
    private boolean touched = false;

    private Vector2 originalPosition;
    public MovibleBlock(float x, float y, Map<String, String> properties) {
        super(x, y, properties);
        this.originalPosition = new Vector2(x, y);
    }

    public MovibleBlock(Vector2 pos, Map<String, String> properties) {
        this(pos.x, pos.y, properties);
    }

    public void setOrientation(Utils.Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    protected void updateBounds() {
        float[] poly = {
                position.x, position.y,
                position.x, position.y + MovibleBlock.SIZE,
                position.x + MovibleBlock.SIZE, position.y + MovibleBlock.SIZE,
                position.x + MovibleBlock.SIZE, position.y
        };
        this.bounds = new Polygon(poly);
    }

    @Override
    protected void update(float delta) {

    }

    @Override
    public Texture getTexture() {
        return AssetsManager.getTexture(AssetsManager.movibleBlock);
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
    public void touch(float x, float y) {
        this.moving = true;
        this.touched = true;
        // A copy, because position itself is changed while dragging.
        this.touchPosition = new Vector2(this.position.x, this.position.y);
        this.touchCenter = this.orientation == Utils.Orientation.HORIZONTAL ? x : y;
    }
    public void touchUp() {
        this.moving = false;
        this.touched = false;
    }

    public void drag(float x, float y) {
    		//Resumes moving when the finger comes back over the block
    		if(touched && !moving && getBounds().contains(x, y)) {
    			this.moving = true;
    			this.touchPosition = new Vector2(this.position.x, this.position.y);
    			this.touchCenter = this.orientation == Utils.Orientation.HORIZONTAL ? x : y;
    		}
	        // Acts only when the finger has moved along the block's axis since touchCenter was
	        // taken.
	        if(moving && (orientation == Utils.Orientation.VERTICAL ? y != this.touchCenter : x != this.touchCenter)) {
	            Vector2 currPos = new Vector2(this.position.x, this.position.y);
	            boolean forward;    //Checks in what direction will move to check collisions
	            // Target = drag-start position + finger offset; for example start x 4, touchCenter
	            // 4.3 and finger 4.8 give 4.5, and with origin 4 and maxMovement 1 the offset 0.5
	            // is within range, so forward is true.
	            if((orientation == Utils.Orientation.HORIZONTAL && Math.abs(touchPosition.x + x - touchCenter - originalPosition.x) < maxMovement) 
	            		|| (orientation == Utils.Orientation.VERTICAL && Math.abs(touchPosition.y + y - touchCenter - originalPosition.y) < maxMovement)) {
	                if(orientation == Utils.Orientation.HORIZONTAL) {
	                    this.position.x = this.touchPosition.x + x - this.touchCenter;
	                    forward = this.position.x > currPos.x ? true : false;
	                }else {
	                    this.position.y = this.touchPosition.y + y - this.touchCenter;
	                    forward = this.position.y > currPos.y ? true : false;
	                }
	                updateBounds();
	            }else {
	                // At or past a limit the block snaps to origin ± maxMovement on the finger's
	                // side, and moving stops until the finger comes back over it.
	                if(orientation == Utils.Orientation.HORIZONTAL) {
	                    this.position.x = this.originalPosition.x + (x > this.originalPosition.x ? maxMovement : -maxMovement);
	                    forward = x > this.originalPosition.x ? true:false; 
	                }else {
	                    this.position.y = this.originalPosition.y + (y > this.originalPosition.y ? maxMovement : -maxMovement);
	                    forward = y > this.originalPosition.y ? true:false;
	                }
	                updateBounds();
	                this.moving = false;
	            }
	            
	            // Each pass places the block just before or after the first overlapping Collider,
	            // MIN_SEPARATION apart, then recounts; the query covers the columns from floor(x)
	            // to ceil(right edge) that the block spans.
	            while(countCollides() > 1) {
	                for(GameObject obstacle: world.getGameObstaclesForPosition((int)Math.floor(position.x), (int)Math.ceil(getRight()))) {
	                    if(obstacle != this && obstacle instanceof Collider && Intersector.overlapConvexPolygons(this.bounds, obstacle.getBounds())) {
							if(orientation == Utils.Orientation.VERTICAL) {
								this.position.y = forward ? 
									obstacle.position.y - this.getHeight() - Utils.MIN_SEPARATION : 
										obstacle.position.y + obstacle.getHeight() + Utils.MIN_SEPARATION;
							}else {
								this.position.x = forward ? 
									obstacle.position.x - this.getWidth() - Utils.MIN_SEPARATION : 
										obstacle.position.x + obstacle.getWidth() + Utils.MIN_SEPARATION;
							}
	                        updateBounds();
	                        moving = false;
	                        break;
	                    }
	                }
	            }
	            
	            // A PushableObject that refuses the push (returns false) sends the block back to
	            // its position before this drag step.
	            for(GameObject obstacle: world.getGameObstaclesForPosition((int)Math.floor(position.x), (int)Math.ceil(getRight()))) {
	                if(obstacle != this && obstacle instanceof PushableObject && Intersector.overlapConvexPolygons(this.bounds, obstacle.getBounds())) {
	                    if(orientation == Utils.Orientation.VERTICAL) {
	                        if(!(((PushableObject)obstacle).pushYFast(this, forward))) {
	                            this.position = currPos;
	                            updateBounds();
	                            moving = false;
	                            break;
	                        }
	                    }else {
	                        if(!(((PushableObject)obstacle).pushX(this, !forward))) {
	                            this.position = currPos;
	                            updateBounds();
	                            moving = false;
	                            break;
	                        }
	                    }
	                }
	            }
	            
	            // The flag follows MobileBlock's rule: pushX gets true when the block moved left,
	            // pushYFast gets true when it moved up.
	            if(Intersector.overlapConvexPolygons(this.bounds, world.getMe().getBounds())) {
					if(orientation == Utils.Orientation.HORIZONTAL) {
						world.getMe().pushX(this, this.position.x < currPos.x ? true:false);
					}else {
						world.getMe().pushYFast(this, this.position.y > currPos.y ? true:false);
					}
	            }
	        }
    }

    @Override
    protected void processProperties(Map<String, String> properties) {
        // Defaults to VERTICAL; maxMovement defaults to 1 when LENGTH is absent but stays 0 when
        // properties are null.
        this.orientation = Utils.Orientation.VERTICAL;
        if(properties != null) {
            if(properties.containsKey(Utils.ORIENTATION)) {
                this.orientation = Utils.Orientation.valueOf(properties.get(Utils.ORIENTATION));
            }
            this.maxMovement = properties.containsKey(Utils.LENGTH) ? Integer.parseInt(properties.get(Utils.LENGTH)) : 1;
        }
    }

    @Override
    public void draw(SpriteBatch batch, BitmapFont font) {
        Texture texture = getTexture();
        batch.draw(
                texture,
                (position.x - world.getCurrentX()) * Utils.UNIT_WIDTH, 
                position.y * Utils.UNIT_HEIGHT, 
                getRotationPoint().x,
                getRotationPoint().y,
                getWidth() * Utils.UNIT_WIDTH, 
                getHeight() * Utils.UNIT_HEIGHT,
                1,
                1,
                getRotation(),
                0,
                0,
                getTexture().getWidth(),
                getTexture().getHeight(),
                false,
                false
        );
    }

    @Override
    public float getRotation() {
        // Vertical blocks draw the same texture turned 90 degrees.
        return orientation == Utils.Orientation.VERTICAL ? 90 : 0;
    }

    @Override
    public Vector2 getRotationPoint() {
        // The block's centre, already in screen units, so draw() passes it unscaled.
        return new Vector2(SIZE / 2 * Utils.UNIT_WIDTH, SIZE / 2 * Utils.UNIT_HEIGHT);
    }

}
