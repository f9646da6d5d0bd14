/*
 * Lets an object react to a touch at given coordinates.
 */
package jvel.android.game.saveme.model;

public interface Touchable {

	public void touch(float x, float y);

}
