/*
 * Models a right-triangle ramp that swings a quarter turn about its bottom-left corner, between 0
 * and -90 degrees, when the player touches it, if it is rotable. The constructor picks the
 * starting pose and direction, and touch flips the direction. Each frame, update advances the
 * rotation and, while the ramp is turning, calls checkPushables, which pushes Me and overlapping
 * pushable objects and reverses the ramp when one of them refuses. The angle lives in the bounds
 * polygon, and draw reads it back through getRotation, so the sprite and the collision shape turn
 * together about the same corner.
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

public class TriangleRamp extends GameObject implements Rotable, Touchable, Collider {

    /**
     * Length in world units of both legs of the triangle; used for the vertices, the width and the
     * height.
     */
    public static final float SIZE = 0.99f;
    
    /**
     * Degrees per second, so a 90 degree quarter turn takes 0.75 s; a 16 ms frame turns it 1.92
     * degrees.
     */
    private final float ROTATION_VELOCITY = 120f;

    /**
     * The constructor sets exactly one of rotatingUp and rotatingDown, and touch and
     * checkPushables always flip both together, so they stay opposite; the one that is set also
     * says at which end angle the ramp comes to rest.
     */
    private boolean rotatingUp = false;
    private boolean rotatingDown = false;
    private boolean rotable = true;

    public TriangleRamp(float x, float y, Map<String, String> properties, boolean rotated, boolean rotable) {
        super(x, y, properties);
        // The pivot is the bottom-left vertex at position, so a -90 rotation swings the hypotenuse
        // down around that corner.
        bounds.setOrigin(position.x, position.y);
        
        // A rotated ramp starts already at -90 degrees and heading down, so update leaves it still
        // until it is touched.
        if (rotated) {
            rotatingDown = true;
            bounds.rotate(-90);
        } else {
            rotatingUp = true;
        }
        
        // The shorter constructors pass false here, so ramps built through them never react to
        // touch.
        this.rotable = rotable;
    }
    
    public TriangleRamp(float x, float y, Map<String, String> properties) {
        this(x, y, properties, false, false);
    }
    
    public TriangleRamp(float x, float y, Map<String, String> properties, boolean rotated) {
        this(x, y, properties, rotated, false);
    }
    
    public TriangleRamp(Vector2 position, Map<String, String> properties) {
        this(position.x, position.y, properties);
    }

    public TriangleRamp(Vector2 position, Map<String, String> properties, boolean rotated) {
        this(position.x, position.y, properties, rotated);
    }
    
    public TriangleRamp(Vector2 position, Map<String, String> properties, boolean rotated, boolean rotable) {
        this(position.x, position.y, properties, rotated, rotable);
    }
    
    @Override
    public void updateBounds() {
        // Bottom-left, bottom-right and top-right corners of a SIZE square: a ramp rising to the
        // right.
        float[] vertices = new float[]{
                position.x, position.y,
                position.x + SIZE, position.y,
                position.x + SIZE, position.y + SIZE
        };

        bounds = new Polygon(vertices);
    }

    @Override
    public void touch(float x, float y) {
        if (rotable) {
            // Flipping both flags reverses the direction even in mid-swing; update then turns back
            // from the current angle.
            rotatingUp = !rotatingUp;
            rotatingDown = !rotatingDown;
            AssetsManager.playSound(AssetsManager.triangleMoving);
        }
    }

    @Override
    public void update(float delta) {
        // The angle is clamped to [-90, 0], and once it reaches the end for its direction neither
        // branch runs, so pushes happen only while turning. E.g. at -89 with delta 0.016, -89 -
        // 1.92 is clamped to -90.
        if (rotatingDown && bounds.getRotation() > -90) {
            bounds.setRotation(Math.max(-90f, bounds.getRotation() - ROTATION_VELOCITY * delta));
            checkPushables();
        } else if (rotatingUp && bounds.getRotation() < 0) {
            bounds.setRotation(Math.min(0f, bounds.getRotation() + ROTATION_VELOCITY * delta));
            checkPushables();
        }

    }
    
    public void checkPushables() {
        // Pisamos o arrastramos a Me
        if (Intersector.overlapConvexPolygons(bounds, world.getMe().getBounds())) {
            // The second argument tells the target the ramp's direction: true while it rises.
            world.getMe().pushY(this, rotatingUp);
        }
        
        // Empujamos a todos los pushable colisionados
        boolean refused = false;
        for (GameObject go : world.getGameMovilesObstacles()) {
            if (go instanceof PushableObject) {
                if (Intersector.overlapConvexPolygons(bounds, go.getBounds())) {
                    // Enemies with no horizontal speed are left alone; every other overlapping
                    // pushable is pushed.
                    if (!(go instanceof Enemy) || ((Enemy) go).velocity.x != 0) {
                        // If any pushable refuses the push, the ramp reverses direction once,
                        // after all were pushed the same way. It does not stop.
                        if (!((PushableObject) go).pushY(this, rotatingUp)) {
                            refused = true;
                        }
                    }
                }
            }
        }
        // The flip takes effect on the next update, which turns back from the angle reached so
        // far.
        if (refused) {
            rotatingDown = !rotatingDown;
            rotatingUp = !rotatingUp;
        }
    }
    
    @Override
    protected void processProperties(Map<String, String> properties) {
    }

    @Override
    public float getRotation() {
        return bounds.getRotation();
    }

    public boolean isRotable() {
        return rotable;
    }

    @Override
    public Vector2 getRotationPoint() {
        // Origin (0,0) in local units matches the bounds origin at position, so the sprite turns
        // about the same corner as the collision triangle.
        return new Vector2(0, 0);
    }

    @Override
    public Texture getTexture() {
        // Fixed ramps get their own texture, so the player can tell them apart.
        return rotable ? AssetsManager.getTexture(AssetsManager.rampUp) : AssetsManager.getTexture(AssetsManager.fixedRampUp);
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
        Texture texture = getTexture();

        // Screen x is measured from the camera's left edge currentX; y gets no camera offset here.
        float x = (position.x - world.getCurrentX()) * Utils.UNIT_WIDTH;
        float y = position.y * Utils.UNIT_HEIGHT;

        float originX = getRotationPoint().x * Utils.UNIT_WIDTH;
        float originY = getRotationPoint().y * Utils.UNIT_HEIGHT;

        float width = getWidth() * Utils.UNIT_WIDTH;
        float height = getHeight() * Utils.UNIT_HEIGHT;

        float scaleX = 1;
        float scaleY = 1;

        float rotation = getRotation();

        int srcX = 0;
        int srcY = 0;

        int srcWidth = texture.getWidth();
        int srcHeight = texture.getHeight();

        boolean flipX = false;
        boolean flipY = false;

        batch.draw(texture, x, y, originX, originY, width,
            height, scaleX, scaleY, rotation, srcX, srcY, srcWidth,
            srcHeight, flipX, flipY);
    }

}
