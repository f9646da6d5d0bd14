/*
 * Marker interface with no methods; blocks and bridges implement it.
 */
package jvel.android.game.saveme.model;

public interface Collider {
}
