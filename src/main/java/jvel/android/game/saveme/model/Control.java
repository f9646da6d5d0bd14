/*
 * Marker interface with no methods; implemented by Anchor and Crank.
 */
package jvel.android.game.saveme.model;

public interface Control {
}
