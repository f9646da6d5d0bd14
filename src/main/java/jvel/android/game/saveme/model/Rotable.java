package jvel.android.game.saveme.model;

import com.badlogic.gdx.math.Vector2;

/**
 * Interfaz que indica que un objeto puede ser rotado
 * gráficamente.
 *
 */
public interface Rotable {
	
	public float getRotation();

	public Vector2 getRotationPoint();

}
