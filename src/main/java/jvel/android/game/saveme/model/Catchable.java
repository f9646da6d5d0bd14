/*
 * Objects that react through caught(), e.g. checkpoints and camera triggers.
 */
package jvel.android.game.saveme.model;

public interface Catchable {

	void caught();
}
