/*
 * Models a collectable trophy: a small square that spins about its centre without stopping and,
 * when caught, leaves the world's item list, raises the world's trophy count and plays a sound and
 * a particle burst. The spin is kept only in the bounds polygon. getRotation reads it back and
 * getRotationPoint matches the bounds origin, so draw turns the sprite about the same centre as
 * the collision square.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class Trophy extends GameObject implements Catchable, Rotable {

    public static final float SIZE = 0.3f;

    /**
     * Degrees per second; at 250 a full turn takes 1.44 s.
     */
    private final float ROTATION_VELOCITY = 250f;
    
    public Trophy(float x, float y, Map<String, String> properties) {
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
        // Origin at the centre, so rotation spins the square in place instead of around a corner.
        bounds.setOrigin(position.x + SIZE/2, position.y + SIZE/2);
    }

    @Override
    protected void update(float delta) {
        // Polygon.rotate adds to the stored angle, so the value keeps growing and is not wrapped
        // to 360.
        bounds.rotate(ROTATION_VELOCITY * delta); 
    }

    @Override
    public Texture getTexture() {
        return AssetsManager.getTexture(AssetsManager.trophy);
    }

    @Override
    public void caught() {
        // Removal is by identity, so only this instance leaves the list and World.update stops
        // updating it.
        world.getGameItems().removeValue(this, true);
        // The count feeds World.levelCleared, which shows fireworks only when it equals 5.
        world.setTrophys(world.getTrophys() + 1);
        AssetsManager.playSound(AssetsManager.trophySound);
        // The effect is centred on the trophy; World.update disposes of it and removes it once it
        // is complete.
        MeParticleEffect effect = new MeParticleEffect(new Vector2(position.x + SIZE / 2, position.y + SIZE /2), world);
        // Loads the effect file from particles/trophy and its images from the particles folder.
        effect.load(Gdx.files.internal("particles/trophy"), Gdx.files.internal("particles"));
        world.addGameEffect(effect);
        effect.start();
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

    @Override
    public float getRotation() {
        return bounds.getRotation();
    }

    @Override
    public Vector2 getRotationPoint() {
        // Half the size in local units, 0.15 by 0.15, the same centre as the bounds origin.
        return new Vector2(getWidth()/2, getHeight()/2);
    }

}
