/*
 * A switch half a unit square, moved a quarter unit in both axes so it sits centred in its
 * one-unit cell. The on flag picks the texture, and every setOn call notifies the linked Ray;
 * update() does nothing.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class PushButton extends GameObject implements Control{
    public static final float SIZE = 0.5f;
    private boolean on = false;
    /**
     * setOn calls it on every change, so it must not be null.
     */
    private Ray ray;

    public PushButton(float x, float y, Map<String, String> properties, Ray ray) {
        // With SIZE 0.5 the quarter offset centres the switch: cell (3, 2) gives bounds from
        // (3.25, 2.25) to (3.75, 2.75).
        super(x + 0.25f, 0.25f + y, properties);
        this.ray = ray;
    }

    public void setOn(boolean on) {
    		this.on = on;
    		// Called even when the value does not change.
    		ray.notifyPushChange();
    }

    public boolean isOn() {
        return on;
    }

    @Override
    protected void updateBounds() {
        float[] poly = {
                position.x, position.y,
                position.x, position.y + PushButton.SIZE,
                position.x + PushButton.SIZE, position.y + PushButton.SIZE,
                position.x + PushButton.SIZE, position.y
        };
        this.bounds = new Polygon(poly);
    }

    @Override
    protected void update(float delta) {

    }

    @Override
    public Texture getTexture() {
        // The texture is chosen on each call, so a change made by setOn shows on the next draw.
        return on ? AssetsManager.getTexture(AssetsManager.brownSwitchOn)
                : AssetsManager.getTexture(AssetsManager.brownSwitchOff);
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
        Texture texture = this.getTexture();
        batch.draw(
                texture,
                (position.x - world.getCurrentX()) * Utils.UNIT_WIDTH, 
                position.y * Utils.UNIT_HEIGHT, 
                getWidth() * Utils.UNIT_WIDTH, 
                getHeight() * Utils.UNIT_HEIGHT);
    }
}
