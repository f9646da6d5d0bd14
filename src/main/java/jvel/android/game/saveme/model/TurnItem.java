/*
 * Models a static square pickup that, when caught, removes itself from the world's items, calls
 * turn on Me and plays the item sound. It has no animation and is drawn as an unrotated SIZE
 * square, offset by the camera.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class TurnItem extends GameObject implements Catchable {

    /**
     * Side in world units, used both for the bounds and for the drawn size.
     */
    public static final float SIZE = 0.5f;

    public TurnItem(float x, float y, Map<String, String> properties) {
        super(x, y, properties);
    }

    @Override
    protected void updateBounds() {
        float[] vertices = {
            position.x, position.y, 
            position.x, position.y + SIZE, 
            position.x + SIZE, position.y + SIZE, 
            position.x + SIZE, position.y
        };
        bounds = new Polygon(vertices);
    }

    @Override
    protected void update(float delta) {
    }

    @Override
    public Texture getTexture() {
        return AssetsManager.getTexture(AssetsManager.turn);
    }

    @Override
    public void caught() {
        // Removal is by identity, so World.update no longer updates this instance.
        world.getGameItems().removeValue(this, true);
        world.getMe().turn();
        AssetsManager.playSound(AssetsManager.itemSound);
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
    protected void processProperties(Map<String, String> properties) {
    }

    @Override
    public void draw(SpriteBatch batch, BitmapFont font) {
        Texture texture = getTexture();

        // Screen position is world x minus the camera's left edge, scaled by the unit size; no
        // origin or rotation is needed.
        float x = (position.x - world.getCurrentX()) * Utils.UNIT_WIDTH;
        float y = position.y * Utils.UNIT_HEIGHT;

        float width = getWidth() * Utils.UNIT_WIDTH;
        float height = getHeight() * Utils.UNIT_HEIGHT;

        batch.draw(texture, x, y, width,
            height);
    }

}
