/*
 * A collectible message tile, half a unit square, whose text comes from the Utils.MESSAGE
 * property. When caught it removes itself from the world's items and, only if Utils.showMessages
 * is on, passes the text to the world and plays a sound.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class Message extends GameObject implements Catchable{
    public static final float SIZE = 0.5f;
    /**
     * Stays null when the properties lack Utils.MESSAGE.
     */
    private String msg;

    public Message(float x, float y, Map<String, String> properties) {
        super(x, y, properties);
    }
    @Override
    protected void update(float delta) {}

    @Override
    protected void updateBounds() {
        float[] poly = {
                position.x, position.y,
                position.x, position.y + Message.SIZE,
                position.x + Message.SIZE, position.y + Message.SIZE,
                position.x + Message.SIZE, position.y
        };
        this.bounds = new Polygon(poly);
    }

    @Override
    protected void processProperties(Map<String, String> properties) {
        if (properties.containsKey(Utils.MESSAGE)) {
            msg = properties.get(Utils.MESSAGE);
        }
    }

    @Override
    public Texture getTexture() {
        return AssetsManager.getTexture(AssetsManager.message);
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
    public void caught() {
    		// The true flag compares by identity, so only this instance is removed, even if
    		// another item equals it.
    		world.getGameItems().removeValue(this, true);
    		if(Utils.showMessages) {
    			world.setMessage(msg);
    			AssetsManager.playSound(AssetsManager.newMessage);
    		}
    }

    @Override
    public void draw(SpriteBatch batch, BitmapFont font) {
        Texture texture = this.getTexture();
        // Screen position is the world x minus the scroll offset, then both axes are scaled by the
        // unit size; no rotation is applied.
        batch.draw(
                texture,
                (position.x - world.getCurrentX()) * Utils.UNIT_WIDTH, 
                position.y * Utils.UNIT_HEIGHT, 
                getWidth() * Utils.UNIT_WIDTH, 
                getHeight() * Utils.UNIT_HEIGHT
        );
    }
}
